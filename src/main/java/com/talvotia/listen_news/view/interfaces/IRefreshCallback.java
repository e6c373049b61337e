package com.talvotia.listen_news.view.interfaces;

/**
 * Called while the pull-to-refresh view moves its content, so views laid over it can follow.
 */
public interface IRefreshCallback {
	/**
	 * 刷新中（下拉头或上拉尾移动了内容）
	 */
	void onRefreshing();
}
