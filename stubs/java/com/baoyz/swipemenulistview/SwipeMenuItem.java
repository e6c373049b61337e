/*
 * Stand-in for the SwipeMenuListView library's com.baoyz.swipemenulistview.SwipeMenuItem (no registry serves
 * it as a jar): one button of a row's swipe menu, with its background, icon, title and width.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {

	final Context context;
	int background;
	int icon;
	String title;
	int titleSize;
	int titleColor;
	int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	/** A drawable or colour resource. */
	public void setBackground(int resId) {
		background = resId;
	}

	/** A drawable resource. */
	public void setIcon(int resId) {
		icon = resId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** In sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	/** In pixels. */
	public void setWidth(int width) {
		this.width = width;
	}
}
