/*
 * Shows a live news list for one fixed node, with a weather strip above it. On creation the list
 * is filled from the local data cache after 300 ms, and after 900 ms the scroll view is asked to
 * start a pull-down refresh. Its head-refresh callback calls getDatas, whose result arrives in
 * onApplicationLoaded or onApplicationError and goes to setDatas, which caches fresh JSON, parses
 * it with Gson and swaps NewsList under the adapter. Weather comes from a background WeatherTask
 * that posts to a handler. setWeatherInfo reads the shared WeatherService.NewWeatherData both on
 * that message and shortly after each onShow.
 */
package com.talvotia.listen_news.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.rightmenu.weather.WeatherFragment;
import com.talvotia.listen_news.rightmenu.weather.WeatherService;
import com.talvotia.listen_news.rightmenu.weather.WeatherTask;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.NewsUtil;
import com.talvotia.listen_news.utils.Options;
import com.talvotia.listen_news.view.CustomScrollViewTwo;
import com.talvotia.listen_news.view.interfaces.OnRefreshHeadListener;
import com.talvotia.listen_sdk.app.bean.News;
import com.talvotia.listen_sdk.app.bean.NewsListData;
import com.talvotia.listen_sdk.app.bean.Node;
import com.talvotia.listen_sdk.app.bean.WeatherInfo;
import com.talvotia.listen_sdk.app.model.LogicFactory.LogicType;
import com.talvotia.listen_sdk.app.model.NewsListResult;
import com.talvotia.listen_sdk.frame.interfaces.IApplication;
import com.talvotia.listen_sdk.frame.interfaces.IApplicationListener;
import com.talvotia.listen_sdk.frame.interfaces.ILogicObj;
import com.talvotia.listen_sdk.frame.model.Application;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 描述 :直播上海
 */
public class NewsZhiBoFragment extends BaseFragment implements
		IApplicationListener,OnRefreshHeadListener{
	
	/**
	 * Fixed node description; only its nodeid (cache key, scroll view id, share id), nodeurl
	 * (fetch address) and nodename (share title prefix) are read here.
	 */
	private static final Node ZHIBO_NODE = new Node("9000001", "直播上海", "5", "0", "", "",NewsUrls.LIVESH, "", 0, null, null, "0", "0", "0");
	//天气控件
	private RelativeLayout weatherLayout;
	private ImageView weatheIconImageView;
	private TextView weatherDetailTextView,weatherTempTextView,PMTextView,PMLEVETextView,locationTextView;
	//view
	private View mView;
	private RelativeLayout loadingRelativeLayout;
	private CustomScrollViewTwo sv ;
	//data
	private Adapter adapter;
	/**
	 * Replaced wholesale by setDatas rather than edited in place; the adapter reads this field
	 * directly, so each notifyDataSetChanged picks up the newest list.
	 */
	private ArrayList<News> NewsList = new ArrayList<News>();
	private ListView listView;
	/**
	 * Pixel width given to item images, set once in onCreateView as screen width minus dip2px of
	 * 82; e.g. a 1080 px screen where dip2px returns 246 gives 834.
	 */
	private int ImageWidth = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.news_zhibosh_fragment, null);
		loadingRelativeLayout = (RelativeLayout) mView.findViewById(R.id.loadingRelativeLayout);
		
		weatherLayout = (RelativeLayout)mView.findViewById(R.id.weatherLayout);
		weatheIconImageView = (ImageView)mView.findViewById(R.id.weatherIconID);
		weatherDetailTextView=(TextView)mView.findViewById(R.id.weatherDetailID);
		weatherTempTextView=(TextView)mView.findViewById(R.id.weatherTempID);
		PMTextView=(TextView)mView.findViewById(R.id.weatherPMID);
		PMLEVETextView=(TextView)mView.findViewById(R.id.weatherPMLeveID);
		locationTextView=(TextView)mView.findViewById(R.id.locateID);
		weatherLayout.setOnClickListener(this);
		
		sv = (CustomScrollViewTwo) mView.findViewById(R.id.customScrollID);
		listView = (ListView) mView.findViewById(R.id.listviewID);
		// The two true flags make the image loader pause while the list scrolls and while it
		// flings, resuming when it stops.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		sv.setOnRefreshHeadListener(this);
		sv.setNodeId(ZHIBO_NODE.nodeid);
		refreshWeather();
		
		adapter = new Adapter();
		listView.setAdapter(adapter);	
		// Set before the delayed loads below run, because the image callbacks in getView size
		// images from it.
		ImageWidth = MyApp.mWidth - NewsUtil.dip2px(mainAct, 82);
		
		// isfrist true with no JSON makes setDatas fall back to the cached copy, so the list shows
		// old data before the network answers.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setDatas(true, null, true);
			}
		}, 300);
		
		// Runs after the cache load so fresh network data replaces the cached list rather than
		// being overwritten by it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				sv.startDownRefresh();
			}
		},900);	
		return mView;
	}
	
	/**
	 * 获取数据
	 */
	private void getDatas(){
		// A new Application is made per request with this fragment as listener, so the result
		// comes back through onApplicationLoaded or onApplicationError.
		IApplication app = new Application();
		app.addLogicListener(NewsZhiBoFragment.this);
		String nodeurl = NewsUrls.getDomainURL(ZHIBO_NODE.nodeurl);		
		app.getDatas(nodeurl, LogicType.newsList);
	}
		
	@Override
	public void onApplicationLoaded(ILogicObj logicObj, LogicType logicType) {
		// Called for every callback, before the type check.
		sv.pullShow();
		if (logicType == LogicType.newsList) {
			if (logicObj.isHasError()) {
				// A failed load passes isfrist false, so the cache is not read, setDatas returns
				// early and the list on screen stays as it was.
				setDatas(true,null, false);
			} else {
				NewsListResult objResp = (NewsListResult) logicObj;
				setDatas(true,objResp.mJsonStr, false);
			}
		}
	}

	@Override
	public void onApplicationError(LogicType logicType) {
		sv.pullShow();
		// Unlike a loaded-with-error result, this path passes isfrist true and reloads the cached
		// JSON into the list.
		setDatas(true, null, true);
	}
	
	/**
	 * 加载数据
	 * @param needHideDialog
	 * @param jsonStr
	 * @param isfrist
	 */
	private void setDatas(boolean needHideDialog,String jsonStr,boolean isfrist){
		// Hidden on every call, even when nothing ends up shown.
		loadingRelativeLayout.setVisibility(View.GONE);
		// Cases: fresh JSON is cached then shown; no JSON on a first load reads the cache; no JSON
		// otherwise, or an empty cache, leaves the list untouched.
		if (TextUtils.isEmpty(jsonStr)) {
			if(isfrist){
				jsonStr = mainAct.mDB.getFromDataCache(ZHIBO_NODE.nodeid);
			}
			if (TextUtils.isEmpty(jsonStr)) {return;}
		} else {
			// Stored before parsing, so the cache and update time change even when the JSON later
			// fails to parse.
			mainAct.mDB.addToDataCache(ZHIBO_NODE.nodeid,jsonStr);
			saveNodeUpdateTime(ZHIBO_NODE.nodeid);
		}
		NewsListData data = getDataByJson(jsonStr);
		if(null!=data){
			NewsList=data.newslist;
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 解析json
	 * @param jsonStr
	 * @return
	 */
	public NewsListData getDataByJson(String jsonStr){
		// Returns null when Gson throws, which makes setDatas keep the current list.
		NewsListData data=null;
		try {
			Gson gson = new Gson();
			data = gson.fromJson(jsonStr, NewsListData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	@Override
	public void onHide() {
	}

	@Override
	public void headRefresh() {
		getDatas();
	}
	
	@Override
	public void onShow() {
		mainAct.onFragmentShowing(this, true, "直播上海", true,"mTopBack","mTopShare");
		// Weather is redrawn 100 ms after each show, so data fetched while the fragment was hidden
		// appears.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setWeatherInfo();
			}
		}, 100);
	}

	public void refreshWeather() {
		// Built on the calling thread, the main thread from onCreateView, so setWeatherInfo
		// touches views on the UI thread even though WeatherTask runs on its own thread.
		Handler weatherHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 天气数据获取完成
				if (msg.what == 4625) {
					setWeatherInfo();
				}
			}
		};
		new Thread(new WeatherTask(weatherHandler, mainAct, null,0)).start();
	}
	
	
	public void setWeatherInfo(){
		// Returns silently before the views exist or before any weather data has been fetched; it
		// runs again on the next message or onShow.
		if (mainAct == null ||locationTextView==null||weatherTempTextView==null||weatherDetailTextView==null||weatheIconImageView==null||WeatherService.NewWeatherData == null) {
			return;
		}
		WeatherInfo today = WeatherService.NewWeatherData.today;
	    if (today == null) {
	       return;
	    }
	    try {
	    	locationTextView.setText(today.city);
			weatherTempTextView.setText(today.temperature);
			weatherDetailTextView.setText(today.weather);
			// With an AQI, the quality label gets one of four backgrounds; any other quality value
			// keeps whatever background it had. Without an AQI only the AQI text is hidden.
			if(!TextUtils.isEmpty(today.aqi)){
				PMTextView.setText("  AQI:"+today.aqi);	
				PMLEVETextView.setText(today.quality);	
				if(today.quality.equals("优")){
					PMLEVETextView.setBackgroundResource(R.drawable.pm_background_1);
				}else if(today.quality.equals("良")){
					PMLEVETextView.setBackgroundResource(R.drawable.pm_background_2);
				}else if(today.quality.equals("中")){
					PMLEVETextView.setBackgroundResource(R.drawable.pm_background_3);
				}else if(today.quality.equals("差")){
					PMLEVETextView.setBackgroundResource(R.drawable.pm_background_4);
				}
			}else{
				PMTextView.setVisibility(View.INVISIBLE);
			}	
			if(!today.pic.isEmpty()){
				// The icon comes from assets at day/<pic>.png; a missing file throws, is caught
				// below, and the previous icon stays.
				InputStream is = mainAct.getAssets().open("day/"+today.pic+".png");
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				weatheIconImageView.setImageBitmap(bitmap);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * getItem returns null; rows read NewsList by position instead.
	 */
	public class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return NewsList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView, so the holder tag is written
			// but never reused.
			Holder holder = new Holder();
			convertView = LayoutInflater.from(mainAct).inflate(R.layout.zhibo_item_layout, null);
			holder.titleTextView = (TextView)convertView.findViewById(R.id.titleID);
			holder.contentTextView = (TextView)convertView.findViewById(R.id.contentID);
			holder.imageView = (ImageView)convertView.findViewById(R.id.ImageID);
			holder.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.releativeID);
			holder.timeTextView = (TextView)convertView.findViewById(R.id.timeID);
			holder.detailTextView = (TextView)convertView.findViewById(R.id.detailID);
			convertView.setTag(holder);
			holder.titleTextView.setText(NewsList.get(position).newstitle);
			holder.contentTextView.setText(NewsList.get(position).newszy);
			holder.timeTextView.setText(NewsList.get(position).newstime);
			
			final ImageView imageView = holder.imageView;
			News n = NewsList.get(position);
			// The News is kept as the tag so the click listener reads the item from the clicked
			// view, not from a captured position.
			holder.detailTextView.setTag(n);
			// An item with no image URL gets the smaller background.
			if(n.newsimg.isEmpty()){
				holder.relativeLayout.setBackgroundResource(R.drawable.zhibo_little_background);
			}else{
				holder.relativeLayout.setBackgroundResource(R.drawable.zhibo_background);
			}
			// Kept hidden until the loader delivers a bitmap, so rows without images show no
			// placeholder.
			imageView.setVisibility(View.GONE);
			if(n.newslink.isEmpty()){
				holder.detailTextView.setVisibility(View.GONE);
			}else{
				holder.detailTextView.setVisibility(View.VISIBLE);
			}
			
			holder.detailTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Edits the same News object held in NewsList: the link becomes its URL and
					// share, comment and type flags are set before the detail page opens.
					News wapNews = (News)v.getTag();
					wapNews.newsurl = wapNews.newslink;
					wapNews.isshare = "1";
					wapNews.iscomment = "0";
					wapNews.parentNodeName = "直播上海";
					wapNews.newstype = "0";
					wapNews.nodetype = "0";
					mainAct.openNewsDetail(wapNews);
				}
			});
			
			// loadImage, not displayImage, is used, so the captured imageView is sized and filled
			// by hand in the callback.
			ImageLoader.getInstance().loadImage(NewsUrls.getTestImageURL(NewsList.get(position).newsimg),
					Options.getOptions(R.drawable.loading_640x320),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
							if (null != loadedImage) {
								imageView.setVisibility(View.VISIBLE);
								int bw = loadedImage.getWidth();
								int bh = loadedImage.getHeight();
								RelativeLayout.LayoutParams blp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
								blp.width =  ImageWidth;
								// Keeps the bitmap's aspect ratio at the fixed width; e.g. an
								// 800x400 bitmap with ImageWidth 834 gets height 834*400/800 =
								// 417.
								blp.height = (int) ((float) ImageWidth * bh / bw);
								imageView.setLayoutParams(blp);
								imageView.setImageBitmap(loadedImage);
							}
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
							imageView.setVisibility(View.GONE);
						}
					});
			return convertView;
		}
	}
	
	public class Holder{
		public TextView titleTextView,contentTextView,timeTextView;
		public ImageView imageView;
		public RelativeLayout relativeLayout;
		public TextView detailTextView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.weatherLayout:
			mainAct.pushLeftFragment(new WeatherFragment());
			break;
			
		// Shares the newest item: title "nodename|first title", its summary, the live share URL
		// and its image; nothing happens without a share URL or with an empty list.
		case R.id.topShare:
			if(TextUtils.isEmpty(NewsUrls.liveShShareURL)){return;}
			if (NewsList == null||NewsList.size() == 0) return;
			mainAct.doShare(ZHIBO_NODE.nodeid,"",ZHIBO_NODE.nodename + "|"+ NewsList.get(0).newstitle,
					NewsList.get(0).newszy, NewsUrls.getDomainURL(NewsUrls.liveShShareURL),
					NewsUrls.getTestImageURL(NewsList.get(0).newsimg));
			break;

		default:
			break;
	}
	}

	@Override
	public void switchMode(boolean night) {
	}
}
