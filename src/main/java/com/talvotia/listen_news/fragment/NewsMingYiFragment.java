package com.talvotia.listen_news.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_sdk.app.bean.MingYiZuoTangCategory;
import com.talvotia.listen_sdk.app.bean.Node;
import com.talvotia.listen_sdk.app.model.LogicFactory;
import com.talvotia.listen_sdk.app.model.NewsListResult;
import com.talvotia.listen_sdk.frame.interfaces.IApplication;
import com.talvotia.listen_sdk.frame.interfaces.IApplicationListener;
import com.talvotia.listen_sdk.frame.interfaces.ILogicObj;
import com.talvotia.listen_sdk.frame.model.Application;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 明医(栏目类型13)：名医坐堂的分类列表，点击由MainAct.openNewsDetail打开该分类的新闻列表
 */
public class NewsMingYiFragment extends BaseFragment implements IApplicationListener {
	private Node node;
	private ListView mListView;
	private ArrayList<MingYiZuoTangCategory> categoryList = new ArrayList<MingYiZuoTangCategory>();
	private ArrayAdapter<MingYiZuoTangCategory> mAdapter;

	/** 分类列表(Gson)，与NodesListData同为newslist */
	private static class MingYiZuoTangData {
		ArrayList<MingYiZuoTangCategory> newslist;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		node = (Node) getArguments().getSerializable("tag_fragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
				mainAct.openNewsDetail(categoryList.get(position));
			}
		});
		switchMode(AppSettings.NIGHT_MODE);
		// 先显示缓存，再请求网络
		setDatas(mainAct.mDB.getFromDataCache(node.nodeid));
		getDatas();
		return mListView;
	}

	private void getDatas() {
		IApplication app = new Application();
		app.addLogicListener(this);
		app.getDatas(NewsUrls.getDomainURL(node.nodeurl), LogicFactory.LogicType.newsList);
	}

	@Override
	public void onApplicationLoaded(ILogicObj obj, LogicFactory.LogicType type) {
		String json = ((NewsListResult) obj).mJsonStr;
		if (!obj.isHasError() && setDatas(json)) {
			mainAct.mDB.addToDataCache(node.nodeid, json);
		}
	}

	// 失败时保留缓存的分类
	@Override
	public void onApplicationError(LogicFactory.LogicType type) {
	}

	/** 解析并显示分类，json为空或解析不了时返回false */
	private boolean setDatas(String json) {
		MingYiZuoTangData data = null;
		try {
			data = new Gson().fromJson(json, MingYiZuoTangData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (data == null || data.newslist == null) {
			return false;
		}
		categoryList.clear();
		categoryList.addAll(data.newslist);
		mAdapter.notifyDataSetChanged();
		return true;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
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
