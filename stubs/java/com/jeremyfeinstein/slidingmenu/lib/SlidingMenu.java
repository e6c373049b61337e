/*
 * Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (no registry serves
 * it as a jar): a FrameLayout whose children are the content, the menu and the secondary menu, in that order.
 * A menu shows at its side of the content (the menu on the left, the secondary menu on the right, and only in
 * mode 2, left and right) and pushes the content aside by its width; toggle closes a showing menu, else opens
 * the menu. There is no drag or animation.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private static final int LEFT_RIGHT = 2;

	private int mode;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(int mode) {
		this.mode = mode;
		if (mode != LEFT_RIGHT) {
			show(getChildAt(2), false);
		}
	}

	public boolean isMenuShowing() {
		return isShowing(getChildAt(1));
	}

	public boolean isSecondaryMenuShowing() {
		return isShowing(getChildAt(2));
	}

	public void showMenu() {
		show(getChildAt(2), false);
		show(getChildAt(1), true);
	}

	public void showSecondaryMenu() {
		if (mode == LEFT_RIGHT) {
			show(getChildAt(1), false);
			show(getChildAt(2), true);
		}
	}

	public void toggle(boolean animate) {
		if (isMenuShowing() || isSecondaryMenuShowing()) {
			show(getChildAt(1), false);
			show(getChildAt(2), false);
		} else {
			showMenu();
		}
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
			((LayoutParams) child.getLayoutParams()).gravity = (index == 1 ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP;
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
				shift = getChildAt(1).getWidth();
			} else if (isSecondaryMenuShowing()) {
				shift = -getChildAt(2).getWidth();
			}
			content.setTranslationX(shift);
		}
	}
}
