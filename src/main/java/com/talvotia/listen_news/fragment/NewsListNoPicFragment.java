/*
 * Clears imgurl1 on each News in the given list, changing the caller's objects, then hands the
 * same list on to NewsListFragment.switchList.
 */
package com.talvotia.listen_news.fragment;

import com.talvotia.listen_sdk.app.bean.News;

import java.util.ArrayList;

/**
 * 通用新闻(栏目类型10)：无图的新闻列表
 */
public class NewsListNoPicFragment extends NewsListFragment {

	/** 去掉图片地址，每条都按无图样式显示 */
	@Override
	public ArrayList<News> switchList(ArrayList<News> newsList) {
		for (News news : newsList) {
			news.imgurl1 = "";
		}
		return super.switchList(newsList);
	}
}
