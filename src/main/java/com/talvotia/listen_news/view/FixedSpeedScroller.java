package com.talvotia.listen_news.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * A Scroller that takes the same time for every scroll; set into a ViewPager it makes each page
 * change last that long.
 */
public class FixedSpeedScroller extends Scroller {

	private static final int DURATION = 400;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}
}
