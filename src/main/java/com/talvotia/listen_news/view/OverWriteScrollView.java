package com.talvotia.listen_news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;


/**
 * A ScrollView that reports its scroll position and whether it is at the top or the bottom.
 */
public class OverWriteScrollView extends ScrollView {

	// named in full: inside a View the short name is View.OnScrollChangeListener
	private com.talvotia.listen_news.view.interfaces.OnScrollChangeListener mOnScrollChangeListener;

	public OverWriteScrollView(Context context) {
		super(context);
	}

	public OverWriteScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangeListener(com.talvotia.listen_news.view.interfaces.OnScrollChangeListener onScrollChangeListener) {
		mOnScrollChangeListener = onScrollChangeListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangeListener != null) {
			mOnScrollChangeListener.ScrollChange(l, t, oldl, oldt);
			View child = getChildAt(0);
			mOnScrollChangeListener.topOrbottom(t <= 0, child != null && t + getHeight() >= child.getHeight());
		}
	}
}
