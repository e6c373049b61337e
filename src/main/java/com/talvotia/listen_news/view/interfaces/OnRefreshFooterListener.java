/*
 * Callback contract for a refresh requested at the bottom of a view.
 */
package com.talvotia.listen_news.view.interfaces;

public interface OnRefreshFooterListener {
	
	/**
	 * 监听底部刷新的接口
	 */
	public abstract void refreshFooter();
}
