/*
 * Shows one news column as a scrolling list that mixes an image carousel, normal, small, big, ad,
 * paired-topic, no-picture and separator rows, and plays video inline over that list. onAttach
 * reads the argument (a Node, News, String or MingYiZuoTangCategory) to pick the start URL and
 * mode, and onCreateView builds the views, shows cached JSON and then starts a refresh. getDatas
 * sends a request through Application; onApplicationLoaded or onApplicationError pass the JSON to
 * setDatas, which fills mNewsList for NewsListAdapter, and getGenTieData then fetches per-news
 * GenTie numbers for the ids of the latest batch. A tapped video row gets a fresh VideoView inside
 * the shared panel mPanel, which doMove keeps over its row (or shrinks to a corner window) while
 * mPosition holds that row's index. Danmaku overlays and a comment box are driven through the
 * MediaCallback methods and two broadcast receivers that onAttach registers and onDestroy
 * unregisters.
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
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.activity.CommonUpFileBar;
import com.talvotia.listen_news.activity.PlayerManagerFragment;
import com.talvotia.listen_news.activity.bean.TanmuBean;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.interfaces.impl.SimpleUploadStatus;
import com.talvotia.listen_news.libs.imagecycle.ImageCycleView;
import com.talvotia.listen_news.libs.slidingmenu.CustomViewAbove;
import com.talvotia.listen_news.media.MediaCallback;
import com.talvotia.listen_news.media.MediaFrameLayout;
import com.talvotia.listen_news.media.MediaUtil;
import com.talvotia.listen_news.rightmenu.net.HttpUtils;
import com.talvotia.listen_news.rightmenu.net.NetUtils;
import com.talvotia.listen_news.userLog.UserLogUtil;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.DanmakuViewLoad;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.NewsUtil;
import com.talvotia.listen_news.utils.Options;
import com.talvotia.listen_news.utils.PlayLoad;
import com.talvotia.listen_news.utils.TaskUpLoadUtils;
import com.talvotia.listen_news.view.CustomScrollViewTwo;
import com.talvotia.listen_news.view.KeyboardLayout;
import com.talvotia.listen_news.view.NewsFragmentViewPager;
import com.talvotia.listen_news.view.NewsListView;
import com.talvotia.listen_news.view.interfaces.ICancelSlide;
import com.talvotia.listen_news.view.interfaces.IRefreshCallback;
import com.talvotia.listen_news.view.interfaces.IRightSlide;
import com.talvotia.listen_news.view.interfaces.OnRefreshFooterListener;
import com.talvotia.listen_news.view.interfaces.OnRefreshHeadListener;
import com.talvotia.listen_news.view.interfaces.OnScrollChangeListener;
import com.talvotia.listen_sdk.app.bean.MingYiZuoTangCategory;
import com.talvotia.listen_sdk.app.bean.News;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.IDanmakuView;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Lint's ValidFragment check is suppressed because the class also has a constructor that takes a
 * NewsFragment; when the framework re-creates the fragment through the empty constructor,
 * newsFragment stays null.
 */
@SuppressLint("ValidFragment")
public class NewsListFragment extends BaseFragment implements IApplicationListener, OnRefreshHeadListener, OnRefreshFooterListener, IRightSlide, ICancelSlide, MediaCallback,
		IRefreshCallback {
	/**
	 * Broadcast action that showDMReceiver listens for; the intent must carry a newsid extra,
	 * which getDMDatas uses to request the danmaku items for that video.
	 */
	public static final String LIST_SHOWDM_ACTION = "list_showdm_action";
	/**
	 * Row view types returned by getItemViewType; types 1 to 5 equal the numeric News.style
	 * values, and a style of 0 is folded into TYPE_NORMAL.
	 */
	public static final int TYPE_CYCLE = 0;
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_SMALL = 2;
	public static final int TYPE_BIG = 3;
	public static final int TYPE_AD = 4;
	public static final int TYPE_ZTTJ = 5;// 专题推荐
	/**
	 * Chosen for any News whose imgurl1 is empty, whatever its style says.
	 */
	public static final int TYPE_NOPIC = 6;;
	/**
	 * Style given to splitNews, the separator row placed before the first paged batch in the
	 * isYaoWen mode.
	 */
	public static final int TYPE_SPLIT = -1;
	/**
	 * Static, so every instance shares it; onAttach sets it to half the screen width after 50 dp
	 * of margins. Example: on a 1080 px screen where dip2px(50) gives 150, the width is (1080 -
	 * 150) / 2 = 465.
	 */
	public static int mZTWidth;// 专题推荐宽度
	/**
	 * mZTWidth / 1.5, truncated to int, so a width of 465 gives 310.
	 */
	public static int mZTHeight;
	public static int mBigPicWidth;
	/**
	 * Query prefix that getGenTieData puts between the GENTIESHU URL and the comma-joined
	 * newsListStr.
	 */
	private static String GenTieFix = "?newsid=";
	/**
	 * Delay in milliseconds before the adapter redraws after GenTie numbers arrive or are loaded
	 * from the database.
	 */
	private static int refreshGenTieInterval = 10;
	/**
	 * Directory that isImageExist checks; Byte2File takes its directory as an argument instead.
	 */
	private static String ImageCacheDir = NewsConstants.CACHE_IMAGE;
	public static int mBigAdd;
	/**
	 * Width of big-image rows and of the video panel in its big state: screen width minus 16 dp,
	 * set in onCreateView before any HolderBig is built.
	 */
	private static int mLoadingWidth;
	/**
	 * 16:9 height derived from mLoadingWidth; a width of 1032 gives 1032 * 9 / 16 = 580 after
	 * truncation.
	 */
	private static int mLoadingHeight;
	public CustomScrollViewTwo mCustomScrollView;
	public ViewGroup.MarginLayoutParams mBigMargin;
	public ViewGroup.MarginLayoutParams mSmallMargin;
	/**
	 * Backing list for NewsListAdapter; each entry is either a News or an ArrayList<News> with the
	 * carousel images, which setDatas puts first on page 0.
	 */
	private ArrayList<Object> mNewsList = new ArrayList<Object>();
	private LayoutInflater mInflater;
	private View mView;
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Main-thread handler created in onCreateView; the delayed first refresh, the restore of
	 * navigation hiding and the result of the media URL check are posted through it.
	 */
	private Handler handler;
	// 底部控制条
	private ImageButton PlayImageButton;
	private NewsListView mListView;
	private NewsListAdapter mAdapter;
	/**
	 * 0 for the first page; refreshFooter increments it, headRefresh resets it, and both getDatas
	 * and setDatas branch on whether it is above 0.
	 */
	private int pageIndex = 0;
	/**
	 * URL of the first page, set in onAttach from the argument; getDatas derives every later page
	 * URL from this value rather than from the previous page's URL.
	 */
	private String mUrl = "";
	private String mTitle = "";
	/**
	 * Empty for News and String arguments; an empty id turns off the data cache, the cached
	 * fallback in setDatas and the fixed-node title in onShow.
	 */
	private String mNodeId = "";
	/**
	 * Set once a carousel has been added during the current page-0 load, so a later page cannot
	 * add a second carousel entry.
	 */
	private boolean showBigImages = false;
	public boolean fromSHQTv = false;
	public boolean fromSearch = false;// 搜索
	public boolean from24 = false;
	public boolean viewpagerNode = false;
	/**
	 * While false, list scrolling does not show or hide the navigation; a refresh start clears it
	 * and the load or error callbacks set it back.
	 */
	private boolean needHideNaviga = true;
	/* 24小时无图 */
	private boolean isYaoWen = false;
	/**
	 * Separator row; imgurl1 is set to a non-empty value so getItemViewType parses its style
	 * instead of returning TYPE_NOPIC.
	 */
	private News splitNews;
	private String parentNodeName = "";
	/* 分享 */
	private boolean fromPush = false;
	private boolean fromSpecial = false;
	/**
	 * Only pushed News arguments fill the share title and URL, so the topShare button does nothing
	 * on other pages.
	 */
	private String shareNewsTitle = "";
	private String shareNewsUrl = "";
	private String shareNodeId = "";
	private String shareNewsId = "";
	/* 3G */
	private AlertDialog dialog3Gmedia = null;
	/**
	 * Regenerated from the clock in every onCreateView; initVideoView copies it into mIdTag2, so
	 * setMediaCallback can tell whether a video was started on the current view.
	 */
	public String mIdTag = "";
	/**
	 * Runs 200 ms after setMediaCallback when the tags match. If needDestory is false while a
	 * VideoView exists, it hides the panel and moves it back over mPosition; it then leaves
	 * needDestory true so doMove works again, and resumes playback only when a comment paused it
	 * and the video had progressed past 0.
	 */
	public Handler mCallbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mVideoView != null && !needDestory) {
				needDestory = true;
				mPanel.setVisibility(View.GONE);
				if (mPosition > -1 && mListView != null) {
					moveVideoView(mPosition, mListView);
				}
			}
			needDestory = true;

			if (needAutoPlay && mVideoView != null && mVideoView.getCurrentPosition() > 0) {
				startVideoView();
			}
			needAutoPlay = false;
		}
	};
	private boolean isFirstCreate = true;
	/** 名医坐堂 */
	private MingYiZuoTangCategory MYZTCategory;
	private boolean isShowMingYiNode = false;
	/**
	 * True while this fragment is the page on screen; load callbacks that arrive while it is false
	 * only finish the pull animation and drop their data.
	 */
	private boolean isVisible = false;
	/**
	 * Hides the activity's loading dialog; onShow sends to it with a 5 second delay as a fallback.
	 */
	private Handler hideLoadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mainAct != null) {
				mainAct.hideDialog();
			}
		}
	};
	/**
	 * doMove repositions or shrinks the panel only while this is true.
	 */
	public boolean needDestory = true;
	/**
	 * Rebuilt, not appended, by addNewsIDList, so it only holds the ids of the latest parsed
	 * batch.
	 */
	private String newsListStr = "";/* 用来收集新闻ID */
	/**
	 * newsid to GenTie number as text, filled from the network or from the database and read by
	 * getGenTieNum while rows bind.
	 */
	private HashMap<String, String> iDGenTieHashMap = new HashMap<String, String>();
	/**
	 * Lets the first, automatic header refresh skip hiding the news nodes; every later pull hides
	 * them.
	 */
	private boolean isFirstHeadRefresh = true;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Cleared by rightSlide and restored by cancelSlide; a row tap while it is false pops this
	 * fragment instead of opening the item.
	 */
	private boolean doClick = true;
	/**
	 * List index of the row the video panel belongs to, or -1 when no video is active;
	 * destoryVideoView resets it.
	 */
	public int mPosition = -1;
	/**
	 * Panel Y saved when entering full screen, so playerScal can put the panel back on leaving it.
	 */
	public float currentY = 0;
	/**
	 * Carousel page last tapped for video playback; getMediaNews uses it to find the playing item.
	 */
	private int shareCycleIndex = -1;// 分享图片位置
	/**
	 * Keeps the calcSeekBar thread looping and stops a second thread from starting;
	 * destoryVideoView clears it, which ends the loop.
	 */
	private boolean seeking = false;
 
	/**
	 * Raised by doComment and cleared in the first complete callback, so each comment is added to
	 * the danmaku and toasted once.
	 */
	boolean needToast = false;// 评论成功提示
	public Handler toastHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			toast("评论成功");
		};
	};

	/**
	 * Moves the danmaku start onto the main thread after onApplicationLoaded has filled itemLists.
	 */
	public Handler ShowDMHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			hideShowDMNodata(mainAct, itemLists, time);
		};
	};
	private Map<String, SoftReference<Drawable>> mImageCache = new HashMap<String, SoftReference<Drawable>>();
	private String imageName = "";

	public VideoView mVideoView = null;// 视频播放控件
	public RelativeLayout.LayoutParams mSmallParams;
	public RelativeLayout.LayoutParams mBigParams;
	public RelativeLayout.LayoutParams mFullParams;
	/**
	 * Fill-parent, centered layout that is reapplied to the VideoView every time the panel changes
	 * size.
	 */
	public FrameLayout.LayoutParams mVideoViewParams;
	/**
	 * Container for the VideoView and its controls; it floats over the list and is placed with
	 * setY rather than inside a row.
	 */
	public MediaFrameLayout mPanel;
	public View mVideoBG;
	/**
	 * Y of the small floating panel, computed in initLayoutParams.
	 */
	public int mSmallY = 0;
	/** 视频正在播放的idTag */
	public String mIdTag2 = "";

	/**
	 * Start offset that ShowDMHandler and c_openDM pass to the danmaku methods.
	 */
	private long time;

	private showDMReceiver showDMReceiver;
	private destroyMediaReceiver destroyMediaReceiver;

	// 上传评论
	private CommonUpFileBar commonUpFileBar = new CommonUpFileBar();

	public NewsListFragment() {
	}

	/* 弹幕 */
	private List<TanmuBean> itemLists;
	/* 评论 */
	public View mMediaInput;
	public EditText mMediaMessage;
	public Button mMediaSend;
	private IDanmakuView mDanmakuView;
	/**
	 * Shared debounce timestamp: the bottom play button needs 2 s between accepted taps, opening a
	 * detail needs 1 s.
	 */
	private long mClickTime;
	private DanmakuViewLoad danmakuViewLoad;
	/**
	 * True while danmaku is meant to be on screen; hideShowDM(boolean) and moveVideoView only
	 * change the overlay's visibility when it is set.
	 */
	private boolean isShowTm = false;
	/**
	 * Decides what the next c_openDM toggle does: true shows danmaku, false hides it.
	 */
	private boolean isShowTmint = true;
	private RelativeLayout loadingRelativeLayout;
	private RelativeLayout loadRelativeLayout;
	private RelativeLayout noContentRelativeLayout;
	private ImageView searchNoImageView;
	private ImageView searchNoTextView;

	/**
	 * Set when a comment pauses the video; the keyboard listener or mCallbackHandler resume
	 * playback once and clear it.
	 */
	public boolean needAutoPlay = false;

	/**
	 * Reads the tag_fragment argument, so getArguments must not be null. A Node gives a column URL
	 * and title, a News a single feed URL plus share data, a String a URL with its title from
	 * shqTitle, and a MingYiZuoTangCategory its own URL and title. It also recomputes the shared
	 * image sizes and registers the two receivers that onDestroy unregisters.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created here, before either receiver can deliver danmaku data into it.
		itemLists = new ArrayList<TanmuBean>();
		mInflater = LayoutInflater.from(mainAct);
		Bundle bundle = getArguments();
		Serializable obj = bundle.getSerializable("tag_fragment");
		isShowMingYiNode = false;
		if (obj != null) {
			if (obj instanceof Node) {
				Node node = (Node) obj;
				mTitle = node.nodename;
				parentNodeName = node.nodename;
				mNodeId = node.nodeid;
				shareNodeId = node.nodeid;
				from24 = bundle.getBoolean("from24");
				fromSearch = bundle.getBoolean("fromSearch");
				viewpagerNode = bundle.getBoolean("viewpagerNode");

				NewsConstants.showLog("node mUrl : " + mUrl);
				// This one node id switches on the isYaoWen mode: the first page comes from the
				// TODAY_RECOMMEND URL and a separator row is prepared for paging.
				if (node.nodeid.equals("114")) {
					isYaoWen = true;
					splitNews = new News();
					splitNews.style = TYPE_SPLIT + "";
					splitNews.imgurl1 = "nopic";
				}
				if (isYaoWen) {
					mUrl = NewsUrls.getDomainURL(NewsUrls.TODAY_RECOMMEND);
				} else {
					mUrl = NewsUrls.getDomainURL(node.nodeurl);
				}

			} else if (obj instanceof News) {
				News news = (News) obj;
				mUrl = NewsUrls.getDomainURL(news.newsurl);
				mTitle = "";
				mNodeId = "";

				shareNodeId = news.parentnodeid;
				shareNewsId = news.newsid;

				fromPush = news.fromPush;
				if (fromPush) {
					parentNodeName = "分    享";
				}
				fromSpecial = news.fromSpecial;
				shareNewsTitle = fromPush ? news.summary : "";
				shareNewsUrl = fromPush ? news.shareurl : "";
			} else if (obj instanceof String) {
				mUrl = NewsUrls.getDomainURL((String) obj);
				fromSHQTv = bundle.getBoolean("fromSHQTv");
				mTitle = bundle.getString("shqTitle");
				mNodeId = "";
			} else if (obj instanceof MingYiZuoTangCategory) {// 名医坐堂子页面
				MYZTCategory = (MingYiZuoTangCategory) obj;
				mUrl = NewsUrls.getDomainURL(MYZTCategory.nodeurl);
				isShowMingYiNode = true;
				// The category name fills mNodeId, so the data cache and update-time entries for
				// this page are keyed by that name.
				mNodeId = MYZTCategory.nodename;
			}
		}
		// These static sizes are recomputed from MyApp.mWidth on each attach; HolderZTTJ and the
		// big-image layout read them.
		mBigPicWidth = MyApp.mWidth - NewsUtil.dip2px(mainAct, 30);
		mZTWidth = (MyApp.mWidth - NewsUtil.dip2px(mainAct, 50)) / 2;
		mZTHeight = (int) ((double) mZTWidth / 1.5);
		mBigAdd = NewsUtil.dip2px(mainAct, 5);

		IntentFilter showDMFilter = new IntentFilter(LIST_SHOWDM_ACTION);
		showDMReceiver = new showDMReceiver();
		// Registered on the activity rather than on the view, so both receivers keep working while
		// the view is gone until onDestroy unregisters them.
		mainAct.registerReceiver(showDMReceiver, showDMFilter);

		IntentFilter destroyMediaFilter = new IntentFilter("destroy_media_action");
		destroyMediaReceiver = new destroyMediaReceiver();
		mainAct.registerReceiver(destroyMediaReceiver, destroyMediaFilter);

	}

	private NewsFragment newsFragment;

	public NewsListFragment(NewsFragment newsFragment) {
		super();
		this.newsFragment = newsFragment;
	}

	/**
	 * Builds the list, bottom button, keyboard listener and upload bar, then splits on
	 * viewpagerNode. A standalone page marks itself visible, shows cached data, sets up media and
	 * starts the refresh after 600 ms; a pager page only sets up media and cached data after 60 ms
	 * and leaves the refresh to setUserVisibleHint.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NewsConstants.showLog("CreateView node : " + parentNodeName);
		asyncHttpClient = new AsyncHttpClient();
		mLoadingWidth = MyApp.mWidth - NewsUtil.dip2px(mainAct, 16);
		mLoadingHeight = (int) ((double) mLoadingWidth * 9 / 16);
		// A new tag per view creation; see mIdTag for how it is compared.
		mIdTag = "NEWS_LIST_ID_TAG_" + System.currentTimeMillis();
		Log.e("devlog", "mIdTag=" + mIdTag);
		mView = inflater.inflate(R.layout.news_list_fragment, null);
		mCustomScrollView = (CustomScrollViewTwo) mView.findViewById(R.id.list_custom_scroll_view);
		mCustomScrollView.setFootView(true);
		mCustomScrollView.setOnRefreshHeadListener(this);
		mCustomScrollView.setOnRefreshFooterListener(this);
		mCustomScrollView.setModelName(getClass().getName());
		mCustomScrollView.setIRightSlide(NewsListFragment.this);
		mCustomScrollView.setRefreshCallback(this);
		mCustomScrollView.setNodeId(mNodeId);

		loadingRelativeLayout = (RelativeLayout) mView.findViewById(R.id.loadingRelativeLayout);
		loadRelativeLayout = (RelativeLayout) mView.findViewById(R.id.researchLayoutID);
		noContentRelativeLayout = (RelativeLayout) mView.findViewById(R.id.researchNoContentLayoutID);
		searchNoImageView = (ImageView) mView.findViewById(R.id.searchNoContentID);
		searchNoTextView = (ImageView) mView.findViewById(R.id.searchNoContentTextID);

		mListView = (NewsListView) mView.findViewById(R.id.news_listview);
		mListView.setIRightSlide(NewsListFragment.this);
		mAdapter = new NewsListAdapter();
		mListView.setAdapter(mAdapter);

		// Any touch on the list closes the news-node panel and the comment box, and returns false
		// so the list still scrolls.
		mListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mainAct.hideNewsNodes();
				hideComment();
				return false;
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Navigation auto-hide follows scrolling only when no refresh is running and the
				// page is visible, while doMove runs on every scroll so the video panel tracks its
				// row.
				if (needHideNaviga && isVisible) {
					onScrollShowOrHide(firstVisibleItem, mListView);
				}
				doMove();
			}
		});

		// bottom Media Control
		PlayImageButton = (ImageButton) mView.findViewById(R.id.bottom_play);

		// Only the 24-hour and search pages show the bottom player button.
		if (from24 || fromSearch) {
			PlayImageButton.setVisibility(View.VISIBLE);
		} else {
			PlayImageButton.setVisibility(View.INVISIBLE);
		}
		PlayImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps within 2 s of the last accepted one are ignored, so only one player page is
				// pushed.
				if (System.currentTimeMillis() - mClickTime > 2000) {
					mClickTime = System.currentTimeMillis();
					PlayerManagerFragment playerManagerFragment = new PlayerManagerFragment();
					mainAct.pushFragment(playerManagerFragment);
				}
			}
		});

		mCustomScrollView.setOnScrollChangeListenerl(new OnScrollChangeListener() {

			@Override
			public void topOrbottom(boolean top, boolean bottom) {
			}

			// Pull offsets move the list, so the panel is repositioned along with them.
			@Override
			public void offset(boolean upOrdown, float offset, int y) {
				doMove();
			}

			@Override
			public void ScrollChange(int l, int t, int oldl, int oldt) {
			}

		});

		mainAct.toastNetError();

		// Applies the current night-mode setting before the first data is drawn.
		switchMode(AppSettings.NIGHT_MODE);

		mKeyboardLayout = (KeyboardLayout) mView.findViewById(R.id.news_list_keyboardLayout);

		mKeyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
			public void onKeyBoardStateChange(int state) {
				switch (state) {
				// On state -2 a video paused for commenting resumes, but only if it had started
				// (position above 0); needAutoPlay is cleared either way.
				case -2:
					if (needAutoPlay && mVideoView != null && mVideoView.getCurrentPosition() > 0) {
						startVideoView();
					}
					needAutoPlay = false;
					break;
				default:
					break;
				}
			}
		});

		// 后台上传评论相关要用到
		commonUpFileBar.init(mView);
		// Shows the upload bar at once when a background comment upload is already running.
		if (TaskUpLoadUtils.getInstance(mainAct).isRun()) {
			commonUpFileBar.showView();
		}

		handler = new Handler();

		if (!viewpagerNode) {
			isVisible = true;
			setDatas(false, null);
			// 设置媒体播放器
			initMedia();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// isVisible is checked again because the user may have switched pages during
					// the 600 ms delay.
					if (isVisible) {
						needHideNaviga = false;
						// Search pages show the loading layout and fetch directly through
						// headRefresh; other pages start the scroll view's pull-down refresh.
						if (fromSearch) {
							loadRelativeLayout.setVisibility(View.VISIBLE);
							headRefresh();
						} else {
							mCustomScrollView.startDownRefresh();
						}
					}
				}
			}, 600);
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initMedia();
					setDatas(false, null);
				}
			}, 60);
		}
		return mView;
	}

	private KeyboardLayout mKeyboardLayout;

	/**
	 * Called as pager pages switch. On becoming visible it points the shared media callbacks at
	 * this fragment after 100 ms and, when needUpdateNode reports the node is due, after 500 ms
	 * scrolls to the top, starts a refresh and re-initializes media.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setMediaCallback();
				}
			}, 100);

			isVisible = true;
			if (needUpdateNode(mNodeId)) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isVisible) {
							needHideNaviga = false;
							// setSelection is skipped on an empty list.
							if (mAdapter.getCount() > 0)
								mListView.setSelection(0);
							mCustomScrollView.startDownRefresh();
							initMedia();
						}
					}
				}, 500);
			}
		} else {
			isVisible = false;
		}
	}

	/**
	 * 把时间转换成大概时间
	 * 
	 * @param time
	 * @return
	 */
	private String getCreateTime(String time) {
		// Turns a yyyy-MM-dd HH:mm:ss string into a relative label; a null time gives an empty
		// string.
		String createTime = "";
		if (time != null) {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d1;
			try {
				d1 = df.parse(time);
				Date nowDate = new Date(System.currentTimeMillis());
				long diff = nowDate.getTime() - d1.getTime();// 这样得到的差值是毫秒级别
				// Whole days, hours and minutes of the difference in milliseconds; a difference of
				// 8,100,000 ms gives 0 days, 2 hours and 15 minutes, so the label uses hours.
				long days = diff / (1000 * 60 * 60 * 24);
				long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
				long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
				// Under a day the label uses minutes when under an hour and hours otherwise; from
				// one day on it shows month and day cut straight from the input string.
				if (days == 0) {
					if (hours == 0) {
						createTime = minutes + "分钟前";
					} else {
						createTime = hours + "小时前";
					}
				} else {
					String month = "";
					// Characters 5-6 hold the month and 8-9 the day in this pattern; a leading
					// zero is dropped, so 03 becomes 3 while 12 stays 12.
					if (time.substring(5, 6).equals("0")) {

						month = time.substring(6, 7);
					} else {
						month = time.substring(5, 7);
					}
					String day = "";
					if (time.substring(8, 9).equals("0")) {
						day = time.substring(9, 10);
					} else {
						day = time.substring(8, 10);
					}
					createTime = month + "月" + day + "日";
				}
			} catch (Exception e) {
			}
		}
		// A string the pattern cannot parse, or one too short for the substrings, is caught and
		// leaves the result empty.
		return createTime;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		NewsConstants.showLog("destory node : " + parentNodeName);
	}

	/**
	 * Keeps the video panel tied to its row while the list moves. It does nothing without an
	 * active video, while needDestory is false, or in landscape. With mPosition 3 and visible rows
	 * 5 to 12, the row is off screen, so the panel becomes the small corner window with danmaku
	 * hidden and a tap on it scrolls back; otherwise it is moved over the row and made
	 * non-clickable so taps reach the list.
	 */
	public void doMove() {
		if (!(mPosition >= 0 && needDestory && mainAct.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE))
			return;
		mPanel.setVisibility(View.VISIBLE);
		// panelSmall
		boolean isSmall = mPosition < mListView.getFirstVisiblePosition() || mPosition > mListView.getLastVisiblePosition();
		if (isSmall) {
			mPanel.setLayoutParams(mSmallParams);
			mPanel.setY(mSmallY);
			mPanel.hideLayer(true);
			mVideoView.setLayoutParams(mVideoViewParams);
			hideShowDM(false);
			mPanel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					panelClick(mPosition, mListView);
					moveVideoView(mPosition, mListView);
					hideShowDM(true);
				}
			});
		} else {
			moveVideoView(mPosition, mListView);
			mPanel.setOnClickListener(null);
			mPanel.setFocusable(false);
			mPanel.setClickable(false);
			hideShowDM(true);
		}
	}

	/**
	 * Picks the top bar setup in a fixed order: push, special, SHQTv, search, 24-hour, fixed node,
	 * then the MingYi category; the first match wins and a page matching none leaves the bar
	 * unchanged. It also re-registers the carousel line view and hides the loading dialog after 5
	 * s.
	 */
	public void onShow() {
		boolean isFixedNode = (!TextUtils.isEmpty(mNodeId) && mainAct != null) ? (mainAct.isFixedNode(mNodeId)) : false;
		if (fromPush) {
			mainAct.onFragmentShowing(NewsListFragment.this, true, "分    享", false, "mTopBack", "mTopShare");
		} else if (fromSpecial) {
			String title = "专题";
			mainAct.onFragmentShowing(NewsListFragment.this, true, title, false, "mTopBack");
		} else if (fromSHQTv) {
			// Only the text before the first '|' is shown, so a title of A|B shows A.
			String title = mTitle.split("\\|")[0];
			mainAct.onFragmentShowing(NewsListFragment.this, true, title, false, "mTopBack");
		} else if (fromSearch) {
			mainAct.onFragmentShowing(NewsListFragment.this, true, "搜   索", false, "mTopBack");
		} else if (from24) {
			mainAct.onFragmentShowing(NewsListFragment.this, true, "24小时", false, "mTopBack");
		} else if (isFixedNode) {
			mainAct.onFragmentShowing(NewsListFragment.this, true, mTitle, false, "mTopBack", "mTopRight");
		}
		/** 名医坐堂标题 **/
		else if (isShowMingYiNode) {
			String title = "";
			if (MYZTCategory != null) {
				title = MYZTCategory.nodename;
			}
			// An isshare value of 1 adds the share button to the bar.
			if (MYZTCategory.isshare.equals("1")) {
				mainAct.onFragmentShowing(NewsListFragment.this, true, title, false, "mTopBack", "mTopShare");
			} else {
				mainAct.onFragmentShowing(NewsListFragment.this, true, title, false, "mTopBack");
			}
		}
		if (mLineView != null) {
			CustomViewAbove.setLineView(mLineView);
		}
		hideLoadHandler.sendEmptyMessageDelayed(0, 5000);
	}

	/**
	 * Points the scroll view and media panel callbacks at this fragment and wires the comment send
	 * button; setUserVisibleHint and video row taps call it so the page on screen owns the shared
	 * callbacks.
	 */
	private void setMediaCallback() {
		if (mCustomScrollView != null) {
			mCustomScrollView.setRefreshCallback(this);
		}
		if (mPanel != null) {
			mPanel.setMediaCallback(this);
		}
		if (mMediaSend != null) {
			mMediaSend.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Blank text only shows a toast; when no news can be resolved the comment is
					// dropped and the box stays open.
					String commentText = mMediaMessage.getText().toString().trim();
					if (TextUtils.isEmpty(commentText)) {
						toast("评论不能为空！");
					} else {
						News news = getMediaNews();
						if (news != null) {
							// The comment is stamped with the current playback time from
							// getCommentTime.
							doComment(news, commentText, getCommentTime());
							hideComment();
						}
					}
				}
			});
		}
		// The tags match only when a video was started since this view was created.
		if (mIdTag.equals(mIdTag2)) {
			mCallbackHandler.sendEmptyMessageDelayed(0, 200);
		}
	}

	/**
	 * A click that closes an open comment box is consumed there. Share from the top bar works only
	 * when shareNewsUrl was set, which onAttach does for pushed items.
	 */
	@Override
	public void onClick(View v) {
		if (hideComment()) {
			return;
		}
		super.onClick(v);
		if (v.getId() == R.id.topShare) {
			if (!TextUtils.isEmpty(shareNewsUrl)) {
				String nodeid = !TextUtils.isEmpty(shareNodeId) ? shareNodeId : "";
				String s = !TextUtils.isEmpty(shareNewsId) ? shareNewsId : "";
				String digist = shareNewsTitle;
				String title = shareNewsTitle;
				String url = NewsUrls.getDomainURL(shareNewsUrl);
				String imgurl = "";
				mainAct.doShare(nodeid, s, digist, title, url, imgurl);
			}
		}
	}

	/**
	 * 200 ms after the fragment stops, a visible video panel is torn down.
	 */
	@Override
	public void onStop() {
		super.onStop();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mPanel != null && mPanel.getVisibility() == View.VISIBLE)
					destoryVideoView();
			}
		}, 200);
	}

	@Override
	public void onHide() {
	}

	/**
	 * Clears the previous danmaku items and requests the list for the given news id; the reply
	 * arrives in onApplicationLoaded as newsMediaDM.
	 */
	private void getDMDatas(String Str) {
		itemLists.clear();
		IApplication app = new Application();
		app.addLogicListener(NewsListFragment.this);
		String url = "http://api.newsapp.example/wapindex/vdetails?zhuid=" + Str + "&type=6";
		app.getDatas(url, LogicType.newsMediaDM);
	}

	/**
	 * Builds the URL for pageIndex and starts an asynchronous load whose LogicType tells
	 * onApplicationLoaded which result class to expect; only isYaoWen page 0 uses todayRecomment,
	 * every other request uses newsList.
	 */
	private void getDatas() {
		IApplication app = new Application();
		app.addLogicListener(NewsListFragment.this);
		String url = mUrl;
		if (isYaoWen) {
			// isYaoWen pages after the first come from EXLIST shifted down by one: pageIndex 1
			// uses EXLIST as is, pageIndex 3 inserts p2 before the extension.
			if (pageIndex > 0) {// 异步加载
				int pageIndexGet = pageIndex - 1;
				url = NewsUrls.getImageURL(NewsUrls.EXLIST);// 重新定向新url
				if (pageIndexGet > 0) {
					url = url.substring(0, url.lastIndexOf(".")) + "p" + pageIndexGet + ".html";
				}

				app.getDatas(url, LogicType.newsList);
			} else {// 初次进入
				app.getDatas(url, LogicType.todayRecomment);
			}
		} else if (fromSearch) {
			// Search paging replaces the character right before the last '&' with pageIndex + 1
			// and rewrites the tail, so ...&page=1&pagesize=10 with pageIndex 1 becomes
			// ...&page=2&pagesize=10.
			if (pageIndex > 0) {
				int pageIndexGet = pageIndex + 1;
				url = url.substring(0, url.lastIndexOf("&") - 1) + pageIndexGet + "&pagesize=10";
			}
			app.getDatas(url, LogicType.newsList);
		} else {
			// Other lists insert p and the page number before the extension, so list.html at
			// pageIndex 2 becomes listp2.html.
			if (pageIndex > 0) {
				url = url.substring(0, url.lastIndexOf(".")) + "p" + pageIndex + ".html";
			}
			app.getDatas(url, LogicType.newsList);
		}
		NewsConstants.showLog("refresh url : " + url);
	}

	@Override
	public void onApplicationLoaded(ILogicObj obj, LogicType type) {
		NewsConstants.showLog("---onApplicationLoaded---");
		if (!isVisible) {
			pullShow();
		} else {
			if (type == LogicType.newsList) {
				// A finished list load hides the search loading layout even when the result
				// carries an error.
				loadRelativeLayout.setVisibility(View.GONE);
				if (obj.isHasError()) {
					// Passing null makes setDatas fall back to the node cache on page 0.
					setDatas(true, null);
				} else {
					NewsListResult result = (NewsListResult) obj;
					setDatas(true, result.mJsonStr);
					getGenTieData();
				}
			} else if (type == LogicType.todayRecomment) {
				if (obj.isHasError()) {
					setDatas(true, null);
				} else {
					TodayRecommentResult result = (TodayRecommentResult) obj;
					setDatas(true, result.mJsonStr);
					getGenTieData();
				}
			} else if (type == LogicType.newsMediaDM) {
				// A failed danmaku request leaves itemLists empty and starts no overlay.
				if (!obj.isHasError()) {
					NewsMediaDMResult result = (NewsMediaDMResult) obj;
					NewsMediaDMlist data = getDMDataByJson(result.mJsonStr);
					// A reply that fails to parse makes data null, which is treated as no items.
					ArrayList<NewsMediaDMdata> mdata = data != null ? data.contentlist : null;
					if (mdata != null) {
						for (int i = 0; i < mdata.size(); i++) {
							TanmuBean tanmuBean = new TanmuBean();
							tanmuBean.setShowTime(mdata.get(i).vdate);
							tanmuBean.setWord(mdata.get(i).content);
							itemLists.add(tanmuBean);
						}
					}
					ShowDMHandler.sendEmptyMessage(0);
				}

			} else if (type == LogicType.genTieShu) {
				if (obj.isHasError()) {
					pullShow();
					needHideNaviga = true;

				} else {
					GenTieShuResult result = (GenTieShuResult) obj;
					getGenTieShu(result.mJsonStr);
					// The redraw, the end of the pull animation and the re-enabling of navigation
					// hiding all happen together after the short delay.
					mListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mAdapter.notifyDataSetChanged();
							pullShow();
							needHideNaviga = true;
						}
					}, refreshGenTieInterval);
				}
			}
		}
	}

	@Override
	public void onApplicationError(LogicType type) {
		NewsConstants.showLog("---onApplicationError---");
		if (!isVisible) {
			pullShow();
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					needHideNaviga = true;
				}
			}, 2000);
			if (type == LogicType.newsList) {
				loadRelativeLayout.setVisibility(View.GONE);
				setDatas(true, null);
				// A failing footer load is reported as no more content.
				if (isRefreshFooter) {
					Toast.makeText(mainAct, "没有更多内容了", Toast.LENGTH_SHORT).show();
				}
				getGenTieData();
			}
			if (type == LogicType.todayRecomment) {
				setDatas(true, null);
				getGenTieData();
			}
			if (type == LogicType.genTieShu) {
				getGenTieFromDB();
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mAdapter.notifyDataSetChanged();
						pullShow();
						needHideNaviga = true;
					}
				}, refreshGenTieInterval);
			}
		}
	}

	/**
	 * Merges one JSON page into mNewsList. Empty JSON on page 0 of a node falls back to the cached
	 * copy (not for search), on later pages it is ignored, and without a node id it only shows the
	 * empty state when needHideDialog is true. Fresh page-0 JSON for a node is cached with its
	 * update time.
	 */
	private void setDatas(boolean needHideDialog, String jsonStr) {
		loadingRelativeLayout.setVisibility(View.GONE);
		if (TextUtils.isEmpty(jsonStr)) {
			if (TextUtils.isEmpty(mNodeId)) {
				if (needHideDialog) {
					ShowEmpty();
				}
				return;
			} else {// 个版块
				if (pageIndex > 0) {// 异步加载
					return;
				} else {// 初次进入
					if (!fromSearch)
						jsonStr = mainAct.mDB.getFromDataCache(mNodeId);
					if (TextUtils.isEmpty(jsonStr)) {
						if (needHideDialog) {
							ShowEmpty();
						}
						return;
					}
				}
			}
		} else {
			// Only page 0 is written to the cache here, keyed by node id.
			if (!TextUtils.isEmpty(mNodeId) && pageIndex == 0) {
				mainAct.mDB.addToDataCache(mNodeId, jsonStr);
				saveNodeUpdateTime(mNodeId);
			}
		}

		if (pageIndex == 0) {
			// Clearing the list makes mPosition meaningless, so the video is closed first.
			c_closeLayer();
			mNewsList.clear();
			showBigImages = false;
		}
		// Later isYaoWen pages arrive as newsList JSON and go through the else branch.
		if (isYaoWen && pageIndex == 0) {// 24小时，异步加载不用变换样式
			TodayRecommendData data = getTodayDataByJson(jsonStr);
			if (data != null) {
				// The carousel is a single list entry holding all its images.
				if (!showBigImages && data.bigimages != null && data.bigimages.size() > 0) {
					showBigImages = true;
					mNewsList.add(data.bigimages);
				}

				if (data.newslist != null) {
					ArrayList<News> switchList = switchList(data.newslist.list);
					ignoreRepeatedNews(switchList);
					mAdapter.notifyDataSetChanged();
					// Only the ids of the batch just parsed are kept for the GenTie request.
					addNewsIDList(switchList);
				}
			}
		} else {
			NewsListData data = getDataByJson(jsonStr);
			if (data != null) {
				if (!showBigImages && data.bigimagelist != null && data.bigimagelist.size() > 0) {
					showBigImages = true;
					mNewsList.add(data.bigimagelist);
				}

				if (data.newslist != null && data.newslist.size() > 0) {
					ArrayList<News> switchList = switchList(data.newslist);
					// 是否添加24no图新闻分割
					if (pageIndex == 1 && splitNews != null) {
						mNewsList.add(splitNews);
					}
					ignoreRepeatedNews(switchList);
					mAdapter.notifyDataSetChanged();
					addNewsIDList(switchList);
				}
			}
		}

		// Runs after every merge, so a search that ended with an empty list shows the no-content
		// view.
		ShowEmpty();
		if (needHideDialog)
			mainAct.hideDialog();
	}

	/**
	 * Only search pages show the no-content layout, and only for an empty list; without a network
	 * connection it swaps in the offline images. This method never hides the layout again.
	 */
	private void ShowEmpty() {
		if (fromSearch) {
			boolean isNull = false;
			if (mNewsList == null) {
				isNull = true;
			} else {
				if (mNewsList.size() == 0) {
					isNull = true;
				}
			}
			if (isNull) {
				noContentRelativeLayout.setVisibility(View.VISIBLE);
				if (!NetUtils.isNetworkAvailable(mainAct)) {
					searchNoImageView.setBackgroundResource(R.drawable.search_no_network_pic);
					searchNoTextView.setImageResource(R.drawable.search_no_network_txt);
				}
			}
		}
	}

	/**
	 * 忽略重复新闻
	 * 
	 * @param NewsList
	 */
	private void ignoreRepeatedNews(ArrayList<News> NewsList) {
		// Skips a null batch.
		if (NewsList == null) {
			return;
		}
		// Collects ids already in the list, then appends only unseen items; ids added during the
		// loop also block repeats inside the same batch. List ids [a, b] with batch [b, c, c]
		// append one c.
		ArrayList<String> NewsIDList = new ArrayList<String>();
		// 初始化本地新闻列表ID列表
		for (int i = 0; i < mNewsList.size(); i++) {
			Object obj = mNewsList.get(i);
			// Carousel entries are lists, so each of their images' ids is collected as well.
			if (obj instanceof ArrayList) {
				ArrayList<News> bigImageList = (ArrayList<News>) obj;
				for (int j = 0; j < bigImageList.size(); j++) {
					NewsIDList.add(bigImageList.get(j).newsid);
				}
			} else {
				News news = (News) obj;
				NewsIDList.add(news.newsid);
			}
		}
		for (int i = 0; i < NewsList.size(); i++) {
			if (!NewsIDList.contains(NewsList.get(i).newsid)) {
				mNewsList.add(NewsList.get(i));
				NewsIDList.add(NewsList.get(i).newsid);
			} else {
				NewsConstants.showLog("ignore News ID : " + NewsList.get(i).newsid + " title : " + NewsList.get(i).newstitle);
			}
		}

	}

	/**
	 * Replaces newsListStr with the batch ids joined by commas, so [a, b, c] gives a,b,c; a null
	 * batch keeps the previous string.
	 */
	private void addNewsIDList(ArrayList<News> NewsList) {
		if (NewsList == null) {
			return;
		}
		newsListStr = "";
		for (int i = 0; i < NewsList.size(); i++) {
			if (i < NewsList.size() - 1) {
				newsListStr += NewsList.get(i).newsid + ",";
			} else {
				newsListStr += NewsList.get(i).newsid;
			}
		}
	}

	/**
	 * Copies every key and value of the JSON object into iDGenTieHashMap, then stores the whole
	 * map in the database. A parse failure, or a value that saveGenTieDB cannot read as an
	 * integer, is swallowed and stops the rest of the work.
	 */
	private void getGenTieShu(String objStr) {
		if (!objStr.isEmpty()) {
			try {
				JSONTokener jsonParser = new JSONTokener(objStr);
				JSONObject person = (JSONObject) jsonParser.nextValue();
				if (person != null) {
					Iterator<String> Keyiter = person.keys();
					if (Keyiter != null) {
						while (Keyiter.hasNext()) {
							String key = Keyiter.next();
							String value = person.getString(key);
							iDGenTieHashMap.put(key, value);
						}
						saveGenTieDB();
					}
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Fallback after a failed GenTie request: reads the stored number for each id in newsListStr.
	 */
	private void getGenTieFromDB() {
		String[] newsidList = newsListStr.split(",");
		if (newsidList != null) {
			for (String newsid : newsidList) {
				int count = mainAct.mDB.getGenTie(newsid);
				iDGenTieHashMap.put(newsid, String.valueOf(count));
			}
		}
	}

	/**
	 * Writes every entry in the map, not just the latest batch; Integer.parseInt throws on a
	 * non-numeric value.
	 */
	private void saveGenTieDB() {
		Iterator<Map.Entry<String, String>> iter = iDGenTieHashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			mainAct.mDB.addGenTie(entry.getKey(), Integer.parseInt(entry.getValue()));
		}

	}

	/**
	 * Rows without a known number show 0.
	 */
	private String getGenTieNum(String newsid) {
		return iDGenTieHashMap.containsKey(newsid) ? iDGenTieHashMap.get(newsid) : "0";
	}

	/**
	 * Requests numbers for the ids in newsListStr; the reply arrives as genTieShu.
	 */
	private void getGenTieData() {
		IApplication app = new Application();
		app.addLogicListener(NewsListFragment.this);
		String url = NewsUrls.GENTIESHU + GenTieFix + newsListStr;
		app.getDatas(url, LogicType.genTieShu);
	}

	/**
	 * Gson parse of a list page; malformed JSON prints the stack trace and yields null, so
	 * setDatas adds nothing.
	 */
	public NewsListData getDataByJson(String json) {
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
	 * Same as getDataByJson for the isYaoWen first page.
	 */
	public TodayRecommendData getTodayDataByJson(String json) {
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
	 * Same as getDataByJson for danmaku lists; null is treated as no items.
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
	 * Pull-down handler: restarts at page 0. The first call comes from the automatic refresh and
	 * leaves the news nodes alone.
	 */
	@Override
	public void headRefresh() {
		if (isFirstHeadRefresh) {
			isFirstHeadRefresh = false;
		} else {
			mainAct.hideNewsNodes();
		}
		pageIndex = 0;
		getDatas();
	}

	/**
	 * Footer handler: loads the next page; isRefreshFooter lets onApplicationError show the
	 * no-more-content toast.
	 */
	@Override
	public void refreshFooter() {
		mainAct.hideNewsNodes();
		isRefreshFooter = true;
		pageIndex++;
		getDatas();
	}

	/**
	 * Ends the pull state now and clears isRefreshFooter 100 ms later.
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

	@Override
	public void rightSlide() {
		doClick = false;
	}

	@Override
	public void cancelSlide() {
		doClick = true;
	}

	/**
	 * Re-colors the background and redraws the rows so they pick up night colors; a call before
	 * onCreateView does nothing.
	 */
	@Override
	public void switchMode(boolean isNight) {
		if (mView != null) {
			mView.setBackgroundResource(isNight ? R.color.night_fmt_background : R.color.fmt_background);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			int i = isNight ? R.drawable.lv_divider2 : R.drawable.lv_divider1;
			Drawable divider = mainAct.getResources().getDrawable(i);
		}
	}

	/**
	 * Pairs consecutive style 5 items into one row: an item followed by another style 5 item keeps
	 * it in nextNews, and the follower's id is recorded so it is skipped. Styles [5, 5, 5, 1]
	 * become [5+5, 5, 1]; [5, 5, 5, 5] becomes two paired rows.
	 */
	public ArrayList<News> switchList(ArrayList<News> newsList) {
		ArrayList<News> tempList = new ArrayList<News>();
		ArrayList<String> ids = new ArrayList<String>();
		for (int i = 0; i < newsList.size(); i++) {
			News news = newsList.get(i);
			if (news.style.equals("5")) {
				if (!ids.contains(news.newsid)) {
					if (i + 1 < newsList.size()) {
						News news2 = newsList.get(i + 1);
						if (news2.style.equals("5")) {
							ids.add(news2.newsid);
							news.nextNews = news2;
						}
					}
					tempList.add(news);
				}
			} else {
				tempList.add(news);
			}

		}
		return tempList;
	}

	/**
	 * Renders mNewsList, choosing a layout and holder per view type and reusing convertView
	 * through the holder kept in its tag. Its row click listener opens details for normal items
	 * and starts inline playback for video items.
	 */
	public class NewsListAdapter extends BaseAdapter {
		/**
		 * Placeholder settings per image size, passed to the image loader for each row type.
		 */
		private DisplayImageOptions smallOptions = Options.getOptions(R.drawable.loading_195x130);
		private DisplayImageOptions bigOptions = Options.getOptions(R.drawable.loading_640x320);
		private DisplayImageOptions mediaOptions = Options.getOptions(R.drawable.loading_media);
		private DisplayImageOptions adOptions = Options.getOptions(R.drawable.loading_640x90);

		public NewsListAdapter() {
		}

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
		 * A News with style 3 and an image is TYPE_BIG, style 0 becomes TYPE_NORMAL, and any style
		 * with an empty imgurl1 is TYPE_NOPIC.
		 */
		@Override
		public int getItemViewType(int position) {

			int type;
			Object obj = mNewsList.get(position);
			if (obj instanceof ArrayList) {// 大图轮播
				type = TYPE_CYCLE;
			} else {
				News news = (News) obj;
				if (news.imgurl1.isEmpty()) {
					type = 6;
				} else {
					type = Integer.parseInt(news.style);
					if (type == 0) {
						type = TYPE_NORMAL;
					}
				}
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			// Number of distinct layouts the list may recycle between.
			return 8;
		}

		/**
		 * Binds the row through the matching getXxxView method, then sets the background and the
		 * row click listener.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Object mObj = mNewsList.get(position);
			final int type = getItemViewType(position);
			switch (type) {
			case TYPE_CYCLE:// 大图轮播
				@SuppressWarnings("unchecked")
				ArrayList<News> newsList = (ArrayList<News>) mObj;
				convertView = getCycleView(convertView, newsList, position);
				break;
			case TYPE_NORMAL:// 普通图
				News news_normal = (News) mObj;
				convertView = getNormalView(convertView, news_normal, position);
				break;
			case TYPE_SMALL:// 小图
				News news_small = (News) mObj;
				convertView = getSmallView(convertView, news_small, position);
				break;
			case TYPE_BIG:// 大图
				News news_big = (News) mObj;
				convertView = getBigView(convertView, news_big, position);
				break;
			case TYPE_AD:// 广告
				News news_ad = (News) mObj;
				convertView = getAdView(convertView, news_ad, position);
				break;
			case TYPE_ZTTJ:// 专题推荐
				News news_zttj = (News) mObj;
				convertView = getZTTJView(convertView, news_zttj, position);
				break;
			case TYPE_NOPIC:// 无图
				News news_nopic = (News) mObj;
				convertView = getNoPicView(convertView, news_nopic, position);
				break;
			case TYPE_SPLIT:// 新闻0图区与有图区分割
				convertView = getSplitView(convertView);
				break;
			default:
				break;
			}

			// The background is set on every bind so a night-mode change also reaches recycled
			// rows.
			convertView.setBackgroundResource(AppSettings.NIGHT_MODE ? R.anim.night_news_list_selected_focus : R.anim.news_list_selected_focus);
			// A new listener per bind captures this row's type; the News is read from the holder
			// tag at click time, so a recycled row opens its current item.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mainAct.hideNewsNodes();
					// Separator and carousel rows have no item to open; the carousel handles its
					// own image taps.
					if (type == TYPE_SPLIT) {
						return;
					}
					Object obj = v.getTag();
					if (obj instanceof HolderCycle) {
						return;
					}
					// A slide gesture ended this touch: the tap is consumed by popping the
					// fragment and doClick is reset.
					if (!doClick) {
						doClick = true;
						mainAct.popFragment();
						return;
					}
					News news = null;
					if (obj instanceof HolderNormal) {
						HolderNormal holder = (HolderNormal) obj;
						news = holder.news;
						// The title turns to the read color at once, and addIdCache below records
						// the id so later binds keep that color.
						if (AppSettings.NIGHT_MODE) {
							holder.normal_title.setTextColor(mainAct.getResources().getColor(R.color.night_news_read_ok));
						} else {
							holder.normal_title.setTextColor(mainAct.getResources().getColor(R.color.news_read_ok));
						}
					} else if (obj instanceof HolderNoPic) {
						HolderNoPic holder = (HolderNoPic) obj;
						news = holder.news;
						if (AppSettings.NIGHT_MODE) {
							holder.normal_title.setTextColor(mainAct.getResources().getColor(R.color.night_news_read_ok));
						} else {
							holder.normal_title.setTextColor(mainAct.getResources().getColor(R.color.news_read_ok));
						}
					} else if (obj instanceof HolderSmall) {
						HolderSmall holder = (HolderSmall) obj;
						news = holder.news;
						if (AppSettings.NIGHT_MODE) {
							holder.small_title.setTextColor(mainAct.getResources().getColor(
									R.color.night_news_read_ok));
						} else {
							holder.small_title.setTextColor(mainAct.getResources()
									.getColor(R.color.news_read_ok));
						}
					} else if (obj instanceof HolderBig) {
						HolderBig holder = (HolderBig) obj;
						news = holder.news;
						if (AppSettings.NIGHT_MODE) {
							holder.big_title.setTextColor(mainAct.getResources().getColor(R.color.night_news_read_ok));
						} else {
							holder.big_title.setTextColor(mainAct.getResources().getColor(R.color.news_read_ok));
						}
					} else if (obj instanceof HolderAd) {
						HolderAd holder = (HolderAd) obj;
						news = holder.news;
					} else if (obj instanceof HolderZTTJ) {// 专题推荐
						return;
					}
					news.parentNodeName = !TextUtils.isEmpty(parentNodeName) ? parentNodeName : "";
					mainAct.mDB.addIdCache(news.newsid);
					// Video items need API level 14 or above; below that only a toast is shown.
					if (news.newstype.equalsIgnoreCase("7")) {
						if ((Build.VERSION_CODES.ICE_CREAM_SANDWICH) > MyApp.SDK_VERSION) {
							toast("手机系统版本过低，无法支持视频");
							return;
						}
						final News mynews = news;
						setMediaCallback();
						// Tapping the big row that is already playing toggles its controls or
						// scrolls back instead of restarting the video.
						if (obj instanceof HolderBig) {
							HolderBig holder = (HolderBig) obj;
							if (mPosition == holder.index) {
								panelClick(mPosition, mListView);
								return;
							}
						}
						// On mobile data a confirmation dialog is built, at most one at a time
						// through dialog3Gmedia; the button wired to watchMedia also writes false
						// to key_watch_media_only_wifi in settings and to AppSettings before
						// playing, and every dismiss path nulls the field.
						if (NetUtils.CheckNetworkState3G(mainAct)) {
							if (dialog3Gmedia == null) {
								AlertDialog.Builder builder = new AlertDialog.Builder(mainAct);
								builder.setTitle("翱翔");
								builder.setMessage("当前是3G模式，会消耗较多流量，是否继续看视频？");
								builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										dialog3Gmedia = null;
									}
								});
								builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										SharedPreferences prefs = mainAct.getSharedPreferences("settings", MainAct.MODE_PRIVATE);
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
									// TYPE_SYSTEM_ALERT makes the dialog a system-level window
									// rather than one tied to the activity.
									dialog3Gmedia.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
									dialog3Gmedia.show();
								}
							}
						} else {
							watchMedia(v, mynews);
						}
					} else {
						// Detail opening is debounced to one per second and goes through the
						// OPEN_DETAIL broadcast with the News as data.
						if (System.currentTimeMillis() - mClickTime > 1000) {
							mClickTime = System.currentTimeMillis();
							Intent detailIntent = new Intent("OPEN_DETAIL");
							detailIntent.putExtra("data", news);
							mainAct.sendBroadcast(detailIntent);
						}
					}
				}
			});
			return convertView;
		}

		/**
		 * Starts inline playback for a big row. The same row again only calls panelClick;
		 * otherwise it logs the view, moves mPosition, rebinds rows, shows the danmaku word,
		 * builds a new VideoView, starts the seek thread if none runs and points the scale
		 * callback at playerScal. Tags other than HolderBig do nothing.
		 */
		protected void watchMedia(View v, News news) {
			Object tag = v.getTag();
			if (tag instanceof HolderBig) {
				HolderBig holder = (HolderBig) tag;
				int index = holder.index;
				if (mPosition == index) {
					panelClick(mPosition, mListView);
				} else {
					UserLogUtil.saveNewsLog(mainAct, news.parentnodeid, news.newsid);
					mPosition = index;
					notifyDataSetChanged();
					setDMword(true);
					initVideoView(mIdTag, mPosition, mListView, news.newsurl, news.newsid);
					if (!seeking) {
						seeking = true;
						calcSeekBar();
					}
					mainAct.setScalInterface(new MainAct.ScalCallback() {

						@Override
						public void scal_media() {
							playerScal();
						}
					});
				}
			}
		}

		/**
		 * Binds the carousel row. An image click first closes an open sliding menu; otherwise
		 * video images play in the panel and others open the detail directly. The row's line view
		 * becomes the global line view and starts hidden.
		 */
		public View getCycleView(View convertView, ArrayList<News> newsList, final int position) {
			HolderCycle holder_cycle;
			if (convertView != null) {
				holder_cycle = (HolderCycle) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.news_list_item_01, null);
				holder_cycle = new HolderCycle(convertView);
				convertView.setTag(holder_cycle);
			}
			holder_cycle.newsList = newsList;
			holder_cycle.index = position;
			holder_cycle.mImageCycleView.setImageResources(newsList, new ImageCycleView.ImageCycleViewListener() {

				@Override
				public void onImageClick(int position, View imageView) {
					if (mainAct != null && mainAct.mSlidingMenu != null && mainAct.mSlidingMenu.isMenuShowing()) {
						mainAct.mSlidingMenu.toggle(true);
					} else {
						News news = (News) imageView.getTag();
						news.parentNodeName = !TextUtils.isEmpty(parentNodeName) ? parentNodeName : "";
						if (news.newstype.equals("7")) {// 视频
							if ((Build.VERSION_CODES.ICE_CREAM_SANDWICH) > MyApp.SDK_VERSION) {
								toast("手机系统版本过低，无法支持视频");
								return;
							}
							// Remembered so getMediaNews can find which carousel image is playing.
							shareCycleIndex = position;
							// Index 0 because setDatas clears the list and adds the carousel
							// before any news, so a carousel is always the first row.
							final int index = 0;
							if (mPosition == index) {
								panelClick(mPosition, mListView);
							} else {
								mPosition = index;
								notifyDataSetChanged();
								setDMword(true);
								initVideoView(mIdTag, mPosition, mListView, news.newsurl, news.newsid);
								if (!seeking) {
									seeking = true;
									calcSeekBar();
								}
							}
						} else {
							mainAct.openNewsDetail(news);
						}
					}
				}

				@Override
				public void displayImage(String imageURL, ImageView imageView) {
					ImageLoader.getInstance().displayImage(imageURL, imageView, bigOptions);
				}
			});
			holder_cycle.mImageCycleView.setCancelSlide(NewsListFragment.this);
			mLineView = holder_cycle.mLineView;
			if (mLineView != null) {
				CustomViewAbove.setLineView(mLineView);
				mLineView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		/**
		 * Binds title, GenTie number, read color, thumbnail, icon mark and relative time for a
		 * normal row.
		 */
		public View getNormalView(View convertView, News news, final int position) {
			HolderNormal holder_normal;
			if (convertView != null) {
				holder_normal = (HolderNormal) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.news_list_item_02, null);
				holder_normal = new HolderNormal(convertView);
				convertView.setTag(holder_normal);
			}
			holder_normal.index = position;
			holder_normal.news = news;
			holder_normal.normal_title.setText(news.newstitle + " ");
			holder_normal.genTieShu.setText(getGenTieNum(news.newsid));
			if (mainAct.mDB.queryIdCache(news.newsid)) {
				holder_normal.normal_title.setTextColor(AppSettings.NIGHT_MODE ? mainAct.getResources().getColor(R.color.night_news_read_ok) : mainAct
						.getResources().getColor(R.color.news_read_ok));
			} else {
				holder_normal.normal_title.setTextColor(AppSettings.NIGHT_MODE ? mainAct.getResources().getColor(R.color.night_news_read_none) : mainAct
						.getResources().getColor(R.color.news_read_none));
			}
			ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(news.imgurl1), holder_normal.normal_iv, smallOptions, animateFirstListener);

			int resId = MainAct.getIconTypeRes(news.icontype);
			if (resId == -1) {
				holder_normal.normal_mark.setVisibility(View.GONE);
			} else {
				holder_normal.normal_mark.setVisibility(View.VISIBLE);
				holder_normal.normal_mark.setImageResource(resId);
			}

			holder_normal.createTimeTextView.setText(getCreateTime(news.createtime));
			// The divider is hidden when the next entry is the separator row, for example a normal
			// row at index 4 with splitNews at index 5.
			if (!(mNewsList.size() > (position + 1) && mNewsList.get(position + 1) instanceof News && ((News) mNewsList.get(position + 1)).style.equals(TYPE_SPLIT + ""))) {
				holder_normal.splitView.setVisibility(View.VISIBLE);
			} else {
				holder_normal.splitView.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		/**
		 * Inflates a fresh separator every time and ignores convertView.
		 */
		public View getSplitView(View convertView) {
			convertView = mInflater.inflate(R.layout.news_list_item_split, null);
			return convertView;
		}

		/**
		 * Same binding as getNormalView without an image or divider.
		 */
		public View getNoPicView(View convertView, News news, final int position) {
			HolderNoPic holderNoPic;
			if (convertView != null) {
				holderNoPic = (HolderNoPic) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.news_list_item_07, null);
				holderNoPic = new HolderNoPic(convertView);
				convertView.setTag(holderNoPic);
			}
			holderNoPic.index = position;
			holderNoPic.news = news;
			holderNoPic.normal_title.setText(news.newstitle + " ");
			holderNoPic.genTieShu.setText(getGenTieNum(news.newsid));
			if (mainAct.mDB.queryIdCache(news.newsid)) {
				holderNoPic.normal_title.setTextColor(AppSettings.NIGHT_MODE ? mainAct.getResources().getColor(R.color.night_news_read_ok) : mainAct
						.getResources().getColor(R.color.news_read_ok));
			} else {
				holderNoPic.normal_title.setTextColor(AppSettings.NIGHT_MODE ? mainAct.getResources().getColor(R.color.night_news_read_none) : mainAct
						.getResources().getColor(R.color.news_read_none));
			}
			int resId = MainAct.getIconTypeRes(news.icontype);

			if (resId == -1) {
				holderNoPic.normal_mark.setVisibility(View.GONE);
			} else {
				holderNoPic.normal_mark.setVisibility(View.VISIBLE);
				holderNoPic.normal_mark.setImageResource(resId);
			}
			holderNoPic.createTimeTextView.setText(getCreateTime(news.createtime));

			return convertView;
		}

		/**
		 * Three-image row with a favorite toggle; the icon is read from the database on each bind
		 * and a toggle redraws the whole list.
		 */
		public View getSmallView(View convertView, final News news, final int position) {
			HolderSmall holder_small;
			if (convertView != null) {
				holder_small = (HolderSmall) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.news_list_item_03, null);
				holder_small = new HolderSmall(convertView);
				convertView.setTag(holder_small);
			}
			holder_small.index = position;
			holder_small.news = news;
			holder_small.small_title.setText(news.newstitle + "");

			if (mainAct.mDB.isFavorite(news)) {
				holder_small.topFavoite
						.setBackgroundResource(R.drawable.newnew_fav_click);
			} else {
				holder_small.topFavoite
						.setBackgroundResource(R.drawable.newnew_fav);
			}
			holder_small.topFavoite.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击收藏
					if (mainAct.mDB.isFavorite(news)) {
						mainAct.mDB.deleteFromUserFavorite(news);
					} else {
						mainAct.mDB.addToUserFavorite(news);
					}
					notifyDataSetChanged();
				}
			});

			holder_small.genTieTextView.setText(getGenTieNum(news.newsid));
			if (mainAct.mDB.queryIdCache(news.newsid)) {
				holder_small.small_title.setTextColor(AppSettings.NIGHT_MODE ? mainAct.getResources().getColor(R.color.night_news_read_ok) : mainAct
						.getResources().getColor(R.color.news_read_ok));
			} else {
				holder_small.small_title.setTextColor(AppSettings.NIGHT_MODE ? mainAct.getResources().getColor(R.color.night_news_read_none) : mainAct
						.getResources().getColor(R.color.news_read_none));
			}
			int resId = MainAct.getIconTypeRes(news.icontype);
			if (resId == -1) {
				holder_small.normal_mark.setVisibility(View.GONE);
			} else {
				holder_small.normal_mark.setVisibility(View.VISIBLE);
				holder_small.normal_mark.setImageResource(resId);
			}

			holder_small.createTimeTextView.setText(getCreateTime(news.createtime));

			ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(news.imgurl1), holder_small.small_iv01, smallOptions, animateFirstListener);
			ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(news.imgurl2), holder_small.small_iv02, smallOptions, animateFirstListener);
			ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(news.imgurl3), holder_small.small_iv03, smallOptions, animateFirstListener);

			return convertView;
		}

		/**
		 * Video items (newstype 7) show the play icon and the media placeholder; the click logic
		 * compares HolderBig.index with mPosition to detect the playing row.
		 */
		public View getBigView(View convertView, final News news, final int position) {
			HolderBig holder_big;
			if (convertView != null) {
				holder_big = (HolderBig) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.news_list_item_04, null);
				holder_big = new HolderBig(convertView);
				convertView.setTag(holder_big);
			}

			holder_big.index = position;
			holder_big.news = news;
			holder_big.big_title.setText(news.newstitle + "");
			holder_big.genTieTextView.setText(getGenTieNum(news.newsid));

			if (mainAct.mDB.queryIdCache(news.newsid)) {
				holder_big.big_title.setTextColor(AppSettings.NIGHT_MODE ? mainAct.getResources().getColor(R.color.night_news_read_ok) : mainAct
						.getResources().getColor(R.color.news_read_ok));
			} else {
				holder_big.big_title.setTextColor(AppSettings.NIGHT_MODE ? mainAct.getResources().getColor(R.color.night_news_read_none) : mainAct
						.getResources().getColor(R.color.news_read_none));
			}
			holder_big.big_play.setVisibility(View.GONE);
			String imageURL = NewsUrls.getImageURL(news.imgurl1);
			if (news.newstype.equals("7")) {// video news
				holder_big.big_play.setVisibility(View.VISIBLE);
				holder_big.big_iv.setBackgroundResource(R.drawable.loading_media);
				int resId = MainAct.getIconTypeRes(news.icontype);
				if (resId == -1) {
					holder_big.normal_mark.setVisibility(View.GONE);
				} else {
					holder_big.normal_mark.setVisibility(View.VISIBLE);
					holder_big.normal_mark.setImageResource(resId);
				}

				holder_big.createTimeTextView.setText(getCreateTime(news.createtime));

				ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(news.imgurl1), holder_big.big_iv, mediaOptions, animateFirstListener);
			} else {
				holder_big.big_play.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(news.imgurl1), holder_big.big_iv, bigOptions, animateFirstListener);
				int resId = MainAct.getIconTypeRes(news.icontype);
				if (resId == -1) {
					holder_big.normal_mark.setVisibility(View.GONE);
				} else {
					holder_big.normal_mark.setVisibility(View.VISIBLE);
					holder_big.normal_mark.setImageResource(resId);
				}

				holder_big.createTimeTextView.setText(getCreateTime(news.createtime));
			}

			return convertView;
		}

		/**
		 * Binds the single ad image; the row click opens it like any other item.
		 */
		public View getAdView(View convertView, News news, int position) {
			HolderAd holder_ad;
			if (convertView != null) {
				holder_ad = (HolderAd) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.news_list_item_05, null);
				holder_ad = new HolderAd(convertView);
				convertView.setTag(holder_ad);
			}

			holder_ad.index = position;
			holder_ad.news = news;
			ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(news.imgurl1), holder_ad.ad_iv, adOptions, animateFirstListener);

			return convertView;
		}

		// 专题推荐
		public View getZTTJView(View convertView, News news, int position) {
			// Binds one or two paired-topic halves from the News and its nextNews set by
			// switchList.
			HolderZTTJ holder_zttj;
			if (convertView != null) {
				holder_zttj = (HolderZTTJ) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.news_list_item_06, null);
				holder_zttj = new HolderZTTJ(convertView);
				convertView.setTag(holder_zttj);
			}

			holder_zttj.index = position;
			holder_zttj.news = news;
			News news2 = news.nextNews;
			holder_zttj.tv_zttj_01.setText(news.newstitle + "");
			if (mainAct.mDB.queryIdCache(news.newsid)) {
				holder_zttj.tv_zttj_01.setTextColor(AppSettings.NIGHT_MODE ? mainAct.getResources().getColor(R.color.night_news_read_ok) : mainAct
						.getResources().getColor(R.color.news_read_ok));
			} else {
				holder_zttj.tv_zttj_01.setTextColor(AppSettings.NIGHT_MODE ? mainAct.getResources().getColor(R.color.night_news_read_none) : mainAct
						.getResources().getColor(R.color.news_read_none));
			}
			ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(news.imgurl1), holder_zttj.iv_zttj_01, smallOptions, animateFirstListener);

			holder_zttj.ll_zttj_01.setTag(news);
			holder_zttj.ll_zttj_01.setOnClickListener(listener);
			// Without a paired follower the second half is hidden.
			if (news2 == null) {
				holder_zttj.ll_zttj_02.setVisibility(View.GONE);
			} else {
				holder_zttj.ll_zttj_02.setTag(news2);
				holder_zttj.ll_zttj_02.setOnClickListener(listener);
				holder_zttj.ll_zttj_02.setVisibility(View.VISIBLE);
				holder_zttj.tv_zttj_02.setText(news2.newstitle + "");
				if (mainAct.mDB.queryIdCache(news2.newsid)) {
					holder_zttj.tv_zttj_02.setTextColor(AppSettings.NIGHT_MODE ? mainAct.getResources().getColor(R.color.night_news_read_ok) : mainAct
							.getResources().getColor(R.color.news_read_ok));
				} else {
					holder_zttj.tv_zttj_02.setTextColor(AppSettings.NIGHT_MODE ? mainAct.getResources().getColor(R.color.night_news_read_none) : mainAct
							.getResources().getColor(R.color.news_read_none));
				}
				ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(news2.imgurl1), holder_zttj.iv_zttj_02, smallOptions, animateFirstListener);
			}
			return convertView;
		}

		/**
		 * Shared by both halves: the News comes from the half's tag, is marked read and sent
		 * through the OPEN_DETAIL broadcast without the debounce used by row taps.
		 */
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				News news = (News) v.getTag();
				news.parentNodeName = !TextUtils.isEmpty(parentNodeName) ? parentNodeName : "";
				mainAct.mDB.addIdCache(news.newsid);
				Intent detailIntent = new Intent("OPEN_DETAIL");
				detailIntent.putExtra("data", news);
				mainAct.sendBroadcast(detailIntent);
			}
		};

	}

	// 专题推荐，左右两条
	public static class HolderZTTJ {
		public LinearLayout ll_zttj_01;
		public ImageView iv_zttj_01;
		public TextView tv_zttj_01;

		public LinearLayout ll_zttj_02;
		public ImageView iv_zttj_02;
		public TextView tv_zttj_02;
		public News news;
		public int index;

		/**
		 * Sizes both images to mZTWidth by mZTHeight, so onAttach must have run before the first
		 * paired row is built.
		 */
		public HolderZTTJ(View view) {
			ll_zttj_01 = (LinearLayout) view.findViewById(R.id.ll_zttj_01);
			iv_zttj_01 = (ImageView) view.findViewById(R.id.iv_zttj_01);
			tv_zttj_01 = (TextView) view.findViewById(R.id.tv_zttj_01);
			LinearLayout.LayoutParams lpOne = (LinearLayout.LayoutParams) iv_zttj_01.getLayoutParams();
			lpOne.width = mZTWidth;
			lpOne.height = mZTHeight;
			iv_zttj_01.setLayoutParams(lpOne);

			ll_zttj_02 = (LinearLayout) view.findViewById(R.id.ll_zttj_02);
			iv_zttj_02 = (ImageView) view.findViewById(R.id.iv_zttj_02);
			tv_zttj_02 = (TextView) view.findViewById(R.id.tv_zttj_02);
			LinearLayout.LayoutParams lpTwo = (LinearLayout.LayoutParams) iv_zttj_02.getLayoutParams();
			lpTwo.width = mZTWidth;
			lpTwo.height = mZTHeight;
			iv_zttj_02.setLayoutParams(lpTwo);

			index = -1;
		}
	}

	/**
	 * Holds the carousel row; newsList is what getMediaNews indexes for the playing image.
	 */
	public static class HolderCycle {
		public LinearLayout cycle_view;
		public ImageCycleView mImageCycleView;
		public View mLineView;
		public ArrayList<News> newsList;
		public int index;

		public HolderCycle(View view) {
			cycle_view = (LinearLayout) view.findViewById(R.id.ll_pic_cycle);
			mImageCycleView = (ImageCycleView) view.findViewById(R.id.news_list_icv);
			mLineView = view.findViewById(R.id.news_list_view_line);
			newsList = new ArrayList<News>();
			index = -1;
		}
	}

	/**
	 * index holds the bound list position and stays -1 until the first bind.
	 */
	public static class HolderNormal {
		public News news;
		public RelativeLayout normal_view;
		public ImageView normal_iv;
		public TextView normal_title;
		public TextView genTieShu;
		public TextView createTimeTextView;
		public ImageView normal_mark;
		public View splitView;
		public int index;

		public HolderNormal(View view) {
			normal_view = (RelativeLayout) view.findViewById(R.id.rl_list_normal_view);
			normal_iv = (ImageView) view.findViewById(R.id.normal_iv);
			normal_title = (TextView) view.findViewById(R.id.normal_tv_title);
			genTieShu = (TextView) view.findViewById(R.id.genTieShuID);
			createTimeTextView = (TextView) view.findViewById(R.id.newsTimeID);
			normal_mark = (ImageView) view.findViewById(R.id.normal_mark);
			splitView = view.findViewById(R.id.splitViewID);
			index = -1;
		}
	}

	public static class HolderNoPic {
		public News news;
		public RelativeLayout normal_view;
		public TextView normal_title;
		public TextView genTieShu;
		public TextView createTimeTextView;
		public ImageView normal_mark;
		public int index;

		public HolderNoPic(View view) {
			normal_view = (RelativeLayout) view.findViewById(R.id.rl_list_normal_view);
			normal_title = (TextView) view.findViewById(R.id.normal_tv_title);
			genTieShu = (TextView) view.findViewById(R.id.genTieShuID);
			createTimeTextView = (TextView) view.findViewById(R.id.newsTimeID);
			normal_mark = (ImageView) view.findViewById(R.id.normal_mark);
			index = -1;
		}
	}

	public static class HolderSmall {
		public News news;
		public LinearLayout small_view;
		public TextView small_title;
		public ImageView topFavoite;
		public TextView genTieTextView;
		public ImageView small_iv01;
		public ImageView small_iv02;
		public ImageView small_iv03;
		public ImageView normal_mark;
		public TextView createTimeTextView;
		public int index;

		public HolderSmall(View view) {
			small_view = (LinearLayout) view.findViewById(R.id.ll_list_small_view);
			small_title = (TextView) view.findViewById(R.id.small_image_tv_title);
			topFavoite = (ImageView) view.findViewById(R.id.topFavoite);
			genTieTextView = (TextView) view.findViewById(R.id.genTieShuID);
			small_iv01 = (ImageView) view.findViewById(R.id.small_image_iv01);
			small_iv02 = (ImageView) view.findViewById(R.id.small_image_iv02);
			small_iv03 = (ImageView) view.findViewById(R.id.small_image_iv03);
			normal_mark = (ImageView) view.findViewById(R.id.normal_mark);
			createTimeTextView = (TextView) view.findViewById(R.id.newsTimeID);
			index = -1;
		}
	}

	/**
	 * Non-static because it needs mainAct for dp conversion; it sizes the image box to the 16:9
	 * panel size so the video panel lines up with the row.
	 */
	public class HolderBig {
		public RelativeLayout big_image_rl;
		public TextView big_title;
		public ImageView big_iv;
		public ImageView big_play;
		public TextView genTieTextView;
		public TextView createTimeTextView;
		public ImageView normal_mark;
		public News news;
		public int index;

		public HolderBig(View view) {
			big_image_rl = (RelativeLayout) view.findViewById(R.id.big_image_rl);
			big_title = (TextView) view.findViewById(R.id.big_image_tv_title);
			big_iv = (ImageView) view.findViewById(R.id.big_image_iv);
			big_play = (ImageView) view.findViewById(R.id.big_image_play);
			genTieTextView = (TextView) view.findViewById(R.id.genTieShuID);
			createTimeTextView = (TextView) view.findViewById(R.id.newsTimeID);
			normal_mark = (ImageView) view.findViewById(R.id.normal_mark);

			// The row box and the image share mLoadingWidth by mLoadingHeight and an 8 dp left
			// margin, matching mBigParams in initLayoutParams.
			LinearLayout.LayoutParams blp = (LinearLayout.LayoutParams) big_image_rl.getLayoutParams();
			blp.width = mLoadingWidth;
			blp.height = mLoadingHeight;
			blp.leftMargin = NewsUtil.dip2px(mainAct, 8);
			big_image_rl.setLayoutParams(blp);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) big_iv.getLayoutParams();
			lp.width = mLoadingWidth;
			lp.leftMargin = NewsUtil.dip2px(mainAct, 8);
			lp.height = mLoadingHeight;
			big_iv.setLayoutParams(lp);

			index = -1;
		}
	}

	/**
	 * Holds the ad image and the bound News.
	 */
	public static class HolderAd {
		public News news;
		public ImageView ad_iv;
		public int index;

		public HolderAd(View view) {
			ad_iv = (ImageView) view.findViewById(R.id.ad_image_iv);
			index = -1;
		}
	}

	/**
	 * Line view from the last bound carousel row; onShow re-registers it with CustomViewAbove.
	 */
	private View mLineView;

	@Override
	public void c_play() {
		playOrPause();
	}

	/**
	 * Only user drags seek. The bar runs 0 to 100, so the target is duration * progress / 100; a
	 * 200,000 ms video at 25 seeks to 50,000 ms.
	 */
	@Override
	public void c_seekChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (mVideoView != null && fromUser) {
			int targetPosition = mVideoView.getDuration() * seekBar.getProgress() / 100; // 跳转到指定时长的位置
			mVideoView.seekTo(targetPosition);
			System.out.println("targetPosition=" + targetPosition);
		}
	}

	/**
	 * Danmaku toggle from the panel; hideShowDM decides whether it shows or hides.
	 */
	@Override
	public void c_openDM() {
		hideShowDM(mainAct, itemLists, time);
	}

	@Override
	public void c_scal() {
		playerScal();
	}

	/**
	 * Toggles full screen by orientation. From portrait it stops pager scrolling, hides the bars
	 * and bottom button, saves the panel Y, fills the screen and switches to landscape; from
	 * landscape it restores the bars, 48 dp margins, the big size and the saved Y, then returns to
	 * portrait.
	 */
	public void playerScal() {
		if (mainAct.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			NewsFragmentViewPager.isCanScroll = false;
			mainAct.mTopView.setVisibility(View.GONE);
			mainAct.topnavigaID.setVisibility(View.GONE);
			PlayImageButton.setVisibility(View.INVISIBLE);

			// Pager pages and standalone pages use different top-margin setters on the activity.
			if (viewpagerNode) {// 子栏目
				mainAct.setTopMargin(-3);
			} else {// 新闻内容
				mainAct.setNewsDetailTopMargin(0);
			}

			if (mainAct.newsFragment != null) {
				mainAct.newsFragment.topNaviRelativeLayout.setVisibility(View.GONE);
			}
			currentY = mPanel.getY();
			setFullParams();
			mPanel.setY(0);
			mPanel.showLineLayerOnly();
			// In full screen a tap on the panel toggles the control layer.
			mPanel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mPanel.isShowing) {
						mPanel.hideLayer(mVideoBG.getVisibility() == View.GONE);
					} else {
						mPanel.showLayer(mVideoBG.getVisibility() == View.GONE);
						mPanel.showLineLayerOnly();
					}
				}
			});
			mPanel.setScalBG(false);
			mainAct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mainAct.showStatus(true);
		} else {
			NewsFragmentViewPager.isCanScroll = true;
			mainAct.mTopView.setVisibility(View.VISIBLE);
			PlayImageButton.setVisibility(View.VISIBLE);
			if (viewpagerNode) {// 子栏目
				mainAct.topnavigaID.setVisibility(View.VISIBLE);
				mainAct.setTopMargin(NewsUtil.dip2px(mainAct, 48));
			} else {// 新闻内容
				mainAct.setNewsDetailTopMargin(NewsUtil.dip2px(mainAct, 48));
			}

			if (mainAct.newsFragment != null) {
				mainAct.newsFragment.topNaviRelativeLayout.setVisibility(View.VISIBLE);
			}
			setBigParams();
			mPanel.setY(currentY);
			mPanel.showLayer(true);
			mPanel.setOnClickListener(null);
			mPanel.setFocusable(false);
			mPanel.setClickable(false);
			mPanel.setScalBG(true);
			mainAct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mainAct.showStatus(false);
		}
	}

	private void setFullParams() {
		mPanel.setLayoutParams(mFullParams);
	}

	private void setBigParams() {
		mPanel.setLayoutParams(mBigParams);
	}

	/**
	 * Resets the danmaku toggle to its hidden state before tearing down the video.
	 */
	@Override
	public void c_closeLayer() {
		setShowDbprama();
		destoryVideoView();
	}

	/**
	 * Finds the News behind the playing row from its holder. For the carousel, shareCycleIndex is
	 * taken modulo 100 times the image count and accepted only when it is a valid image index:
	 * with 3 images, 2 gives image 2 while 5 gives null.
	 */
	private News getMediaNews() {
		News news = null;
		View itemView = MediaUtil.getViewByPosition(mPosition, mListView);
		Object obj = itemView.getTag();
		if (obj instanceof HolderCycle) {
			HolderCycle holder = (HolderCycle) obj;
			if (holder.newsList == null || holder.newsList.size() <= 0)
				return null;
			int index = shareCycleIndex % (holder.newsList.size() * 100);
			if (index >= 0 && holder.newsList.size() > index) {
				News tempNews = holder.newsList.get(index);
				if (tempNews != null) {
					news = tempNews;
				}
			}
		} else if (obj instanceof HolderBig) {
			HolderBig holder = (HolderBig) obj;
			news = holder.news;
		}
		return news;
	}

	/**
	 * Shares the playing item only while this page is visible.
	 */
	@Override
	public void c_share() {
		if (isVisible) {
			News news = getMediaNews();
			if (news != null) {
				String nodeid = !TextUtils.isEmpty(mNodeId) ? mNodeId : "";
				String s = !TextUtils.isEmpty(news.newsid) ? news.newsid : "";
				String digist = news.newstitle;
				String title = news.newstitle;
				String url = NewsUrls.getDomainURL(news.shareurl);
				String imgurl = NewsUrls.getImageURL(news.imgurl1);
				mainAct.doShare(nodeid, s, digist, title, url, imgurl);
			}
		}
	}

	/**
	 * Pauses the video, opens the comment box with the keyboard and hides navigation; needAutoPlay
	 * lets keyboard state -2 or mCallbackHandler resume playback afterwards.
	 */
	@Override
	public void c_comment() {
		needAutoPlay = true;
		pauseVideoView();// 评论时暂停
		mMediaInput.setVisibility(View.VISIBLE);
		mMediaMessage.requestFocus();
		showSoftInput(mMediaMessage);
		mainAct.hideNaviga();
	}

	/**
	 * Returns true when the back action only closed the comment box.
	 */
	@Override
	public boolean c_pre() {
		return hideComment();
	}

	/**
	 * Keeps the panel over its row while the pull header moves the list.
	 */
	@Override
	public void onRefreshing() {
		doMove();
	}

	/**
	 * Stops the seek thread, clears mPosition so doMove stops acting, stops and detaches the
	 * VideoView, then hides the panel and resets its time and progress.
	 */
	private void destoryVideoView() {
		seeking = false;
		mPosition = -1;
		mAdapter.notifyDataSetChanged();
		if (mVideoView != null) {

			mVideoView.stopPlayback();
		}
		if (mPanel != null) {
			mPanel.setTime(0, 0);
			mPanel.removeView(mVideoView);
			mPanel.setVisibility(View.GONE);
			if (mPanel.mSeekBar != null) {
				mPanel.mSeekBar.setProgress(0);
			}
		}
	}

	/**
	 * Polls every 500 ms on a background thread until seeking is cleared, updating time and 0-100
	 * progress only while playing with a known duration; 30,000 of 120,000 ms gives 25.
	 */
	private void calcSeekBar() {
		new Thread() {
			public void run() {
				while (seeking) {
					try {
						sleep(500);
						if (mPanel != null && mPanel.mSeekBar != null && mVideoView != null && mVideoView.isPlaying() && mVideoView.getDuration() > 0) {
							int curPos = mVideoView.getCurrentPosition();
							int duration = mVideoView.getDuration();
							mPanel.setTime(curPos, duration);
							int seek = curPos * 100 / duration;
							mPanel.mSeekBar.setProgress(seek);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	/**
	 * Sends a comment through the upload bar. On completion the text joins the running danmaku and
	 * a success toast is posted, once per comment through needToast; a 405 failure broadcasts
	 * MAIN_USER_LOGOUT. Missing ids fall back to -1.
	 */
	public void doComment(final News mNews, String neirong, String vdate) {
		final String neirongDM = neirong;
		commonUpFileBar.setiUpLoadStatus(new SimpleUploadStatus() {// 评论上传回调
					@Override
					public void complete(int what, String ancestor_id) {
						super.complete(what, ancestor_id);
						if (needToast) {
							AddShowDM(neirongDM);
							needToast = false;
							Message msg = Message.obtain();
							msg.what = what;
							msg.obj = ancestor_id;
							toastHandler.sendMessage(msg);
						}

					}

					// 判断返回状态是否是已经退出登录，退出登录的话，就发送广播关闭我的界面
					@Override
					public void fail(String hint, int status) {
						super.fail(hint, status);
						if (status == 405) {
							Intent intent = new Intent("MAIN_USER_LOGOUT");
							mainAct.sendBroadcast(intent);
						}
					}
				});
		String idef = NewsUtil.getIDEF();
		String userToken = MyApp.getUserToken("-1");
		String userId = MyApp.getUserId("-1");
		String zhuid = "-1";
		if (null != mNews && !TextUtils.isEmpty(mNews.newsid)) {
			zhuid = mNews.newsid;
		}
		String sendContent = NewsUtil.getSendContent(neirong);
		UserLogUtil.saveReplyTieLog(mainAct, "1", "0", "0");
		String s = mNews != null && !TextUtils.isEmpty(mNews.newsid) ? mNews.newsid : "-1";
		commonUpFileBar.comment(1, "-1", sendContent, zhuid, s, userToken, userId, "6", vdate, idef, null);
		// Raised after the upload is queued; complete() acts only while it is set.
		needToast = true;
	}

	/**
	 * Reads the whole file in 1000-byte chunks; returns null for a null path, a missing file or
	 * any read error.
	 */
	public static byte[] getBytesFromFilePath(String filePath) {
		byte[] bs = null;
		if (filePath != null) {
			File f = new File(filePath);
			if (f.exists()) {
				try {
					FileInputStream fileInputStream = new FileInputStream(f);
					ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
					byte[] b = new byte[1000];
					int n;
					while ((n = fileInputStream.read(b)) != -1) {
						bos.write(b, 0, n);
					}
					fileInputStream.close();
					bos.close();
					return bos.toByteArray();
				} catch (Exception e) {
				}
			}
		}
		return bs;
	}

	/**
	 * Returns the part after the last '/', so a/b/c.jpg gives c.jpg; with no '/' the index is -1
	 * and the whole string is returned, and a single leading '/' at index 0 gives an empty name.
	 */
	public static String getImageName(String imageURL) {
		NewsConstants.showLog("imageURL  : " + imageURL);
		String name = "";
		if (!imageURL.isEmpty()) {
			int index = imageURL.lastIndexOf("/");
			NewsConstants.showLog("index  : " + index);
			if (index != 0) {
				name = imageURL.substring(index + 1);
			}
			NewsConstants.showLog("imageURL Name  : " + name);
		}
		return name;
	}

	/**
	 * Checks for the named file in ImageCacheDir; a null name returns false.
	 */
	public static boolean isImageExist(String imageName) {
		boolean exists = false;
		if (imageName != null) {
			String filePath = ImageCacheDir + File.separator + imageName;
			File file = new File(filePath);
			if (file.exists()) {
				exists = true;
			}
		}
		return exists;
	}

	/**
	 * Creates the directory when needed and writes the bytes, replacing any existing file; errors
	 * are printed and both streams are closed in finally.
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

	/**
	 * Fades an image in over 1000 ms the first time its URI is shown; the static synchronized list
	 * is shared by all instances, so later binds of the same URI skip the animation.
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

	/**
	 * Pairs with the two registrations made in onAttach.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mainAct.unregisterReceiver(showDMReceiver);
		mainAct.unregisterReceiver(destroyMediaReceiver);
	}

	/**
	 * Builds the panel layouts: small 120 by 80 dp pinned right with a 15 dp right margin, big at
	 * the 16:9 row size centered with 8 dp side margins, and full screen. mSmallY puts the small
	 * window 205 dp plus the status and title height above the screen bottom.
	 */
	public void initLayoutParams() {
		mSmallMargin = new ViewGroup.MarginLayoutParams(NewsUtil.dip2px(mainAct, 120), NewsUtil.dip2px(mainAct, 80));
		mSmallMargin.setMargins(0, 0, NewsUtil.dip2px(mainAct, 15), 0);
		mSmallParams = new RelativeLayout.LayoutParams(mSmallMargin);
		mSmallParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		mSmallY = MyApp.mHeight - NewsUtil.dip2px(mainAct, 205) - MainAct.mStatusAndTitleHeight;

		mBigMargin = new ViewGroup.MarginLayoutParams(mLoadingWidth, mLoadingHeight);
		mBigMargin.setMargins(NewsUtil.dip2px(mainAct, 8), 0, NewsUtil.dip2px(mainAct, 8), 0);
		mBigParams = new RelativeLayout.LayoutParams(mBigMargin);
		mBigParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		mFullParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		mVideoViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mVideoViewParams.gravity = Gravity.CENTER;
	}

	/**
	 * Looks up the media views and builds the layouts and comment box; doMove, moveVideoView and
	 * panelClick rely on it having run. It also points the activity's scale callback at this
	 * fragment.
	 */
	public void initMedia() {
		mVideoBG = mView.findViewById(R.id.vv_bg);
		mPanel = (MediaFrameLayout) mView.findViewById(R.id.rl_panel);
		mVideoView = (VideoView) mView.findViewById(R.id.videoview);
		mDanmakuView = (IDanmakuView) mView.findViewById(R.id.sv_danmaku);
		initLayoutParams();
		initCommentView();
		mainAct.setScalInterface(new MainAct.ScalCallback() {
			@Override
			public void scal_media() {
				playerScal();
			}
		});
	}

	/**
	 * Pauses PlayLoad music first, then toggles the video and keeps the danmaku loader and the
	 * play icon in step.
	 */
	public void playOrPause() {
		PlayLoad.getInstance(mainAct).pauseMusic();
		if (mVideoView != null) {
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				mPanel.mPlayIV.setImageResource(R.anim.am_media_play);
				if (danmakuViewLoad != null) {
					danmakuViewLoad.onPause();
				}
			} else {
				if (danmakuViewLoad != null) {
					danmakuViewLoad.onResume();
				}
				mVideoView.start();
				mPanel.mPlayIV.setImageResource(R.anim.am_media_pause);
			}
		}
	}

	/**
	 * Does nothing when the video is already paused.
	 */
	public void pauseVideoView() {
		if (mVideoView != null) {
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				mPanel.mPlayIV.setImageResource(R.anim.am_media_play);
			}
		}
	}

	public void startVideoView() {
		if (mVideoView != null) {
			mVideoView.start();
			mPanel.mPlayIV.setImageResource(R.anim.am_media_pause);
		}
	}

	/**
	 * Replaces any current video with a new VideoView for path at the given row. It records the
	 * tag, clears and releases danmaku, resets the danmaku flags, pauses music, stops and detaches
	 * the old view, creates the new one, attaches listeners, checks the URL in the background,
	 * then adds, shows and places the panel with its placeholder.
	 */
	public void initVideoView(String tag, int position, ListView listView, String path, final String newsid) {
		if (!TextUtils.isEmpty(tag)) {
			mIdTag2 = tag;
			Log.e("devlog", "initVideoView,idTag=" + tag);
		}
		mPanel.setTime(0, 0);

		if (mDanmakuView != null) {
			if (mDanmakuView != null) {
				mDanmakuView.removeAllDanmakus();
				mDanmakuView.release();
				mDanmakuView.stop();
				mDanmakuView.clearDanmakusOnScreen();
			}
			if (danmakuViewLoad != null) {
				danmakuViewLoad.onDestroy();
				mDanmakuView.setVisibility(View.GONE);
			}
			mDanmakuView.setVisibility(View.GONE);
		}
		isShowTm = false;
		isShowTmint = false;
		PlayLoad.getInstance(mainAct).pauseMusic();
		if (mVideoView != null) {
			// 清空原来的mVideoView
			mVideoView.stopPlayback();
			removeV();
		}

		mVideoView = new VideoView(mainAct);

		// Paths inside the local media cache are used as given; anything else is made absolute
		// with the domain.
		if (!path.contains(NewsConstants.CACHE_MEDIA)) {
			path = NewsUrls.getDomainURL(path);
		}
		Uri uri = Uri.parse(path);
		final String strpath = path;
		mVideoView.setVideoURI(uri);
		NewsConstants.showLog("media URL : " + path);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			// The placeholder is hidden and the controls shown only once the media is prepared.
			@Override
			public void onPrepared(MediaPlayer mp) {
				mVideoBG.setVisibility(View.GONE);
				mPanel.showLayer(true);
				mVideoView.start();
				MainAct.showListDMBroadcast(mainAct, newsid);
			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mainAct.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					playerScal();
				}
				// A cached file is deleted after it has played to the end.
				if (strpath.contains(NewsConstants.CACHE_MEDIA)) {
					File file = new File(strpath);
					if (file.exists()) {
						file.delete();
					}
				}
				destoryVideoView();
			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Errors and completion both leave landscape first, so the layout is restored
				// before the panel is torn down.
				if (mainAct.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					playerScal();
				}
				destoryVideoView();
				// Returning false makes the player also call the completion listener, as
				// MediaPlayer does for unhandled errors.
				return false;
			}
		});

		final String MediaPath = path;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A status other than 200 shows a toast and tears down the video on the main
					// thread; exceptions from the check are ignored.
					int status = HttpUtils.getHttpStatus(MediaPath);
					if (status != HttpURLConnection.HTTP_OK) {
						NewsConstants.showLog("not correct Media URL : " + MediaPath);
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mainAct, "文件打开失败!", Toast.LENGTH_SHORT).show();
								destoryVideoView();
							}
						});
					}
				} catch (Exception e) {
				}
			}
		}).start();

		// The view joins the panel after its source and listeners are set, and the placeholder
		// stays until onPrepared.
		addV(position, listView);
		mPanel.setVisibility(View.VISIBLE);
		mVideoBG.setVisibility(View.VISIBLE);
		mPanel.hideLayer(true);
		moveVideoView(position, listView);
	}

	public void setDMword(boolean isshow) {
		mPanel.setHmedia_tm(isshow);

	}

	/**
	 * Resets to danmaku hidden with the next toggle set to show it.
	 */
	public void setShowDbprama() {
		isShowTm = false;
		isShowTmint = true;
	}

	/**
	 * An open comment box wins. If the panel is not at the big width it is the small window, so
	 * the list scrolls the row to one below the top and nudges 10 px, which fires onScroll and
	 * lets doMove restore the panel. At the big width it toggles the control layer.
	 */
	public void panelClick(int position, ListView listView) {
		if (hideComment()) {
			return;
		}
		if (mPanel != null) {
			if (mPanel.getWidth() != mLoadingWidth) {
				// Position 0 cannot step back one row.
				if (position > 0) {
					listView.setSelection(position - 1);
				} else {
					listView.setSelection(position);
				}
				listView.setSelected(true);
				// 这句话，可以让当前图片保持在显示屏之内
				listView.scrollBy(0, 10);
			} else {
				if (mPanel.isShowing) {
					mPanel.hideLayer(mVideoBG.getVisibility() == View.GONE);
				} else {
					mPanel.showLayer(mVideoBG.getVisibility() == View.GONE);
				}
			}
		}
	}

	/**
	 * Index 0 puts the VideoView beneath the panel's other children so the controls draw on top.
	 */
	public void addV(int position, ListView listView) {
		mPanel.addView(mVideoView, 0);
		mPanel.showLayer(true);
		moveVideoView(position, listView);
	}

	public void removeV() {
		mPanel.removeView(mVideoView);
		mPanel.hideLayer(true);
	}

	/**
	 * Puts the panel at the big size over the row: the row's top from MediaUtil minus 74 dp in a
	 * pager or 38 dp otherwise; danmaku that was hidden while the panel was small is shown again.
	 */
	public void moveVideoView(int position, ListView listView) {
		if (isShowTm) {
			if (mDanmakuView.getView().getVisibility() == View.GONE) {
				mDanmakuView.setVisibility(View.VISIBLE);
			}
		}
		mPanel.setLayoutParams(mBigParams);
		if (viewpagerNode) {// 子栏目
			mPanel.setY(MediaUtil.getTopMargin(position, listView) - NewsUtil.dip2px(mainAct, 74));
		} else {// 新闻内容
			mPanel.setY(MediaUtil.getTopMargin(position, listView) - NewsUtil.dip2px(mainAct, 38));
		}

		mVideoView.setLayoutParams(mVideoViewParams);
	}

	/**
	 * The comment box starts hidden until c_comment opens it.
	 */
	private void initCommentView() {
		mMediaInput = mView.findViewById(R.id.media_input);
		mMediaInput.setVisibility(View.GONE);
		mMediaMessage = (EditText) mView.findViewById(R.id.media_message);
		mMediaSend = (Button) mView.findViewById(R.id.media_send);
	}

	/**
	 * Closes the comment box and clears its text; returns whether it was open, which callers use
	 * to consume the event.
	 */
	public boolean hideComment() {
		boolean b = true;
		if (mMediaInput != null) {
			b = mMediaInput.getVisibility() == View.VISIBLE;
			hideSoftInput(mMediaMessage);
			mMediaMessage.setText("");
			mMediaInput.setVisibility(View.GONE);
		}
		return b;
	}

	/**
	 * Playback position from MediaUtil.switchDuration with every ':' removed; before playback has
	 * started the fixed 000001 is sent.
	 */
	public String getCommentTime() {
		String time = "000001";
		if (mVideoView != null && mVideoView.getCurrentPosition() > 0) {
			int curPos = mVideoView.getCurrentPosition();
			time = MediaUtil.switchDuration(curPos).replace(":", "");
		}
		return time;
	}

	/**
	 * Posted so it runs after the current event finishes.
	 */
	public void hideSoftInput(final View v) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mainAct.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
	}

	/**
	 * Tears down a visible video when destroy_media_action is broadcast.
	 */
	public class destroyMediaReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mPanel != null && mPanel.getVisibility() == View.VISIBLE) {
				destoryVideoView();
			}
		}
	}

	/**
	 * Expects a newsid extra and passes it to getDMDatas.
	 */
	public class showDMReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String Str = intent.getExtras().getString("newsid");
			getDMDatas(Str);

		}
	}

	// 播放弹幕
	public void hideShowDM(MainAct mainAct, List<TanmuBean> itemLists, long time) {
		// Toggle that always stops the current danmaku first, then shows or hides by isShowTmint.
		// On show it starts a new loader from the current video position, overriding the time
		// argument, so the overlay lines up with playback.
		if (mDanmakuView != null) {
			mDanmakuView.removeAllDanmakus();
			mDanmakuView.release();
			mDanmakuView.stop();
			mDanmakuView.clearDanmakusOnScreen();
		}
		if (danmakuViewLoad != null) {
			danmakuViewLoad.onDestroy();
		}
		// isShowTmint false means danmaku is showing, so this branch hides it and sets the next
		// toggle to show.
		if (!isShowTmint) {
			isShowTm = false;
			isShowTmint = true;
			mDanmakuView.setVisibility(View.GONE);
		} else {
			isShowTm = true;
			isShowTmint = false;
			mDanmakuView.setVisibility(View.VISIBLE);
			if (mVideoView != null) {
				time = mVideoView.getCurrentPosition();
			}
			danmakuViewLoad = new DanmakuViewLoad(mainAct, mDanmakuView, itemLists, time);
			danmakuViewLoad.start();
		}
	}

	/**
	 * Adds the user's comment at the current playback time to the running loader; with no loader
	 * the text is dropped.
	 */
	public void AddShowDM(String str) {
		if (danmakuViewLoad != null) {
			TanmuBean tanmuBean = new TanmuBean();
			tanmuBean.setWord(str);
			long time = 0;
			if (mVideoView != null) {
				time = mVideoView.getCurrentPosition();
			}
			tanmuBean.setShowTime(time + "");
			danmakuViewLoad.setadd(tanmuBean);
		}
	}

	/**
	 * Unlike hideShowDM, always restarts and shows danmaku with the given items and time, leaving
	 * the next toggle set to hide; ShowDMHandler calls it when items arrive.
	 */
	public void hideShowDMNodata(MainAct mainAct, List<TanmuBean> itemLists, long time) {
		if (mDanmakuView != null) {
			mDanmakuView.removeAllDanmakus();
			mDanmakuView.release();
			mDanmakuView.stop();
			mDanmakuView.clearDanmakusOnScreen();
		}
		if (danmakuViewLoad != null) {
			danmakuViewLoad.onDestroy();
			mDanmakuView.setVisibility(View.GONE);
		}
		isShowTm = true;
		isShowTmint = false;
		if (mDanmakuView != null) {
			mDanmakuView.setVisibility(View.VISIBLE);
			danmakuViewLoad = new DanmakuViewLoad(mainAct, mDanmakuView, itemLists, time);
			danmakuViewLoad.start();
			setDMword(true);
		}
	}

	/**
	 * Visibility only, used when the panel shrinks or grows; ignored while danmaku is off.
	 */
	public void hideShowDM(boolean ishow) {

		if (isShowTm) {
			if (ishow) {
				mDanmakuView.setVisibility(View.VISIBLE);
			} else {
				mDanmakuView.setVisibility(View.GONE);
			}
		}

	}

	// 显示虚拟键盘
	public void showSoftInput(View v) {
		((InputMethodManager) mainAct.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

}
