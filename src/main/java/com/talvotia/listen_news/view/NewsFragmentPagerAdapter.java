package com.talvotia.listen_news.view;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One page for each fragment of the list, in its order. The page is always the list's own fragment:
 * FragmentPagerAdapter would show a fragment it finds by the pager's id and the position, which here can be a
 * page of an earlier list (each change of the channels makes new fragments) or of another pager with the same id
 * (the pagers share the activity's FragmentManager, see BaseFragment.getChildFragmentManager). That manager finds
 * a page's container by its id in the whole activity, so a pager inside another one's page gets an id of its own.
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<? extends Fragment> fragments;
	private FragmentManager fm;
	private FragmentTransaction transaction;
	private static int nextId = 0x00100000;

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

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = getItem(position);
		Activity activity = (Activity) container.getContext();
		while (activity.findViewById(container.getId()) != container) {
			container.setId(nextId++);
		}
		if (transaction == null) {
			transaction = fm.beginTransaction();
		}
		if (fragment.isDetached()) {
			transaction.attach(fragment);
		} else if (!fragment.isAdded()) {
			transaction.add(container.getId(), fragment);
		}
		// setPrimaryItem shows the current page
		fragment.setMenuVisibility(false);
		fragment.setUserVisibleHint(false);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fm.beginTransaction();
		}
		transaction.detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
			fm.executePendingTransactions();
		}
	}
}
