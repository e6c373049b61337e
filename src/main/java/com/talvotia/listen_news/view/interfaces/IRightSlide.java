package com.talvotia.listen_news.view.interfaces;

/**
 * Called when the user swipes the page to the right.
 */
public interface IRightSlide {
	/**
	 * 右滑
	 */
	void rightSlide();
}
