package com.talvotia.listen_news.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One page for each fragment of the list, in its order.
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<? extends Fragment> fragments;
	private FragmentManager fm;
	private FragmentTransaction transaction;

	public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<? extends Fragment> fragments) {
		super(fm);
		this.fm = fm;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/**
	 * Places the list's own fragment. FragmentPagerAdapter looks pages up by the name
	 * "android:switcher:<pager id>:<position>", which every pager of that id shares on the activity's one
	 * FragmentManager (r7 has no child managers), and which an adapter built for new columns finds for old ones.
	 * The manager also finds the container by its id in the whole activity: a pager inside another of the same id
	 * gets an id of its own, one no other view has.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (transaction == null) {
			transaction = fm.beginTransaction();
		}
		while (container.getRootView().findViewById(container.getId()) != container) {
			container.setId(View.generateViewId());
		}
		if (fragment.isDetached()) {
			transaction.attach(fragment);
		} else {
			transaction.add(container.getId(), fragment);
		}
		return fragment;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
			fm.executePendingTransactions();
		}
		super.finishUpdate(container);
	}
}
