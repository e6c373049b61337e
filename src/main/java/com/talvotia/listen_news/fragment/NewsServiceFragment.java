/*
 * Shows service entries in a grid whose cells each open a web detail page, followed by one extra
 * "更多" tile. onCreateView draws any cached JSON at once, then 500 ms later asks an Application
 * object for fresh data, with this fragment registered as its listener. Both onApplicationLoaded
 * and onApplicationError feed setDatas, which writes fresh JSON to the cache under
 * SERVICE_NODE.nodeid and falls back to the cache on errors. Scrolling the content down hides the
 * main navigation, and scrolling up shows it again.
 */
package com.talvotia.listen_news.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.view.ObservableScrollView;
import com.talvotia.listen_sdk.app.bean.News;
import com.talvotia.listen_sdk.app.bean.NewsServiceData;
import com.talvotia.listen_sdk.app.bean.Node;
import com.talvotia.listen_sdk.app.model.LogicFactory;
import com.talvotia.listen_sdk.app.model.NewsListResult;
import com.talvotia.listen_sdk.frame.interfaces.IApplication;
import com.talvotia.listen_sdk.frame.interfaces.IApplicationListener;
import com.talvotia.listen_sdk.frame.interfaces.ILogicObj;
import com.talvotia.listen_sdk.frame.model.Application;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NewsServiceFragment extends BaseFragment implements IApplicationListener {
	/**
	 * Fixed node: this class reads only its nodeid, as the cache key, and its nodeurl, as the
	 * request path.
	 */
	private static final Node SERVICE_NODE = new Node("770", "服务", "5", "0", "", "", NewsUrls.SERVICE, "", 0, null,
			null, "0", "0", "0");

	/**
	 * After setDatas its last element is always the added placeholder, and the adapter relies on
	 * this.
	 */
	private ArrayList<News> ServiceList = new ArrayList<News>();

	private View mView;
	private GridView gridView;
	private RelativeLayout relativeLayout;
	private ObservableScrollView scrollView;
	private Adapter adapter;
	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.news_chachakan_fragment, null);
		scrollView = (ObservableScrollView) mView.findViewById(R.id.ScrollView);
		gridView = (GridView) mView.findViewById(R.id.gridView);
		adapter = new Adapter();
		gridView.setAdapter(adapter);

		/** 滑动监听事件 **/
		scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
				// A growing y means the user scrolled down; any other change, including no change,
				// shows the navigation.
				if (y > oldy) {
					mainAct.hideNaviga();
				} else {
					mainAct.showNaviga();
				}

			}
		});
		setDatas(true, null, true);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getDatas();
			}
		}, 500);

		// options is assigned before onCreateView returns, so it is set by the time the grid lays
		// out rows and calls getView.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return mView;
	}

	private void getDatas() {
		// A new Application and listener registration is made on each call.
		IApplication app = new Application();
		app.addLogicListener(this);

		String url = NewsUrls.getDomainURL(SERVICE_NODE.nodeurl);
		app.getDatas(url, LogicFactory.LogicType.newsList);
	}

	@Override
	public void onApplicationLoaded(ILogicObj obj, LogicFactory.LogicType type) {
		if (type == LogicFactory.LogicType.newsList) {
			// On a logic error the cache is shown again, passing isfrist true so the cache
			// fallback applies.
			if (obj.isHasError()) {
				setDatas(true, null, true);
			} else {
				NewsListResult result = (NewsListResult) obj;
				// Passing false means an empty result string leaves the grid unchanged rather than
				// reloading the cache.
				setDatas(true, result.mJsonStr, false);
			}
		}

	}

	@Override
	public void onApplicationError(LogicFactory.LogicType type) {
		setDatas(true, null, true);
	}

	private void setDatas(boolean needHideDialog, String jsonStr, boolean isfrist) {
		// Empty input reads the cache only when isfrist is true; non-empty input is written to the
		// cache before parsing.
		if (TextUtils.isEmpty(jsonStr)) {
			if (isfrist == true) {
				jsonStr = mainAct.mDB.getFromDataCache(SERVICE_NODE.nodeid);
			}
			if (TextUtils.isEmpty(jsonStr)) {
				return;
			}
		} else {
			// 数据库保存数据
			mainAct.mDB.addToDataCache(SERVICE_NODE.nodeid, jsonStr);
		}

		NewsServiceData data = getDataByJson(jsonStr);

		if (data != null) {
			// The parsed list replaces ServiceList; for example, 3 entries plus the placeholder
			// give 4 tiles, with positions 0–2 as real entries and 3 as the placeholder.
			ServiceList = data.newslist;
			News news = new News();
			news.newstitle = "更多";
			ServiceList.add(news);
			adapter.notifyDataSetChanged();
		}
	}

	public NewsServiceData getDataByJson(String json) {
		NewsServiceData data = null;
		try {
			Gson g = new Gson();
			data = g.fromJson(json, NewsServiceData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public void switchMode(boolean isNight) {

	}

	@Override
	public void onHide() {

	}

	@Override
	public void onShow() {

	}

	public class Adapter extends BaseAdapter {
		private TextView item_text;
		private ImageView item_image;
		private TextView item_text_nothing;

		@Override
		public int getCount() {

			return ServiceList.size();

		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row; convertView is not reused.
			View view = LayoutInflater.from(mainAct).inflate(R.layout.chachakan_item, null);
			// relativeLayout is a fragment field that each row overwrites; the listener below is
			// attached to this row's instance.
			relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayoutID);
			item_text = (TextView) view.findViewById(R.id.item_text);
			item_image = (ImageView) view.findViewById(R.id.item_image);
			item_text_nothing = (TextView) view.findViewById(R.id.item_text_nothing);

			// Every position except the last is a real entry; the last shows the placeholder text
			// and image.
			if (position < ServiceList.size() - 1) {
				item_text.setText(ServiceList.get(position).newstitle);
				ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(ServiceList.get(position).imgurl1),
						item_image, options);
				item_text_nothing.setVisibility(View.GONE);
			} else {
				item_text.setText("更多敬请期待");
				item_text_nothing.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("drawable://2130838145", item_image,
						options);
			}

			relativeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The placeholder tile ignores clicks.
					if (position < ServiceList.size() - 1) {
						// Copies only the url and the comment and share flags into a new News,
						// with both type fields set to "0" and a fixed parent name.
						News wapNews = new News();
						wapNews.newsurl = ServiceList.get(position).newsurl;
						wapNews.iscomment = ServiceList.get(position).iscomment;
						wapNews.isshare = ServiceList.get(position).isshare;
						wapNews.newstype = "0";
						wapNews.nodetype = "0";
						wapNews.parentNodeName = "查查看";

						mainAct.openNewsDetail(wapNews);
					}

				}
			});

			return view;
		}
	}
}
