/*
 * Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (no registry serves
 * it as a jar): a FrameLayout whose children are the content, the menu and the secondary menu, in that order.
 * A menu shows at its side of the content (the menu on the left, or on the right in mode RIGHT; the secondary
 * menu on the right, and only in mode LEFT_RIGHT) and pushes the content aside by its width; toggle closes a
 * showing menu, else opens the menu. The open and close listeners are called as a menu shows or hides.
 * There is no drag or animation: the touch mode is only kept, the shadow, fade and offset are not drawn.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private int mode;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private OnOpenListener openListener;
	private OnOpenListener secondaryOpenListener;
	private OnCloseListener closeListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(int mode) {
		this.mode = mode;
		if (mode != LEFT_RIGHT) {
			show(getChildAt(2), false);
		}
		View menu = getChildAt(1);
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).gravity = (mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
			requestLayout();
		}
	}

	/** Puts the view in the content's place (used by SlidingFragmentActivity.setContentView). */
	public void setContent(View view) {
		setChild(0, view);
	}

	public void setMenu(View view) {
		setChild(1, view);
		setMode(mode);
	}

	public View getMenu() {
		return getChildAt(1);
	}

	public void setSecondaryMenu(View view) {
		setChild(2, view);
		if (mode != LEFT_RIGHT) {
			show(view, false);
		}
	}

	public View getSecondaryMenu() {
		return getChildAt(2);
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public int getTouchModeAbove() {
		return touchModeAbove;
	}

	/* No shadow, fade or offset is drawn here. */
	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setBehindOffsetRes(int resId) {
	}

	public void setFadeDegree(float fadeDegree) {
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	/** The library's own spelling. */
	public void setSecondaryOnOpenListner(OnOpenListener listener) {
		secondaryOpenListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public boolean isMenuShowing() {
		// True only for the primary menu here, whereas the library's isMenuShowing is also true
		// while the secondary menu shows.
		return isShowing(getChildAt(1));
	}

	public boolean isSecondaryMenuShowing() {
		return isShowing(getChildAt(2));
	}

	public void showMenu() {
		show(getChildAt(2), false);
		if (!isMenuShowing() && getChildAt(1) != null) {
			show(getChildAt(1), true);
			if (openListener != null) {
				openListener.onOpen();
			}
		}
	}

	public void showSecondaryMenu() {
		if (mode == LEFT_RIGHT) {
			show(getChildAt(1), false);
			if (!isSecondaryMenuShowing() && getChildAt(2) != null) {
				show(getChildAt(2), true);
				if (secondaryOpenListener != null) {
					secondaryOpenListener.onOpen();
				}
			}
		}
	}

	/** Hides a showing menu, so the content shows in full. */
	public void showContent() {
		// Both listeners fire at once here, whereas the library calls onClosed only after the
		// closing scroll has ended.
		if (isMenuShowing() || isSecondaryMenuShowing()) {
			if (closeListener != null) {
				closeListener.onClose();
			}
			show(getChildAt(1), false);
			show(getChildAt(2), false);
			if (closedListener != null) {
				closedListener.onClosed();
			}
		}
	}

	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		if (isMenuShowing() || isSecondaryMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void setChild(int index, View view) {
		while (getChildCount() < index) {
			addView(new View(getContext()));
		}
		if (index < getChildCount()) {
			removeViewAt(index);
		}
		addView(view, index);
	}

	private static boolean isShowing(View menu) {
		return menu != null && menu.getVisibility() == VISIBLE;
	}

	private static void show(View menu, boolean showing) {
		if (menu != null) {
			menu.setVisibility(showing ? VISIBLE : GONE);
		}
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		int index = indexOfChild(child);
		if (index > 0) {
			((LayoutParams) child.getLayoutParams()).gravity = (index == 1 && mode != RIGHT ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP;
			child.setVisibility(GONE);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View content = getChildAt(0);
		if (content != null) {
			float shift = 0;
			if (isMenuShowing()) {
				// The shift is the menu view's own measured width, whereas the library sizes the
				// menu as the width left after the behind offset.
				shift = mode == RIGHT ? -getChildAt(1).getWidth() : getChildAt(1).getWidth();
			} else if (isSecondaryMenuShowing()) {
				shift = -getChildAt(2).getWidth();
			}
			content.setTranslationX(shift);
		}
	}
}
