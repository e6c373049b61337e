package com.talvotia.listen_news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that tells when the soft keyboard opens or closes: with a resizing window it
 * shrinks while the keyboard is up and grows back to its full height when it goes.
 */
public class KeyboardLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	private onKybdsChangeListener mListener;
	private int mFullHeight;
	private boolean mKeyboardShown;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			// 第一次布局或者转屏：重新记下完整高度
			mFullHeight = h;
			mKeyboardShown = false;
		} else if (h < mFullHeight) {
			if (!mKeyboardShown) {
				mKeyboardShown = true;
				if (mListener != null) {
					mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
				}
			}
		} else {
			mFullHeight = h;
			if (mKeyboardShown) {
				mKeyboardShown = false;
				if (mListener != null) {
					mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
				}
			}
		}
	}

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}
}
