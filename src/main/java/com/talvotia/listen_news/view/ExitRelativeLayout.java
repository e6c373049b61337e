package com.talvotia.listen_news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * Root of a page that a swipe to the right closes. A tap on the playing video, where no control
 * of the video panel takes it, is handed to the page as a panel click.
 */
public class ExitRelativeLayout extends RelativeLayout {

	private IRightSlideCallBack mIRightSlide;
	private IPannelCallBack mPannelClick;
	private VideoView mVideoView;
	private float mDownX, mDownY;
	private int mTouchSlop;

	public ExitRelativeLayout(Context context) {
		this(context, null);
	}

	public ExitRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setIRightSlide(IRightSlideCallBack iRightSlide) {
		mIRightSlide = iRightSlide;
	}

	public void setPannelClick(IPannelCallBack pannelClick) {
		mPannelClick = pannelClick;
	}

	public void setVideoView(VideoView videoView) {
		mVideoView = videoView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			float dy = Math.abs(ev.getY() - mDownY);
			if (dx > getWidth() / 4 && dx > 2 * dy) {
				if (mIRightSlide != null) {
					mIRightSlide.rightSlide();
				}
			} else if (Math.abs(dx) < mTouchSlop && dy < mTouchSlop && mPannelClick != null && mVideoView != null
					&& mVideoView.isShown() && contains(mVideoView, ev) && !(mVideoView.getParent() instanceof ViewGroup
							&& onClickable((ViewGroup) mVideoView.getParent(), ev))) {
				mPannelClick.PannelClick();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private static boolean contains(View view, MotionEvent ev) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return ev.getRawX() >= location[0] && ev.getRawX() < location[0] + view.getWidth()
				&& ev.getRawY() >= location[1] && ev.getRawY() < location[1] + view.getHeight();
	}

	/** Whether the panel, or a control shown in it, takes clicks at this point. */
	private static boolean onClickable(View view, MotionEvent ev) {
		if (!view.isShown() || !contains(view, ev)) {
			return false;
		}
		if (view.isClickable()) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (onClickable(group.getChildAt(i), ev)) {
					return true;
				}
			}
		}
		return false;
	}

	public interface IRightSlideCallBack {
		void rightSlide();
	}

	public interface IPannelCallBack {
		void PannelClick();
	}
}
