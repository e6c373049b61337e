/*
 * Callback contract for a refresh requested at the top of a view.
 */
package com.talvotia.listen_news.view.interfaces;

public interface OnRefreshHeadListener {
	/**
	 * 监听头部刷新的接口
	 */
	public abstract void  headRefresh();
}
