/*
 * Lists categories by nodename in a ListView built in code and filled through NodeDataFragment,
 * with cached JSON first and the network reply after it. setDatas swaps the contents of
 * categoryList in place, and a tap hands the category at that position to MainAct.
 */
package com.talvotia.listen_news.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_sdk.app.bean.MingYiZuoTangCategory;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 明医(栏目类型13)：名医坐堂的分类列表，点击由MainAct.openNewsDetail打开该分类的新闻列表
 */
public class NewsMingYiFragment extends NodeDataFragment {
	private ListView mListView;
	/**
	 * The adapter wraps this list itself, so the list must be changed in place and never
	 * reassigned.
	 */
	private ArrayList<MingYiZuoTangCategory> categoryList = new ArrayList<MingYiZuoTangCategory>();
	private ArrayAdapter<MingYiZuoTangCategory> mAdapter;

	/** 分类列表(Gson)，与NodesListData同为newslist */
	private static class MingYiZuoTangData {
		/**
		 * Gson fills this by field name, so the reply must carry the categories under newslist.
		 */
		ArrayList<MingYiZuoTangCategory> newslist;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list view is the whole page and no layout file is used, so switchMode sets the
		// background and divider on it directly.
		mListView = new ListView(mainAct);
		mAdapter = new ArrayAdapter<MingYiZuoTangCategory>(mainAct, android.R.layout.simple_list_item_1,
				categoryList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setText(getItem(position).nodename);
				tv.setTextColor(getResources().getColor(
						AppSettings.NIGHT_MODE ? R.color.night_news_read_none : R.color.news_read_none));
				return tv;
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes categoryList directly; this matches the rows because no header
				// views are added to the list.
				mainAct.openNewsDetail(categoryList.get(position));
			}
		});
		switchMode(AppSettings.NIGHT_MODE);
		loadDatas();
		return mListView;
	}

	/** 解析并显示分类，json为空或解析不了时返回false */
	@Override
	protected boolean setDatas(String json) {
		MingYiZuoTangData data = null;
		try {
			data = new Gson().fromJson(json, MingYiZuoTangData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning before the clear keeps the previous categories on screen when the payload
		// cannot be used.
		if (data == null || data.newslist == null) {
			return false;
		}
		categoryList.clear();
		categoryList.addAll(data.newslist);
		mAdapter.notifyDataSetChanged();
		return true;
	}

	@Override
	public void switchMode(boolean isNight) {
		if (mListView != null) {
			mListView.setBackgroundResource(isNight ? R.color.night_fmt_background : R.color.fmt_background);
			mListView.setDivider(getLineBackgroundDrable());
			mAdapter.notifyDataSetChanged();
		}
	}
}
