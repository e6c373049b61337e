/*
 * Shows one news channel as a paged, pull-to-refresh list whose rows are a single large header
 * story followed by normal news items. The channel comes from a Node or News passed in the
 * fragment arguments; requests go through an Application object that calls back
 * onApplicationLoaded or onApplicationError, and both paths feed setDatas. For page 0 of a node,
 * the JSON is cached by node id, so the first display and failed reloads fall back to it.
 * mNewsList, pageIndex and showBigImages are shared between the loading code and
 * NewsFPZListAdapter, which reads the list on the UI thread.
 */
package com.talvotia.listen_news.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.Options;
import com.talvotia.listen_news.view.CustomScrollViewTwo;
import com.talvotia.listen_news.view.NewsListView;
import com.talvotia.listen_news.view.interfaces.IRightSlide;
import com.talvotia.listen_news.view.interfaces.OnRefreshFooterListener;
import com.talvotia.listen_news.view.interfaces.OnRefreshHeadListener;
import com.talvotia.listen_sdk.app.bean.News;
import com.talvotia.listen_sdk.app.bean.NewsFanPaoZouData;
import com.talvotia.listen_sdk.app.bean.Node;
import com.talvotia.listen_sdk.app.model.LogicFactory;
import com.talvotia.listen_sdk.app.model.NewsFanPaoZouResult;
import com.talvotia.listen_sdk.frame.interfaces.IApplication;
import com.talvotia.listen_sdk.frame.interfaces.IApplicationListener;
import com.talvotia.listen_sdk.frame.interfaces.ILogicObj;
import com.talvotia.listen_sdk.frame.model.Application;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("InflateParams")
public class NewsFanPaoZouFragment extends BaseFragment implements IApplicationListener, OnRefreshHeadListener, OnRefreshFooterListener, IRightSlide {

	private RelativeLayout loadingRelativeLayout ;
	private LayoutInflater mInflater;
	private String mTitle;
	private String mUrl;
	private String mNodeId;
	private View mView;
	public CustomScrollViewTwo mCustomScrollView;
	private NewsListView mListView;
	private NewsFPZListAdapter mAdapter;
	/**
	 * Holds two kinds of entries: a one-element ArrayList<News> for the large header story, and
	 * plain News objects for normal rows; the adapter and ignoreRepeatedNews branch on this type.
	 */
	private ArrayList<Object> mNewsList = new ArrayList<Object>();
	/**
	 * Zero-based page number; 0 means a full reload that replaces the list, and higher values
	 * append.
	 */
	private int pageIndex = 0;

	// 是否显示过大头图
	private boolean showBigImages = false;
	private boolean isFirstCreate = true;

	/**
	 * Cleared while a programmatic pull-down refresh runs, so scroll events from it do not show or
	 * hide navigation; a load result or error sets it back.
	 */
	private boolean needHideNaviga = true;

	private boolean isVisible = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mInflater = LayoutInflater.from(mainAct);
        // Assumes the arguments bundle exists. If the value is neither a Node nor a News, mUrl,
        // mTitle and mNodeId stay null.
        Serializable obj = getArguments().getSerializable("tag_fragment");
        if (obj != null) {
            if (obj instanceof Node) {
                Node node = (Node) getArguments().getSerializable("tag_fragment");
                mUrl = NewsUrls.getDomainURL(node.nodeurl);
                mTitle = node.nodename;
                mNodeId = node.nodeid;
            } else if (obj instanceof News) {
                News news = (News) getArguments().getSerializable("tag_fragment");
                mUrl = NewsUrls.getDomainURL(news.newsurl);
                mTitle = "";
                mNodeId = "";
            }
        }
    }
	
	private void getDatas(){
		// A new Application is made and this fragment registered on every request, so each load
		// reports back through onApplicationLoaded or onApplicationError.
		IApplication app = new Application();
		app.addLogicListener(this);
		String url = mUrl;
		if(pageIndex > 0){
			// Turns the page URL into its paged form by cutting at the last dot, e.g.
			// "a/list.html" with pageIndex 2 becomes "a/listp2.html"; the URL must contain a dot
			// or substring throws.
			url = url.substring(0,url.lastIndexOf("."))+"p"+pageIndex+".html";
		}
		app.getDatas(url, LogicFactory.LogicType.newsFanPaoZou);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated without a parent, so root layout params from the XML are not applied.
		mView = inflater.inflate(R.layout.news_list_fpz_fragment, null);

		mCustomScrollView = (CustomScrollViewTwo) mView.findViewById(R.id.custom_scroll_view);
		mCustomScrollView.setFootView(true);
		mCustomScrollView.setOnRefreshHeadListener(this);
		mCustomScrollView.setOnRefreshFooterListener(this);
		mCustomScrollView.setModelName(getClass().getName());
		mCustomScrollView.setIRightSlide(this);
		mCustomScrollView.setNodeId(mNodeId);
		loadingRelativeLayout = (RelativeLayout) mView.findViewById(R.id.loadingRelativeLayout);
		mListView = (NewsListView) mView.findViewById(R.id.news_list_fpz_listview);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(needHideNaviga && isVisible){
					onScrollShowOrHide(firstVisibleItem, mListView);
				}
			}
		});

		mListView.setIRightSlide(this);

		mAdapter = new NewsFPZListAdapter();
		mListView.setAdapter(mAdapter);
		switchMode(AppSettings.NIGHT_MODE);
		// Runs after the adapter is set so switchMode can refresh it and set the divider.
		mainAct.toastNetError();

		// After 300 ms, setDatas with no JSON shows the cached page 0 for this node, if there is
		// one, without a network request; fresh data comes from the refresh started in
		// setUserVisibleHint.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setDatas(false,null);
			}
		}, 300L);

		return mView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisible = true;
			if (needUpdateNode(mNodeId)){
				
				// The refresh is posted 500 ms later and uses mCustomScrollView, so it relies on
				// onCreateView having run by then.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						needHideNaviga = false;
						mCustomScrollView.startDownRefresh();
					}
				}, 500L);
			}
			
		}else{
			isVisible = false;
		}
	}

	@Override
	public void onShow() {

		// Fixed nodes get false with "mTopBack"; all others, including an empty node id, get true
		// with "mTopLeft".
		if(!TextUtils.isEmpty(mNodeId) && mainAct.isFixedNode(mNodeId)){
			mainAct.onFragmentShowing(this, true, mTitle,
					false, "mTopBack", "mTopRight");
		}
		else{
			mainAct.onFragmentShowing(this, true, mTitle,
					true, "mTopLeft", "mTopRight");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Caches the row's views and the News it currently shows; click listeners read the item back
	 * from the view tag, so a recycled row opens the item it now displays.
	 */
	public static class ViewHolder{
		public LinearLayout big_view;
		public RelativeLayout normal_view;
		public ImageView fpz_iv;
		public ImageView normal_iv;
		public ImageView normal_mark;
		public TextView fpz_tv1;
		public TextView fpz_tv2;
		public TextView normal_title;
		public TextView createTimeTextView;
		public News news;
	}

	/**
	 * Renders mNewsList entries by type: a list entry shows the large image row, a News shows the
	 * normal row. Both layouts live in one inflated item and one is hidden, so any recycled view
	 * can show either kind.
	 */
	public class NewsFPZListAdapter extends BaseAdapter{
		private DisplayImageOptions bigOptions = Options.getOptions(R.drawable.loading_640x320);
		private DisplayImageOptions normalOptions = Options.getOptions(R.drawable.loading_195x130);

		@Override
		public int getCount() {
			return mNewsList.size();
		}

		@Override
		public Object getItem(int position) {
			return mNewsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = convertView;
			if(convertView!=null){
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}else{
				view = mInflater.inflate(R.layout.fpz_list_item, null);
				holder = new ViewHolder();
				holder.big_view = (LinearLayout) view.findViewById(R.id.ll_big_view);
				holder.fpz_iv = (ImageView) view.findViewById(R.id.fpz_iv);
				holder.fpz_tv1 = (TextView) view.findViewById(R.id.fpz_tv1);
				holder.fpz_tv2 = (TextView) view.findViewById(R.id.fpz_tv2);

				holder.normal_view = (RelativeLayout) view.findViewById(R.id.rl_normal_view);
				holder.normal_iv = (ImageView) view.findViewById(R.id.normal_iv);
				holder.normal_title = (TextView) view.findViewById(R.id.normal_tv_title);
				holder.normal_mark = (ImageView) view.findViewById(R.id.normal_mark);
				
				holder.createTimeTextView = (TextView) view.findViewById(R.id.newsTimeID);
				
				holder.news = null;
				view.setTag(holder);
			}
			Object obj = mNewsList.get(position);
			if(obj == null){
				// A null entry returns a null view instead of a row.
				view = null;
			}
			else if(obj instanceof ArrayList){
				holder.big_view.setVisibility(View.VISIBLE);
				holder.normal_view.setVisibility(View.GONE);
				
				@SuppressWarnings("unchecked")
				News news = ((ArrayList<News>)obj).get(0);
				
				holder.news = news;
				
				android.view.ViewGroup.LayoutParams iv_params = holder.fpz_iv.getLayoutParams();
				// Full-width image at a 2:1 ratio, e.g. mWidth 720 gives 720 by 360.
				iv_params.width = MyApp.mWidth;
				iv_params.height = MyApp.mWidth/2;
				holder.fpz_iv.setLayoutParams(iv_params);
				ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(news.imgurl1), holder.fpz_iv, bigOptions, animateFirstListener);
				holder.fpz_tv1.setText(news.newstitle + "");
				holder.fpz_tv2.setText("\u3000\u3000" + news.summary);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewHolder holder = (ViewHolder) v.getTag();
						News news = holder.news;
						
						Intent detailIntent = new Intent("OPEN_DETAIL");
						detailIntent.putExtra("data", news);
						mainAct.sendBroadcast(detailIntent);
					}
				});
				// Colors for both layouts are set, not only the visible one, so a recycled row is
				// correct when it later shows the other kind.
				if(AppSettings.NIGHT_MODE){
					holder.big_view.setBackgroundResource(R.color.night_fmt_background);
					holder.normal_view.setBackgroundResource(R.color.night_fmt_background);
					holder.fpz_tv1.setTextColor(mainAct.getResources().getColor(R.color.night_news_read_none));
					holder.fpz_tv2.setTextColor(mainAct.getResources().getColor(R.color.night_news_read_none));
					holder.normal_title.setTextColor(mainAct.getResources().getColor(R.color.night_news_read_none));
				}else{
					holder.big_view.setBackgroundResource(R.color.fmt_background);
					holder.normal_view.setBackgroundResource(R.color.fmt_background);
					holder.fpz_tv1.setTextColor(mainAct.getResources().getColor(R.color.news_read_none));
					holder.fpz_tv2.setTextColor(mainAct.getResources().getColor(R.color.news_read_none));
					holder.normal_title.setTextColor(mainAct.getResources().getColor(R.color.news_read_none));
				}
			}
			else if(obj instanceof News){
				News news = (News) obj;
				
				holder.news = news;
				
				holder.normal_view.setVisibility(View.VISIBLE);
				holder.big_view.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(news.imgurl1), holder.normal_iv, normalOptions, animateFirstListener);
				holder.normal_title.setText(news.newstitle + " ");

				if(AppSettings.NIGHT_MODE){
					holder.big_view.setBackgroundResource(R.color.night_fmt_background);
					holder.normal_view.setBackgroundResource(R.color.night_fmt_background);
					holder.fpz_tv1.setTextColor(mainAct.getResources().getColor(R.color.night_news_read_none));
					holder.fpz_tv2.setTextColor(mainAct.getResources().getColor(R.color.night_news_read_none));
					holder.normal_title.setTextColor(mainAct.getResources().getColor(R.color.night_news_read_none));
				}else{
					holder.big_view.setBackgroundResource(R.color.fmt_background);
					holder.normal_view.setBackgroundResource(R.color.fmt_background);
					holder.fpz_tv1.setTextColor(mainAct.getResources().getColor(R.color.news_read_none));
					holder.fpz_tv2.setTextColor(mainAct.getResources().getColor(R.color.news_read_none));
					holder.normal_title.setTextColor(mainAct.getResources().getColor(R.color.news_read_none));
				}

				// Titles of items whose id is in the read cache get the read color, overriding the
				// default set just above.
				if(mainAct.mDB.queryIdCache(news.newsid)){
					if(AppSettings.NIGHT_MODE){
						holder.normal_title.setTextColor(mainAct.getResources().getColor(R.color.night_news_read_ok));
					}else{
						holder.normal_title.setTextColor(mainAct.getResources().getColor(R.color.news_read_ok));
					}
				}else{
					if(AppSettings.NIGHT_MODE){
						holder.normal_title.setTextColor(mainAct.getResources().getColor(R.color.night_news_read_none));
					}else{
						holder.normal_title.setTextColor(mainAct.getResources().getColor(R.color.news_read_none));
					}
				}

				int resId = MainAct.getIconTypeRes(news.icontype);
				// -1 from getIconTypeRes means the item has no type mark, so the mark view is
				// hidden.
				if(resId == -1){
					holder.normal_mark.setVisibility(View.GONE);
				}else{
					holder.normal_mark.setVisibility(View.VISIBLE);
					holder.normal_mark.setImageResource(resId);
				}

				holder.createTimeTextView.setText(getCreateTime(news.createtime));

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewHolder holder = (ViewHolder) v.getTag();
						News news = holder.news;
						
						// Records the item as read and recolors the title at once, so the row does
						// not wait for the next notifyDataSetChanged to look read.
						mainAct.mDB.addIdCache(news.newsid);

						if(AppSettings.NIGHT_MODE){
							holder.normal_title.setTextColor(mainAct.getResources().getColor(R.color.night_news_read_ok));
						}else{
							holder.normal_title.setTextColor(mainAct.getResources().getColor(R.color.news_read_ok));
						}
						
						Intent detailIntent = new Intent("OPEN_DETAIL");
						detailIntent.putExtra("data", news);
						mainAct.sendBroadcast(detailIntent);
					}
				});
			}

			return view;
		}
	}

	@Override
	public void onHide() {
	}


	@Override
	public void onApplicationLoaded(ILogicObj obj, LogicFactory.LogicType type) {
		// Results are applied, and pullShow resets the scroll view's refresh state, whether or not
		// the fragment is visible.
		if(mView != null){
			if(type == LogicFactory.LogicType.newsFanPaoZou){
				if(obj.isHasError()){
					setDatas(true,null);
				}else{
					NewsFanPaoZouResult result = (NewsFanPaoZouResult) obj;
					setDatas(true,result.mJsonStr);
				}
			}
			pullShow();
			needHideNaviga = true;
		}
	}
	@Override
	public void onApplicationError(LogicFactory.LogicType type) {
		// On error, setDatas with no JSON falls back to the cached page 0 when there is a node id,
		// and otherwise only hides the loading view.
		if(mView != null){
			if(type == LogicFactory.LogicType.newsFanPaoZou){
				setDatas(true,null);
			}
			pullShow();
			needHideNaviga = true;
		}
	}

	private void setDatas(boolean needHideDialog,String jsonStr){
		// The loading overlay is hidden even when the method returns early below.
		loadingRelativeLayout.setVisibility(View.GONE);
		if(TextUtils.isEmpty(jsonStr)){				
			// With no response, only page 0 of a node can be shown again from cache; other pages
			// return here, and the dialog is then not hidden.
			if(!TextUtils.isEmpty(mNodeId) && pageIndex == 0){//缓存逻辑
				jsonStr = mainAct.mDB.getFromDataCache(mNodeId);
				if(TextUtils.isEmpty(jsonStr)){
					return;
				}
			}else{
				return;
			}
		}else{
			// Only a successful page-0 response for a node is cached, and the node's update time
			// is saved with it.
			if(!TextUtils.isEmpty(mNodeId) && pageIndex == 0){//缓存逻辑
				mainAct.mDB.addToDataCache(mNodeId, jsonStr);
				
				//更新Node更新时间
				saveNodeUpdateTime(mNodeId);
			}
		}

		if(pageIndex == 0){
			mNewsList.clear();
			// Reset so the header story is added again for a fresh first page.
			showBigImages = false;
		}

		NewsFanPaoZouData data = getDataByJson(jsonStr);
		// An empty or unparseable newslist leaves the list as is, apart from the clear above, and
		// adds no header even if specialdetails is present.
		if(data == null || data.newslist == null || data.newslist.size() == 0){
			mAdapter.notifyDataSetChanged();
		}else{

			// Adds the header at most once between page-0 loads, so later pages do not repeat it.
			if(!showBigImages && data.specialdetails != null){
				showBigImages = true;
				ArrayList<News> news = new ArrayList<News>();
				news.add(data.specialdetails);
				mNewsList.add(news);
			}

			// 去除重复内容
			if (data.newslist != null && data.newslist.size() > 0) {
				ignoreRepeatedNews(data.newslist);
				mAdapter.notifyDataSetChanged();
			}
		}

		if(needHideDialog){
			mainAct.hideDialog();
		}
	}

	/**
	 * 忽略重复项
	 *
	 * @param NewsList
	 */
	private void ignoreRepeatedNews(ArrayList<News> NewsList) {
		if (NewsList != null) {
			ArrayList<String> NewsIDList = new ArrayList<String>();

			// 将总列表的每一个元素的ID存入NewsIDList列表
			for (int i = 0; i < mNewsList.size(); i++) {
				Object obj = mNewsList.get(i);
				if (obj instanceof ArrayList) {
					@SuppressWarnings("unchecked")
					ArrayList<News> bigImageList = (ArrayList<News>) obj;
					for (int j = 0; j < bigImageList.size(); j++) {
						NewsIDList.add(bigImageList.get(j).newsid);
					}
				} else {
					// Every entry that is not a list is cast to News.
					News news = (News) obj;
					NewsIDList.add(news.newsid);
				}
			}

			// 将待加入总列表新闻原始列表的元素与NewsIDList比对，不重复则加入总列表
			for (int i = 0; i < NewsList.size(); i++) {
				if (NewsIDList.contains(NewsList.get(i).newsid) == false) {
					mNewsList.add(NewsList.get(i));
					NewsIDList.add(NewsList.get(i).newsid);
				} else {
					NewsConstants.showLog("ignore News ID : "
							+ NewsList.get(i).newsid + " title : "
							+ NewsList.get(i).newstitle);
				}
			}
		}
	}

	/**
	 * Returns null on any parse failure; the caller treats null like an empty list.
	 */
	public NewsFanPaoZouData getDataByJson(String json){
		NewsFanPaoZouData data = null;
		try {
			Gson g = new Gson();
			data = g.fromJson(json, NewsFanPaoZouData.class);
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}


	@Override
	public void headRefresh() {
		// Page 0 makes setDatas clear the list and rewrite the cache.
		pageIndex = 0;
		getDatas();
	}

	@Override
	public void refreshFooter() {
		isRefreshFooter = true;
		// pageIndex rises before the request is sent, so getDatas builds the next page's URL.
		pageIndex++;
		getDatas();
	}

	/**
	 * Ends the scroll view's refresh animation, then clears isRefreshFooter 100 ms later.
	 */
	private void pullShow() {
		mCustomScrollView.pullShow();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				isRefreshFooter = false;
			}
		}, 100L);
	}

	@Override
	public void rightSlide() {
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so all instances share one record of URIs already shown. Each
		 * URI fades in once per process, and the list is never cleared.
		 */
		final static List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// A 1000 ms fade runs only the first time a given URI finishes loading.
					FadeInBitmapDisplayer.animate(imageView, 1000);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	//换算创建时间
	private String getCreateTime(String time){
		String createTime = "";
		if (time!=null) {
			DateFormat df =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
			try {
				Date d1 = df.parse(time);
				Date now = new Date();
				Date nowDate = new Date(now.getTime());
				 long diff = nowDate.getTime() - d1.getTime();//这样得到的差值是毫秒级别
				 // Whole days first, then the remaining hours and minutes from what is left, e.g.
				 // 26 h 5 min ago gives days 1, hours 2, minutes 5.
				 long days = diff / (1000 * 60 * 60 * 24);
				 long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
				 long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
				 if(days == 0L){
					 if (hours == 0L) {
						createTime = minutes + "\u5206\u949f\u524d";
					}else {
						createTime = hours + "\u5c0f\u65f6\u524d";
					}
				 }else {
					 createTime = time.substring(5,10); 
				}
			} catch (Exception e) {
			}
			
		}
		
		return createTime;
		
	}

	@Override
	public void switchMode(boolean isNight) {
		// Does nothing before onCreateView has set mView; rows pick up the new colors when the
		// adapter is refreshed.
		if (mView != null) {
			mView.setBackgroundResource(isNight?R.color.night_fmt_background:R.color.fmt_background);

			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}

			int i = isNight?R.drawable.lv_divider2:R.drawable.lv_divider1;
			Drawable drawable= mainAct.getResources().getDrawable(i);
			mListView.setDivider(drawable);
		}
	}
}
