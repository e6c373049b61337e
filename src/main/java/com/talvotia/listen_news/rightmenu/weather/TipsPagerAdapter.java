/*
 * Pages through a fixed list of prebuilt views. The pager adds the view for a position when it
 * needs it and removes it when it leaves, and the view itself serves as the page key.
 */
package com.talvotia.listen_news.rightmenu.weather;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 翻页适配器：每页是列表中的一个View(天气页的今天、后三天；引导页的帮助图片)。
 */
public class TipsPagerAdapter extends PagerAdapter {
	private List<View> views;

	public TipsPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// An identity test is enough because instantiateItem returns the view itself as the key.
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
