/*
 * Builds and runs the today-recommend screen inside a pull-to-refresh scroll view. The screen
 * holds a cycling image banner, a grid of up to eight nodes, two news lists, two Tuji image grids
 * and a paged GunDong list. Each network request goes through a new IApplication, and its result
 * comes back to onApplicationLoaded or onApplicationError, keyed by LogicType. setDatas renders
 * the recommend JSON, falling back to the copy cached under TODAY_NODE, and a GenTie count request
 * follows; its counts are merged into iDGenTieHashMap and then redrawn. Video items play through
 * mainAct's shared video view and panel, which movePanel and doMove reposition on each scroll,
 * pull and refresh callback. Comment posting, DM loading, broadcast receivers and a GIF cache in
 * memory and on disk complete the screen.
 */
package com.talvotia.listen_news.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.activity.CommonUpFileBar;
import com.talvotia.listen_news.activity.bean.TanmuBean;
import com.talvotia.listen_news.adapter.TodayNodeGridAdapter;
import com.talvotia.listen_news.adapter.TodayTujiGridAdapter;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.interfaces.impl.SimpleUploadStatus;
import com.talvotia.listen_news.libs.imagecycle.ImageCycleView;
import com.talvotia.listen_news.libs.slidingmenu.CustomViewAbove;
import com.talvotia.listen_news.media.MediaCallback;
import com.talvotia.listen_news.rightmenu.net.NetUtils;
import com.talvotia.listen_news.userLog.UserLogUtil;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.ConvertUtils;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.NewsUtil;
import com.talvotia.listen_news.utils.Options;
import com.talvotia.listen_news.utils.SettingShareData;
import com.talvotia.listen_news.utils.TaskUpLoadUtils;
import com.talvotia.listen_news.view.CustomScrollView;
import com.talvotia.listen_news.view.KeyboardLayout;
import com.talvotia.listen_news.view.NewsListView;
import com.talvotia.listen_news.view.OverWriteScrollView;
import com.talvotia.listen_news.view.interfaces.IPullDowningCallback;
import com.talvotia.listen_news.view.interfaces.IRefreshCallback;
import com.talvotia.listen_news.view.interfaces.OnRefreshFooterListener;
import com.talvotia.listen_news.view.interfaces.OnRefreshHeadListener;
import com.talvotia.listen_news.view.interfaces.OnScrollChangeListener;
import com.talvotia.listen_sdk.app.bean.News;
import com.talvotia.listen_sdk.app.bean.NewsList;
import com.talvotia.listen_sdk.app.bean.NewsListData;
import com.talvotia.listen_sdk.app.bean.NewsMediaDMdata;
import com.talvotia.listen_sdk.app.bean.NewsMediaDMlist;
import com.talvotia.listen_sdk.app.bean.Node;
import com.talvotia.listen_sdk.app.bean.TodayRecommendData;
import com.talvotia.listen_sdk.app.model.GenTieShuResult;
import com.talvotia.listen_sdk.app.model.LogicFactory.LogicType;
import com.talvotia.listen_sdk.app.model.NewsListResult;
import com.talvotia.listen_sdk.app.model.NewsMediaDMResult;
import com.talvotia.listen_sdk.app.model.TodayRecommentResult;
import com.talvotia.listen_sdk.frame.interfaces.IApplication;
import com.talvotia.listen_sdk.frame.interfaces.IApplicationListener;
import com.talvotia.listen_sdk.frame.interfaces.ILogicObj;
import com.talvotia.listen_sdk.frame.model.Application;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;
import org.json.JSONTokener;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Listens for network results (IApplicationListener), the head, footer, pull and refresh callbacks
 * of CustomScrollView, and the video panel buttons (MediaCallback). onCreateView and
 * setMediaCallback register this fragment on each of those sources.
 */
@SuppressLint("InflateParams") public class TodayRecommendFragment extends BaseFragment implements
		IApplicationListener, OnRefreshHeadListener,
		MediaCallback,OnRefreshFooterListener, IRefreshCallback,
		IPullDowningCallback {
	/**
	 * Action that showDMReceiver is registered for. The broadcast must carry a "newsid" extra,
	 * which getDMDatas sends as the zhuid of the DM request.
	 */
	public static final String SHOWDM_ACTION = "showdm_action";
	/**
	 * Recommend data from the most recent successful parse in setDatas. The delayed GenTie
	 * runnables read it to redraw both news lists once the counts are known.
	 */
	private TodayRecommendData data;
	/**
	 * View types returned by GunDongAdapter.getItemViewType. A News style of 0 becomes
	 * TYPE_NORMAL, and any other numeric style is used as the type itself, so styles must stay
	 * below the 6 returned by getViewTypeCount.
	 */
	private static final int TYPE_CYCLE = 0, TYPE_NORMAL = 1, TYPE_SMALL = 2,
			TYPE_BIG = 3;
	/**
	 * Node whose nodeid keys the cached recommend JSON in mDB and tags user logs from this screen.
	 * initNodeGridViewDatas removes it from the node grid.
	 */
	public static final Node TODAY_NODE = new Node("114", "今日推荐", "9", "0",
			"", "", "", "", 0, null, null, "0", "0", "0");
	private ImageCycleView mImageCycleView;
	private GridView mNodeGridView, mTujiGridViewOne, mTujiGridViewTwo;
	private GridListReceiver mGridListReceiver;
	private TextView mListTvOne, mTujiTvOne, mListTvTwo, mTujiTvTwo;
	private LinearLayout mContainerOne, mContainerTwo;
	/**
	 * Built in onAttach once MyApp.mWidth is known. mTujiGridParams is applied to both Tuji grids,
	 * and mADParams (45dp high) to style "4" ad rows in addNormalList.
	 */
	private RelativeLayout.LayoutParams mNormalParams = null;
	private LinearLayout.LayoutParams mTujiGridParams = null;
	private LinearLayout.LayoutParams mADParams = null;

	private TodayNodeGridAdapter mNodeGridAdapter;
	private TodayTujiGridAdapter mTujiGridAdapterOne, mTujiGridAdapterTwo;

	private LayoutInflater mInflater;
	
	private SettingShareData shareData;
	/**
	 * Whether the node grid and its change-node controls are visible. It is persisted under
	 * "ShowOrHideNodeGridView" so the choice survives restarts.
	 */
	private boolean isShowNodeGridView = true;
	
	
    private RelativeLayout rl_change_node;
    private ImageView iv_change_node;
	private TextView changNodeTextView;// 切换订阅地址
	private ImageView ShowOrHideNodeGridView;
	private LinearLayout allViewLinearLayout;
	/**
	 * Ids of news already shown in the banner, both news lists and both Tuji grids. setDatas
	 * clears it on each full render, and switchList uses it to keep those ids out of the GunDong
	 * list.
	 */
	private ArrayList<String> NewIDList = new ArrayList<String>();
	/**
	 * Comma-joined newsids for the next GenTie request and for the database fallback in
	 * getGenTieFromDB. addListOneDatas and setGunDongDate reset it, and addListTwoDatas appends to
	 * it.
	 */
	private String newsListStr = "";
	/**
	 * Maps newsid to its GenTie count as a string. The server response and the database fallback
	 * both add entries, and nothing in this class removes them, so counts from earlier loads stay
	 * available to getGenTieNum.
	 */
	private HashMap<String, String> iDGenTieHashMap = new HashMap<String, String>();
	/**
	 * Chooses what the GenTie callbacks redraw: 1, set by headRefresh and the initial value,
	 * redraws both news lists; 2, set by refreshFooter, only notifies the GunDong adapter.
	 */
	private int refreshGenTieFlag = 1;
	private AsyncHttpClient asyncHttpClient;

	private static String TAG = "suishenting";
	private View line_1;
	private View line_2;
	private View line_3;
	private View line_4;
	private View line_5;
	private View line_6;
	private View line_7;
	private View line_8;
	private View line_9;
	private View line_10;
	
	
	
	private NewsListView GunDongListView;
	private GunDongAdapter gunDongAdapter;
	private LinearLayout GunDongLayout;
	private TextView gunDongTitleTextView;
    /**
     * Static layout measurements shared by every instance in the process, with -1 meaning not
     * measured yet. getNeededViewHeight fills in the GunDong offsets, and doMove compares them
     * with the scroll position.
     */
    private static int allViewBesidesGunDongHeight = -1, allViewBeforeGunDongHeight = -1,videoPositionDown=-1;
	private static int screenHeight = -1, allViewBeforeGunDong = -1,mPositionHeight=-1,scrollPositionRecord=-1;
	/**
	 * Time of the last accepted row click, shared by the normal lists and the GunDong list. A
	 * click within 1000 ms of it is ignored.
	 */
	private long mClickTime;
	private static String GenTieFix = "?newsid=";
	/**
	 * Delay in milliseconds before the redraw that follows a GenTie result, posted on
	 * toastHandler.
	 */
	private static int refreshGenTieInterval = 10;
	private static String ImageCacheDir = NewsConstants.CACHE_IMAGE;
	private List<TanmuBean> itemLists;
	private long time;
	private showDMReceiver showDMReceiver;
	

	private OverWriteScrollView mScrollview;
	public CustomScrollView mCustomScrollView;
	public View mView, mLineView;
		
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		itemLists = new ArrayList<TanmuBean>();
		mInflater = LayoutInflater.from(mainAct);
		mNormalParams = new RelativeLayout.LayoutParams(MyApp.mWidth,
				NewsUtil.dip2px(mainAct, 90));

		
		// Width of one of two side-by-side cells after 6dp of padding on each side and a 10dp gap.
		// For example, with a width of 1080 and density 3: (1080 - 18*2 - 30) / 2 = 507; vHeight
		// is two thirds of that, 338.
		float widht = (MyApp.mWidth - ConvertUtils.dip2px(mainAct, 6) * 2 - ConvertUtils.dip2px(mainAct, 10)) / 2;
		float vHeight = (float) ((2 / 3.0) * widht);

		// Despite its name, this value becomes the height of each Tuji grid: two rows of vHeight
		// plus 100dp. With the numbers above: 338*2 + 300 = 976 px.
		float gridWidth = vHeight * 2
				+ ConvertUtils.dip2px(mainAct, 100);
		mTujiGridParams = new LinearLayout.LayoutParams(
				MyApp.mWidth, (int) gridWidth);
		mADParams = new LinearLayout.LayoutParams(MyApp.mWidth,
				NewsUtil.dip2px(mainAct, 45));
		
		// Both receivers are registered on mainAct here and unregistered in onDestroy, so the two
		// calls must stay paired.
		mGridListReceiver = new GridListReceiver();
		IntentFilter mFilter = new IntentFilter("CHANGE_NODES");
		mainAct.registerReceiver(mGridListReceiver, mFilter);
		IntentFilter showDMFilter=new IntentFilter(SHOWDM_ACTION);
		showDMReceiver=new showDMReceiver();
		mainAct.registerReceiver(showDMReceiver,showDMFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mainAct.unregisterReceiver(mGridListReceiver);
		mainAct.unregisterReceiver(showDMReceiver);
	}

	/**
	 * Clears the previous DM items before requesting new ones, so onApplicationLoaded rebuilds
	 * itemLists only from this response. The id is sent as zhuid with type 6.
	 */
	private void getDMDatas(String Str) {
		itemLists.clear();
		IApplication app = new Application();
		app.addLogicListener(this);	
		String url="http://comments.example/wapindex/vdetails?zhuid="+Str+"&type=6";
		app.getDatas(url, LogicType.newsMediaDM);
	}
	
	/**
	 * Returns null when Gson throws on malformed JSON. The newsMediaDM branch of
	 * onApplicationLoaded checks for that null before reading contentlist.
	 */
	public NewsMediaDMlist getDMDataByJson(String json) {
		NewsMediaDMlist data = null;
		try {
			Gson g = new Gson();
			data = g.fromJson(json, NewsMediaDMlist.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	

	/**
	 * Requests the recommend data. The result arrives in onApplicationLoaded or onApplicationError
	 * under LogicType.todayRecomment.
	 */
	public void getDatas() {
		IApplication app = new Application();
		app.addLogicListener(this);
		app.getDatas(NewsUrls.TODAY_RECOMMEND, LogicType.todayRecomment);
	}

	/**
	 * Appends ids to newsListStr, adding a comma first when it already holds ids. For example, ""
	 * with [a, b] gives "a,b", and a later call with [c] gives "a,b,c". A null list leaves the
	 * string untouched.
	 */
	private void addNewsIDList(ArrayList<News> NewsList) {
		if (null != NewsList) {
			if (!newsListStr.isEmpty()) {
				newsListStr = newsListStr + ",";
			}
			for (int i = 0; i < NewsList.size(); i++) {
				if (i < (NewsList.size() - 1)) {
					newsListStr = newsListStr + NewsList.get(i).newsid + ",";
				} else {
					newsListStr = newsListStr + NewsList.get(i).newsid;
				}
			}
		}
	}

	/**
	 * Parses the GenTie response as a JSON object of newsid to count, copies every pair into
	 * iDGenTieHashMap and then saves the whole map to the database. An empty string is ignored.
	 * Any exception, including a non-numeric count thrown inside saveGenTieDB, is swallowed, and
	 * pairs already put into the map stay there.
	 */
	private void getGenTieShu(String objStr) {
		if (!objStr.isEmpty()) {
			try {
				JSONTokener jsonParser = new JSONTokener(objStr);
				JSONObject person = (JSONObject) jsonParser.nextValue();
				if (null != person) {
					Iterator<String> Keyiter = person.keys();
					if (null != Keyiter) {// 非空为真
						while (Keyiter.hasNext()) {
							String key = Keyiter.next();
							String value = person.getString(key);
							iDGenTieHashMap.put(key, value);
						}
						saveGenTieDB();
						return;
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Fallback used when the GenTie request fails: each id in newsListStr gets its count from mDB,
	 * so rows show the counts that were saved earlier.
	 */
	private void getGenTieFromDB() {
		String[] newsidList = newsListStr.split(",");
		if (null != newsidList) {
			for (String newsid : newsidList) {
				int count = mainAct.mDB.getGenTie(newsid);
				iDGenTieHashMap.put(newsid, String.valueOf(count));
			}
		}
	}

	/**
	 * Writes every map entry, not just the newest response, to mDB. Integer.parseInt throws on a
	 * non-numeric value, and getGenTieShu absorbs that exception.
	 */
	private void saveGenTieDB() {
		for (Entry<String, String> entry : iDGenTieHashMap.entrySet()) {
			mainAct.mDB.addGenTie(entry.getKey(),
					Integer.parseInt(entry.getValue()));
		}
	}

	/**
	 * Builds the comment label for a row. An id that is not in the map shows a count of 0 rather
	 * than being hidden.
	 */
	private String getGenTieNum(String newsid) {
		return iDGenTieHashMap.containsKey(newsid) ? (" 评论  ("
				+ iDGenTieHashMap.get(newsid) + ")") : " 评论  (0)";
	}

	/**
	 * Requests counts for every id in newsListStr in one query. The result is handled under
	 * LogicType.genTieShu.
	 */
	private void getGenTieData() {             
		IApplication app = new Application();
		app.addLogicListener(this);
		String url = NewsUrls.GENTIESHU + GenTieFix + newsListStr;
		app.getDatas(url, LogicType.genTieShu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in mView so that switchMode, movePanel and the line view handlers can reach the
		// layout after creation.
		mView = inflater.inflate(R.layout.today_recommend_fragment, null);

		asyncHttpClient = new AsyncHttpClient();
		shareData = SettingShareData.getInstance(mainAct);
		
		
		mScrollview = (OverWriteScrollView) mView
				.findViewById(R.id.today_recommend_scrollview);
		// Each scroll change runs both repositioning paths. movePanel only acts while a banner
		// video is set in mMediaNews, and doMove only while a GunDong video position is set, so at
		// most one moves the panel in practice.
		mScrollview.setOnScrollChangeListener(new OnScrollChangeListener() {

			@Override
			public void ScrollChange(int l, int t, int oldl, int oldt) {
				movePanel();
				doMove();
			}

			@Override
			public void topOrbottom(boolean top, boolean bottom) {
			}
 
			@Override
			public void offset(boolean upOrdown, float offset, int y) {
			}
		});

		
		mLineView = mView.findViewById(R.id.today_view_line);
		CustomViewAbove.setLineView(mLineView);
		mCustomScrollView = (CustomScrollView) mView
				.findViewById(R.id.custom_scroll_view);
		mCustomScrollView.setOnRefreshHeadListener(this);
		mCustomScrollView.setFootView(true);
		mCustomScrollView.setOnRefreshFooterListener(this);
		mCustomScrollView.setModelName(getClass().getName());
		mCustomScrollView.setRefreshCallback(this);
		mCustomScrollView.setPullDowningCallback(this);
		// Hides the comment box on any touch and returns false so the scroll view still handles
		// the gesture.
		mScrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				// 隐藏评论输入框
				mainAct.hideComment();
				return false;
			}

		});
		mImageCycleView = (ImageCycleView) mView
				.findViewById(R.id.iv_cycle_view);

		mNodeGridView = (GridView) mView.findViewById(R.id.today_gridview_node);
		mNodeGridAdapter = new TodayNodeGridAdapter(mainAct);
		mNodeGridView.setAdapter(mNodeGridAdapter);
		// The clicked node comes from the adapter's ViewHolder tag. Rows without a node id are
		// ignored.
		mNodeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				TodayNodeGridAdapter.ViewHolder holder = (TodayNodeGridAdapter.ViewHolder) view.getTag();
				if (holder != null && holder.node != null
						&& !TextUtils.isEmpty(holder.node.nodeid)) {
					
					System.out.println("today清理内存缓存1……");
					System.out.println("today清理内存缓存2……");
					
					Node node = holder.node;
					//增加节点用户日志
					UserLogUtil.saveNodeLog(mainAct,node.nodeid);
					// Order matters: the node is marked fixed, its unread count is cleared locally
					// and broadcast as UPDATE_RESULT_COUNT, and only then is its fragment pushed.
					mainAct.putFixedNode(node.nodeid, true);
					node.resultCount = 0;
					holder.tv_count.setVisibility(View.INVISIBLE);
					Intent intent = new Intent("UPDATE_RESULT_COUNT");
					intent.putExtra("nodeid", node.nodeid);
					mainAct.sendBroadcast(intent);
					// A loading dialog is shown only when the node has nothing cached and its
					// nodetype is empty or not 0. Integer.parseInt runs only after the empty check
					// has failed.
					if (mainAct.getCacheByTag(node) == null) {
						if (TextUtils.isEmpty(node.nodetype)
								|| Integer.parseInt(node.nodetype) != 0) {
							mainAct.showDialog();
						}
					}
					mainAct.pushLeftMenuFragment(node);
				}
			}
		});

		WindowManager wm = (WindowManager) mainAct
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen height in pixels, kept statically for doMove's visibility test.
		screenHeight = wm.getDefaultDisplay().getHeight();
		
		
		// Reads the persisted grid visibility before the views are configured. The default true
		// shows the grid on first use.
		isShowNodeGridView = shareData.getKeyValueBoolean("ShowOrHideNodeGridView", true);
		allViewLinearLayout = (LinearLayout) mView.findViewById(R.id.ll_content);
		rl_change_node = (RelativeLayout) mView.findViewById(R.id.today_rl_change_node);
		iv_change_node = (ImageView) mView.findViewById(R.id.today_iv_change_node);
		ShowOrHideNodeGridView = (ImageView) mView.findViewById(R.id.today_iv_showOrhideID);
		changNodeTextView = (TextView) mView.findViewById(R.id.today_tv_change_node);
		showAnimation();
		changNodeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mainAct.mSlidingMenu.isMenuShowing()) {
					mainAct.mSlidingMenu.showMenu();
				}
			}
		});
		iv_change_node.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mainAct.mSlidingMenu.isMenuShowing()) {
					mainAct.mSlidingMenu.showMenu();
				}
			}
		});

		if (isShowNodeGridView) {
			showNodeGridView();
		} else {
			hideNodeGridView();
		}
		// Flips the grid visibility and stores the new value right away, so the next onCreateView
		// restores it.
		ShowOrHideNodeGridView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowNodeGridView) {
					hideNodeGridView();
					isShowNodeGridView = false;
				} else {
					showNodeGridView();
					isShowNodeGridView = true;
				}
				shareData.setKeyValue("ShowOrHideNodeGridView",isShowNodeGridView);
			}
		});
		
		
		
		mListTvOne = (TextView) mView.findViewById(R.id.tv_news_list_one);
		mContainerOne = (LinearLayout) mView.findViewById(R.id.list_one_content);
		mListTvTwo = (TextView) mView.findViewById(R.id.tv_news_list_two);
		mContainerTwo = (LinearLayout) mView.findViewById(R.id.list_two_content);
		
		GunDongLayout = (LinearLayout) mView.findViewById(R.id.GunDongLayoutID);
		gunDongTitleTextView = (TextView) mView.findViewById(R.id.GunDongTitleID);
		GunDongListView = (NewsListView) mView.findViewById(R.id.gundong_listview);
		gunDongAdapter=new GunDongAdapter();
		GunDongListView.setAdapter(gunDongAdapter);
		GunDongListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
     
		mTujiTvOne = (TextView) mView.findViewById(R.id.tv_tuji_one);
		mTujiGridViewOne = (GridView) mView.findViewById(R.id.today_gridview_tuji_one);
		mTujiGridAdapterOne = new TodayTujiGridAdapter(mainAct);
		mTujiGridViewOne.setAdapter(mTujiGridAdapterOne);
		mTujiGridViewOne.setLayoutParams(mTujiGridParams);
		mTujiTvTwo = (TextView) mView.findViewById(R.id.tv_tuji_two);
		mTujiGridViewTwo = (GridView) mView.findViewById(R.id.today_gridview_tuji_two);
		mTujiGridAdapterTwo = new TodayTujiGridAdapter(mainAct);
		mTujiGridViewTwo.setAdapter(mTujiGridAdapterTwo);
		mTujiGridViewTwo.setLayoutParams(mTujiGridParams);
		
		
		
		line_1=mView.findViewById(R.id.today_line_1);
		line_2=mView.findViewById(R.id.today_line_2);
		line_3=mView.findViewById(R.id.today_line_3);
		line_4=mView.findViewById(R.id.today_line_4);
		line_5=mView.findViewById(R.id.today_line_5);
		line_6=mView.findViewById(R.id.today_line_6);
		line_7=mView.findViewById(R.id.today_line_7);
		line_8=mView.findViewById(R.id.today_line_8);
		line_9=mView.findViewById(R.id.today_line_9);
		line_10=mView.findViewById(R.id.today_line_10);
		
		// Startup order: render from the database cache (setDatas with a null string loads the
		// cached JSON), then fetch fresh data, apply the current day or night colours, and attach
		// this fragment as the panel's media callback.
		setDatas(false,null); 
		getDatas();
		mainAct.toastNetError();
		switchMode(AppSettings.NIGHT_MODE);
        mainAct.mPanel.setMediaCallback(this);
        
        
        //键盘监听
    	mKeyboardLayout = (KeyboardLayout)mView.findViewById(R.id.today_keyboardLayout);
    	 // On keyboard state -2 the comment box is hidden, and a video paused by c_comment resumes
    	 // if needAutoPlay is set and playback had already started. needAutoPlay is cleared on
    	 // that path whether or not playback resumes.
    	 mKeyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
    		 @Override
    		 public void onKeyBoardStateChange(int state) {
			    	switch (state) {
			    	case -2:
			    		mainAct.hideComment();
			    		//恢复播放视频
			    		if(mainAct.needAutoPlay && mainAct.mVideoView != null
			    				&& mainAct.mVideoView.getCurrentPosition() > 0) {                            
			        		//重新播放视频
			    			mainAct.startVideoView();
			    		}
			    		mainAct.needAutoPlay = false;
			    		break;
			    	default:
			    		break;
			    	}
    		 }
    	});
		
		commonUpFileBar.init(mView);
		
		// Shows the upload bar again when an upload task is still running from an earlier screen.
		if(TaskUpLoadUtils.getInstance(mainAct).isRun()){
			commonUpFileBar.showView();
		}
		return mView;
	}

	private KeyboardLayout mKeyboardLayout;
	
	/**
	 * Shows the grid together with its change-node arrow and label, and swaps the toggle icon to
	 * the hide image.
	 */
	private void showNodeGridView() {
		mNodeGridView.setVisibility(View.VISIBLE);
		iv_change_node.setVisibility(View.VISIBLE);
		changNodeTextView.setVisibility(View.VISIBLE);
		ShowOrHideNodeGridView.setImageResource(R.drawable.node_gridview_hide);
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden controls take no space in the scroll layout.
	 */
	private void hideNodeGridView() {
		mNodeGridView.setVisibility(View.GONE);
		iv_change_node.setVisibility(View.GONE);
		changNodeTextView.setVisibility(View.GONE);
		ShowOrHideNodeGridView.setImageResource(R.drawable.node_gridview_show);
	}

	
	
	/**
	 * Ignored when hideComment returns true, so the first tap after a comment only closes the
	 * comment box. When the panel is narrower than the screen it is in its small state, and the
	 * page scrolls to the top. Otherwise the control layer is toggled, and closing is allowed only
	 * while mVideoBG is GONE.
	 */
	public void panelClick() {
		if (!mainAct.hideComment() && mainAct.mPanel != null) {
			if (mainAct.mPanel.getWidth() != MyApp.mWidth) {
				if (mScrollview != null) {
					mScrollview.scrollTo(0, 0);
				}
			} else {

				boolean closeEnable = false;
				if (mainAct.mVideoBG.getVisibility() == View.GONE) {
					closeEnable = true;
				} else {
					closeEnable = false;
				}
				if (mainAct.mPanel.isShowing) {
					mainAct.mPanel.hideLayer(closeEnable);
				} else {
					mainAct.mPanel.showLayer(closeEnable);
				}
			}
		}
	}

    /**
     * Frame counter for the change-node arrow. It starts at 5 so that the first message, with 5 %
     * 5 = 0, shows bg_today_array_1; later messages cycle through frames 1 to 5.
     */
    public int showIndex=5;
    /**
     * Created in a field initializer, so it runs messages on the thread that builds the fragment.
     * Message 0 advances a frame, and any other message fixes the arrow on the last frame.
     */
    private Handler updateAnimHandler = new Handler() {
    	public void handleMessage(Message msg) {
			if(msg.what==0){
				switch (showIndex%5) {
				case 0:
					iv_change_node.setImageResource(R.drawable.bg_today_array_1);
					break;
				case 1:
					iv_change_node.setImageResource(R.drawable.bg_today_array_2);
					break;
				case 2:
					iv_change_node.setImageResource(R.drawable.bg_today_array_3);
					break;
				case 3:
					iv_change_node.setImageResource(R.drawable.bg_today_array_4);
					break;
				case 4:
					iv_change_node.setImageResource(R.drawable.bg_today_array_5);
					break;

				default:
					break;
				}
				showIndex++;
			}else{
				iv_change_node.setImageResource(R.drawable.bg_today_array_5);
			}
		}};
		/**
		 * A background thread sleeps one second per loop and posts a frame step while
		 * MainAct.showAnim stays true. After the flag goes false it posts message 1, leaving the
		 * final arrow image in place.
		 */
		private void showAnimation(){
			new Thread(){
				@Override
				public void run() {
					while(MainAct.showAnim){
						try {
							sleep(1000);
							updateAnimHandler.sendEmptyMessage(0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					updateAnimHandler.sendEmptyMessage(1);
				}
			}.start();
	     }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainAct.mTopTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * Registers the line view with CustomViewAbove; when mLineView is still null, retries once
	 * after 500 ms through setLineHandler. It then hides the dialog and reattaches the video
	 * callbacks.
	 */
	@Override
	public void onShow() {
		mainAct.onFragmentShowing(this, true, "今日推荐", true, "mTopLeft",
				"mTopRight");
		if (mLineView != null) {
			CustomViewAbove.setLineView(mLineView);
		}else{
			setLineHandler.sendEmptyMessageDelayed(0, 500);
		}
		mainAct.hideDialog();
		setMediaCallback();
	}
	 private Handler setLineHandler  =new Handler(){
	    	public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					if (mLineView != null) {
						CustomViewAbove.setLineView(mLineView);
					}
					break;

				default:
					break;
				}
	    	};
	    };
	
		/**
		 * Runs 200 ms after setMediaCallback. When a video view exists and needDestory was false,
		 * meaning onHide only paused the video, the panel is hidden and then placed again by
		 * movePanel and doMove. needDestory then goes back to true, and a video paused for
		 * commenting resumes if it had started.
		 */
		public Handler mCallbackHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (mainAct.mVideoView != null && !needDestory) {
					mainAct.mPanel.setVisibility(View.GONE);
					movePanel();
					doMove();
				}
				needDestory = true;
						
				if(mainAct.needAutoPlay) {
					if(mainAct.mVideoView != null
		    				&& mainAct.mVideoView.getCurrentPosition() > 0) {                            
		        		//重新播放视频
		    			mainAct.startVideoView();
		    		}
				}
		    	mainAct.needAutoPlay = false;
		    				
			};
		};
	
	
	/**
	 * Read by onHide: true destroys the video when the screen is hidden; false only pauses it and
	 * hides the panel, so the video can be resumed later. It is public so other code can set it to
	 * false.
	 */
	public boolean needDestory = true;

	/**
	 * Starts the seek-bar polling thread, then points the scroll view's callbacks and the panel's
	 * media callback back to this fragment. It also installs the send button handler, which
	 * ignores blank text and needs a banner video in mMediaNews before posting.
	 */
	private void setMediaCallback() {

		seeking = true;
		calcSeekBar();
		if (mCustomScrollView != null) {
			mCustomScrollView.setRefreshCallback(this);
			mCustomScrollView.setPullDowningCallback(this);
		}
		if (mainAct.mPanel != null) {
			mainAct.mPanel.setMediaCallback(this);
		}

		if (mainAct.mMediaSend != null) {
			mainAct.mMediaSend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String commentText = mainAct.mMediaMessage.getText()
							.toString().trim();
					if (TextUtils.isEmpty(commentText)) {
						toast("评论不能为空！");
					} else {
						if (mMediaNews != null) {
							doComment(mMediaNews, commentText,
									mainAct.getCommentTime());
							mainAct.hideComment();
						}
					}
				}
			
			});
		}
		mCallbackHandler.sendEmptyMessageDelayed(0, 200);
		
	}
   
	
	/**
	 * Recommend JSON and data that were in the database cache before the current setDatas call.
	 * The section helpers compare new lists against DBdate to decide whether to rebuild.
	 */
	private String DBjsonStr="";
	private TodayRecommendData DBdate=null;
	

	/**
	 * Does nothing unless mainAct's current fragment is a TodayRecommendFragment. Clearing seeking
	 * ends the polling loop in calcSeekBar.
	 */
	@Override
	public void onHide() {
		if (mainAct == null || mainAct.mCurrentFmt == null
				|| !(mainAct.mCurrentFmt instanceof TodayRecommendFragment)
		) {
			return;
		}
		seeking = false;

		if (needDestory) {
			mMediaNews = null;
			destoryVideoView();
		} else {
			mainAct.pauseVideoView();
			mainAct.mPanel.setVisibility(View.GONE);
		}

		mainAct.hideComment();
	}

	/**
	 * Stays true until the first successful render in setDatas. Until then isIgnoreLoadView
	 * returns false, so every section is drawn.
	 */
	private boolean isFirstLoadView=true;

	/**
	 * Dispatches on the request type. Recommend data is rendered and then followed by a GenTie
	 * request. DM items become TanmuBeans. A GunDong page is appended and followed by a GenTie
	 * request. GenTie counts are merged, and the matching views are redrawn after a short delay.
	 */
	@Override
	public void onApplicationLoaded(ILogicObj obj, LogicType type) {
		if (type == LogicType.todayRecomment) {
			if (obj.isHasError()) {
				setDatas(true,null);
			} else {
				TodayRecommentResult result = (TodayRecommentResult) obj;
				setDatas(true,result.mJsonStr);
				getGenTieData();
			}
		}else if(type==LogicType.newsMediaDM){
			if (!obj.isHasError()) {
				NewsMediaDMResult result = (NewsMediaDMResult)obj;
				NewsMediaDMlist data=getDMDataByJson(result.mJsonStr);
				ArrayList<NewsMediaDMdata> mdata=data != null ? data.contentlist : null;
				if (mdata != null) {
					for(int i=0;i<mdata.size();i++){
						TanmuBean tanmuBean=new TanmuBean();
						tanmuBean.setShowTime(mdata.get(i).vdate);
						tanmuBean.setWord(mdata.get(i).content);
						itemLists.add(tanmuBean);
					}
				}
				mainAct.hideShowDMNodata(mainAct,itemLists,time);	
			}
		} else if (type == LogicType.newsList) {
			if (obj.isHasError()) {
				pageIndex -= 1;
			} else {
				GunDongLayout.setVisibility(View.VISIBLE);
				NewsListResult result = (NewsListResult) obj;
				setGunDongDate(result.mJsonStr);
				getGenTieData();
			}
		} else if (type == LogicType.genTieShu) {
			if (obj.isHasError()) {
				NewsConstants.showLog("GenTieResult ERROR : ");
				pullShow();
			} else {
				GenTieShuResult result = (GenTieShuResult) obj;
				getGenTieShu(result.mJsonStr);
				// The runnable is posted on toastHandler but runs on its own; only sendMessage
				// calls reach handleMessage, so no toast appears here. refreshGenTieFlag decides
				// whether both news lists or the GunDong list are redrawn.
				toastHandler.postDelayed(new Runnable() {
					public void run() {
						if (refreshGenTieFlag == 1) {
							addListOneDatas(data);
							addListTwoDatas(data);
							pullShow();
						} else if (refreshGenTieFlag == 2) {
							gunDongAdapter.notifyDataSetChanged();
							pullShow();
						}
					};

				}, refreshGenTieInterval);
			}
		}
	}

	/**
	 * Handles requests that failed without a result object. DM failures are ignored. A failed
	 * recommend fetch renders the cached JSON and still asks for counts. A failed count fetch
	 * falls back to counts stored in the database.
	 */
	@Override
	public void onApplicationError(LogicType type) {
		if (type == LogicType.newsMediaDM) return;
		if (type == LogicType.todayRecomment) {
			setDatas(true,null);
			getGenTieData();
		}
		 if (type == LogicType.newsList) {
			pageIndex -= 1;
			pullShow();
		}else if (type == LogicType.genTieShu) {
			getGenTieFromDB();
			toastHandler.postDelayed(new Runnable() {
				public void run() {
					if (refreshGenTieFlag == 1) {
						addListOneDatas(data);
						addListTwoDatas(data);
						pullShow();
					} else if (refreshGenTieFlag == 2) {
						gunDongAdapter.notifyDataSetChanged();
						pullShow();
					}
				};

			}, refreshGenTieInterval);
		}
	}

	/**
	 * Redraws from the last parsed data without fetching, for switchMode. The section helpers
	 * still check DBdate through isIgnoreLoadView, so unchanged sections may be skipped.
	 */
	private void setDatas2() {     

		if (mData != null) {
			addImageDatas(mData);
			addListOneDatas(mData);
			addListTwoDatas(mData);
			addTujiOneDatas(mData);
			addTujiTwoDatas(mData);
		}
	}

	private TodayRecommendData mData;

	
	/**
	 * Renders recommend data from jsonStr, or from the cache when jsonStr is empty. When
	 * needHideDialog is true, the loading dialog is hidden at the end.
	 */
	private void setDatas(boolean needHideDialog,String jsonStr) {

		if(mainAct!=null&&mainAct.mDB!=null){
			DBjsonStr=mainAct.mDB.getFromDataCache(TODAY_NODE.nodeid);
			if(!DBjsonStr.isEmpty()){
				DBdate=getDataByJson(DBjsonStr);
				// The new JSON equals the cached JSON: node badges are reset, the cached data is
				// rebroadcast and the GunDong list is cleared. The method then returns before any
				// re-render and before the dialog step.
				if(DBjsonStr.equals(jsonStr)){
	        	    if(mNodeGridAdapter != null) {
	        	    	mNodeGridAdapter.setNodeResultZero();
	        	    	mNodeGridAdapter.notifyDataSetChanged();
	        	    }
	        	    sendDataReceiver(DBdate);
	        	    setGunDongLayoutGone();
					return;
				}
			}
		}
		
		// With no new JSON, falls back to the cache and gives up quietly if that is empty. With
		// new JSON, stores it as the cache for the next launch. DBdate, read above, still holds
		// the older copy for comparison.
		if (TextUtils.isEmpty(jsonStr)) {
			if(mainAct==null||mainAct.mDB==null){
				return;
			}
			jsonStr= mainAct.mDB.getFromDataCache(TODAY_NODE.nodeid);
			if (TextUtils.isEmpty(jsonStr)) {
				return;
			}
		}else{
			if(mainAct!=null&&mainAct.mDB!=null){
				mainAct.mDB.addToDataCache(TODAY_NODE.nodeid, jsonStr);
			}
		}
		
		// Any playing video is closed before the page layout changes under it.
		c_closeLayer();

		data = getDataByJson(jsonStr);
		if (data != null) {
			this.mData = data;
			NewIDList.clear();
			addImageDatas(data);
			initNodeGridViewDatas(data);
			addListOneDatas(data);

			addListTwoDatas(data);
			addTujiOneDatas(data);
			addTujiTwoDatas(data);
			
			sendDataReceiver(data);
			isFirstLoadView = false;
			// measure(0, 0) gives the unconstrained content height. It is saved only the first
			// time, because the static value is then reused by getNeededViewHeight.
			allViewLinearLayout.measure(0, 0);
			if(allViewBesidesGunDongHeight==-1){
				allViewBesidesGunDongHeight = allViewLinearLayout.getMeasuredHeight();
			}
		}
		if (needHideDialog) {
			mainAct.hideDialog();
		}
		setGunDongLayoutGone();
	}

	
	
	/**
	 * Returns true when every newsid in netObject is also in dBObject, meaning the new list adds
	 * nothing. For example, cached [a, b, c] and new [b, c] gives true, while new [b, d] gives
	 * false. It always returns false before the first render, for null inputs, or for types other
	 * than ArrayList and NewsList.
	 */
	@SuppressWarnings("unchecked")
	private boolean isIgnoreLoadView(Object dBObject,Object netObject){
		if (isFirstLoadView)
			return false;
		if (dBObject == null || netObject == null)
			return false;
			ArrayList<String> netObjectNewsIDList=new ArrayList<String>();
			ArrayList<String> dBObjectNewsIDList=new ArrayList<String>();
		if(dBObject instanceof ArrayList){
			ArrayList<News> netObjectChanged=(ArrayList<News>) netObject;
			ArrayList<News> dBObjectChanged=(ArrayList<News>) dBObject;
			if (netObjectChanged==null||netObjectChanged == null)
				return false;
			for (int i = 0; i < netObjectChanged.size(); i++)
				netObjectNewsIDList.add(netObjectChanged.get(i).newsid);
			for (int i = 0; i < dBObjectChanged.size(); i++)
				dBObjectNewsIDList.add(dBObjectChanged.get(i).newsid);
			
			for (int i = 0; i < netObjectNewsIDList.size(); i++) {
				if (!dBObjectNewsIDList.contains(netObjectNewsIDList.get(i)))
					return false;
			}
			return true;
			
		}else if(dBObject instanceof NewsList){
			NewsList netObjectChanged=(NewsList) netObject;
			NewsList dBObjectChanged=(NewsList) dBObject;
			if (netObjectChanged == null || dBObjectChanged == null)
				return false;
			if (netObjectChanged.list == null || dBObjectChanged.list == null)
				return false;
			for (int i = 0; i < netObjectChanged.list.size(); i++)
				netObjectNewsIDList.add(netObjectChanged.list.get(i).newsid);
			for (int i = 0; i < dBObjectChanged.list.size(); i++)
				dBObjectNewsIDList.add(dBObjectChanged.list.get(i).newsid);
			for (int i = 0; i < netObjectNewsIDList.size(); i++) {
				if (!dBObjectNewsIDList.contains(netObjectNewsIDList.get(i)))
					return false;
			}
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Builds the eight-cell node grid. When the database has fewer than 8 nodes, the server's
	 * first fixnode, marked fixed, is put in front of its allnodes list. The grid and the
	 * change-node row are filled only when at least 8 nodes result.
	 */
	public void initNodeGridViewDatas(TodayRecommendData data) {
		ArrayList<Node> nodes = null;
		ArrayList<Node> oldNodes = mainAct.mDB.selectAllNodes();
		if (oldNodes == null || oldNodes.size() < 8) {
			if (data != null && data.allnodes != null && data.fixnode != null
					&& data.fixnode.get(0) != null) {
				Node fixedNode = data.fixnode.get(0);
				fixedNode.fixed = 1;

				if (oldNodes == null) {
					oldNodes = new ArrayList<Node>();
				}
				oldNodes.add(0, fixedNode);
				oldNodes.addAll(data.allnodes);
			}
		}
		if (oldNodes != null && oldNodes.size() >= 8) {
			nodes = new ArrayList<Node>();
			nodes.addAll(oldNodes);
			Node fixedNode = getFixedNode(nodes);

			Node todayNode = TODAY_NODE;

			// The fixed node moves to index 0 and TODAY_NODE is dropped, using List.remove
			// equality. For example, 10 nodes with TODAY_NODE among them leave 9 after the
			// removals and the re-insert, and the first 8 are shown.
			nodes.remove(fixedNode);
			nodes.remove(todayNode);

			nodes.add(0, fixedNode);
			ArrayList<Node> nodeList = new ArrayList<Node>();

			for (int i = 0; i < 8; i++) {
				nodeList.add(nodes.get(i));
			}
			mNodeGridAdapter.setList(nodeList);
			mNodeGridAdapter.notifyDataSetChanged();
			rl_change_node.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Returns the first node with fixed == 1, or null when there is none or the list is null or
	 * empty.
	 */
	public Node getFixedNode(ArrayList<Node> nodes) {
		Node fixedNode = null;
		if (nodes != null && nodes.size() > 0) {
			for (Node node : nodes) {
				if (node != null && node.fixed == 1) {
					fixedNode = node;
					break;
				}
			}
		}
		return fixedNode;
	}

	private DisplayImageOptions smallOptions = Options
			.getOptions(R.drawable.loading_195x130);
	private DisplayImageOptions bigOptions = Options
			.getOptions(R.drawable.loading_640x320);
	private DisplayImageOptions mediaOptions = Options
			.getOptions(R.drawable.loading_media);
	/**
	 * Shared listener that fades an image in only the first time its URI is displayed.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Fills the cycling banner from bigimages and installs its click and image-loading callbacks.
	 * NewIDList, cleared just before this in setDatas, gets the banner ids only when the banner is
	 * rebuilt.
	 */
	private void addImageDatas(TodayRecommendData data) {
		final ArrayList<News> urls = data.bigimages;
		if(DBdate!=null&&isIgnoreLoadView(DBdate.bigimages, urls)) return;  
		addAllNewID(urls);
		mImageCycleView.setImageResources(urls,
				new ImageCycleView.ImageCycleViewListener() {
					@Override
					public void onImageClick(int position, View imageView) {

						// Each check consumes the click: an open sliding menu is closed, an open
						// comment box is hidden, and a banner video that is already set gets a
						// panelClick. Only when none of these apply does the click open a video or
						// a detail page.
						if (mainAct.mSlidingMenu.isMenuShowing()){
							mainAct.mSlidingMenu.toggle(true);
							return;
						}
						if (mainAct.hideComment()) {
							return;
						}
						News news = (News) imageView.getTag();
						if (mMediaNews != null) {
							panelClick();
							
							return;
						}
						// newstype "7" items are played in the video view. They need SDK 14 or
						// later, and on a 3G connection the user must confirm before playback.
						if (news != null && news.newstype != null
								&& news.newstype.equals("7")) {
							if (MyApp.SDK_VERSION < 14) {
								toast("手机系统版本过低，无法支持视频");
								return;
							}
							final News mynews = news;

							// dialog3Gmedia guards against stacking dialogs. Confirming with the
							// negative "继续" button saves key_watch_media_only_wifi = false to the
							// "settings" preferences and to AppSettings, then starts playback.
							// Closing or cancelling the dialog clears the field.
							if (NetUtils.CheckNetworkState3G(mainAct)) {
								if (dialog3Gmedia == null) {
									AlertDialog.Builder builder = new AlertDialog.Builder(mainAct);
									builder.setTitle("翱翔");
									builder.setMessage("当前是3G模式，会消耗较多流量，是否继续看视频？");
									builder.setPositiveButton("关闭",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													dialog3Gmedia = null;
												}
											});
									builder.setNegativeButton("继续",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													SharedPreferences prefs = mainAct
															.getSharedPreferences(
																	"settings",
																	mainAct.MODE_PRIVATE);
													prefs.edit()
															.putBoolean(
																	"key_watch_media_only_wifi",
																	false)
															.commit();
													AppSettings.KEY_WATCH_MEDIA_ONLY_WIFI = false;
													dialog3Gmedia.dismiss();
													watchMedia(mynews);
													dialog3Gmedia = null;
												}
											});
									if (dialog3Gmedia == null) {
										dialog3Gmedia = builder.create();
										dialog3Gmedia.setOnCancelListener(new DialogInterface.OnCancelListener() {
											public void onCancel(DialogInterface dialog) {
												dialog3Gmedia = null;
											}
										});
										dialog3Gmedia.getWindow().setType(
												WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
										dialog3Gmedia.show();
									}
								}
							} else {
								watchMedia(mynews);
							}
						} else {
							news.parentNodeName = "今日推荐";
							mainAct.openNewsDetail(news);
						}
					}

					@SuppressWarnings("deprecation")
					@Override
					public void displayImage(final String imageURL,
							final ImageView imageView) {
						// URLs that do not end in "gif" go to ImageLoader. GIFs are looked up in
						// mImageCache first, then in the disk cache under ImageCacheDir, and are
						// downloaded only when both miss.
						if (!imageURL.endsWith("gif")) {
							ImageLoader.getInstance().displayImage(
									imageURL,
									imageView,
									Options.getOptions(R.drawable.loading_640x320));
						} else {
							imageView
									.setBackgroundResource(R.drawable.loading_640x320);
							int imageIndex = getImageIndex(urls, imageURL);
							NewsConstants.showLog("end with gif index : "
									+ imageIndex);
							final String imageName = getImageName(imageURL);
							boolean isDownloadBitmap = true;
							// A soft reference the garbage collector has cleared counts as a miss,
							// so the lookup falls through to the disk.
							if (mImageCache.containsKey(imageURL)) {
								SoftReference<Drawable> softReference = mImageCache
										.get(imageURL);
								if (softReference.get() != null) {
									NewsConstants.showLog("Load from cache index : "
											+ imageIndex);
									isDownloadBitmap = false;
									imageView
											.setBackgroundDrawable((Drawable) softReference
													.get());
								}
							}

							// A file on disk is decoded into a GifDrawable and put back into
							// memory. When decoding throws, the background is set to null.
							if (isDownloadBitmap && isImageExist(imageName)) {
								NewsConstants.showLog("Load from sdcard index : "
										+ imageIndex);
								Drawable drawable = null;
								byte[] imageByte = getBytesFromFilePath(ImageCacheDir
										+ File.separator + imageName);

								try {
									drawable = new GifDrawable(imageByte);
								} catch (IOException e) {
								}
								imageView.setBackgroundDrawable(drawable);
								isDownloadBitmap = false;
								mImageCache.put(imageURL,
										new SoftReference<Drawable>(drawable));
							}

							// A download decodes the bytes as a GIF, shows it, caches it in memory
							// and writes the raw bytes to disk, so later calls hit one of the
							// caches. On failure the loading placeholder stays.
							if (isDownloadBitmap) {
								asyncHttpClient.get(imageURL,
										new AsyncHttpResponseHandler() {

											@Override
											public void onSuccess(
													int arg0,
													org.apache.http.Header[] arg1,
													byte[] arg2) {
												Drawable drawable = null;
												try {
													drawable = new GifDrawable(
															arg2);
												} catch (IOException e1) {
												}
												imageView
														.setBackgroundDrawable(drawable);
												mImageCache
														.put(imageURL,
																new SoftReference<Drawable>(
																		drawable));
												Byte2File(arg2,
														ImageCacheDir,
														imageName);
											}

											@Override
											public void onFailure(
													int arg0,
													org.apache.http.Header[] arg1,
													byte[] arg2,
													Throwable arg3) {
												imageView
														.setBackgroundResource(R.drawable.loading_640x320);
											}
										});
							}

						}
					}
				});
		// The line view becomes visible once the banner exists, because movePanel reads its window
		// position.
		if (mLineView != null) {
			mLineView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Soft references let the garbage collector reclaim decoded GIFs under memory pressure.
	 * Entries are keyed by image URL.
	 */
	private Map<String, SoftReference<Drawable>> mImageCache = new HashMap<String, SoftReference<Drawable>>();

	/**
	 * Finds the banner position of an image URL, used only for logging. When no entry matches it
	 * returns 0, which cannot be told apart from the first image.
	 */
	private int getImageIndex(ArrayList<News> urls, String imageURL) {
		int i = 0;
		for (i = 0; i < urls.size(); i++) {
			String url = NewsUrls.getImageURL(urls.get(i).imgurl1);
			if (url.equals(imageURL))
				return i;
		}
		return 0;
	}
	
	/**
	 * Plays a banner video at the banner's top margin. time records the video view's position
	 * before the new video is initialised, and c_openDM and the DM callback pass it on. The seek
	 * polling thread starts only when it is not already running.
	 */
	private void watchMedia(News news) {
		mMediaNews = news;
		mainAct.hideShowDM(true);
		time=mainAct.mVideoView.getCurrentPosition();
		mainAct.setDMword(true);
		mainAct.initVideoView(news.newsurl, getTopMargin(), mMediaNews.newsid);
		//添加节点用户日志
		UserLogUtil.saveNewsLog(mainAct,news.parentnodeid, news.newsid);

		if (!seeking) {
			seeking = true;
			calcSeekBar();
		}
	}
	
	/**
	 * Draws the first news list from newslist. It resets newsListStr to this list's ids, so the
	 * GenTie request that follows covers this list and then the second list.
	 */
	private void addListOneDatas(TodayRecommendData data) {
		if(data==null) return;
		
		NewsList newsList = data.newslist;
		if (DBdate != null && isIgnoreLoadView(DBdate.newslist, newsList)) ;  
			
		mListTvOne.setText(newsList.typename + "");
		mListTvOne.setVisibility(View.VISIBLE);
		ArrayList<News> newsListOne = newsList.list;
		addAllNewID(newsListOne);
		newsListStr = "";
		addNewsIDList(newsListOne);
		mContainerOne.removeAllViews();
		addNormalList(mContainerOne, newsListOne);
		line_1.setVisibility(View.VISIBLE);
		line_2.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Draws the second news list. It appends to newsListStr without resetting it, so this call
	 * must follow addListOneDatas.
	 */
	private void addListTwoDatas(TodayRecommendData data) {
		if(data==null) return;

		NewsList newsList = data.newslist2;
		if (DBdate != null && isIgnoreLoadView(DBdate.newslist2, newsList)) ;  
		
		mListTvTwo.setText(newsList.typename + "");
		mListTvTwo.setVisibility(View.VISIBLE);
		ArrayList<News> newsListTwo = newsList.list;
		addAllNewID(newsListTwo);
		addNewsIDList(newsListTwo);
		mContainerTwo.removeAllViews();
		addNormalList(mContainerTwo, newsListTwo);
		line_5.setVisibility(View.VISIBLE);
		line_6.setVisibility(View.VISIBLE);
	}

	
	/**
	 * Fills the first Tuji grid unless DBdate already holds every id of the new list after the
	 * first render. The second Tuji grid follows the same rule with imageslist2.
	 */
	private void addTujiOneDatas(TodayRecommendData data) {
		NewsList newsList = data.imageslist;
		if (DBdate != null && isIgnoreLoadView(DBdate.imageslist, newsList)) return;  
		mTujiTvOne.setText(newsList.typename);
		mTujiTvOne.setVisibility(View.VISIBLE);
		ArrayList<News> news = newsList.list;
		addAllNewID(news);
		mTujiGridAdapterOne.setList(news);
		mTujiGridAdapterOne.notifyDataSetChanged();
		line_3.setVisibility(View.VISIBLE);
		line_4.setVisibility(View.VISIBLE);
	}
	
	private void addTujiTwoDatas(TodayRecommendData data) {
		NewsList newsList = data.imageslist2;
		if (DBdate != null && isIgnoreLoadView(DBdate.imageslist2, newsList)) return;  
		
		mTujiTvTwo.setText(newsList.typename);
		mTujiTvTwo.setVisibility(View.VISIBLE);
		ArrayList<News> news = newsList.list;
		addAllNewID(news);
		mTujiGridAdapterTwo.setList(news);
		mTujiGridAdapterTwo.notifyDataSetChanged();
		line_7.setVisibility(View.VISIBLE);
		line_8.setVisibility(View.VISIBLE);
	}
	
	
	
	/**
	 * Returns null when Gson throws, and setDatas then skips rendering.
	 */
	public TodayRecommendData getDataByJson(String json) {
		TodayRecommendData data = null;
		try {
			Gson g = new Gson();
			data = g.fromJson(json, TodayRecommendData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Shares the parsed data with other components through the "TODAY_RECOMMENT_LOADED" broadcast,
	 * passing it as the "datas" extra.
	 */
	private void sendDataReceiver(TodayRecommendData datas) {
		Intent dataIntent = new Intent("TODAY_RECOMMENT_LOADED");
		dataIntent.putExtra("datas", datas);
		mainAct.sendBroadcast(dataIntent);
	}

	private void sendSortNodesReceiver() {
		Intent dataIntent = new Intent("SORT_NODES");
		mainAct.sendBroadcast(dataIntent);
	}

	/**
	 * Replaces the node grid contents with the "nodeList" extra of a "CHANGE_NODES" broadcast.
	 */
	class GridListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList<Node> nodeList = (ArrayList<Node>) intent
					.getSerializableExtra("nodeList");
			mNodeGridAdapter.setList(nodeList);
			mNodeGridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Posting with zero delay runs the reload after the current event finishes. It resets GunDong
	 * paging and sets refreshGenTieFlag so the count callback redraws the news lists.
	 */
	@Override
	public void headRefresh() {
	   mCustomScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageIndex = -1;
				refreshGenTieFlag = 1;
				getDatas();
			}
		}, 0);
	}

	/**
	 * Moves to the next GunDong page. The first footer refresh after a head refresh gives
	 * pageIndex 0, which loads the base URL.
	 */
	@Override
	public void refreshFooter() {
		mCustomScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageIndex = pageIndex + 1;
				refreshGenTieFlag = 2;
				getMoreInfoFromGunDong();
			}
		}, 0);
	}

	private void pullShow() {
		mCustomScrollView.pullShow();
	}

	/**
	 * Inflates one row per non-null news item into container, skipping null or empty lists. The
	 * first row hides its divider so the list does not start with a line.
	 */
	public void addNormalList(LinearLayout container,
			ArrayList<News> newsList) {
		if (newsList == null || newsList.size() <= 0)
			return;

		News news = null;
		for (int index = 0; index < newsList.size(); index++) {
			news = newsList.get(index);
			if (news != null) {
				View view = mInflater.inflate(
						R.layout.news_list_item_normal, null);
				
				View view_line = view.findViewById(R.id.normal_view);
				view_line.setBackgroundDrawable(getLineBackgroundDrable());
				if (index == 0) {
					view_line.setVisibility(View.GONE);
				} else {
					view_line.setVisibility(View.VISIBLE);
				}
				View normal_view = view.findViewById(R.id.rl_list_normal_view);
				normal_view
						.setBackgroundResource(AppSettings.NIGHT_MODE ? R.anim.night_news_list_selected_focus
								: R.anim.news_list_selected_focus);
				ImageView ad_iv = (ImageView) view
						.findViewById(R.id.ad_image_iv);
				// Style "4" rows show only the ad image and use the 45dp ad height. Other rows
				// show icon, mark, title and comment count, with the title coloured by its read
				// state in mDB.
				if ("4".equals(news.style)) {
					normal_view.setVisibility(View.GONE);
					ad_iv.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							NewsUrls.getImageURL(news.imgurl1), ad_iv,
							Options.getOptions(R.drawable.loading_640x90),
							animateFirstListener);
					view.setLayoutParams(mADParams);
				} else {
					normal_view.setVisibility(View.VISIBLE);
					ad_iv.setVisibility(View.GONE);
					ImageView iv_icon = (ImageView) view
							.findViewById(R.id.normal_iv);

					ImageView iv_mark = (ImageView) view
							.findViewById(R.id.normal_mark);
					TextView tv_title = (TextView) view
							.findViewById(R.id.normal_tv);
					TextView genTie_title=(TextView) view.findViewById(R.id.genTieShuID);
					int resId = mainAct.getIconTypeRes(news.icontype);

					if (resId == -1) {
						iv_mark.setVisibility(View.INVISIBLE);
					} else {
						iv_mark.setVisibility(View.VISIBLE);
						iv_mark.setImageResource(resId);
					}
					ImageLoader
							.getInstance()
							.displayImage(
									NewsUrls.getImageURL(news.imgurl1),
									iv_icon,
									Options.getOptions(R.drawable.loading_195x130),
									animateFirstListener);
					tv_title.setText(news.newstitle + " ");
					genTie_title.setText(getGenTieNum(news.newsid));
					if (mainAct.mDB.queryIdCache(news.newsid)) {
						tv_title.setTextColor(AppSettings.NIGHT_MODE ? mainAct
								.getResources().getColor(
										R.color.night_news_read_ok)
								: mainAct.getResources().getColor(
										R.color.news_read_ok));
					} else {
						tv_title.setTextColor(AppSettings.NIGHT_MODE ? mainAct
								.getResources().getColor(
										R.color.night_news_read_none)
								: mainAct.getResources().getColor(
										R.color.news_read_none));
					}
				}
				view.setTag(news);
				// Clicks within 1000 ms of the previous accepted click are dropped. Otherwise the
				// news is marked read, its title is recoloured, and the detail page is opened
				// through an "OPEN_DETAIL" broadcast before the click is logged.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (System.currentTimeMillis() - mClickTime > 1000) {
							mClickTime = System.currentTimeMillis();
							News news = (News) v.getTag();
							mainAct.mDB.addIdCache(news.newsid);
							TextView tv_title = (TextView) v
									.findViewById(R.id.normal_tv);
							tv_title.setTextColor(AppSettings.NIGHT_MODE ? mainAct
									.getResources().getColor(
											R.color.night_news_read_ok)
									: mainAct.getResources().getColor(
											R.color.news_read_ok));
							Intent detailIntent = new Intent("OPEN_DETAIL");
							news.parentNodeName = "今日推荐";
							detailIntent.putExtra("data", news);
							mainAct.sendBroadcast(detailIntent);

							// 增加用户日志
							UserLogUtil.saveNewsLog(mainAct,TODAY_NODE.nodeid,
									news.newsid);
						}
					}
				});
				container.addView(view);
			}
		}
	}

	/**
	 * A click that closes the comment box goes no further.
	 */
	@Override
	public void onClick(View v) {
		if (!mainAct.hideComment()) {
			super.onClick(v);
		}
	}

	/**
	 * Recolours the backgrounds and section titles, redraws the content from mData so row colours
	 * match the mode, and updates the ten divider lines. Does nothing before the view exists.
	 */
	@Override
	public void switchMode(boolean isNight) {
		if (mView != null) {
			mView.setBackgroundResource(isNight ? R.color.night_fmt_background
					: R.color.fmt_background);
			int text_color = isNight ? getResources().getColor(
					R.color.night_news_read_none) : getResources().getColor(
					R.color.news_read_none);
			setTextViewColor(text_color, mListTvOne, mListTvTwo, mTujiTvOne,
					mTujiTvTwo,gunDongTitleTextView);
			mListTvOne
					.setBackgroundResource(isNight ? R.color.transparent : R.color.today_color_bg_text);
			mListTvTwo
					.setBackgroundResource(isNight ? R.color.transparent : R.color.today_color_bg_text);
			mTujiTvOne
					.setBackgroundResource(isNight ? R.color.transparent : R.color.today_color_bg_text);
			mTujiTvTwo
					.setBackgroundResource(isNight ? R.color.transparent : R.color.today_color_bg_text);
			gunDongTitleTextView
			        .setBackgroundResource(isNight ? R.color.transparent : R.color.today_color_bg_text);
			setDatas2();
			
			updateLineBackgroundDrawable(line_1, line_2, line_3, line_4, line_5, line_6, line_7, line_8, line_9, line_10);
		}
	}

	/**
	 * View holder for normal GunDong rows, kept as the view tag. index is the row position, with
	 * -1 meaning not bound yet.
	 */
	public class TodayRecommendHolderNormal {
		public LinearLayout normal_view;
		public TextView normal_title;
		public ImageView normal_iv;
		public ImageView normal_mark;
		public News news;
		public int index;
		public TextView genTieTextView;

		public TodayRecommendHolderNormal(View view) {
			normal_view =  (LinearLayout) view
					.findViewById(R.id.rl_list_normal_view);
			normal_iv = (ImageView) view
					.findViewById(R.id.normal_iv);
			normal_title = (TextView) view
					.findViewById(R.id.normal_tv_title);
			normal_mark = (ImageView) view
					.findViewById(R.id.normal_mark);
			genTieTextView=(TextView)view.findViewById(R.id.genTieShuID);
			index = -1;
		}
	}

	
	/**
	 * View holder for big-image GunDong rows, used for video items. The click handler reads its
	 * index to tell whether the row tapped is the one already playing.
	 */
	public class TodayRecommendHolderBig {
		public RelativeLayout big_image_rl;
		public TextView big_title;
		public ImageView big_iv, big_play;


		public News news;
		public int index;
		public TextView genTieTextView;

		public TodayRecommendHolderBig(View view) {
			big_image_rl = (RelativeLayout) view.findViewById(R.id.big_image_rl);
			big_title = (TextView) view.findViewById(R.id.big_image_tv_title);

			genTieTextView=(TextView)view.findViewById(R.id.genTieShuID);
			big_iv = (ImageView) view.findViewById(R.id.big_image_iv);
			big_play = (ImageView) view.findViewById(R.id.big_image_play);
			
			

			// The container takes the full width and is half as high plus 5dp; the image is 35dp
			// narrower and half as high. For example, 1080 px at density 3 gives a 1080x555
			// container and a 975x487 image.
			int mBigAdd = NewsUtil.dip2px(mainAct, 5);
			int mBigPicWidth = MyApp.mWidth
					- NewsUtil.dip2px(mainAct, 35);
			LinearLayout.LayoutParams blp = (android.widget.LinearLayout.LayoutParams) big_image_rl
					.getLayoutParams();
			blp.width = MyApp.mWidth;
			blp.height = blp.width / 2 + mBigAdd;
			big_image_rl.setLayoutParams(blp);

			RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) big_iv
					.getLayoutParams();
			lp.width = mBigPicWidth;
			lp.height = lp.width / 2;
			big_iv.setLayoutParams(lp);

			index = -1;
		}
	}
	
	
	/**
	 * Only acts while a banner video is set. When the line view's window Y minus the title area
	 * and 48dp is negative (for example 300 - 200 - 144 = -44), the banner has scrolled out of
	 * view, and the panel shrinks to its small position, where a tap restores it. Otherwise the
	 * video follows the banner's top margin.
	 */
	private void movePanel() {
		if (mMediaNews != null) {
			mainAct.mPanel.setVisibility(View.VISIBLE);
			int[] location = new int[2];
			mLineView.getLocationInWindow(location);
			int Y1 = location[1];
			boolean mSmallAction = (Y1 - MainAct.mStatusAndTitleHeight
					- NewsUtil.dip2px(mainAct, 48)) < 0 ? true
					: false;
			if (mSmallAction) {
				mainAct.hideShowDM(false);
				mainAct.mPanel.setLayoutParams(mainAct.mSmallParams);
				mainAct.mPanel.setY(mainAct.mSmallY);
				mainAct.mPanel.hideLayer(true);

				mainAct.mVideoView.setLayoutParams(mainAct.mVideoViewParams);
				mainAct.mPanel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mainAct.hideShowDM(true);
						panelClick();
						mainAct.moveVideoView(NewsUtil.dip2px(mainAct,
								48));
					}
				});
			} else {
				mainAct.hideShowDM(true);
				mainAct.moveVideoView(getTopMargin());
				mainAct.mPanel.setOnClickListener(null);
				mainAct.mPanel.setFocusable(false);
				mainAct.mPanel.setClickable(false);
			}
		}
	}

	
	/**
	 * Window Y of the banner minus the status and title height. For example, Y 400 with a 200 px
	 * header gives a margin of 200.
	 */
	private int getTopMargin(){
	    int[] location2 = new int[2];
		mImageCycleView.getLocationInWindow(location2);
		int Y2 = location2[1];
		int topMargin = Y2 - MainAct.mStatusAndTitleHeight;
		return topMargin;
	}
   
	
    @Override
	public void c_play() {
		mainAct.playOrPause();
	}

    /**
     * Only user drags seek. Progress is a percentage of the duration, so with a duration of 200000
     * ms and progress 25 the target is 50000 ms.
     */
    @Override
	public void c_seekChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (mainAct.mVideoView != null) {
			if (fromUser) {
				int targetPosition = mainAct.mVideoView.getDuration()
						* seekBar.getProgress() / 100;
				mainAct.mVideoView.seekTo(targetPosition);
				System.out.println("targetPosition=" + targetPosition);
			}
		}
	}
	
	@Override
	public void c_openDM() {
		mainAct.hideShowDM(mainAct,itemLists,time);
	}
	 
    @Override
	public void c_scal() {
		mainAct.playerScal();
	}

    /**
     * Used by the panel and by setDatas before a re-render. It calls setShowDbprama before
     * destroying the video.
     */
    @Override
	public void c_closeLayer() {
		mainAct.setShowDbprama();
		destoryVideoView();
	}
    
    /**
     * Shares the playing banner video. A missing node id or news id becomes an empty string, and
     * the title is passed as both title and text.
     */
    @Override
	public void c_share() {
		if (mMediaNews != null) {
			String nodeid = "";
			if (!TextUtils.isEmpty(mMediaNews.parentnodeid)) {
				nodeid = mMediaNews.parentnodeid;
			}

			String s = "";
			if (!TextUtils.isEmpty(mMediaNews.newsid)) {
				s = mMediaNews.newsid;
			}
			String shareTitle = mMediaNews.newstitle;
			String shareUrl = NewsUrls.getDomainURL(mMediaNews.shareurl);
			String sharePic = NewsUrls.getImageURL(mMediaNews.imgurl1);

			mainAct.doShare(nodeid, s, shareTitle, shareTitle, shareUrl,
					sharePic);
		}
	}
    
    /**
     * Pauses the video and sets needAutoPlay, so the video resumes when the keyboard state
     * listener or mCallbackHandler sees the comment closed. Then it opens the comment input and
     * hides the navigation bar.
     */
    @Override
	public void c_comment() {
		mainAct.needAutoPlay = true;
    	mainAct.pauseVideoView();
    	// 显示输入框
    	mainAct.mMediaInput.setVisibility(View.VISIBLE);
		mainAct.mMediaMessage.requestFocus();
		mainAct.showSoftInput(mainAct.mMediaMessage);
		// 隐藏底部按钮
		mainAct.hideNaviga();
	}
    
    /**
     * Reports whether a comment box was closed.
     */
    @Override
	public boolean c_pre() {
		return mainAct.hideComment();
	}
    
   

	@Override
	public void onPullDowning() {
		movePanel();
		doMove();
	}

	
	@Override
	public void onRefreshing() {
		movePanel(); 
		doMove();
	}

	@Override
	public void onRefreshComple() {
	}

	/**
	 * Clears every marker of the current video: the banner video, the GunDong position and the
	 * cached item offset. movePanel and doMove then stop repositioning the panel.
	 */
	private void destoryVideoView() {
		mMediaNews = null;
		mainAct.destoryVideoView();
		mPosition=-1;
		mPositionHeight=0;
	}

	/**
	 * Loop flag for calcSeekBar's thread. onHide sets it to false, which ends the thread after its
	 * current sleep.
	 */
	private boolean seeking = false;

	/**
	 * Every 500 ms, while a video is playing and its duration is positive, pushes the time and a
	 * percentage to the panel. For example, 30000 of 120000 ms gives 25. Exceptions are printed
	 * and the loop continues.
	 */
	private void calcSeekBar() {
		new Thread() {
			@Override
			public void run() {
				while (seeking) {
					try {
						sleep(500);
						if (mainAct.mPanel != null
								&& mainAct.mPanel.mSeekBar != null
								&& mainAct.mVideoView != null
								&& mainAct.mVideoView.isPlaying()
								&& mainAct.mVideoView.getDuration() > 0) {
							int curPos = mainAct.mVideoView
									.getCurrentPosition();
							int duration = mainAct.mVideoView.getDuration();
							mainAct.mPanel.setTime(curPos, duration);
							int seek = curPos * 100 / duration;
							mainAct.mPanel.mSeekBar.setProgress(seek);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * needToast is set after each comment post, so the completion callback acts only once per
	 * comment.
	 */
	private CommonUpFileBar commonUpFileBar = new CommonUpFileBar();;
	boolean needToast=false;
	/**
	 * Posts a comment on the video news, using "-1" for a missing user token, user id or news id.
	 * On completion the text is added as a DM and a success toast is sent. On a 405 failure a
	 * "MAIN_USER_LOGOUT" broadcast is sent.
	 */
	public void doComment(News mNews, String neirong,String vdate) {
		final String neirongDM=neirong;
		commonUpFileBar.setiUpLoadStatus(new SimpleUploadStatus() {
			
			public void complete(int status, String ancestor_id) {
				super.complete(status, ancestor_id);
				if(needToast){
					mainAct.AddShowDM(neirongDM);
					needToast=false;
					Message msg=Message.obtain();
					msg.what=status;
					msg.obj=ancestor_id;
					toastHandler.sendMessage(msg);
				}
				
			}

			public void fail(String ancestor_id, int code) {
				super.fail(ancestor_id, code);
				if(code==405){
					Intent intent = new Intent("MAIN_USER_LOGOUT");
					mainAct.sendBroadcast(intent);
				}
			}
		});
		final String idef = NewsUtil.getIDEF();
		final String userToken = MyApp.getUserToken("-1");
		final String userId = MyApp.getUserId("-1");
		String zhuid = "-1";
		if (mNews != null && !TextUtils.isEmpty(mNews.newsid)) {
			zhuid = mNews.newsid;
		}
		String sendContent  = NewsUtil.getSendContent(neirong);
		
		//增加用户统计日志
		UserLogUtil.saveReplyTieLog(mainAct,"1","0","0");
		String s = "-1";
		if(mNews != null && !TextUtils.isEmpty(mNews.newsid)) {
			s = mNews.newsid;
		}
		commonUpFileBar.comment(1, "-1", sendContent, zhuid, s, userToken, userId, "6", vdate, idef, null);
		needToast=true;
	}
	
	
	
	/**
	 * Any message sent here shows the comment-success toast. doComment's completion callback
	 * relies on this, and Runnables posted with postDelayed run without calling handleMessage.
	 */
	public Handler toastHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			toast("评论成功");
		};
	};
	private News mMediaNews = null;
    /**
     * Only one 3G warning dialog exists at a time. Each dismissal or cancel path sets this back to
     * null.
     */
    protected AlertDialog dialog3Gmedia = null;
	
    
    
	private String GunDongURL="http://news.example/node2/node3/index3_t129.html";
	
	/**
	 * GunDong page number, with -1 after a head refresh. Values above 0 replace the URL's
	 * extension with "p<page>.html"; for example, a base ending in "list.html" with page 2 becomes
	 * "listp2.html".
	 */
	private int pageIndex = -1;
	private void getMoreInfoFromGunDong(){ 
		IApplication app = new Application();
		app.addLogicListener(this);
		String url=GunDongURL;
		if(pageIndex>0){
			url=url.substring(0, url.lastIndexOf("."))+"p"+pageIndex+".html";
		}
		app.getDatas(url, LogicType.newsList);
	}
	private ArrayList<Object> mNewsList=new ArrayList<Object>();
	/**
	 * Appends one page of news, without duplicates, to mNewsList, resizes the list view and resets
	 * newsListStr to this page's ids for the following GenTie request. A null parse result or any
	 * error inside is absorbed by the catch.
	 */
	private void setGunDongDate(String jsonStr) {
		if(!TextUtils.isEmpty(jsonStr)){
			try {
				NewsListData data = getGunDongDataByJson(jsonStr);
				if(data.newslist!=null&&data.newslist.size()>0){
					ArrayList<News> switchList=switchList(data.newslist);
					mNewsList.addAll(switchList);
					gunDongAdapter.notifyDataSetChanged();
					setGunDongListViewHeight();
					newsListStr = "";
					addNewsIDList(switchList);
				}
			} catch (Exception e) {
			}
		}
	}

	public NewsListData getGunDongDataByJson(String json) {
		NewsListData data = null;
		try {
			Gson g = new Gson();
			data = g.fromJson(json, NewsListData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Keeps the first occurrence of each id that is not already in NewIDList. For example,
	 * NewIDList {a, b} and input [b, c, c, d] give [c, d]. Ids from earlier GunDong pages are not
	 * in NewIDList, so they are not filtered out here.
	 */
	public ArrayList<News> switchList(ArrayList<News> newsList) {
		ArrayList<News> tempList = new ArrayList<News>();
		ArrayList<String> ids = new ArrayList<String>();
		for (int i = 0; i < newsList.size(); i++) {
			News news = newsList.get(i);
			if (!NewIDList.contains(news.newsid) && !ids.contains(news.newsid)) {
				tempList.add(news);
				ids.add(news.newsid);
			}
		}
		return tempList;
	}
	
	/**
	 * Adapter over mNewsList for the GunDong list, choosing a normal, small or big row layout from
	 * each item's type.
	 */
	public class GunDongAdapter extends BaseAdapter{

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
		
		 /**
		  * An ArrayList item maps to TYPE_CYCLE. Otherwise the News style is parsed as an integer,
		  * with 0 mapped to TYPE_NORMAL.
		  */
		 @Override
	     public int getItemViewType(int position) {
			Object obj=mNewsList.get(position);
			int type;
			if(obj instanceof ArrayList){
				 type=TYPE_CYCLE;
			}else{
				News news = (News) obj;
				type = Integer.parseInt(news.style);
				if (type == 0) {
					type = TYPE_NORMAL;
				}
			}
			return type;
		}
		 @Override
	        public int getViewTypeCount() {
			 return 6;
	     }

		/**
		 * Types without their own layout, including 4 and 5, fall back to the normal row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object mObj=mNewsList.get(position);
			int type=getItemViewType(position);
			switch (type) {
			case TYPE_NORMAL:
				News news_normal=(News)mObj;
				convertView = getNormalView(convertView, news_normal,position);				
				break;
			case TYPE_SMALL:
				News news_small=(News)mObj;
				convertView = getSmallView(convertView,news_small, position);				
				break;
			case TYPE_BIG:
				News news_big=(News)mObj;
				convertView = getBigView(convertView,news_big, position); 
				break;
			default:
				convertView = getNormalView(convertView, (News) mObj, position);
				break;
			}
			convertView.setBackgroundResource(AppSettings.NIGHT_MODE ? R.anim.night_news_list_selected_focus
					: R.anim.news_list_selected_focus);
			// The listener reads the holder back from the view tag to find the news and recolour
			// its title as read. The same 1000 ms debounce as the normal lists applies, and a
			// click that closes the comment box is ignored.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					if (!mainAct.hideComment()){
						if (System.currentTimeMillis() - mClickTime > 1000) {
							mClickTime = System.currentTimeMillis();
							News news=null;
							Object obj = v.getTag();
							if (obj instanceof TodayRecommendHolderNormal) {
								TodayRecommendHolderNormal holder=(TodayRecommendHolderNormal)obj;
								news=holder.news;
								if (AppSettings.NIGHT_MODE) {
									holder.normal_title.setTextColor(mainAct.getResources().getColor(R.color.night_news_read_ok));
		            			}else{
		            				holder.normal_title.setTextColor(mainAct.getResources().getColor(R.color.news_read_ok));
		            			}
							}else if (obj instanceof NewsListFragment.HolderSmall) {
								NewsListFragment.HolderSmall holder=(NewsListFragment.HolderSmall)obj;
								news=holder.news;
								if (AppSettings.NIGHT_MODE) {
									holder.small_title.setTextColor(mainAct.getResources().getColor(R.color.night_news_read_ok));
		            			}else{
		            				holder.small_title.setTextColor(mainAct.getResources().getColor(R.color.news_read_ok));
		            			}
							}else if (obj instanceof TodayRecommendHolderBig) {
								TodayRecommendHolderBig holder=(TodayRecommendHolderBig)obj;
								news=holder.news;
								if (AppSettings.NIGHT_MODE) {
									holder.big_title.setTextColor(mainAct.getResources().getColor(R.color.night_news_read_ok));
		            			}else{
		            				holder.big_title.setTextColor(mainAct.getResources().getColor(R.color.news_read_ok));
		            			}
							}
							//增加用户日志
			                UserLogUtil.saveNewsLog(mainAct,TODAY_NODE.nodeid,news.newsid);
			                news.parentNodeName = !TextUtils.isEmpty(parentNodeName) ? parentNodeName : "";
							mainAct.mDB.addIdCache(news.newsid);
							
							if (news.newstype.equalsIgnoreCase("7")) {
								
								if (MyApp.SDK_VERSION < 14) {
									toast("手机系统版本过低，无法支持视频");
									return;
								}
								
								final News mynews = news;
								// Tapping the big row that is already playing toggles its controls
								// instead of restarting the video.
								if (obj instanceof TodayRecommendHolderBig) {
									TodayRecommendHolderBig holder=(TodayRecommendHolderBig)obj;
									int index = holder.index;
									if (mPosition == index) {
										mainAct.panelClick(mPosition,GunDongListView);
										return;
									}
								}
								if (NetUtils.CheckNetworkState3G(mainAct)) {
									if (dialog3Gmedia == null) {
										AlertDialog.Builder builder = new AlertDialog.Builder(mainAct);
										builder.setTitle("翱翔");
										builder.setMessage("当前是3G模式，会消耗较多流量，是否继续看视频？");
										builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												dialog3Gmedia = null;
											}
										});
										builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												SharedPreferences prefs = mainAct.getSharedPreferences("settings", mainAct.MODE_PRIVATE);
												prefs.edit().putBoolean("key_watch_media_only_wifi", false).commit();
												AppSettings.KEY_WATCH_MEDIA_ONLY_WIFI = false;
												dialog3Gmedia.dismiss();
												watchMedia(v, mynews);
												dialog3Gmedia = null;
											}
										});
										if (dialog3Gmedia == null) {
											dialog3Gmedia = builder.create();
											dialog3Gmedia.setOnCancelListener(new DialogInterface.OnCancelListener() {
												public void onCancel(DialogInterface dialog) {
													dialog3Gmedia = null;
												}
											});
											dialog3Gmedia.getWindow().setType(
													WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
											dialog3Gmedia.show();
										}
									}
								} else {
									watchMedia(v, mynews);
								}
								
							} else {
								Intent detailIntent = new Intent("OPEN_DETAIL");
								detailIntent.putExtra("data", news);
								mainAct.sendBroadcast(detailIntent);
							}
						}
					}
				}
			});
			return convertView;
		}
	   
	}
	
	 /**
	  * Starts a DM request for the "newsid" extra of a SHOWDM_ACTION broadcast.
	  */
	 public class showDMReceiver extends BroadcastReceiver{
			@Override
			public void onReceive(Context context, Intent intent) {
				 String Str = intent.getExtras().getString("newsid");
				 getDMDatas(Str);	 	         
			}
		}
	 
	/**
	 * Position in the GunDong list of the playing video, with -1 meaning none. doMove returns
	 * early while it is negative.
	 */
	private int mPosition = -1;
	private String parentNodeName = "";
	
	/**
	 * Only big-row holders start playback. A new position is remembered along with the current
	 * scroll offset, the offsets used by doMove are measured, and the video opens at that list
	 * position. Other tags only set mMediaNews.
	 */
	private void watchMedia(View v, News news) {  
		mMediaNews = news;
		Object tag = v.getTag();
		if (tag instanceof TodayRecommendHolderBig) {
			TodayRecommendHolderBig holder=(TodayRecommendHolderBig)tag;
			int index = holder.index;
			if (mPosition == index) {
				mainAct.panelClick(mPosition,GunDongListView);
			}else{
				mPosition = index;
				gunDongAdapter.notifyDataSetChanged();
				getNeededViewHeight(mPosition); 
				scrollPositionRecord=mScrollview.getScrollY();
				mainAct.setDMword(true);
				mainAct.initVideoView("TodayRecommentGunDong",mPosition, GunDongListView, news.newsurl,news.newsid);
				if (!seeking) {
					seeking = true;
					calcSeekBar();
				}
			}
				
		}
	}
		
		/**
		 * Skipped when no GunDong video is set or the requested orientation is landscape (0). The
		 * panel shrinks when the page has scrolled past videoPositionDown, or when the bottom of
		 * the screen is still above allViewBeforeGunDong. Otherwise the video follows its row.
		 */
		public void doMove() {
			if (mPosition < 0 || mainAct.getRequestedOrientation() == 0) {
				return;
			}
			mainAct.mPanel.setVisibility(View.VISIBLE);
			int scrollY=mScrollview.getScrollY();
			System.out.print(TAG+" scrollY : "+scrollY+"\n");
			System.out.print(TAG+" videoPositionDown : "+videoPositionDown+"\n");
			System.out.print(TAG+" screenHeight : "+screenHeight+"\n");
			System.out.print(TAG+" allViewBeforeGunDong : "+allViewBeforeGunDong+"\n");
			boolean mSmallAction = false;
			// For example, with allViewBeforeGunDong 2306 and videoPositionDown 2606 on a 1920 px
			// screen: scrollY 200 is small (2120 < 2306), 500 is full, and 2700 is small (2606 <
			// 2700).
			if((videoPositionDown<scrollY)||((screenHeight+scrollY)<allViewBeforeGunDong)){
				mSmallAction = true;
			}else{
			    mSmallAction = false;
			}
			if (mSmallAction) {
				mainAct.hideShowDM(false);
				mainAct.mPanel.setLayoutParams(mainAct.mSmallParams);
				mainAct.mPanel.setY(mainAct.mSmallY);
				mainAct.mPanel.hideLayer(true);
				
				mainAct.mVideoView.setLayoutParams(mainAct.mVideoViewParams);
				// Tapping the small panel moves the video back to its row and scrolls to the
				// position recorded when playback started.
				mainAct.mPanel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mainAct.panelClick(mPosition,GunDongListView);
						mainAct.moveVideoView(mPosition,GunDongListView);
						mainAct.hideShowDM(true);
						if(scrollPositionRecord>0){
						    mScrollview.scrollTo(0, scrollPositionRecord);
						 }
					}
				});
			} else {
				mainAct.moveVideoView(mPosition,GunDongListView);
				mainAct.mPanel.setOnClickListener(null);
		 		mainAct.mPanel.setFocusable(false);
		 		mainAct.mPanel.setClickable(false);
			}
			
			
		}
		
		/**
		 * Sets the list view to the full height of its rows so it can sit inside the scroll view
		 * without scrolling itself. Each row is measured unconstrained, and n - 1 dividers are
		 * added; for example, 3 rows of 200 with a 2 px divider give 604.
		 */
		private void setGunDongListViewHeight() {
			if (gunDongAdapter != null) {
				int totalHeight = 0;
				for (int i = 0; i < mNewsList.size(); i++) {
					View listItem = gunDongAdapter.getView(i, null, GunDongListView);
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = GunDongListView.getLayoutParams();
				params.height =totalHeight
						+ (GunDongListView.getDividerHeight() * (mNewsList.size() - 1));
				GunDongListView.setLayoutParams(params);
			}
		}
		
		
		
		
		/**
		 * Derives doMove's thresholds for row position. It sums the heights of rows 0 to position
		 * - 2, adds dividers times position, and adds two row heights. For example, with 1500
		 * above the list, position 3 and 200 px rows: 400 + 6 = 406, allViewBeforeGunDong = 1500 +
		 * 406 + 400 = 2306, and videoPositionDown = 2306 + 400 - 100 = 2606.
		 */
		private void getNeededViewHeight(int position) {
			allViewBeforeGunDongHeight = 0;
			line_9.measure(0, 0);
			line_10.measure(0, 0);
			gunDongTitleTextView.measure(0, 0);
			int height = line_9.getMeasuredHeight() + line_10.getMeasuredHeight()+gunDongTitleTextView.getMeasuredHeight();
			allViewBeforeGunDongHeight = allViewBesidesGunDongHeight+ height;
			mPositionHeight=0;
			int itemHeight=0;
			if (gunDongAdapter != null) {
				for (int i = 0; i < position - 1; i++) {
					View listItem = gunDongAdapter.getView(i, null, GunDongListView);
					listItem.measure(0, 0);
					mPositionHeight += listItem.getMeasuredHeight();
					itemHeight=listItem.getMeasuredHeight();
					System.out.print(TAG+" getMeasuredHeight : "+listItem.getMeasuredHeight()+"\n");
				}
				mPositionHeight+=GunDongListView.getDividerHeight()*position;
				allViewBeforeGunDong=allViewBeforeGunDongHeight+mPositionHeight+itemHeight*2;
				videoPositionDown=allViewBeforeGunDong+itemHeight*2-itemHeight/2;
			}
		}

	 
	 /**
	  * Called at the end of each setDatas, so a head refresh hides the GunDong section and drops
	  * every page loaded so far.
	  */
	 private void setGunDongLayoutGone(){
		 GunDongLayout.setVisibility(View.GONE);
		 mNewsList.clear();
	 }
	
	
	 /**
	  * Adds each id once, keeping NewIDList free of duplicates.
	  */
	 private void addAllNewID(ArrayList<News> NewsList) {
			for(News news:NewsList){
				if(!NewIDList.contains(news.newsid)){
					NewIDList.add(news.newsid);
				}
			}
		}
	 
	/**
	 * Reuses the holder from a recycled view, or inflates a new row and tags it. It then binds the
	 * title, the comment count, the read colour from mDB, the thumbnail and the icon mark, which
	 * is hidden when getIconTypeRes returns -1.
	 */
	public View getNormalView(View convertView, News news, int position) {
		TodayRecommendHolderNormal holder_normal;
		if (convertView != null) {
			holder_normal = (TodayRecommendHolderNormal) convertView.getTag();
		} else {
			convertView = mInflater.inflate(
					R.layout.todayrecommend_news_list_item_02, null);
			holder_normal = new TodayRecommendHolderNormal(convertView);
			convertView.setTag(holder_normal);
		}
		holder_normal.index = position;
		holder_normal.news = news;
		holder_normal.normal_title.setText(news.newstitle+" ");
		holder_normal.genTieTextView.setText(getGenTieNum(news.newsid));
		if (mainAct.mDB.queryIdCache(news.newsid)) {
			holder_normal.normal_title.setTextColor(AppSettings.NIGHT_MODE ? mainAct
					.getResources().getColor(R.color.night_news_read_ok)
					: mainAct.getResources().getColor(R.color.news_read_ok));
		} else {
			holder_normal.normal_title.setTextColor(AppSettings.NIGHT_MODE ? mainAct
					.getResources().getColor(R.color.night_news_read_none)
					: mainAct.getResources().getColor(R.color.news_read_none));
		}
		ImageLoader.getInstance().displayImage(
				NewsUrls.getImageURL(news.imgurl1), holder_normal.normal_iv,
				smallOptions, animateFirstListener);
		int resId = mainAct.getIconTypeRes(news.icontype);

		if (resId == -1) {
			holder_normal.normal_mark.setVisibility(View.INVISIBLE);
		} else {
			holder_normal.normal_mark.setVisibility(View.VISIBLE);
			holder_normal.normal_mark.setImageResource(resId);
		}
		return convertView;
	}
	
	/**
	 * Same binding pattern using NewsListFragment's HolderSmall, with three thumbnails from
	 * imgurl1 to imgurl3.
	 */
	public View getSmallView(View convertView, News news, int position) {
		NewsListFragment.HolderSmall holder_small;
		if (convertView != null) {
			holder_small = (NewsListFragment.HolderSmall) convertView.getTag();
		} else {
			convertView = mInflater.inflate(
					R.layout.news_list_item_03, null);
			holder_small = new NewsListFragment.HolderSmall(convertView);
			convertView.setTag(holder_small);
		}
		holder_small.index = position;
		holder_small.news = news;
		holder_small.small_title.setText(news.newstitle+ "");
		holder_small.genTieTextView.setText(getGenTieNum(news.newsid));
		if (mainAct.mDB.queryIdCache(news.newsid)) {
			holder_small.small_title.setTextColor(AppSettings.NIGHT_MODE ? mainAct
					.getResources().getColor(R.color.night_news_read_ok)
					: mainAct.getResources().getColor(R.color.news_read_ok));
		} else {
			holder_small.small_title.setTextColor(AppSettings.NIGHT_MODE ? mainAct
					.getResources().getColor(R.color.night_news_read_none)
					: mainAct.getResources().getColor(R.color.news_read_none));
		}
		ImageLoader.getInstance().displayImage(
				NewsUrls.getImageURL(news.imgurl1), holder_small.small_iv01,
				smallOptions, animateFirstListener);
		ImageLoader.getInstance().displayImage(
				NewsUrls.getImageURL(news.imgurl2), holder_small.small_iv02,
				smallOptions, animateFirstListener);
		ImageLoader.getInstance().displayImage(
				NewsUrls.getImageURL(news.imgurl3), holder_small.small_iv03,
				smallOptions, animateFirstListener);
		return convertView;
	}
	
	
	/**
	 * Binds a big row. newstype "7" shows the play icon and loads the thumbnail as a bitmap. Other
	 * ".gif" URLs use the same memory, disk and download chain as the banner, and the rest are
	 * loaded through ImageLoader.
	 */
	public View getBigView(View convertView, News news, int position) {
		TodayRecommendHolderBig holder_big;
		if (convertView != null) {
			holder_big = (TodayRecommendHolderBig) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.news_list_item_04,
					null);
			holder_big = new TodayRecommendHolderBig(convertView);
			convertView.setTag(holder_big);
		}
		holder_big.index = position;
		holder_big.news = news;
		holder_big.big_title.setText(news.newstitle + "");
		holder_big.genTieTextView.setText(getGenTieNum(news.newsid));
		if (mainAct.mDB.queryIdCache(news.newsid)) {
			holder_big.big_title
					.setTextColor(AppSettings.NIGHT_MODE ? mainAct
							.getResources().getColor(
									R.color.night_news_read_ok) : mainAct
							.getResources().getColor(R.color.news_read_ok));
		} else {
			holder_big.big_title
					.setTextColor(AppSettings.NIGHT_MODE ? mainAct
							.getResources().getColor(
									R.color.night_news_read_none)
							: mainAct.getResources().getColor(
									R.color.news_read_none));
		}

		holder_big.big_play.setVisibility(View.GONE);
		final String imageURL = NewsUrls.getImageURL(news.imgurl1);
		// Kept final so the asynchronous callbacks can still reach this row's holder.
		final TodayRecommendHolderBig ViewHolderBack = holder_big;
		if(news.newstype.equals("7")){
			
			holder_big.big_play.setVisibility(View.VISIBLE);
			holder_big.big_iv.setBackgroundResource(R.drawable.loading_media);
			ImageLoader.getInstance().loadImage(imageURL, Options.getOptions(R.drawable.loading_640x320), new SimpleImageLoadingListener(){
				
				@Override
				public void onLoadingComplete(String imageUri,
						View view, Bitmap loadedImage) {
					if (loadedImage!=null) {
						ViewHolderBack.big_iv.setImageBitmap(loadedImage);
					}
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					ViewHolderBack.big_iv.setImageResource(R.drawable.loading_640x320);
					NewsConstants.showLog("onLoadingFailed");
				}
			
			});

			
		}else{
			holder_big.big_iv
					.setBackgroundResource(R.drawable.loading_640x320);
			if (imageURL.endsWith(".gif")) {
				final String imageName = getImageName(imageURL);
				boolean isDownloadBitmap = true;
				if (mImageCache.containsKey(imageURL)) {
					SoftReference<Drawable> softReference = mImageCache
							.get(imageURL);
					if (softReference.get() != null) {
						NewsConstants.showLog("Load from cache");
						isDownloadBitmap = false;
						holder_big.big_iv.setBackgroundDrawable(softReference
								.get());
					}
				}
				if (isDownloadBitmap && isImageExist(imageName)) {
					NewsConstants.showLog("Load from sdcard");
					Drawable drawable = null;
					byte[] imageByte = getBytesFromFilePath(ImageCacheDir
							+ File.separator + imageName);
					try {
						drawable = new GifDrawable(imageByte);
					} catch (IOException e1) {
					}
					holder_big.big_iv.setBackgroundDrawable(drawable);
					isDownloadBitmap = false;
					mImageCache.put(imageURL,
							new SoftReference<Drawable>(drawable));
				}
				if (isDownloadBitmap) {
					asyncHttpClient.get(imageURL,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int arg0,
										org.apache.http.Header[] arg1,
										byte[] arg2) {
									Drawable drawable = null;
									try {
										drawable = new GifDrawable(arg2);
									} catch (IOException e) {
									}
									ViewHolderBack.big_iv
											.setBackgroundDrawable(drawable);
									mImageCache.put(imageURL,
											new SoftReference<Drawable>(
													drawable));
									Byte2File(arg2, ImageCacheDir,
											imageName);
								}

								@Override
								public void onFailure(int arg0,
										org.apache.http.Header[] arg1,
										byte[] arg2, Throwable arg3) {
									ViewHolderBack.big_iv
											.setBackgroundResource(R.drawable.loading_640x320);
								}
							});
				}
			} else {
				ImageLoader.getInstance().loadImage(imageURL, Options.getOptions(R.drawable.loading_640x320), new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						if (loadedImage!=null) {
							ViewHolderBack.big_iv.setImageBitmap(loadedImage);
						}
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						ViewHolderBack.big_iv.setImageResource(R.drawable.loading_640x320);
					}
				
				});
				
			}
		
		}
		return convertView;
	}
	
	
	
	
	/**
	 * The list of shown URIs is static and synchronized, so each URI fades in (over 2000 ms) only
	 * once per process, across instances and image-loader threads.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 2000);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	  
	
	  /**
	   * Reads the whole file in 1000-byte chunks. It returns null for a null path, a missing file
	   * or a read error.
	   */
	  public static byte[] getBytesFromFilePath(String filePath) {
			byte[] bs = null;
			if (filePath != null) {
				File f = new File(filePath);
				if (f.exists()) {
					try {
						FileInputStream stream = new FileInputStream(f);
						ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
						byte[] b = new byte[1000];
						int n;
						while ((n = stream.read(b)) != -1)
							out.write(b, 0, n);
						stream.close();
						out.close();
						bs = out.toByteArray();
					} catch (Exception e) {
					}
				}
			}
			return bs;
		}

		/**
		 * Returns the text after the last "/"; for example, "a/b/c.gif" gives "c.gif". A URL
		 * without a slash is returned whole, and an empty URL gives an empty name.
		 */
		public static String getImageName(String imageURL) {
			NewsConstants.showLog("imageURL  : " + imageURL);
			String imageName = "";
			if (!imageURL.isEmpty()) {
				int index = imageURL.lastIndexOf("/");
				NewsConstants.showLog("index  : " + index);
				if (index != 0)
					imageName = imageURL.substring(index + 1);
				NewsConstants.showLog("imageURL Name  : " + imageName);
			}
			return imageName;
		}
		
		/**
		 * Checks for the file under ImageCacheDir. A null name returns false.
		 */
		public static boolean isImageExist(String imageName) {
			boolean ret = false;
			if (imageName != null) {
				String filePath = ImageCacheDir + File.separator + imageName;
				File file = new File(filePath);
				if (file.exists())
					ret = true;
			}
			return ret;
		}


	/**
	 * Creates the directory when it is missing and writes buf to fileName, replacing any existing
	 * file. Errors are printed, and both streams are closed in finally.
	 */
	public static void Byte2File(byte[] buf, String filePath, String fileName) {
			BufferedOutputStream bos = null;
			FileOutputStream fos = null;
			File file = null;
			try {
				File dir = new File(filePath);
				if (!dir.exists()) {// 判断文件目录是否存在
					dir.mkdirs();
				}
				file = new File(filePath + File.separator + fileName);
				fos = new FileOutputStream(file);
				bos = new BufferedOutputStream(fos);
				bos.write(buf);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	   
}
