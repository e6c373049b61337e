/*
 * Draws one dot per adapter page, filled for the current page and outlined for the others, and
 * leaves the guide when the user drags past the last page. setViewPager must be called to register
 * it as the pager's page listener; until then getCount is 0 and nothing is drawn.
 */
package com.talvotia.listen_news.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.talvotia.listen_news.MainActivity;

/**
 * 新手引导页下方的圆点：每页一个，当前页的点是实心的。在最后一页继续向后拖动时退出新手引导。
 */
public class SettingCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private MainActivity mActivity;
	private int mCurrentPage;
	private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
	private float mRadius;
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SettingCirclePageIndicator(Context context) {
		this(context, null);
	}

	public SettingCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A radius of 4dp and a stroke of 1dp, converted to pixels by screen density.
		mRadius = 4 * getResources().getDisplayMetrics().density;
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setStrokeWidth(1 * getResources().getDisplayMetrics().density);
		mPaintStroke.setColor(Color.WHITE);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(Color.WHITE);
	}

	public void setViewPager(ViewPager view, MainActivity activity) {
		mViewPager = view;
		mActivity = activity;
		// setOnPageChangeListener replaces any listener the pager already had.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	private int getCount() {
		if (mViewPager == null) {
			return 0;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Dots sit 16dp apart and the row is centred. At density 2 the radius is 8px and the step
		// 32px, so six dots on a 400px-wide view start at (400 - 32*5) / 2 = 120 and end at 280.
		float step = mRadius * 4;
		float left = (getWidth() - step * (count - 1)) / 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + step * i, cy, mRadius,
					i == mCurrentPage ? mPaintFill : mPaintStroke);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 最后一页上拖动后没有翻页、直接停下，即向后拖过了最后一页
		if (mScrollState == ViewPager.SCROLL_STATE_DRAGGING
				&& state == ViewPager.SCROLL_STATE_IDLE
				&& mCurrentPage == getCount() - 1 && mActivity != null) {
			mActivity.popFragment();
		}
		// Stored after the check so the next state change can be compared with this one.
		mScrollState = state;
	}
}
