/*
 * A RelativeLayout that opens and closes the keyboard for a given text box and empties every
 * EditText inside it. It takes the back key before the keyboard does. Back is only taken while the
 * panel is visible and a listener is set; otherwise the key goes on as usual.
 */
package com.talvotia.listen_news.libs.facemood;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.talvotia.listen_news.interfaces.IViewHide;

/**
 * 评论输入框: the panel that holds the comment's text box and send button. Back pressed while
 * the keyboard is up closes the whole panel: its page is told through IViewHide.userHide.
 */
public class FaceRelativeLayout2 extends RelativeLayout {

	private IViewHide mIViewHide;

	public FaceRelativeLayout2(Context context) {
		super(context);
	}

	public FaceRelativeLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmIViewHide(IViewHide iViewHide) {
		mIViewHide = iViewHide;
	}

	public void showSoftInput(EditText editText) {
		// Focus comes first, so the keyboard opens for this box.
		editText.requestFocus();
		getInputMethodManager().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public void hideSoftInput(EditText editText) {
		// Uses the box's window token, so the box must be attached to a window for the keyboard to
		// be hidden.
		getInputMethodManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** Empties the panel's text boxes (after a comment is sent or dropped). */
	public void resetParams() {
		clearText(this);
	}

	/**
	 * Walks the whole view tree depth first, clearing EditTexts at any depth and leaving all other
	 * views as they are.
	 */
	private static void clearText(View view) {
		if (view instanceof EditText) {
			((EditText) view).setText("");
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				clearText(group.getChildAt(i));
			}
		}
	}

	private InputMethodManager getInputMethodManager() {
		return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Pre-IME dispatch sees the key before the keyboard does, so back reaches the panel even
		// while the keyboard is up.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && getVisibility() == VISIBLE && mIViewHide != null) {
			// Both the down and the up event are consumed, but userHide runs only on up, so one
			// press calls it once.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				mIViewHide.userHide();
			}
			return true;
		}
		return super.dispatchKeyEventPreIme(event);
	}
}
