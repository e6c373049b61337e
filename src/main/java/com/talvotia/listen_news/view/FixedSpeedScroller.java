package com.talvotia.listen_news.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller that takes the same time for every scroll; set into a ViewPager it makes each page
 * change last that long (400 ms unless setmDuration sets another).
 */
public class FixedSpeedScroller extends Scroller {

	private static final int DURATION = 400;

	private int mDuration = DURATION;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	/** The time every scroll takes, in milliseconds. */
	public void setmDuration(int duration) {
		mDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
