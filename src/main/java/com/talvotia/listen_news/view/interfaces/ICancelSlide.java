package com.talvotia.listen_news.view.interfaces;

/**
 * Called when a swipe inside a child (the carousel changing page) should not count as a right
 * slide of the page.
 */
public interface ICancelSlide {
	/**
	 * 取消右滑
	 */
	void cancelSlide();
}
