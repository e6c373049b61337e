package com.talvotia.listen_news.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 栏目条: a HorizontalScrollView around the row of channel names. The shade on the left shows
 * while channels are hidden to the left, the one on the right while some are hidden to the right.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private Activity mActivity;
	private LinearLayout mContent;
	private ImageView mShadeLeft;
	private ImageView mShadeRight;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The screen width, the "more" button and the column bar are taken for the caller's layout;
	 * the shades follow the scroll view's own width.
	 */
	public void setParam(Activity activity, int screenWidth, LinearLayout content, ImageView shadeLeft,
			ImageView shadeRight, LinearLayout moreColumns, RelativeLayout column) {
		mActivity = activity;
		mContent = content;
		mShadeLeft = shadeLeft;
		mShadeRight = shadeRight;
		shade();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		shade();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		shade();
	}

	private void shade() {
		if (mActivity == null || mActivity.isFinishing() || mContent == null) {
			return;
		}
		int hidden = mContent.getWidth() - getWidth();
		mShadeLeft.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.GONE);
		mShadeRight.setVisibility(getScrollX() < hidden ? View.VISIBLE : View.GONE);
	}
}
