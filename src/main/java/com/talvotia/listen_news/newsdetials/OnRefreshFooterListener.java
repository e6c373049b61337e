package com.talvotia.listen_news.newsdetials;

/**
 * Called when the footer refresh should start.
 */
public interface OnRefreshFooterListener {
	
	/**
	 * 监听底部刷新的接口
	 */
	public abstract void refreshFooter();
}
