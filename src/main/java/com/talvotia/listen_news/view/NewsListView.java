package com.talvotia.listen_news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.talvotia.listen_news.view.interfaces.IRightSlide;

/**
 * 新闻列表: a ListView that tells its screen when the user swipes it to the right, before the
 * row under the finger gets the click.
 */
public class NewsListView extends ListView {

	private IRightSlide mIRightSlide;
	private float mDownX, mDownY;

	public NewsListView(Context context) {
		super(context);
	}

	public NewsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIRightSlide(IRightSlide iRightSlide) {
		mIRightSlide = iRightSlide;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && mIRightSlide != null) {
			// 向右滑过四分之一宽度，且横向多于纵向两倍，算右滑
			float dx = ev.getX() - mDownX;
			if (dx > getWidth() / 4 && dx > 2 * Math.abs(ev.getY() - mDownY)) {
				mIRightSlide.rightSlide();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
