/*
 * Shows a paged list of special-topic items for one node and keeps a per-node JSON cache of the
 * last response received. After the views are built, a 300 ms delayed call to setDatas(false,
 * null) draws the cached data for that node. The refresh callbacks change pageIndex, and getDatas
 * then requests the page through a new Application, with this fragment as its listener. The load
 * and error callbacks pass the JSON, or null, to setDatas, which replaces or appends to
 * specialList and rebuilds the parallel newsList used for favorites. A horizontal row of text tabs
 * is also built, where a click only moves the selection.
 */
package com.talvotia.listen_news.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.NewsUtil;
import com.talvotia.listen_news.utils.Options;
import com.talvotia.listen_news.view.ColumnHorizontalScrollView;
import com.talvotia.listen_news.view.CustomScrollViewTwo;
import com.talvotia.listen_news.view.interfaces.IRightSlide;
import com.talvotia.listen_news.view.interfaces.OnRefreshFooterListener;
import com.talvotia.listen_news.view.interfaces.OnRefreshHeadListener;
import com.talvotia.listen_sdk.app.bean.News;
import com.talvotia.listen_sdk.app.bean.Node;
import com.talvotia.listen_sdk.app.bean.Special;
import com.talvotia.listen_sdk.app.bean.SpecialList;
import com.talvotia.listen_sdk.app.model.LogicFactory;
import com.talvotia.listen_sdk.app.model.SpecialListResult;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("ValidFragment")
public class NewsSpecialFragment extends BaseFragment implements
		OnRefreshHeadListener, OnRefreshFooterListener,
		IApplicationListener, IRightSlide {

	private LinearLayout ll_more_columns;
	/**
	 * Static like the two sizes below, so all instances share it; each onCreateView recomputes it
	 * from the current screen.
	 */
	private static int leftMargin;

	/**
	 * specialList and newsList are parallel: makeNewsList builds newsList[i] from specialList[i],
	 * and the adapter reads both at the same position, so they must always be rebuilt together.
	 */
	private ArrayList<Special> specialList = new ArrayList<Special>();
	private ArrayList<News> newsList = new ArrayList<News>();
	private View mView;
	/**
	 * Time of the last accepted item click, used to ignore clicks that come less than 1000 ms
	 * after it.
	 */
	private long mClickTime;
	private ListView specialLV;
	private SpecialAdapter adaper;
	
	private Node node;

	private RelativeLayout loadingRelativeLayout;
	private LinearLayout mRadioGroup_content;
	private RelativeLayout rl_column;
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;

	/**
	 * Milliseconds onShow waits before hideLoadHandler hides the activity dialog.
	 */
	private final static int WAIT_TIME = 5000;
	private CustomScrollViewTwo mCustomScrollView;

	/**
	 * pageIndex 0 is the first page; tempIndex keeps the value from before the last refresh so
	 * setDatas can restore it when a request yields no JSON.
	 */
	private int pageIndex = 0;
	private int tempIndex = 0;

	public ImageView shade_left;
	public ImageView shade_right;
	private int columnSelectIndex = 0;

	private boolean isFirstCreate = true;

	/**
	 * Gates the scroll-driven show/hide of navigation; cleared just before a programmatic
	 * pull-down refresh and set again when a load or error callback arrives.
	 */
	private boolean needHideNaviga = true;
	private static int mLoadingWidth;
	private static int mLoadingHeight;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Every later step reads node.nodeid or node.nodeurl, so the arguments must hold a Node
		// under "tag_fragment" before the fragment attaches.
		node = (Node) getArguments().getSerializable("tag_fragment");
	}

	private DisplayImageOptions mOptions = Options.getOptions(R.drawable.loading_640x320);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The image width is the screen width minus 16 dp, and its height is the 16:9 height for
		// that width. For example, a width of 1064 px gives 1064*9/16.0 = 598.5, which is
		// truncated to 598.
		mLoadingWidth = MyApp.mWidth - NewsUtil.dip2px(mainAct,16);
		mLoadingHeight =(int) (mLoadingWidth*9/16.0f);
		leftMargin = NewsUtil.dip2px(mainAct,8);
		
		NewsConstants.showLog("NewsSpecial mLoadingWidth : " + mLoadingWidth
				+ " mLoadingHeight : " + mLoadingHeight +" leftMargin : "+leftMargin);

		mView = inflater.inflate(R.layout.news_special_layout, container,
				false);

		specialLV = (ListView) mView.findViewById(R.id.special_lv);
		specialLV.setOnItemClickListener(specialLVItemClick);
		adaper = new SpecialAdapter();
		specialLV.setAdapter(adaper);

		mCustomScrollView = (CustomScrollViewTwo) mView
				.findViewById(R.id.special_custom_scroll_view);
		// Enables the pull-up footer, whose callback is refreshFooter; the head listener leads to
		// headRefresh.
		mCustomScrollView.setFootView(true);
		mCustomScrollView.setOnRefreshHeadListener(this);
		mCustomScrollView.setOnRefreshFooterListener(this);
		mCustomScrollView.setModelName(this.getClass().getName());
		mCustomScrollView.setIRightSlide(this);
		mCustomScrollView.setNodeId(node.nodeid);

		loadingRelativeLayout = (RelativeLayout) mView
				.findViewById(R.id.loadingRelativeLayout);

		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) mView
				.findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) mView
				.findViewById(R.id.mRadioGroup_content);
		ll_more_columns = (LinearLayout) mView
				.findViewById(R.id.ll_more_columns);
		rl_column = (RelativeLayout) mView.findViewById(R.id.rl_column);
		shade_left = (ImageView) mView.findViewById(R.id.shade_left);
		shade_right = (ImageView) mView.findViewById(R.id.shade_right);
		
		specialLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Ignores scroll events while the fragment is hidden or while a programmatic
				// refresh is running.
				if(needHideNaviga&&isVisible){
					onScrollShowOrHide(firstVisibleItem,specialLV);
				}
			}
		});
		
		// The null JSON makes setDatas take its cache path, so cached data appears before any
		// network request is made.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				setDatas(false,null);
			}
		}, 300);
		
		mainAct.toastNetError();
		switchMode(AppSettings.NIGHT_MODE);
		initNodesColumn();
		return mView;
	}
	
	private boolean isVisible= false;;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the page becomes visible and the node is due for an update, a pull-down refresh
		// starts after 500 ms, with navigation hiding turned off until its result arrives.
		if(getUserVisibleHint()){
			isVisible = true;
			if(needUpdateNode(node.nodeid)){
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						needHideNaviga = false;
						mCustomScrollView.startDownRefresh();
					}
				}, 500);
			}
		}else{
			isVisible = false;
		}
		
	}

	/**
	 * Builds thirteen tabs with view ids 0 to 12, marks the one at columnSelectIndex as selected,
	 * and gives each a click handler that selects only the clicked child.
	 */
	private void initNodesColumn() {
		mRadioGroup_content.removeAllViews();
		String [] monthList = new String[]{"一月","二月","三月","四月","五月","六月",
				"七月","八月","九月","十月","十一月","十二月","更多"};
		int count = monthList.length;
		mColumnHorizontalScrollView.setParam(mainAct, MyApp.mWidth,
				mRadioGroup_content, shade_left, shade_right, ll_more_columns,
				rl_column);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, unlike the dp-based sizes computed in onCreateView.
			params.leftMargin = 30;
			params.rightMargin = 30;
			TextView columnTextView = new TextView(mainAct);
			columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(1, 1, 1, 1);
			columnTextView.setId(i);
			columnTextView.setTextSize(18f);
			columnTextView.setText(monthList[i]);
			columnTextView.setTextColor(getResources().getColorStateList(
					R.color.top_category_scroll_text_color_day));
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							localView.setSelected(true);
						}
					}
				}
			});

			mRadioGroup_content.addView(columnTextView, i, params);
		}

	}

	/**
	 * Each call registers this fragment on a new Application, so results come back through
	 * onApplicationLoaded or onApplicationError.
	 */
	private void getDatas() {
		IApplication app = new Application();
		app.addLogicListener(this);
		String url = NewsUrls.getDomainURL(node.nodeurl);		
		if(pageIndex>0){
			// For a later page, the text from the last '.' onward is replaced, so a URL ending
			// "abc.html" becomes "abcp2.html" for page 2. The URL must contain a '.', or
			// substring(0, -1) throws.
			url = url.substring(0, url.lastIndexOf("."))+"p"+pageIndex+".html";
		}
		app.getDatas(url.toString(), LogicFactory.LogicType.speciallist);
	}

	/**
	 * An empty jsonStr is treated as a failure or as the first load: pageIndex goes back to
	 * tempIndex and only page 0 reads the cache. A non-empty jsonStr is cached and the node's
	 * update time is saved before parsing.
	 */
	private void setDatas(boolean needHideDialog,String jsonStr) {
		loadingRelativeLayout.setVisibility(View.GONE);
		if(TextUtils.isEmpty(jsonStr)){
			pageIndex = tempIndex;
			// Falls back to the cached JSON for this node only on page 0. The cache holds only the
			// last response stored, which may be a later page already shown in the list.
			jsonStr = pageIndex>0 ? null : mainAct.mDB.getFromDataCache(node.nodeid);
			if(TextUtils.isEmpty(jsonStr)){
				// Returning here also skips hideDialog, even when needHideDialog is true; the
				// delayed hideLoadHandler message from onShow still hides the dialog.
				return;
			}
		}else{
			mainAct.mDB.addToDataCache(node.nodeid, jsonStr);
			saveNodeUpdateTime(node.nodeid);
		}
		SpecialList data = getDataByJson(jsonStr);
		// If parsing fails, the list keeps its current items and the adapter is not notified.
		if (data != null) {
			// Trace: a footer refresh from page 0 sets pageIndex to 1 and appends on success. On
			// failure, pageIndex goes back to 0 and the list is replaced by the cached page.
			if(pageIndex>0){
				for(Special special :data.speciallist){
					specialList.add(special);
				}
			}else {
				specialList = data.speciallist;
			}
			
			makeNewsList();
			adaper.notifyDataSetChanged();
			
		}
		if (needHideDialog) {
			mainAct.hideDialog();
		}
	}
	
	/**
	 * Each Special becomes a News whose first field is "special" plus the classid, and the
	 * favorite lookups in getView use these objects.
	 */
	private void makeNewsList() {
		if (specialList != null) {
			newsList.clear();
			for (int i = 0; i < specialList.size(); i++) {
				Special special = specialList.get(i);
				News news = new News();
				news.setDate("special" + special.classid,
						special.classname, special.classurl,
						special.imgurl, "", "", 1 + "",
						special.iscomment, special.isshare, special.shareurl,
						special.newstype, "", "0", "",special.classtime);
				newsList.add(news);
			}
		}
	}

	private Handler hideLoadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(mainAct!=null){
				mainAct.hideDialog();
			}
			
		}
	};

	/**
	 * A click is accepted only after more than 1000 ms since the last accepted one. It marks the
	 * classid as read, recolors the title at once, and fills in the parent node fields before
	 * opening the detail view.
	 */
	private AdapterView.OnItemClickListener specialLVItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			if (System.currentTimeMillis() - mClickTime > 1000) {
				mClickTime = System.currentTimeMillis();
				Special special = specialList.get(position);
				
				mainAct.mDB.addIdCache(special.classid);
				
				TextView tv_title = ((TextView) v.findViewById(R.id.title_tv));
				tv_title.setTextColor(mainAct.getResources().getColor(
						R.color.news_read_ok));
				
				special.parentNodeId = node.nodeid;
				special.parentNodeName = node.nodename;
				special.specialName = "专题";
				
				mainAct.openNewsDetail(special);
			}
		}
	};

	/**
	 * Returns null when Gson throws, and setDatas treats null as nothing to show.
	 */
	public SpecialList getDataByJson(String json) {
		SpecialList data = null;
		try {
			Gson g = new Gson();
			data = g.fromJson(json, SpecialList.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public void onShow() {
		// Schedules the dialog hide WAIT_TIME ms after the page is shown.
		hideLoadHandler.sendEmptyMessageDelayed(0, WAIT_TIME);
	}

	@Override
	public void onHide() {

	}

	/**
	 * Splits on '-', drops one leading zero from the second and third parts, and keeps seven
	 * characters of the third part. A space is then replaced by the day marker and spaces.
	 */
	private String getCreateTime(String time) {
		String createTime = "";
		if(time!=null){
			String[] list = time.split("-");
			StringBuilder stringBuilder = new StringBuilder();
			if(list!=null&&list.length>=2){
				if(list[1].startsWith("0")){
				    list[1] = list[1].substring(1);
				}
				if(list[2].startsWith("0")){
				    list[2] = list[2].substring(1);
				}
				stringBuilder.append(list[0]+"年"+list[1]+"月"+list[2].substring(0, 7));
				createTime = stringBuilder.toString().replace(" ", "日   ");
				if(createTime.endsWith(":")){
					createTime = createTime.substring(0,createTime.length());
				}
			}
		}
		return createTime;
	}

	/**
	 * Any message sent here starts a new request for the current pageIndex.
	 */
	private Handler reloadHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			getDatas();
		};
	};

	private class SpecialAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return specialList.size();
		}

		@Override
		public Object getItem(int position) {
			return specialList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mainAct).inflate(
						R.layout.news_special_list_item, null);
				holder.specialPicIV = (ImageView) convertView
						.findViewById(R.id.special_pic_iv);
				holder.titleTV = (TextView) convertView
						.findViewById(R.id.title_tv);
				holder.favoriteImageView = (ImageView) convertView.findViewById(R.id.favoriteID);
				holder.timeTextView = (TextView) convertView.findViewById(R.id.timeID);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			System.currentTimeMillis();
			holder.specialPicIV.setScaleType(ImageView.ScaleType.FIT_XY);
			// All image views get the shared 16:9 layout params from setSize.
			setSize(holder.specialPicIV);
			Special special = specialList.get(position);
			ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(special.imgurl),
	                holder.specialPicIV,Options.getListOptions(R.drawable.loading_640x320),animateFirstListener);  
			holder.titleTV.setText(special.classname);
			// The title color depends on whether the classid is in the read-id cache and on the
			// current night-mode setting.
			if (mainAct.mDB
					.queryIdCache(special.classid)) {
				if (AppSettings.NIGHT_MODE)
					holder.titleTV.setTextColor(mainAct
							.getResources()
							.getColor(R.color.night_news_read_ok));
				else
					holder.titleTV.setTextColor(mainAct
							.getResources()
							.getColor(R.color.news_read_ok));
			} else {
				if (AppSettings.NIGHT_MODE)
					holder.titleTV
							.setTextColor(mainAct
									.getResources().getColor(
											R.color.night_news_read_none));
				else
					holder.titleTV.setTextColor(mainAct
							.getResources().getColor(
									R.color.news_read_none));
			}
			// Reads newsList at the same position as specialList, which relies on makeNewsList
			// having run after the last list change.
			if (mainAct.mDB.isFavorite(newsList.get(position))) {
				holder.favoriteImageView.setBackgroundResource(R.drawable.newnew_fav_click);
			} else {
				holder.favoriteImageView.setBackgroundResource(R.drawable.newnew_fav);
			}
			holder.favoriteImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the favorite state of this row's News and redraws the list so the
					// icon updates.
					if (mainAct.mDB.isFavorite(newsList.get(position))) {
						mainAct.mDB.deleteFromUserFavorite( newsList.get(position));
				
					} else {
						mainAct.mDB.addToUserFavorite(newsList.get(position));
					}
					SpecialAdapter.this.notifyDataSetChanged();
				}
			});
			convertView.setBackgroundResource(AppSettings.NIGHT_MODE ? R.color.night_fmt_background
							: R.color.fmt_background);
			
			holder.timeTextView.setText(special.classtime);
			holder.timeTextView.setTextColor(mainAct.getResources().getColor(R.color.news_read_ok));
			
			return convertView;
		}
	}

	private static class Holder {
		ImageView specialPicIV;
		TextView titleTV;
		ImageView favoriteImageView;	
		TextView timeTextView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void refreshFooter() {
		isRefreshFooter = true;
		tempIndex= pageIndex;
		pageIndex++;
		getDatas();
	}
	
	@Override
	public void headRefresh() {
		// Always reloads from page 0. On failure from page 0, setDatas falls back to the cache;
		// from a later page, it restores that page and shows nothing new.
		tempIndex = pageIndex;
		pageIndex = 0;
		getDatas();
	}

	/**
	 * Ends the pull display at once but clears isRefreshFooter only 100 ms later.
	 */
	private void pullShow() {
		mCustomScrollView.pullShow();
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				isRefreshFooter = false;
			}
		}, 100);
	}

	/**
	 * Static, so the params object is taken from the first image view that setSize sees, and that
	 * same object is set on every later image, in every instance of this fragment.
	 */
	private static LinearLayout.LayoutParams PicParams = null;

	private void setSize(ImageView img) {
		if (PicParams == null) {
			PicParams = (LinearLayout.LayoutParams) img.getLayoutParams();
			PicParams.width = mLoadingWidth;
			PicParams.height = mLoadingHeight;
			PicParams.leftMargin = leftMargin;
		}
		img.setLayoutParams(PicParams);
	}
	@Override
    public void onApplicationLoaded(ILogicObj obj, LogicFactory.LogicType type) {
		// Results are applied, and pullShow resets the refresh state, whether or not the fragment
		// is visible.
		if(mView != null){
			// An error result goes down the same cache-fallback path as a missing response.
			if (type == LogicFactory.LogicType.speciallist) {
				if (obj.isHasError()) {
					setDatas(true, null);
				} else {
					SpecialListResult result = (SpecialListResult) obj;
					setDatas(true, result.mJsonStr);
				}			
			}
			pullShow();
			needHideNaviga = true;
		}
	}

	@Override
	public void onApplicationError(LogicFactory.LogicType type) {
		// Follows the same steps as a load with an error flag, so the refresh state resets either
		// way.
		if(mView != null){
			if (type == LogicFactory.LogicType.speciallist) {
				setDatas(true, null);
			}
			pullShow();
			needHideNaviga = true;
		}
		
	}

	@Override
	public void rightSlide() {
		
	}
	
	@Override
	public void switchMode(boolean isNight) {
		if(mView!=null){
			mView.setBackgroundResource(isNight ? R.color.night_fmt_background : R.color.fmt_background);
			if(adaper != null)
                adaper.notifyDataSetChanged();
            int divider = isNight ? R.drawable.lv_divider2 : R.drawable.lv_divider1;
            Drawable dw = mainAct.getResources().getDrawable(divider);
            specialLV.setDivider(dw);
		}
	}
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	/**
	 * Fades an image in over 1000 ms only the first time its URI finishes loading. The list of
	 * URIs is static and synchronized, shared by all instances, and grows with each distinct URI.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {  
	  
	    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());  
	  
	    @Override  
	    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  
	        if (loadedImage != null) {  
	            ImageView imageView = (ImageView) view;  
	            boolean firstDisplay = !displayedImages.contains(imageUri);  
	            if (firstDisplay) {  
	                FadeInBitmapDisplayer.animate(imageView, 1000);  
	                displayedImages.add(imageUri);  
	            }  
	        }  
	    }  
	}  
}
