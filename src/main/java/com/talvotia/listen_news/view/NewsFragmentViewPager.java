package com.talvotia.listen_news.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the news channels. Its pages can't be swiped while isCanScroll is false (a video
 * fills the screen).
 */
public class NewsFragmentViewPager extends ViewPager {

	public static boolean isCanScroll = true;

	public NewsFragmentViewPager(Context context) {
		super(context);
	}

	public NewsFragmentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onTouchEvent(ev);
	}
}
