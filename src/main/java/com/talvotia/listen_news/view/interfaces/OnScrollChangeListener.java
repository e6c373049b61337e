/*
 * Callback contract that reports a custom scroll view's position, top or bottom edge state, and
 * scroll offset.
 */
package com.talvotia.listen_news.view.interfaces;

public interface OnScrollChangeListener {
	/** 监控自定义scroll
	 */
	void ScrollChange(int l, int x, int t, int y);

	/** 监控底部
	 */
	void topOrbottom(boolean b, boolean a);

	void offset(boolean up, float offset, int scrollY);
	
}
