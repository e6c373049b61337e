package com.talvotia.listen_news.view.interfaces;

/**
 * Called by CustomScrollView while its header is pulled down and when the refresh has ended, so
 * views laid over the content can follow it.
 */
public interface IPullDowningCallback {
	/**
	 * 下拉中（头部跟着手指移动了内容）
	 */
	void onPullDowning();

	/**
	 * 刷新结束（头部和底部已收起）
	 */
	void onRefreshComple();
}
