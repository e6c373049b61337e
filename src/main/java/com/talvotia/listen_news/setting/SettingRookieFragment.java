/*
 * Onboarding pager: pages from RookieAdapter with a circle indicator bound to the main activity.
 * While it is shown, the navigation bar and player are hidden and sliding-menu swipes are
 * disabled, and onDestroy restores all three.
 */
package com.talvotia.listen_news.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.adapter.RookieAdapter;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

// 用户新手引导
public class SettingRookieFragment extends Fragment {
	private ViewPager viewpager;
	private SettingCirclePageIndicator indicator;
	private MainActivity mine;
	private SlidingMenu sm;
	private View _view;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mine was set in onCreateView, which runs before this callback.
		mine.hideNavigationBar();
		mine.hidePlayer();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mine = (MainActivity) getActivity();
		sm = mine.get_slidingMenu();
		_view = inflater.inflate(R.layout.setting_rookie_layout, container,
				false);
		viewpager = (ViewPager) _view.findViewById(R.id.setting_rookie_viewpager);
		indicator = (SettingCirclePageIndicator) _view.findViewById(R.id.setting_rookie_indicator);
		viewpager.setAdapter(new RookieAdapter(getActivity()));
		indicator.setViewPager(viewpager, (MainActivity)getActivity());
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		return _view;
	}
	
	@Override
	public void onDestroy() {
		mine.showNavigationBar();
		mine.showPlayer();
		// Restores the full-screen swiping that onCreateView turned off.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		super.onDestroy();
	}

}
