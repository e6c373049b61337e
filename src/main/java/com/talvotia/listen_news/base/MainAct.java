/*
 * Drives an activity whose bottom bar swaps four lazily created tab fragments inside
 * content_frame. Content pages are stacked above them in newsdetailID with add-and-back-stack
 * transactions and mirrored in fragmentList, so PopPushInterface learns the top page 100 ms after
 * each push or pop. Startup runs in two phases: processLogic binds views, shows an optional splash
 * ad and resolves the URL configuration (already set, cached in NewsDB, or read from assets on a
 * worker thread). Only when initUrlConfigHandler receives that result does findViewById register
 * the broadcast receivers, bind the playback service, start status logging and set up the video
 * panel. The activity also runs an inline video player with a danmaku overlay that can switch to
 * landscape full screen, and a radio player steered by RADIO_CONTROL broadcasts. It also sets
 * JPush tags, uploads buffered user logs, and has an exit path that schedules a restart broadcast
 * before killing the process.
 */
package com.talvotia.listen_news.base;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.activity.CommonWebViewHtmlFragment;
import com.talvotia.listen_news.activity.PicBrowseActivity;
import com.talvotia.listen_news.activity.PlayerManagerFragment;
import com.talvotia.listen_news.activity.PushDialogAct;
import com.talvotia.listen_news.activity.bean.AudioNewsBean;
import com.talvotia.listen_news.activity.bean.FileBean;
import com.talvotia.listen_news.activity.bean.TanmuBean;
import com.talvotia.listen_news.channelmanager.NodeManangerPullMenu;
import com.talvotia.listen_news.database.NewsDB;
import com.talvotia.listen_news.fragment.NewAudioSpeciaFragment;
import com.talvotia.listen_news.fragment.NewsActivitiesFragment;
import com.talvotia.listen_news.fragment.NewsDetailFragment;
import com.talvotia.listen_news.fragment.NewsFanPaoZouFragment;
import com.talvotia.listen_news.fragment.NewsFavoriteFragment;
import com.talvotia.listen_news.fragment.NewsFragment;
import com.talvotia.listen_news.fragment.NewsListFragment;
import com.talvotia.listen_news.fragment.NewsListNoPicFragment;
import com.talvotia.listen_news.fragment.NewsMediaFragment;
import com.talvotia.listen_news.fragment.NewsMingYiFragment;
import com.talvotia.listen_news.fragment.NewsMingYiNewFragment;
import com.talvotia.listen_news.fragment.NewsServiceFragment;
import com.talvotia.listen_news.fragment.NewsSpecialDetailFragment;
import com.talvotia.listen_news.fragment.NewsSpecialFragment;
import com.talvotia.listen_news.fragment.NewsZhengWuFragment;
import com.talvotia.listen_news.fragment.NewsZhiBoFragment;
import com.talvotia.listen_news.fragment.PicsetFragment;
import com.talvotia.listen_news.fragment.SearchFragment;
import com.talvotia.listen_news.interfaces.IDetailResult;
import com.talvotia.listen_news.interfaces.IEditResult;
import com.talvotia.listen_news.media.MediaFrameLayout;
import com.talvotia.listen_news.media.MediaUtil;
import com.talvotia.listen_news.radio.AddNewRadioFragment;
import com.talvotia.listen_news.radio.provider.IMediaPlaybackService;
import com.talvotia.listen_news.radio.provider.MusicUtils;
import com.talvotia.listen_news.rightmenu.PushUtil;
import com.talvotia.listen_news.rightmenu.VersionManager;
import com.talvotia.listen_news.rightmenu.net.HttpUtils;
import com.talvotia.listen_news.rightmenu.net.HttpsUtils;
import com.talvotia.listen_news.rightmenu.net.NetUtils;
import com.talvotia.listen_news.rightmenu.share.SharePopupWindow;
import com.talvotia.listen_news.rightmenu.useraction.UserLoginActivity;
import com.talvotia.listen_news.rightmenu.useraction.utils.FileUtils;
import com.talvotia.listen_news.rightmenu.useraction.utils.GetAuthcodeTaskParser;
import com.talvotia.listen_news.rightmenu.useraction.utils.LoginTaskParser;
import com.talvotia.listen_news.rightmenu.useraction.utils.MyWeiboSsoCallback;
import com.talvotia.listen_news.rightmenu.useraction.utils.WeiboConfig;
import com.talvotia.listen_news.userLog.UserLogInfo;
import com.talvotia.listen_news.userLog.UserLogUtil;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.DanmakuViewLoad;
import com.talvotia.listen_news.utils.InputStreamUtils;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.NewsUtil;
import com.talvotia.listen_news.utils.PlayLoad;
import com.talvotia.listen_news.utils.TaskUpLoadUtils;
import com.talvotia.listen_news.view.NewsFragmentViewPager;
import com.talvotia.listen_news.view.SpecialListView;
import com.talvotia.listen_sdk.app.bean.AudioSpeciaHead;
import com.talvotia.listen_sdk.app.bean.MingYiZuoTangCategory;
import com.talvotia.listen_sdk.app.bean.News;
import com.talvotia.listen_sdk.app.bean.NewsShenHuoQuanData;
import com.talvotia.listen_sdk.app.bean.Node;
import com.talvotia.listen_sdk.app.bean.Special;
import com.talvotia.listen_sdk.app.bean.UrlConfigData;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * Implements ServiceConnection so it can pass itself to MusicUtils.bindToService and receive the
 * playback service binder. Implements View.OnClickListener so a single onClick handles the bottom
 * tabs, the play-list button and the top bar buttons.
 */
public class MainAct extends BaseAct implements ServiceConnection,
		View.OnClickListener {
	/**
	 * Written only by setAdView: 100 by default, raised to 3500 when the cover ad picture is
	 * actually shown, so anything that waits on it waits longer while the ad covers the screen.
	 */
	public static int newNodesWaitTime = 0;

	/**
	 * Node type codes. The nodetype strings on News, Node and Special are parsed with
	 * Integer.parseInt and compared against these in openNewsDetail and newNodeFragment; 13 and 14
	 * are matched there as bare numbers without constants.
	 */
	public static final int NODE_TYPE_GJ = 0;
	public static final int NODE_TYPE_LIST = 1;
	public static final int NODE_TYPE_ZT = 2;
	public static final int NODE_TYPE_ZT_DETAIL = 3;
	public static final int NODE_TYPE_TJ = 4;
	public static final int NODE_TYPE_HD = 5;
	public static final int NODE_TYPE_YP = 6;
	public static final int NODE_TYPE_SHQ = 7;
	public static final int NODE_TYPE_FPZ = 8;
	public static final int NODE_TYPE_JRTJ = 9;
	public static final int NODE_TYPE_NO_PIC = 10;
	/**
	 * 9001 equals the id and type strings given to PLAYER_NODE. newNodeFragment has no case for
	 * it, nor for NODE_TYPE_SHQ or NODE_TYPE_RADIO, so it returns null for those three types.
	 */
	public static final int NODE_PLAYER = 9001;
	public static final int NODE_TYPE_RADIO = 12;
	public static final int NODE_MEDIA_PLAYER = 11;
	public static final int MENU_TYPE_LEFT = 1;
	public static final int MENU_TYPE_RIGHT = 2;
	/**
	 * Bundle key under which every pushed page receives its model object (News, Node, Special,
	 * etc.). getCacheByTag finds a cached column fragment by comparing the Node stored under this
	 * key.
	 */
	public static final String TAG_FRAGMENT = "tag_fragment";
	/** The signature permission that RADIO_CONTROL broadcasts are sent and received with. */
	public static final String RADIO_CONTROL_PERMISSION = "com.talvotia.listen_news.permission.RADIO_CONTROL";
	public static final Node PLAYER_NODE = new Node("9001", "播放器", "9001", "0",
			"", "", "", "", 0, null, null, "0", "0", "0");
	public static final Node ACTIVITY_NODE = new Node("239", "活   动", "5", "0",
			"", "", "http://listen.newsportal.example/node2/n112/n116/n239/index239_t87.html",
			"", 0, null, null, "0", "0", "0");
	
	public static final Node CHACHAKAN_NODE = new Node("770", "查查看", "0", "0",
			"", "", "http://wapapp.newsportal.example/list.php",
			"", 0, null, null, "0", "0", "0");
	/**
	 * Built once when the class loads, so its nodeurl captures NewsUrls.TWENTY_FOUR as it was at
	 * that moment; onClick reassigns nodeurl before each use so the value set later by
	 * NewsUrls.initNewsUrls takes effect.
	 */
	public static final Node TWENTY_FOUR_NODE = new Node("9000024", "24小时", "5",
			"0", "", "", NewsUrls.TWENTY_FOUR, "", 0, null, null, "0", "0", "0");
	public static final Node SEARCH_NODE = new Node("9000025", "搜   索", "5",
			"0", "", "", NewsUrls.SEARCH_NEWS, "", 0, null, null, "0", "0", "0");

	/**
	 * Intent extra keys read by isOpenFavoriteFragment and OpenDetailByIntent; a String under
	 * OpenFavoriteFLAG opens the favorites page and a News under OpenDetailFLAG opens its detail
	 * page.
	 */
	public static String OpenFavoriteFLAG = "OpenFavorite";
	public static String OpenDetailFLAG = "OpenDetail";

	private NewsServiceFragment serviceFragment;
	public NewsFragment newsFragment;
	private NewsZhengWuFragment zhengwuFragment;
	private SearchFragment searchFragment;
	private PlayerManagerFragment playerManagerFragment;
	private NewsActivitiesFragment newsActivitiesFragment;
	private NewsDetailFragment chachakanFragment;
	public FrameLayout topnavigaID;
	private FragmentManager fManager;
	private RelativeLayout service_layout;
	private RelativeLayout news_layout;
	private RelativeLayout search_layout;
	private RelativeLayout zhengwu_layout;
	private LinearLayout BottomNaviLayout;
	private ImageView news_image;
	private ImageView huodong_image;
	private ImageView chachakan_image;
	private ImageView playlist_image;
	private TextView news_text;
	private TextView huodong_text;
	private TextView chachakan_text;
	private TextView playlist_text;
	private ImageView rightMenuImageView;
	private ImageView news24ImageView;
	private ImageView playListUseImageView;
	public FrameLayout content_frame;
	private ImageView leftMenuImageView;
	private TextView zhiboTextView;
	public FrameLayout news_detail;
	/**
	 * Color ints for the bottom tabs: clearChioce gives every tab layout the whirt background and
	 * gray text, then setChioceItem recolors only the selected tab's text with blue.
	 */
	private int whirt = -789517;
	private int gray = -9070669;
	private int blue = -16076037;

	/**
	 * Overlay list that showNewsNodes fades in; any touch on it and any click routed through
	 * onClick hides it again.
	 */
	public SpecialListView newNodesListView;

	private Animation alphaIn = null;
	private Animation alphaOut = null;

	/**
	 * Static callback for a file chooser. onActivityResult with request code 200 hands it the
	 * chosen Uri (or null when nothing came back) and then clears it, so each callback is answered
	 * exactly once.
	 */
	public static ValueCallback<Uri> mUploadMessage;
	private Dialog mDialog;
	public static boolean showAnim = false;

	private NightReceiver mNightReceiver;
	private IOnActivityResult onActivityResult;

	public IDetailResult mDetailResult;
	public IEditResult mEditResult;

	public NewsDB mDB;

	public SharedPreferences mSharedPreferences;

	private IDanmakuView mDanmakuView;

	private SharePopupWindow mShareWindow;

	public SsoHandler mSsoHandler;
	private View mShareView;
	public ProgressDialog progressDialog;
	/**
	 * Time of the last back press that showed the exit toast; onKeyDown exits only when the next
	 * back press comes within 2000 ms of it.
	 */
	private long mExitTime;
	public RelativeLayout mMainLayout;
	/**
	 * Cache of column fragments opened through pushLeftMenuFragment. It is created in
	 * findViewById, so it stays null until the URL configuration has been handled; getCacheByTag,
	 * hideAllFragments and notyfyMediaFragment all iterate it.
	 */
	public ArrayList<BaseFragment> mAllFmt;
	public ScalCallback scalCallback;

	/**
	 * Set in onServiceConnected from the bound binder and cleared in onDestroy;
	 * ControlRadioPlayReceiver calls it for every radio command.
	 */
	public IMediaPlaybackService mService = null;
	private OpenNewsDetailReceiver mOpenNewsDetailReceiver;
	private BindSinaReceiver mBindSinaReceiver;
	private ShowDialogReceiver mShowDialogReceiver;
	private LockScreenReceiver mLockScreenReceiver;
	private SaveLogReceiver mSaveLogReceiver;
	private LogoutReceiver mLogoutReceiver;
	private ControlRadioPlayReceiver mControlRadioPlayReceiver;
	private UpdateJpushReceiver mUpdateJpushReceiver;

	/**
	 * URL of the last stream opened by ControlRadioPlayReceiver. A "start" command for the same
	 * URL only resumes playback; a different URL is inserted and opened, and the elapsed timer
	 * restarts.
	 */
	private String radioURL = "";
	private MusicUtils.ServiceToken mToken;
	/**
	 * Seconds of radio playback counted by runnable. DutationTime holds the same value formatted
	 * by getDurationStr, for example 75 becomes "01:15".
	 */
	private int duration = 0;
	public String DutationTime = "00:00";
	Handler durationHandler = new Handler();

	/**
	 * Ticks once per second by reposting itself on durationHandler until ControlRadioPlayReceiver
	 * removes it on pause or before opening a new stream.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			duration = duration + 1;
			DutationTime = getDurationStr(duration);
			durationHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Mirrors the pages pushed into newsdetailID. Adds and removes run 100 ms after the
	 * transaction on handler, and the last element is what popPushInterface is told is on top.
	 */
	private ArrayList<Fragment> fragmentList =new ArrayList<Fragment>();
	private PopPushInterface popPushInterface;
	
	/**
	 * Receives the URL configuration on the thread that created the activity. The message carries
	 * an UrlConfigData from the database or assets, a null object when loading assets failed, or
	 * nothing when the domain was already set. It stores and applies a config only when one is
	 * present, and it calls doProcess in every case, so the second startup phase always runs.
	 */
	private Handler initUrlConfigHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Object obj = msg.obj;
			if (obj != null && obj instanceof UrlConfigData) {
				UrlConfigData cfgUrl = (UrlConfigData) obj;
				mDB.updateUrlConfig(cfgUrl);
				NewsUrls.initNewsUrls(cfgUrl);
			}
			doProcess();
		};
	};
	/**
	 * Plain handler used only for postDelayed work; the fragment-list updates and the delayed menu
	 * dismissals all run on it.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		};
	};

	@Override
	protected BaseAct getAct() {
		setContentView(R.layout.content_frame);
		return this;
	}

	/**
	 * Final step of exiting, reached from doExit about 100 ms after the home screen was started.
	 * It writes a closing status log, sets needCheck false so the startCheckLog loop ends, stops
	 * ShareSDK, the location listener and PlayLoad, schedules the restart broadcast, and then
	 * finishes and kills the process.
	 */
	public Handler exitHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			hideDialog();

			UserLogInfo mLog = new UserLogInfo();
			mLog.action = "1";
			mLog.status = "3";
			mLog.devicetoken = "";
			mLog.time = MyApp.getADTime();
			mLog.iswifi = MyApp.getIsWifi(MainAct.this);
			mLog.userid = MyApp.getUserId("-1");
			mDB.saveUserLog(mLog);
			mDB.checkWhetherDeleteGenTieDB();
			needCheck = false;
			ShareSDK.stopSDK(MainAct.this);
			if (MyApp.mLocationClient != null && MyApp.myListener != null) {
				MyApp.mLocationClient.unRegisterLocationListener(MyApp.myListener);
			}
			PlayLoad.getInstance(MainAct.this).unBind();
			// Scheduled before killProcess because the AlarmManager entry outlives the process,
			// while nothing after killProcess runs.
			reStartServiceAfterDie();
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		};
	};
	/**
	 * Loop condition of the startCheckLog thread; only exitHandler clears it.
	 */
	private boolean needCheck = true;
	/**
	 * Last foreground state recorded by startCheckLog: 1 for foreground, 0 for background. It
	 * starts at 1 because findViewById logs the open status itself just before starting the check.
	 */
	public int currentStatus = 1;

	/**
	 * First startup phase. It registers this activity in MyApp, prunes the media cache, binds the
	 * top bar and ad views and builds the fade animations. It then sets up the bottom bar and the
	 * ad, starts checkURL (whose result triggers findViewById) and opens tab 0; setChioceItem
	 * depends on the fManager and tab views that setBottomView assigns.
	 */
	@Override
	protected void processLogic() {
		MyApp.mainAct = this;
		// Runs synchronously on the UI thread before any view is bound; see deleteCacheMediaFile
		// for which files are removed.
		deleteCacheMediaFile();
		mADView = findViewById(R.id.main_ad_view);
		mADPic = (ImageView) findViewById(R.id.main_ad_pic);
		mADSkip = findViewById(R.id.main_ad_skip);
		mADCount = (TextView) findViewById(R.id.main_ad_count);
		leftMenuImageView = (ImageView) findViewById(R.id.leftID);
		zhiboTextView = (TextView) findViewById(R.id.zhiboTextID);
		rightMenuImageView = (ImageView) findViewById(R.id.rightID);
		news24ImageView = (ImageView) findViewById(R.id.news24ID);

		topnavigaID = (FrameLayout) findViewById(R.id.topnavigaID);
		content_frame = (FrameLayout) findViewById(R.id.content_frame);
		news_detail = (FrameLayout) findViewById(R.id.newsdetailID);

		newNodesListView = (SpecialListView) findViewById(R.id.newNodeListViewID);
		newNodesListView.setVisibility(View.GONE);
		// Returns false so the touch is not consumed and the list still handles it after the hide
		// has started.
		newNodesListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideNewsNodes();
				return false;
			}
		});

		rightMenuImageView.setOnClickListener(this);
		leftMenuImageView.setOnClickListener(this);
		news24ImageView.setOnClickListener(this);
		zhiboTextView.setOnClickListener(this);

		// Shared 500 ms fades from 0.1 to full opacity and back, used by showNewsNodes and
		// hideNewsNodes.
		alphaIn = new AlphaAnimation(0.1f, 1.0f);
		alphaIn.setDuration(500);
		alphaOut = new AlphaAnimation(1.0f, 0.1f);
		alphaOut.setDuration(500);
		setBottomView();// 底部导航

		setAdView();
		checkURL();

		setChioceItem(0);
	}

	/**
	 * Returning while still in landscape means the video was left full screen. This restores
	 * portrait, the top views, the 48 dp content margin and the status bar, mirroring the exit
	 * branch of playerScal.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mTopView.setVisibility(View.VISIBLE);
			topnavigaID.setVisibility(View.VISIBLE);
			newsFragment.topNaviRelativeLayout.setVisibility(View.VISIBLE);
			setTopMargin(NewsUtil.dip2px(this, 48));
			showStatus(false);
		}
	}

	/**
	 * 设置Top Margin
	 * 
	 * @param dip
	 */
	public void setTopMargin(int dip) {
		// Assigns the argument directly as topMargin, which is in pixels, so callers convert first
		// as onResume does with dip2px. The cast requires content_frame's parent to give it
		// FrameLayout.LayoutParams.
		FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) content_frame
				.getLayoutParams();
		layoutParam.topMargin = dip;
		content_frame.setLayoutParams(layoutParam);
	}

	/**
	 * 设置NewsDetail Top Margin
	 * 
	 * @param dip
	 */
	public void setNewsDetailTopMargin(int dip) {
		// Same as setTopMargin but for news_detail, whose parent must supply
		// RelativeLayout.LayoutParams; the value is again used as pixels.
		RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) news_detail
				.getLayoutParams();
		layoutParam.topMargin = dip;
		news_detail.setLayoutParams(layoutParam);
	}

	/**
	 * 获取NewsDetail Top Margin
	 * 
	 * @return
	 */
	public int getNewsDetailTopMargin() {
		// Reads back the pixel margin last set through setNewsDetailTopMargin or the layout.
		RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) news_detail
				.getLayoutParams();
		return layoutParam.topMargin;
	}

	/**
	 * 隐藏top
	 */
	public void hideTopNaviga() {
		topnavigaID.setVisibility(View.GONE);
	}

	/**
	 * 显示top
	 */
	public void showTopNaviga() {
		topnavigaID.setVisibility(View.VISIBLE);
	}

	public void showNewsNodes() {
		// The visibility check keeps repeated calls from restarting the fade-in while the list is
		// already shown.
		if (newNodesListView.getVisibility() != View.VISIBLE) {
			newNodesListView.setVisibility(View.VISIBLE);
			newNodesListView.startAnimation(alphaIn);

		}
	}

	public void hideNewsNodes() {
		// Acts only when the list is visible, so onClick can call it on every click without cost.
		if (newNodesListView.getVisibility() == View.VISIBLE) {
			newNodesListView.startAnimation(alphaOut);
			newNodesListView.setVisibility(View.GONE);
		}
	}

	public void setNewsNodesPaddingTop(int count) {
		// Top padding grows by 7 dp per count and the bottom is fixed at 2 dp; with count 3 on a
		// 2.0 density screen dip2px gives 14 px, so the top padding is 42 px.
		newNodesListView.setPadding(0, NewsUtil.dip2px(this, 7) * count, 0,
				NewsUtil.dip2px(this, 2));
	}

	private void setBottomView() {
		// Also assigns fManager, which setChioceItem uses, so this must run before the first tab
		// is selected.
		fManager = getSupportFragmentManager();
		BottomNaviLayout = (LinearLayout) findViewById(R.id.bottomNaviID);
		news_layout = (RelativeLayout) findViewById(R.id.news_layout);
		zhengwu_layout = (RelativeLayout) findViewById(R.id.zhengwu_layout);// 政务
		service_layout = (RelativeLayout) findViewById(R.id.service_layout);// 服务
		search_layout = (RelativeLayout) findViewById(R.id.search_layout);// 搜索

		news_image = (ImageView) findViewById(R.id.news_image);// --新闻图标
		huodong_image = (ImageView) findViewById(R.id.huodong_image);// --服务图标
		chachakan_image = (ImageView) findViewById(R.id.chachakan_image);// --搜索图标
		playlist_image = (ImageView) findViewById(R.id.playlist_image);// --政务图标
		playListUseImageView = (ImageView) findViewById(R.id.playlist);// --播放器

		news_text = (TextView) findViewById(R.id.news_text);// -新闻文字
		huodong_text = (TextView) findViewById(R.id.huodong_text);// --服务文字
		chachakan_text = (TextView) findViewById(R.id.chachakan_text);// -搜索文字
		playlist_text = (TextView) findViewById(R.id.playlist_text);// -政务文字

		news_layout.setOnClickListener(this);
		zhengwu_layout.setOnClickListener(this);
		service_layout.setOnClickListener(this);
		search_layout.setOnClickListener(this);
		playListUseImageView.setOnClickListener(this);
	}

	/**
	 * Shared guard for hideNaviga and showNaviga: while one slide runs, calls to either are
	 * ignored; it is cleared in each animation's onAnimationEnd.
	 */
	private boolean isAnimation = false;

	/**
	 * 
	 * 隐藏navigation
	 * */
	public void hideNaviga() {
		// Slides the bottom bar and the play-list button 120 px down over 300 ms and only then
		// makes them INVISIBLE, which keeps their layout space. The listener is attached after
		// startAnimation, which still works because the end callback comes later.
		if (BottomNaviLayout.getVisibility() != View.INVISIBLE
				&& !isAnimation) {
			isAnimation = true;
			Animation animation = new TranslateAnimation(0, 0, 0, 120);
			animation.setDuration(300);
			BottomNaviLayout.startAnimation(animation);
			playListUseImageView.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					isAnimation = false;
					BottomNaviLayout.setVisibility(View.INVISIBLE);
					playListUseImageView.setVisibility(View.INVISIBLE);

				}
			});
		}
	}

	/**
	 * 显示navigation
	 * */
	public void showNaviga() {
		// Makes both views visible first so the 100 px upward slide is drawn, then clears
		// isAnimation when it ends. The start offset here is 100 px while the hide slides 120 px.
		if (BottomNaviLayout.getVisibility() != View.VISIBLE && !isAnimation) {
			isAnimation = true;
			BottomNaviLayout.setVisibility(View.VISIBLE);
			playListUseImageView.setVisibility(View.VISIBLE);
			Animation animationShow = new TranslateAnimation(0, 0, 100, 0);
			animationShow.setDuration(300);
			BottomNaviLayout.startAnimation(animationShow);
			playListUseImageView.startAnimation(animationShow);

			animationShow.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					isAnimation = false;
				}
			});
		}
	}

	/**
	 * 打开通用网页
	 * 
	 * @param intent
	 */
	void openCommHtml(Intent intent) {
		// Copies zhuid, url, title and showShare from the intent into a CommonWebViewHtmlFragment.
		// The comment view is fixed on and the comment button off, the upload type is "5", and the
		// page is pushed onto the detail stack.
		CommonWebViewHtmlFragment activity = new CommonWebViewHtmlFragment();
		Bundle bundle = new Bundle();
		bundle.putString("zhuid", intent.getStringExtra("zhuid"));
		bundle.putString("url", intent.getStringExtra("url"));
		bundle.putString("title", intent.getStringExtra("title"));
		bundle.putBoolean("showShare", intent.getBooleanExtra("showShare", false));
		bundle.putBoolean("showCommentBtn", false);
		bundle.putBoolean("showCommentView", true);
		bundle.putString("uploadTYpe", "5");
		bundle.putBoolean("fromPlayer", false);
		activity.setArguments(bundle);
		pushFragment(activity);
	}

	public void openNewsDetail(Object obj) {
		// Routes a clicked item to a page by its runtime type, then by nodetype and newstype. For
		// News, empty type strings count as 0; for Special and Node the strings go straight to
		// parseInt, so they must be numeric. Objects of any other type, and type codes without a
		// case, open nothing, although News, Special, NewsShenHuoQuanData and AudioSpeciaHead
		// still record a news log first.
		String lastUrl = "";
		int nodetype = 0;
		int newstype = 0;
		if (obj instanceof News) {
			News news = (News) obj;
			UserLogUtil.saveNewsLog(this, news.parentnodeid, news.newsid);
			if (!TextUtils.isEmpty(news.nodetype))
				nodetype = Integer.parseInt(news.nodetype);
			if (!TextUtils.isEmpty(news.newstype))
				newstype = Integer.parseInt(news.newstype);
			switch (nodetype) {
			case NODE_TYPE_GJ:
				// newstype 0, 4 and 9 all open NewsDetailFragment. For 4 the URL is extended with
				// the user id, token and a fixed app id, for example u becomes
				// u?pureadd=true&userid=...&token=...&appid=..., and the result is written back
				// into the passed News.
				if (newstype == 0 || newstype == 4 || newstype == 9) {
					NewsDetailFragment mNewsDetailFragment = new NewsDetailFragment();
					if (newstype == 4) {
						String userId = MyApp.getUserId("-1");
						String userToken = MyApp.getUserToken("-1");
						lastUrl = news.newsurl;
						lastUrl = lastUrl + "?pureadd=true&userid=" + userId + "&token=" + userToken + "&appid=" + "0003c";
						news.newsurl = lastUrl;
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable(TAG_FRAGMENT, news);
					mNewsDetailFragment.setArguments(bundle);
					pushFragment(mNewsDetailFragment);
				} else if (newstype == 5) {
					PicBrowseActivity mPicBrowseActivity = new PicBrowseActivity();
					Bundle bundle = new Bundle();
					bundle.putString("url", news.newsurl);
					if(!TextUtils.isEmpty(news.iscomment) && news.iscomment.equals("1")){
						bundle.putString("zhuid", news.newsid);
					}
					bundle.putString("shareNodeId", news!=null&&!TextUtils.isEmpty(news.parentnodeid) ? news.parentnodeid : "");
					bundle.putString("shareNewsId", news!=null&&!TextUtils.isEmpty(news.newsid) ? news.newsid : "");
					bundle.putSerializable("news", news);
					mPicBrowseActivity.setArguments(bundle);
					setMainLayoutBackground(0);
					pushFragment(mPicBrowseActivity);
				}else {
					NewsDetailFragment mNewsDetailFragment = new NewsDetailFragment();
					news.newsurl = NewsUrls
							.getDomainURL(NewsUrls.STYLE_ERROR);
					Bundle bundle = new Bundle();
					bundle.putSerializable(TAG_FRAGMENT, news);
					mNewsDetailFragment.setArguments(bundle);
					pushFragment(mNewsDetailFragment);
				}
				break;
			case NODE_TYPE_LIST:
				NewsListFragment mNewsListFragment = new NewsListFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable(TAG_FRAGMENT, news);
				mNewsListFragment.setArguments(bundle);
				pushFragment(mNewsListFragment);
				break;
			case NODE_TYPE_ZT_DETAIL:
				// Items opened from a push are labelled "分享" and others "专题"; the label is the
				// last argument of the Special that NewsSpecialDetailFragment receives.
				String fromType = news.fromPush ? "分享" : "专题";
				Special special = new Special(news.parentnodeid, news.newsid,
						news.newstime, news.newstitle, news.newsurl,
						news.imgurl1, news.iscomment, news.nodetype,
						news.newstype, news.style, news.isshare, news.shareurl,
						fromType);
				NewsSpecialDetailFragment fragment = new NewsSpecialDetailFragment(
						special);
				pushFragment(fragment);
				break;
			}
		} else if (obj instanceof Node) {
			// In this branch newstype keeps its initial 0, so a NODE_TYPE_GJ node always opens the
			// detail page. A list node passes its nodeurl under TAG_FRAGMENT, together with
			// fromSHQTv and its name as the list title.
			Node node = (Node) obj;
			switch (Integer.parseInt(node.nodetype)) {
			case NODE_TYPE_GJ:
				if (newstype == 0) {
					NewsDetailFragment mNewsDetailFragment = new NewsDetailFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable(TAG_FRAGMENT, node);
					mNewsDetailFragment.setArguments(bundle);
					pushFragment(mNewsDetailFragment);
				}
				break;
			case NODE_TYPE_LIST:
				NewsListFragment mNewsListFragment = new NewsListFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable(TAG_FRAGMENT, node.nodeurl);
				bundle.putSerializable("fromSHQTv", node.fromSHQTv);
				bundle.putSerializable("shqTitle", node.nodename);
				mNewsListFragment.setArguments(bundle);
				pushFragment(mNewsListFragment);
				break;
			}
		} else if (obj instanceof Special) {
			// A Special opens a page only when its newstype is 0, as a detail page for
			// NODE_TYPE_GJ or as a special detail for NODE_TYPE_ZT_DETAIL.
			Special specId = (Special) obj;
			UserLogUtil.saveNewsLog(this, specId.parentNodeId, specId.classid);
			nodetype = Integer.parseInt(specId.nodetype);
			newstype = Integer.parseInt(specId.newstype);
			switch (nodetype) {
			case NODE_TYPE_GJ:
				if (newstype == 0) {
					NewsDetailFragment mNewsDetailFragment = new NewsDetailFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable(TAG_FRAGMENT, specId);
					mNewsDetailFragment.setArguments(bundle);
					pushFragment(mNewsDetailFragment);
				}
				break;
			case NODE_TYPE_ZT_DETAIL:
				if (newstype == 0) {
					NewsSpecialDetailFragment fragment = new NewsSpecialDetailFragment(
							specId);
					pushFragment(fragment);
				}
				break;
			}
		} else if (obj instanceof NewsShenHuoQuanData) {
			NewsShenHuoQuanData shq = (NewsShenHuoQuanData) obj;
			UserLogUtil.saveNewsLog(this, shq.parentNodeId, shq.newsid);
			NewsDetailFragment mNewsDetailFragment = new NewsDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable(TAG_FRAGMENT, shq);
			mNewsDetailFragment.setArguments(bundle);
			pushFragment(mNewsDetailFragment);
		} else if (obj instanceof AudioSpeciaHead) {
			AudioSpeciaHead ash = (AudioSpeciaHead) obj;
			UserLogUtil.saveNewsLog(this, ash.nodeid, ash.newsid);
			NewsDetailFragment mNewsDetailFragment = new NewsDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable(TAG_FRAGMENT, ash);
			mNewsDetailFragment.setArguments(bundle);
			pushFragment(mNewsDetailFragment);
		} else if (obj instanceof MingYiZuoTangCategory) {
			MingYiZuoTangCategory ash = (MingYiZuoTangCategory) obj;
			NewsListFragment mNewsListFragment = new NewsListFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable(TAG_FRAGMENT, ash);
			mNewsListFragment.setArguments(bundle);
			pushFragment(mNewsListFragment);
		} else if (obj instanceof AudioNewsBean) {
			AudioNewsBean anb = (AudioNewsBean) obj;
			UserLogUtil.saveNewsLog(this, "", anb.getNewsid());
			NewsDetailFragment mNewsDetailFragment = new NewsDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable(TAG_FRAGMENT, anb);
			mNewsDetailFragment.setArguments(bundle);
			pushFragment(mNewsDetailFragment);
		} else if (obj instanceof String) {
			// Strings must look like "RadioManager:::<title>"; "RadioManager:::Local" opens
			// AddNewRadioFragment with radioListTitle "Local", while a string without the ":::"
			// part opens nothing.
			String Str = (String) obj;
			if (Str.startsWith("RadioManager")) {
				Bundle bundle = new Bundle();
				String[] list = Str.split(":::");
				if (list.length > 1) {
					bundle.putString("radioListTitle", Str.split(":::")[1]);
					AddNewRadioFragment mAddNewRadioFragment = new AddNewRadioFragment();
					mAddNewRadioFragment.setArguments(bundle);
					pushFragment(mAddNewRadioFragment);
				}
			}
		}
	}

	/**
	 * 隐藏fragment，并回退栈
	 */
	public void popFragment() {
		// popBackStackImmediate with a null name and no flags pops only the top entry. When the
		// stack is empty afterwards the top and bottom bars return; otherwise the fragment now in
		// newsdetailID gets onShow, which requires it to be a BaseFragment.
		getSupportFragmentManager().popBackStackImmediate(null, 0);
		int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();
		if (fragmentCount == 0) {
			showTopNaviga();
			showNaviga();
		}else{
			Fragment fragment=getSupportFragmentManager().findFragmentById(R.id.newsdetailID);
			BaseFragment bf=(BaseFragment)fragment;
			bf.onShow();
		}

		// Delayed by the same 100 ms as the add in pushFragment, so after a quick push-then-pop
		// the add still runs before this removal and fragmentList stays in step with the back
		// stack.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if(fragmentList.size()>0){
					fragmentList.remove(fragmentList.size()-1);
				}
				if(popPushInterface !=null&&fragmentList.size()>0){
					popPushInterface.isShow(fragmentList.get(fragmentList.size()-1));
				}
			}
		},100);
	}

	/**
	 * 加载fragment
	 * 
	 * @param fragment
	 */
	public void pushFragment(final Fragment fragment) {
		// Every push first broadcasts destroy_media_action to stop the player. The page is added,
		// not replaced, so earlier pages stay beneath it, and commitAllowingStateLoss avoids the
		// exception a plain commit throws after onSaveInstanceState. The top bar hides 300 ms
		// later, after the 100 ms list update.
		destroyMediaBroadcast(this);// 关闭播放器
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				hideTopNaviga();
			}
		}, 300);

		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.setCustomAnimations(R.anim.fmt_push_left_in, R.anim.fmt_push_left_out,
				R.anim.fmt_push_left_in, R.anim.fmt_push_left_out);
		trans.add(R.id.newsdetailID, fragment);
		trans.addToBackStack(null);
		trans.commitAllowingStateLoss();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				fragmentList.add(fragment);
				if(popPushInterface !=null&&fragmentList.size()>0){
					popPushInterface.isShow(fragment);
				}
			}
		},100);
	}
	public void setPopPushInterface(PopPushInterface popPushInterface){
		this.popPushInterface=popPushInterface;

	}

	public void pushLeftFragment(Fragment fragment) {
		// Same as pushFragment except that it uses the right-side animations and hides the top bar
		// at once. tem_fragment is a final copy because the anonymous Runnable can only capture
		// final locals.
		destroyMediaBroadcast(this);// 关闭播放器
		hideTopNaviga();
		final Fragment tem_fragment=fragment;
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.setCustomAnimations(R.anim.fmt_push_right_in, R.anim.fmt_push_right_out,
				R.anim.fmt_push_right_in, R.anim.fmt_push_right_out);
		trans.add(R.id.newsdetailID, fragment);
		trans.addToBackStack(null);
		trans.commitAllowingStateLoss();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				fragmentList.add(tem_fragment);
				if(popPushInterface !=null&&fragmentList.size()>0){
					popPushInterface.isShow(tem_fragment);
				}
			}
		},100);
	}

	/** 评论时暂停的视频在键盘收起后是否接着播放（今日推荐） */
	public boolean needAutoPlay = false;

	/** 由pushLeftMenuFragment打开、当前显示的栏目fragment */
	public Fragment mCurrentFmt;

	/**
	 * 打开左侧菜单(或今日推荐栏目格)中点选的栏目。打开过的栏目fragment留在mAllFmt中：
	 * 还在详情栈里的重新显示，已退出的再压入；没打开过的按栏目类型新建，再由pushLeftFragment压入。
	 */
	public void pushLeftMenuFragment(Node node) {
		// Reuses a cached fragment when one exists. If newNodeFragment has no page for the type,
		// hideDialog is called so a progress dialog opened with showDialog does not stay up. A
		// cached fragment that is still added is only shown again; one that has left the stack is
		// pushed anew.
		BaseFragment fmt = getCacheByTag(node);
		if (fmt == null) {
			fmt = newNodeFragment(node);
			if (fmt == null) {
				hideDialog();
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable(TAG_FRAGMENT, node);
			fmt.setArguments(bundle);
			mAllFmt.add(fmt);
		}
		mCurrentFmt = fmt;
		if (fmt.isAdded()) {
			getSupportFragmentManager().beginTransaction().show(fmt)
					.commitAllowingStateLoss();
		} else {
			pushLeftFragment(fmt);
		}
	}

	/**
	 * @return mAllFmt中该栏目的fragment(参数TAG_FRAGMENT为同一栏目)，没打开过时为null
	 */
	public BaseFragment getCacheByTag(Node node) {
		// Linear scan of mAllFmt that relies on Node.equals against the argument under
		// TAG_FRAGMENT; it needs mAllFmt, so it only works after findViewById has run.
		for (BaseFragment fmt : mAllFmt) {
			Bundle args = fmt.getArguments();
			if (args != null && node.equals(args.getSerializable(TAG_FRAGMENT))) {
				return fmt;
			}
		}
		return null;
	}

	/** 隐藏mAllFmt中已显示的栏目fragment */
	public void hideAllFragments() {
		// Hides every cached fragment that is still added in one transaction; the transaction is
		// committed even when nothing was hidden.
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		for (BaseFragment fmt : mAllFmt) {
			if (fmt.isAdded()) {
				trans.hide(fmt);
			}
		}
		trans.commitAllowingStateLoss();
	}

	/** 栏目类型对应的页面，与NewsFragment中各栏目页相同；没有页面的类型为null */
	private BaseFragment newNodeFragment(Node node) {
		// An empty nodetype becomes -1 and falls to default, returning null; a non-numeric one
		// makes parseInt throw. NODE_TYPE_LIST, NODE_TYPE_ZT_DETAIL and NODE_TYPE_JRTJ share
		// NewsListFragment.
		int type = TextUtils.isEmpty(node.nodetype) ? -1 : Integer.parseInt(node.nodetype);
		switch (type) {
		case NODE_TYPE_ZT:
			return new NewsSpecialFragment();
		case NODE_TYPE_GJ:
			return new NewsDetailFragment();
		case NODE_TYPE_LIST:
		case NODE_TYPE_ZT_DETAIL:
		case NODE_TYPE_JRTJ:
			return new NewsListFragment();
		case NODE_TYPE_TJ:
			return new PicsetFragment();
		case NODE_TYPE_HD:
			return new NewsActivitiesFragment();
		case NODE_TYPE_YP:
			return new NewAudioSpeciaFragment();
		case NODE_TYPE_FPZ:
			return new NewsFanPaoZouFragment();
		case NODE_TYPE_NO_PIC:
			return new NewsListNoPicFragment();
		case 13:// 明医
			return new NewsMingYiFragment();
		case 14:// 新版明医
			return new NewsMingYiNewFragment();
		case NODE_MEDIA_PLAYER:
			return new NewsMediaFragment();
		default:
			return null;
		}
	}

	public void setChioceItem(int index) {
		// Runs in one transaction: all tabs are reset to the off look, all four tab fragments are
		// hidden, then the chosen one is created and added on first use or shown again. Index 1
		// lights the playlist views with the gov icon, 2 the huodong views, and 3 the chachakan
		// views. An index outside 0 to 3 leaves every tab off and hidden.
		NewsConstants.showLog("index==" + index);
		FragmentTransaction transaction = fManager.beginTransaction();
		clearChioce();
		hideFragments(transaction);
		switch (index) {
		case 0:
			news_image.setImageResource(R.drawable.news);
			news_text.setTextColor(blue);
			if (newsFragment == null) {
				newsFragment = new NewsFragment();
				transaction.add(R.id.content_frame, newsFragment);
			} else {
				transaction.show(newsFragment);
			}
			break;
		case 1:
			playlist_image.setImageResource(R.drawable.gov);
			playlist_text.setTextColor(blue);
			if (zhengwuFragment == null) {
				zhengwuFragment = new NewsZhengWuFragment();
				transaction.add(R.id.content_frame, zhengwuFragment);
			} else {
				transaction.show(zhengwuFragment);
			}
			break;
		case 2:
			huodong_image.setImageResource(R.drawable.service);
			huodong_text.setTextColor(blue);
			if (serviceFragment == null) {
				serviceFragment = new NewsServiceFragment();
				transaction.add(R.id.content_frame, serviceFragment);
			} else {
				transaction.show(serviceFragment);
			}
			break;
		case 3:
			chachakan_image.setImageResource(R.drawable.ser);
			chachakan_text.setTextColor(blue);
			if (searchFragment == null) {
				searchFragment = new SearchFragment();
				transaction.add(R.id.content_frame, searchFragment);
			} else {
				transaction.show(searchFragment);
			}
			break;
		}
		transaction.commitAllowingStateLoss();
	}

	private void hideFragments(FragmentTransaction transaction) {
		// Null checks skip tabs that were never opened, since each fragment is created only on its
		// first selection.
		if (newsFragment != null) {
			transaction.hide(newsFragment);
		}
		if (zhengwuFragment != null) {
			transaction.hide(zhengwuFragment);
		}
		if (serviceFragment != null) {
			transaction.hide(serviceFragment);
		}
		if (searchFragment != null) {
			transaction.hide(searchFragment);
		}
	}

	public void clearChioce() {
		// Icons and text are reset on the image and text views, but the background colors go to
		// the four layouts, so every visible part of each tab is reset.
		news_image.setImageResource(R.drawable.news_off);
		news_layout.setBackgroundColor(whirt);
		news_text.setTextColor(gray);
		huodong_image.setImageResource(R.drawable.service_off);
		zhengwu_layout.setBackgroundColor(whirt);
		huodong_text.setTextColor(gray);
		chachakan_image.setImageResource(R.drawable.ser_off);
		service_layout.setBackgroundColor(whirt);
		chachakan_text.setTextColor(gray);
		playlist_image.setImageResource(R.drawable.gov_off);
		search_layout.setBackgroundColor(whirt);
		playlist_text.setTextColor(gray);
	}

	/**
	 * 极光推送
	 */
	@Override
	public void onStart() {
		// Initializes JPush and installs custom notification builder 2 before tags are set.
		// setJPushTAG runs on every start, so tag changes saved through PushUtil are re-sent each
		// time the activity comes to the front.
		JPushInterface.init(this);
		setStyleCustom();
		JPushInterface.activityStarted(this);
		JPushInterface.setLatestNotifactionNumber(getApplicationContext(), 1);
		setJPushTAG();
		super.onStart();
	}

	private void setStyleCustom() {
		// Registers a notification layout using the icon, title and text view ids from
		// customer_notitfication_layout under builder id 2; setJPushTAG's callback registers it
		// again after each alias/tag result.
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
				this, R.layout.customer_notitfication_layout,
				R.id.icon, R.id.title, R.id.text);
		builder.layoutIconDrawable = R.drawable.icon_desk;
		builder.developerArg0 = "developerArg2";
		JPushInterface.setPushNotificationBuilder(2, builder);
	}

	/**
	 * 检验域名
	 */
	private void checkURL() {
		// Chooses where the URL configuration comes from. If DOMAIN_URL is already set, an empty
		// message goes straight to the handler; otherwise the config cached in NewsDB is used, or,
		// failing that, config.txt from assets. Every path ends in initUrlConfigHandler and
		// therefore doProcess.
		if (TextUtils.isEmpty(NewsUrls.DOMAIN_URL)) {
			mDB = NewsDB.getInstance(this);
			if (mDB != null) {
				UrlConfigData data = mDB.selectUrlConfig();
				if (data != null) {
					sendUrlMsg(0, data);
				} else {
					getConfigFromAssets();
				}
			} else {
				getConfigFromAssets();
			}
		} else {
			initUrlConfigHandler.sendEmptyMessage(0);
		}
	}

	private void getConfigFromAssets() {
		// Reads and parses config.txt off the UI thread. Any exception, whether in opening,
		// reading or parsing, sends what -1 with a null object, so startup continues with NewsUrls
		// unchanged.
		new Thread() {
			public void run() {
				try {
					InputStream is = getAssets().open("config.txt");
					String json = InputStreamUtils.InputStreamTOString(is);
					Gson gson = new Gson();
					UrlConfigData data = gson.fromJson(json, UrlConfigData.class);
					sendUrlMsg(0, data);
				} catch (Exception e) {
					sendUrlMsg(-1, null);
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void sendUrlMsg(int what, UrlConfigData urlConfigData) {
		// Message.obtain takes a message from the system pool. The handler reads only obj, so what
		// does not change the outcome.
		android.os.Message msg = android.os.Message.obtain();
		msg.obj = urlConfigData;
		msg.what = what;
		initUrlConfigHandler.sendMessage(msg);
	}

	/**
	 * 广告处理
	 */
	private View mADView;
	/**
	 * Splash ad views bound in processLogic and driven by setAdView, timeHandler and startAnim.
	 */
	private ImageView mADPic;
	private View mADSkip;
	private TextView mADCount;

	/**
	 * Second startup phase, run from initUrlConfigHandler once the URL configuration has been
	 * handled. The no-argument findViewById is this class's own method, separate from the
	 * framework lookup by id.
	 */
	private void doProcess(){
		/**
		 * 域名配置处理完毕后初始化
		 */
		findViewById();
	}

	/**
	 * 判断是否有推送新闻
	 * 
	 * @param intent
	 */
	private void checkNews(Intent intent) {
		// A dfsst deep link takes priority; only when none was parsed is the "pushNews" extra
		// used. Called with the launch intent from findViewById and with later intents from
		// onNewIntent.
		News pushNews = getDFSSTNews(intent);
		if (pushNews == null && intent != null) {
			Serializable obj = intent.getSerializableExtra("pushNews");
			if (obj != null && obj instanceof News) {
				pushNews = (News) obj;
			}
		}
		if (pushNews != null) {
			checkNewsParam(pushNews);
		}
	}

	/**
	 * Does not call setIntent, so getIntent keeps returning the launch intent while each new
	 * intent is handled here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		checkNews(intent);
		isOpenFavoriteFragment(intent);
	}

	/**
	 * 根据intent打开收藏fragment
	 * 
	 * @param intent
	 * @return void
	 */
	public void isOpenFavoriteFragment(Intent intent) {
		// Any String under OpenFavoriteFLAG triggers the favorites page; the string's value is
		// ignored and the flag name itself is stored under TAG_FRAGMENT.
		if (intent != null) {
			Serializable obj = intent.getSerializableExtra(OpenFavoriteFLAG);
			if (obj != null) {
				if (obj instanceof String) {
					Fragment fmt = new NewsFavoriteFragment(newsFragment);
					Bundle bundlePut = new Bundle();
					bundlePut.putSerializable(TAG_FRAGMENT, OpenFavoriteFLAG);
					fmt.setArguments(bundlePut);
					pushFragment(fmt);
				}
			}
		}
	}

	/**
	 * 根据intent打开详情页
	 * 
	 * @param intent
	 * @return void
	 */
	public void OpenDetailByIntent(Intent intent) {
		// Only a News extra opens anything; it takes the same route as a tapped item through
		// openNewsDetail.
		if (intent != null) {
			Serializable obj = intent.getSerializableExtra(OpenDetailFLAG);
			if (obj != null) {
				if (obj instanceof News) {
					openNewsDetail(obj);
				}
			}
		}
	}

	protected void findViewById() {
		// Every receiver registered here is unregistered in onDestroy, which therefore expects
		// this method to have run.
		mSharedPreferences = getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		/**
		 * 打开新闻详情接收广播
		 */
		mOpenNewsDetailReceiver = new OpenNewsDetailReceiver();
		IntentFilter mOpenFilter = new IntentFilter("OPEN_DETAIL");
		registerReceiver(mOpenNewsDetailReceiver, mOpenFilter);

		mControlRadioPlayReceiver = new ControlRadioPlayReceiver();
		IntentFilter mControlFilter = new IntentFilter("RADIO_CONTROL");
		// Passing the permission makes the system deliver RADIO_CONTROL only from senders that
		// hold it.
		registerReceiver(mControlRadioPlayReceiver, mControlFilter, RADIO_CONTROL_PERMISSION, null);
		// Binding is asynchronous: mService is filled in later by onServiceConnected, and
		// ControlRadioPlayReceiver relies on it.
		mToken = MusicUtils.bindToService(this, this);
		/**
		 * jpush tag改变广播
		 */
		mUpdateJpushReceiver = new UpdateJpushReceiver();
		IntentFilter mJpushFilter = new IntentFilter("UPDATE_JPUSH");
		registerReceiver(mUpdateJpushReceiver, mJpushFilter);

		mMainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		// 0 selects the night background and 1 the day background, following
		// AppSettings.NIGHT_MODE.
		setMainLayoutBackground(AppSettings.NIGHT_MODE ? 0 : 1);
		/**
		 * 锁屏广播
		 */
		IntentFilter lockScreenFilter = new IntentFilter(
				"android.intent.action.SCREEN_OFF");
		lockScreenFilter.setPriority(1000);
		mLockScreenReceiver = new LockScreenReceiver();
		registerReceiver(mLockScreenReceiver, lockScreenFilter);

		// checkURL has already set mDB when the domain was empty; this covers the path where
		// DOMAIN_URL was set and checkURL skipped the database.
		if (mDB == null) {
			mDB = NewsDB.getInstance(this);
		}
		// Created before the intents are handled below, since pushLeftMenuFragment and
		// getCacheByTag need it.
		mAllFmt = new ArrayList<BaseFragment>();
		// Trims cached media on a worker thread when FileUtils reports more than
		// AppSettings.SAVE_MEDIA_SIZE.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (FileUtils.getMediaSize() > AppSettings.SAVE_MEDIA_SIZE) {
					FileUtils.deleteMutiLoadFile(NewsConstants.CACHE_MEDIA, mDB);
				}
			}
		}).start();
		checkNews(getIntent());
		isOpenFavoriteFragment(getIntent());
		// 初始化ShareSDK
		ShareSDK.initSDK(this);
		/**
		 * 绑定微博广播
		 */
		mBindSinaReceiver = new BindSinaReceiver();
		IntentFilter mFilter = new IntentFilter("BIND_SINA");
		registerReceiver(mBindSinaReceiver, mFilter);
		initDialog();
		// 进行版本更新
		VersionManager version = new VersionManager(this, 1);
		version.getNewVersion();
		/**
		 * 显示推送弹窗广播
		 */
		mShowDialogReceiver = new ShowDialogReceiver();
		IntentFilter mShowDialogFilter = new IntentFilter("SHOW_PUSH_DIALOG");
		registerReceiver(mShowDialogReceiver, mShowDialogFilter);
		/**
		 * 切换为夜间模式接收广播
		 */
		mNightReceiver = new NightReceiver();
		IntentFilter mNightFilter = new IntentFilter("NIGHT_MODE");
		registerReceiver(mNightReceiver, mNightFilter);
		/**
		 * 保存用户行为日志
		 */
		mSaveLogReceiver = new SaveLogReceiver();
		IntentFilter mmSaveLogFilter = new IntentFilter("SAVE_LOGS");
		registerReceiver(mSaveLogReceiver, mmSaveLogFilter);
		/**
		 * 用户登录失效广播
		 */
		mLogoutReceiver = new LogoutReceiver();
		IntentFilter mLogoutFilter = new IntentFilter("MAIN_USER_LOGOUT");
		registerReceiver(mLogoutReceiver, mLogoutFilter);
		/**
		 * 应用程序开启状态
		 */
		UserLogUtil.saveStatusLog(this, "1");
		startCheckLog();

		// Runs last, so the video panel fields stay null until the URL configuration has been
		// handled.
		initMedia();
	}

	public void setMainLayoutBackground(int type) {
		// 0 selects the night color resource; any other value selects the day one.
		int i = type == 0 ? R.color.night_fmt_background
				: R.color.fmt_background;
		mMainLayout.setBackgroundResource(i);
	}

	private void initDialog() {
		// The transparent window background leaves only the progress layout visible.
		mDialog = new Dialog(MainAct.this, R.style.progress_dialog);
		mDialog.setContentView(R.layout.progress_dialog);
		mDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
	}

	public void showDialog() {
		// Shows the shared progress dialog only if it is not already up; back can dismiss it.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.setCancelable(true);
			mDialog.show();
		}
	}

	public void showDialog2() {
		// Same as showDialog except that back cannot dismiss it.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.setCancelable(false);
			mDialog.show();
		}
	}

	public void hideDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void checkNewsParam(final News pushNews) {
		// A push item must have a non-empty newsurl. It is always marked shareable before being
		// opened; otherwise it is only logged.
		if (pushNews != null && !TextUtils.isEmpty(pushNews.newsurl)) {
			pushNews.isshare = "1";// 默认为可分享
			openNewsDetail(pushNews);
		} else {
			Log.e("push_news", "MainAct中pushNews为空");
		}

	}

	/**
	 * 时间处理
	 */
	private String getDurationStr(int duration) {
		// Minutes are not wrapped into hours: 75 gives "01:15", 3600 gives "60:00", and 6000 gives
		// "100:00".
		int s = duration;
		String ss = String.valueOf(s % 60);
		if (ss.length() == 1) {
			ss = "0" + ss;
		}
		String mm = String.valueOf(s / 60);
		if (mm.length() == 1) {
			mm = "0" + mm;
		}
		return mm + ":" + ss;
	}

	/**
	 * Turns the binder into the AIDL proxy that ControlRadioPlayReceiver calls.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = IMediaPlaybackService.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	/**
	 * 回传编辑结果，处理图片的回传
	 * 
	 * @param uploadType
	 * @param neirong
	 * @param paths
	 */
	public void getEditPhotoFmtReturnValue(String uploadType, String neirong,
			ArrayList<String> paths) {
		// Passes an edit result straight to the registered detail listener, the same call that
		// onActivityResult makes for request code 101; nothing happens when no listener is set.
		if (mDetailResult != null) {
			mDetailResult.onResult(uploadType, neirong, paths);
		}
	}

	public void setDetailResult(IDetailResult detailResult) {
		this.mDetailResult = detailResult;
	}

	public void setEditResult(IEditResult mEditResult) {
		this.mEditResult = mEditResult;
	}

	/**
	 * Every result first goes to the registered IOnActivityResult and to the Weibo SsoHandler. It
	 * is then routed by request code: 200 answers the file chooser, 101 the detail listener, and
	 * 2001 and 2002 the edit listener, with the code passed along as its first argument.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (onActivityResult != null) {
			onActivityResult.onActivityResult(requestCode, resultCode, data);
		}

		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (requestCode == 200) {
			if (null != mUploadMessage) {
				if (data != null && data.getData() != null) {
					Uri result = data.getData();
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				} else {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
			}
		} else if (requestCode == 101) {
			if (data != null && mDetailResult != null) {
				String uploadType = data.getStringExtra("uploadType");
				String neirong = data.getStringExtra("neirong");
				@SuppressWarnings("unchecked")
				ArrayList<String> paths = (ArrayList<String>) data
						.getSerializableExtra("paths");
				mDetailResult.onResult(uploadType, neirong, paths);
			}
		} else if (requestCode == 2001) {
			if (data != null && mEditResult != null) {
				String selectedPath = data.getStringExtra("selectedPath");
				mEditResult.onResult(2001, selectedPath, null);
			}
		} else if (requestCode == 2002) {
			if (data != null && mEditResult != null) {
				@SuppressWarnings("unchecked")
				ArrayList<FileBean> list = (ArrayList<FileBean>) data
						.getSerializableExtra("selectedList");
				mEditResult.onResult(2002, null, list);
			}
		}
	}

	/**
	 * Danmaku cleanup and the nine unregistrations pair with the setup in findViewById; the
	 * service is unbound with the token saved there.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (danmakuViewLoad != null) {
			danmakuViewLoad.onDestroy();
		}
		unregisterReceiver(mOpenNewsDetailReceiver);
		unregisterReceiver(mBindSinaReceiver);
		unregisterReceiver(mShowDialogReceiver);
		unregisterReceiver(mNightReceiver);
		unregisterReceiver(mSaveLogReceiver);
		unregisterReceiver(mLogoutReceiver);
		unregisterReceiver(mLockScreenReceiver);
		unregisterReceiver(mControlRadioPlayReceiver);
		unregisterReceiver(mUpdateJpushReceiver);

		/** 关闭ShareSDK */
		ShareSDK.stopSDK(this);

		MusicUtils.unbindFromService(mToken);
		mService = null;
	}

	public void setScalInterface(ScalCallback scalCallback) {
		this.scalCallback = scalCallback;
	}
	/**
	 * Back is handled in priority order. Landscape video goes to scalCallback; an open pull menu
	 * is dismissed; a page on the detail stack is popped. Otherwise a first press shows a toast,
	 * and a second within 2000 ms exits. For example, presses at 0 and 1500 ms exit, but a press
	 * at 2500 ms only toasts again. Every back press returns true, so the framework never finishes
	 * the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				NewsFragmentViewPager.isCanScroll=true;
				if(scalCallback !=null){
					scalCallback.scal_media();
				}
			} else if (NewsFragment.isShowNodeManagerPullMenu) {
				newsFragment.nodeManangerPullMenu.dismiss();
			} else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				popFragment();
			} else if (System.currentTimeMillis() - mExitTime > 2000) {
				toast(R.string.mainact_exit);
				mExitTime = System.currentTimeMillis();
			} else {
				Intent intent = new Intent("STOP_DOWN");
				sendBroadcast(intent);

				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);
				doExit();
			}
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * 延时退出
	 */
	public void doExit() {
		// Waits 100 ms on a worker thread so the home intent started just before can take effect,
		// then hands the shutdown to exitHandler on the UI thread.
		new Thread() {
			public void run() {
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				exitHandler.sendEmptyMessage(0);
			};
		}.start();

	}

	/**
	 * 应用程序再次开启
	 * */
	private void reStartServiceAfterDie() {

		// Schedules a broadcast 2 s later on the elapsed-time clock, which does not wake the
		// device. Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on
		// repeated exits.
		Intent startIntent = new Intent("restart.eastday");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 0, startIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmService = (AlarmManager) getApplicationContext()
				.getSystemService(ALARM_SERVICE);
		alarmService.set(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + 2000, pendingIntent);
	}

	/**
	 * Status bar height in pixels, computed once on the first window focus with a non-zero result.
	 * initLayoutParams subtracts whatever it holds at that moment, 0 if focus has not arrived yet.
	 */
	public static int mStatusAndTitleHeight = 0;

	/**
	 * Retries on each focus change until getStatusHeight returns more than 0.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mStatusAndTitleHeight <= 0) {
			mStatusAndTitleHeight = getStatusHeight();
		}
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @return
	 */
	private int getStatusHeight() {
		// 获得状态栏高度
		int statusBarHeight = 0;
		// Reads the status_bar_height id from the internal dimen class by reflection and resolves
		// it through getResources; any failure leaves the result at 0.
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			int x = Integer.parseInt(c.getField("status_bar_height").get(obj)
					.toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * 标记或取消标记为固定在顶上的栏目
	 * 
	 * @param nodeid
	 * @param fixed
	 */
	public void putFixedNode(String nodeid, boolean fixed) {
		// Stores under "nodeid_" plus the id with a synchronous commit; empty ids are ignored.
		// mSharedPreferences is assigned in findViewById, so it must have run first.
		if (!TextUtils.isEmpty(nodeid)) {
			SharedPreferences.Editor edit = mSharedPreferences.edit();
			edit.putBoolean("nodeid_" + nodeid, fixed);
			edit.commit();
		}
	}

	/**
	 * 是否为固定的栏目
	 * 
	 * @param nodeid
	 * @return
	 */
	public boolean isFixedNode(String nodeid) {
		// False for an empty id, before the preferences exist, or for a node never marked.
		return mSharedPreferences != null && !TextUtils.isEmpty(nodeid) ? mSharedPreferences
				.getBoolean("nodeid_" + nodeid, false) : false;
	}

	/**
	 * 绑定新浪微博
	 * 
	 * @param intent
	 */
	public void bindSina(Intent intent) {
		// Only when the Weibo client is installed does it authorize through SSO, and only with a
		// network. A "data" extra makes the callback show the share dialog afterwards using
		// mShareWindow, the window last created by doShare. mSsoHandler is kept so
		// onActivityResult can complete the authorization.
		NewsConstants.showLog("Start to bindSina");
		MyWeiboSsoCallback callback = new MyWeiboSsoCallback(this);
		if (callback.CheckAppInstalledForSina()) {
			NewsConstants.showLog("Already install SinaWeiBo");
			if (intent.getStringExtra("data") != null) {
				NewsConstants.showLog("intent.getStringExtra != null");
				// 调用回调函数,传入true说明需要进行分享,以展示分享的dialog
				callback.setWhetherShare(true);
				callback.setmShareWindow(mShareWindow);
			}
			WeiboAuth mWeiboAuth = new WeiboAuth(this, WeiboConfig.APP_KEY,
					WeiboConfig.REDIRECT_URL, WeiboConfig.SCOPE);
			mSsoHandler = new SsoHandler(this, mWeiboAuth);
			if (NetUtils.isNetworkAvailable(this))
				mSsoHandler.authorize(callback);
			else
				Toast.makeText(this, "请开启网络！", Toast.LENGTH_SHORT).show();
		} else
			Toast.makeText(this, "请安装新浪客户端！", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onPause() {
		System.out.println("onPause");
		MediaUtil.pauseOrStopVideo(this, true);
		super.onPause();
	}

	/**
	 * Pauses the danmaku and tells JPush the activity stopped, the counterpart of activityStarted
	 * in onStart.
	 */
	@Override
	public void onStop() {
		System.out.println("onStop");
		if (danmakuViewLoad != null) {
			danmakuViewLoad.onPause();
		}
		JPushInterface.activityStopped(this);
		System.gc();
		super.onStop();
	}

	/**
	 * 从dfsst链接中解析新闻
	 * 
	 * @param intent
	 * @return
	 */
	public News getDFSSTNews(Intent intent) {
		// Builds a News only for ACTION_VIEW intents with the dfsst scheme, taking newsId,
		// titleurl and audioUrl from the query. Setting both types to "0" sends it down
		// openNewsDetail's detail-page path, and the id parameter is reported through
		// HTMLCallBack. Any exception inside the try returns null.
		News mNews = null;
		if (intent != null) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (Intent.ACTION_VIEW.equals(action)) {
					Uri uri = intent.getData();
					if (uri != null) {
						if (uri.getScheme().equals("dfsst")) {
							try {
								mNews = new News();
								mNews.newsid = uri.getQueryParameter("newsId");
								mNews.newsurl = uri
										.getQueryParameter("titleurl");
								mNews.fromPush = true;
								mNews.mp3url = uri.getQueryParameter("audioUrl");
								mNews.nodetype = "0";
								mNews.newstype = "0";
								String id = uri.getQueryParameter("id");
								HTMLCallBack(id);
							} catch (Exception e) {
								mNews = null;
							}
						}
					}

				}
			}
		}
		return mNews;
	}

	/**
	 * HTML回调函数
	 */
	public void HTMLCallBack(final String id) {
		// Posts the id to a fixed address on a background thread; the reply is only printed.
		new Thread() {
			public void run() {
				String result = HttpUtils
						.HTTP_POST(
								"http://share.newsportal.example/WebInterface/atest1.aspx?id="
										+ id, null);
				System.out.println("result=" + result);
			}
		}.start();
	}

	/**
	 * 上传用户行为
	 */
	public void uploadLogs() {
		// Reads all stored logs off the UI thread, joining their ids with "," and their details
		// with "|". Logs with ids 4, 5 and 9 give "4,5,9". Only when the parsed reply is "1" are
		// exactly those ids deleted, so logs saved during the upload remain. HTTPS or HTTP is
		// chosen from the URL.
		new Thread() {
			@Override
			public void run() {
				ArrayList<UserLogInfo> logs = mDB.getAllLogs();
				if (logs != null && logs.size() > 0) {
					String result = "";
					StringBuffer ids = new StringBuffer();
					StringBuffer details = new StringBuffer();
					for (int i = 0; i < logs.size(); i++) {
						UserLogInfo log = logs.get(i);
						if (i > 0) {
							ids.append(",");
							details.append("|");
						}
						ids.append(log.id + "");
						details.append(log.toString());
					}

					String url = NewsUrls.USER_LOG;
					ArrayList<String> params = new ArrayList<String>();
					params.add("logInfo=" + MyApp.mLogInfo);
					params.add("logDetail=" + details.toString());
					NewsConstants.showLog("logDetail="+details.toString());
					if (NewsUrls.isHttpsURL(url))
						result = HttpsUtils.HttpsRequestPostContent_new(url,
								params, getApplicationContext());
					else
						result = HttpUtils.HTTP_POST(url, params);
					String uploadResult = LoginTaskParser.parseLogResult(result);
					if (!TextUtils.isEmpty(uploadResult)
							&& "1".equals(uploadResult)) {
						mDB.deleteLogsByIds(ids.toString());
					}
				}
			}
		}.start();

	}

	/**
	 * Holds one listener; a later call replaces the earlier one.
	 */
	public void setOnActivityResult(IOnActivityResult onActivityResult) {
		this.onActivityResult = onActivityResult;
	}

	public static interface IOnActivityResult {
		public void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * 显示重新登录的提醒打开
	 */
	public void showFailDialog() {
		// The builder uses the application context, which has no activity window, and the dialog
		// window is given the system alert type. Confirming runs MainLogoutTask; cancelling
		// cancels the pending TaskUpLoadUtils task.
		AlertDialog.Builder dialog=new AlertDialog.Builder(getApplicationContext());
		dialog.setTitle("重新登录");
		dialog.setMessage("用户登录失效，是否重新登录发送信息");
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new MainLogoutTask().execute();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TaskUpLoadUtils.getInstance(MainAct.this).cancleTask();
			}
		});
		AlertDialog mDialog=dialog.create();
		mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		mDialog.show();
	}

	public void startCheckLog() {
		// Polls once a minute until needCheck is cleared, logging "1" or "2" only when the
		// foreground state changes. For example, moving to the background between two checks logs
		// "2" once at the next check.
		new Thread() {
			int temp;

			@Override
			public void run() {
				while (needCheck) {
					if (isRunningForeground()) {// 前台运行1，后台运行0
						temp = 1;
					} else {
						temp = 0;
					}
					if (currentStatus != temp) {
						currentStatus = temp;
						UserLogUtil.saveStatusLog(MainAct.this,
								currentStatus == 1 ? "1" : "2");
					}

					try {
						sleep(60 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * 判断程序是否在前台运行
	 * 
	 * @return
	 */
	private boolean isRunningForeground() {
		// Foreground means the top activity of the most recent task belongs to this package; an
		// empty or different package counts as background.
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (TextUtils.isEmpty(currentPackageName)
				|| !currentPackageName.equals(this.getPackageName())) {
			return false;
		}

		return true;
	}

	/**
	 * 无网提醒
	 */
	public void toastNetError() {
		// Shows the toast only when NewsUtil reports no network; otherwise does nothing.
		if (!NewsUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, "网络不给力！", Toast.LENGTH_LONG).show();
		}
	}

	public void hideKeyboard(){
		// With nothing focused a new unattached View stands in; its window token is null.
		InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if(view == null){
			view = new View(this);
		}
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 上传推送开关状态
	 */
	public void updateJPushStatus() {
		// Reports the push switch as getts 1 or 0 together with the JPush alias in a GET request
		// on a background thread; the result is only logged.
		new Thread() {
			public void run() {
				String url = "http://share.newsportal.example/WebInterface/updatedeviceandroid.aspx?getts="
						+ (AppSettings.ENABLE_PUSH ? "1" : "0")
						+ "&deviceid="
						+ NewsConstants.JPUSH_ALIAS
						+ "&appcode=2";
				String result = HttpUtils.requestContentWithGet11(url);
				Log.e("JPush", "上传alias，结果：" + result);
				NewsConstants.showLog("JPush", "上传alias，结果：" + result);
			};
		}.start();
	}

	/**
	 * Loads the saved tags, filters out invalid ones, saves the filtered set back, then sets the
	 * alias and tags together. A result code of 0 in the callback triggers updateJPushStatus. Runs
	 * from onStart and whenever UPDATE_JPUSH arrives.
	 */
	public void setJPushTAG() {
		/**
		 * 极光推送修改tag
		 */
		Set<String> tagSet = PushUtil.getAllTags(this);
		tagSet = JPushInterface.filterValidTags(tagSet);
		PushUtil.setAllTags(this, tagSet);
		JPushInterface.setAliasAndTags(this,
				NewsConstants.JPUSH_ALIAS, tagSet, new TagAliasCallback() {
					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {
						NewsConstants.showLog("JPush arg0 : " + arg0);
						setStyleCustom();
						if (arg0 == 0) {
							updateJPushStatus();
						}
					}
				});

	}

	/**
	 * Video panel state: the views are bound in initMedia and the layout params built in
	 * initLayoutParams, so all of them are null before findViewById has run; mIdTag keeps the last
	 * non-empty tag given to initVideoView.
	 */
	public View mTopView;
	public View mVideoBG;
	public MediaFrameLayout mPanel;
	public VideoView mVideoView = null;
	public FrameLayout.LayoutParams mVideoViewParams;
	public ViewGroup.MarginLayoutParams mSmallMargin;
	public RelativeLayout.LayoutParams mSmallParams = null;
	public RelativeLayout.LayoutParams mBigParams = null;
	public RelativeLayout.LayoutParams mFullParams = null;
	public int mSmallY = 0;
	public View mMediaInput;
	public EditText mMediaMessage;
	public Button mMediaSend;
	public String mIdTag = "";

	private void setAdView() {
		// The ad shows only when the launch intent has isChanged true, a cover name exists and its
		// file is non-empty. In that case the wait time rises to 3500 and the countdown starts; in
		// every other case the ad view is hidden.
		newNodesWaitTime = 100;// 初始等待时间设置
		Intent intent = getIntent();
		if (intent != null && intent.getBooleanExtra("isChanged", false)) {
			String coverName = MyApp.getCoverName();
			if (TextUtils.isEmpty(coverName)) {
				mADView.setVisibility(View.GONE);
			} else {
				File file = new File(NewsConstants.PATH_AD + coverName);
				if (file.exists() && file.length() > 0) {
					newNodesWaitTime = 3500;// 显示广告时延长等待时间
					Bitmap bitmap = BitmapFactory.decodeFile(file
							.getAbsolutePath());
					mADPic.setImageBitmap(bitmap);
					mADPic.setTag(intent.getSerializableExtra("adNews"));
					mADPic.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The listener removes itself, so the ad opens at most once. When an
							// adNews tag is present, count -1 ends the countdown at the next tick.
							v.setOnClickListener(null);
							if (v.getTag() != null) {
								UserLogUtil.saveADLog(MainAct.this, "1");
								openNewsDetail(v.getTag());
								count = -1;
							} else {
								System.out.println("点击了广告");
							}
						}
					});
					mADView.setVisibility(View.VISIBLE);
					mADSkip.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							count = -1;
						}
					});
					// First tick after one second; timeHandler then reposts itself every second.
					timeHandler.sendEmptyMessageDelayed(0, 1 * 1000);
				} else {
					mADView.setVisibility(View.GONE);
				}
			}
		} else {
			mADView.setVisibility(View.GONE);
		}
	}

	/**
	 * Countdown shown on the ad. Starting from 3 with ticks at 1, 2, 3 and 4 s, the text reads 3,
	 * 2, 1, 0 and startAnim runs on the fourth tick. One more tick then finds count -1, does not
	 * repost, and calls startAnim again, which animShowed turns into a no-op. Skip sets count to
	 * -1, so the next tick animates and stops.
	 */
	int count = 3;
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (count >= 0) {
				mADCount.setText(count + "");
				timeHandler.sendEmptyMessageDelayed(0, 1000);
			}
			if (count <= 0) {
				startAnim();
			}
			count--;
		}
	};

	/**
	 * Guards startAnim so the exit animation runs once even though timeHandler can call it twice.
	 */
	public boolean animShowed = false;

	private void startAnim() {
		// Scales the ad up to 5 times around its center while fading it out over 1.5 s, then hides
		// it in onAnimationEnd. Clicks and the skip button are disabled at once so nothing fires
		// during the animation.
		if (!animShowed) {
			animShowed = true;
			AnimationSet animSet = new AnimationSet(true);
			ScaleAnimation mScaleAnimation1 = new ScaleAnimation(1f, 5f, 1f,
					5f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			mScaleAnimation1.setDuration(1500);
			mScaleAnimation1.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mADView.setVisibility(View.GONE);
				}
			});
			AlphaAnimation mAlphaAnimation1 = new AlphaAnimation(1.0f, 0.0f);
			mAlphaAnimation1.setDuration(1500);
			animSet.addAnimation(mScaleAnimation1);
			animSet.addAnimation(mAlphaAnimation1);
			mADView.startAnimation(animSet);
			mADPic.setOnClickListener(null);
			mADSkip.setVisibility(View.GONE);
		}
	}

	public void initLayoutParams() {
		// Small size is 120x80 dp with a 15 dp right margin, aligned right (-1 is
		// RelativeLayout.TRUE). mSmallY is screen height minus 175 dp minus the status height. Big
		// size is full width by width/2 + 45 dp, for example 1080 px wide at density 3 gives 540 +
		// 135 = 675 px. The video fills the panel, centered.
		mSmallMargin = new ViewGroup.MarginLayoutParams(NewsUtil.dip2px(this, 120),
				NewsUtil.dip2px(this, 80));
		mSmallMargin.setMargins(0, 0, NewsUtil.dip2px(this, 15), 0);
		mSmallParams = new RelativeLayout.LayoutParams(mSmallMargin);
		mSmallParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		mSmallY = MyApp.mHeight - NewsUtil.dip2px(this, 175) - mStatusAndTitleHeight;
		mBigParams = new RelativeLayout.LayoutParams(MyApp.mWidth, MyApp.mWidth / 2
				+ NewsUtil.dip2px(this, 45));
		mFullParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mVideoViewParams = new FrameLayout.LayoutParams(-1, -1);
		mVideoViewParams.gravity = Gravity.CENTER;
	}

	public void initMedia() {
		// Needs the layout inflated; runs from findViewById after the URL configuration, and binds
		// the views before building the params and the comment and share views.
		mTopView = findViewById(R.id.top_view);
		mVideoBG = findViewById(R.id.vv_bg);
		mPanel = (MediaFrameLayout) findViewById(R.id.rl_panel);
		mVideoView = (VideoView) findViewById(R.id.videoview);
		mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);

		initLayoutParams();
		initCommentView();
		initShareView();
	}

	public void playOrPause() {
		// Music is paused every time, even when the call pauses the video. The danmaku pauses and
		// resumes with the video, and the icon shows play while paused and pause while playing.
		PlayLoad.getInstance(this).pauseMusic();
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
	
	public void pauseVideoView(){
		// Pauses and swaps the icon only if a video is playing.
		if(mVideoView!=null&&mVideoView.isPlaying()){
			mVideoView.pause();
			mPanel.mPlayIV.setImageResource(R.anim.am_media_play);
		}
		System.out.println("------");
	}
	
	public void startVideoView(){
		// Starts without checking the current state, showing the pause icon.
		if(mVideoView!=null){
			mVideoView.start();
			mPanel.mPlayIV.setImageResource(R.anim.am_media_pause);
		}
	}
	
	/**
	 * Replaces the current video with one for a list row. Old danmaku and the old VideoView are
	 * torn down and a fresh VideoView is created each time. Paths outside CACHE_MEDIA are resolved
	 * against the domain. Preparation hides the background, starts playback and broadcasts
	 * showdm_action with newsid; completion leaves landscape and deletes a cached local file;
	 * errors leave landscape and return false, keeping the VideoView's own error handling.
	 */
	public void initVideoView(String tag,final int position, final ListView listView,
			String path,final String newsid) {
		if(!TextUtils.isEmpty(tag)){
			mIdTag = tag;
			Log.e("MainActLog", "initVideoView,idTag="+tag);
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
		// Both danmaku flags are reset so the next hideShowDM call switches danmaku off rather
		// than on; setShowDbprama changes that.
		isShowTm = false;
		isShowTmint = false;
		PlayLoad.getInstance(this).pauseMusic();
		if (mVideoView != null) {
			mVideoView.stopPlayback();
			removeV();
		}
		mVideoView = new VideoView(this);
		
		if(!path.contains(NewsConstants.CACHE_MEDIA)){
			path = NewsUrls.getDomainURL(path);
		}
		
		final Uri uri = Uri.parse(path);
		
		final String strpath = path;
		mVideoView.setVideoURI(uri);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mVideoBG.setVisibility(View.GONE);
				mPanel.showLayer(true);
				mVideoView.start();
				showDMBroadcast(MainAct.this, newsid);
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					playerScal();
				}
				if (strpath.contains(NewsConstants.CACHE_MEDIA)){
					File file = new File(strpath);
					if (file.exists()) {
						file.delete();
					}
				}
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					playerScal();
				}
				return false;
			}
		});
		addV(position, listView);
		mPanel.setVisibility(View.VISIBLE);
		mVideoBG.setVisibility(View.VISIBLE);
		mPanel.hideLayer(true);
		moveVideoView(position, listView);
	}
	/**
	 * 设置 danmu
	 * **/
	public void setDMword(boolean isshow){
		// Passes the danmaku switch state on to the panel.
		mPanel.setHmedia_tm(isshow);
	}
	public void setShowDbprama(){
		// Arms the flags so the next hideShowDM call starts danmaku instead of stopping it.
		isShowTm = false;
		isShowTmint = true;
	}
	/**
	 * Same teardown and listeners as the list version, but the panel is placed at a fixed y, and a
	 * finished cached file is not deleted.
	 */
	public void initVideoView(String path,final int topMargin, final String newsid) {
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
		PlayLoad.getInstance(this).pauseMusic();
		if (mVideoView != null) {
			mVideoView.stopPlayback();
			removeV();
		}
		mVideoView = new VideoView(this);
		
		if(!path.contains(NewsConstants.CACHE_MEDIA)){
			path = NewsUrls.getDomainURL(path);
		}
		
		Uri uri = Uri.parse(path);
		mVideoView.setVideoURI(uri);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mVideoBG.setVisibility(View.GONE);
				mPanel.showLayer(true);
				mVideoView.start();
				showDMBroadcast(MainAct.this, newsid);
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					playerScal();
				}
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					playerScal();
				}
				return false;
			}
		});
		addV(topMargin);
		mPanel.setVisibility(View.VISIBLE);
		mVideoBG.setVisibility(View.VISIBLE);
		mPanel.hideLayer(true);
		moveVideoView(topMargin);
	}

	public void panelClick(int position, ListView listView) {
		// A tap while the comment box is open only closes it. A panel narrower than the screen
		// scrolls the list to the row before position, for example setSelection(4) for position 5.
		// A full-width panel toggles its control layer instead.
		if (hideComment())
			return;

		if (mPanel != null) {
			if (mPanel.getWidth() != MyApp.mWidth) {
				if (position > 0)
					listView.setSelection(position - 1);
				else
					listView.setSelection(position);
				listView.setSelected(true);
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

	public void destoryVideoView() {
		// Stops playback, resets the time and seek bar and removes the VideoView from the panel,
		// but mVideoView keeps pointing at it.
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

	public void addV(int position, ListView listView) {
		// Index 0 places the video beneath the panel's other children, so the controls draw on top
		// of it.
		mPanel.addView(mVideoView, 0);
		mPanel.showLayer(true);
		moveVideoView(position, listView);
	}

	public void addV(int topMargin) {
		// Same as the list version but positioned by a fixed top margin.
		mPanel.addView(mVideoView, 0);
		mPanel.showLayer(true);
		moveVideoView(topMargin);
	}

	public void removeV() {
		// Detaches the video and hides the control layer; callers stop playback first.
		mPanel.removeView(mVideoView);
		mPanel.hideLayer(true);
	}

	public void moveVideoView(int position, ListView listView) {
		// Brings back a danmaku layer that is switched on but was hidden, then gives the panel the
		// big size at the y that MediaUtil.getTopMargin computes for the row.
		if (isShowTm && mDanmakuView.getView().getVisibility() == View.GONE) {
			mDanmakuView.setVisibility(View.VISIBLE);
		}
		mPanel.setLayoutParams(mBigParams);
		mPanel.setY(MediaUtil.getTopMargin(position, listView));
		mVideoView.setLayoutParams(mVideoViewParams);
	}

	public void moveVideoView(int topMargin) {
		// As above, with the y given directly.
		if (isShowTm && mDanmakuView.getView().getVisibility() == View.GONE) {
			mDanmakuView.setVisibility(View.VISIBLE);
		}
		mPanel.setLayoutParams(mBigParams);
		mPanel.setY(topMargin);
		mVideoView.setLayoutParams(mVideoViewParams);
	}

	private void initCommentView() {
		// The comment input starts hidden; hideComment and panelClick depend on its visibility.
		mMediaInput = findViewById(R.id.media_input);
		mMediaInput.setVisibility(View.GONE);
		mMediaMessage = (EditText) findViewById(R.id.media_message);
		mMediaSend = (Button) findViewById(R.id.media_send);
	}

	public boolean hideComment() {
		// Returns whether the box was open before this call, so panelClick can treat the tap as
		// consumed; the text is always cleared.
		boolean ret = mMediaInput.getVisibility() == View.VISIBLE;
		hideSoftInput(mMediaMessage);
		mMediaMessage.setText("");
		mMediaInput.setVisibility(View.GONE);
		return ret;
	}

	public String getCommentTime() {
		// Falls back to "000001" before playback has a position; otherwise the colons are stripped
		// from switchDuration's result, so "01:15" would become "0115".
		String time = "000001";
		if (mVideoView != null && mVideoView.getCurrentPosition() > 0) {
			int curPos = mVideoView.getCurrentPosition();
			time = MediaUtil.switchDuration(curPos).replace(":", "");
		}
		return time;
	}

	/**
	 * isShowTm is true while danmaku runs. isShowTmint decides what the next hideShowDM toggle
	 * does: true starts it and false stops it.
	 */
	private boolean isShowTm = false;
	private boolean isShowTmint = true;
	private DanmakuViewLoad danmakuViewLoad;

	/**
	 * Always tears down the current danmaku and loader, then toggles on the flags. When starting,
	 * the video's current position replaces the time argument if a video exists.
	 */
	public void hideShowDM(MainAct mainAct, List<TanmuBean> itemLists,
			long time) {
		if (mDanmakuView != null) {
			mDanmakuView.removeAllDanmakus();
			mDanmakuView.release();
			mDanmakuView.stop();
			mDanmakuView.clearDanmakusOnScreen();
		}
		if (danmakuViewLoad != null) {
			danmakuViewLoad.onDestroy();
		}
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

			danmakuViewLoad = new DanmakuViewLoad(mainAct, mDanmakuView,
					itemLists, time);
			danmakuViewLoad.start();
		}
	}

	public void AddShowDM(String str) {
		// Adds a live item at the current video position, or 0 without a video; does nothing when
		// no loader is running.
		if (danmakuViewLoad != null) {
			TanmuBean tb = new TanmuBean();
			tb.setWord(str);
			long time = 0;
			if (mVideoView != null) {
				time = mVideoView.getCurrentPosition();
			}
			tb.setShowTime(time + "");
			danmakuViewLoad.setadd(tb);
		}
	}

	public void hideShowDMNodata(MainAct mainAct, List<TanmuBean> itemLists,
			long time) {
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
		mDanmakuView.setVisibility(View.VISIBLE);
		danmakuViewLoad = new DanmakuViewLoad(mainAct, mDanmakuView, itemLists,
				time);
		danmakuViewLoad.start();
		setDMword(true);
	}

	public void hideShowDM(boolean ishow) {
		// Only changes visibility while danmaku is running; otherwise the call is ignored.
		if (isShowTm) {
			if (ishow) {
				mDanmakuView.setVisibility(View.VISIBLE);
			} else {
				mDanmakuView.setVisibility(View.GONE);
			}
		}

	}

	public void showSoftInput(View v) {
		// SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	public void hideSoftInput(final View v) {
		// Posted to the next pass of the message loop so it runs after the current event has
		// finished.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
	}

	private void initShareView() {
		// Inflated but never attached; it serves only as the anchor for showAtLocation in doShare.
		mShareView = LayoutInflater.from(this).inflate(R.layout.share_alert,
				null);
	}

	public void doShare(String nodeid, String newsid, String shareTitle,
			String shareText, String shareUrl, String sharePic) {
				mShareWindow = new SharePopupWindow(this, nodeid, newsid, shareTitle,
						shareText, shareUrl, sharePic);
				mShareWindow.showAtLocation(mShareView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Panel y saved on entering landscape and restored on leaving it.
	 */
	public float currentY = 0;
	/**
	 * Time of the last accepted play-list tap; taps within 2000 ms of it are ignored.
	 */
	private long mClickTime = 0;

	public void playerScal() {
		// Toggles on the requested orientation. From portrait it saves the panel's y, goes full
		// size at y 0, lets taps toggle the controls, switches to landscape and hides the status
		// bar. Otherwise it restores the big size and saved y, removes the tap handling, returns
		// to portrait and shows the status bar.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			mTopView.setVisibility(View.GONE);
			topnavigaID.setVisibility(View.GONE);
			currentY = mPanel.getY();
			setFullParams();
			mPanel.setY(0);
			mPanel.showLineLayerOnly();
			mPanel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("mPanel点击事件！");
					if (mPanel.isShowing) {
						mPanel.hideLayer(mVideoBG.getVisibility() == View.GONE);
					} else {
						mPanel.showLayer(mVideoBG.getVisibility() == View.GONE);
						mPanel.showLineLayerOnly();
					}

				}
			});
			mPanel.setScalBG(false);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			showStatus(true);
		} else {
			mTopView.setVisibility(View.VISIBLE);
			topnavigaID.setVisibility(View.VISIBLE);
			setBigParams();
			mPanel.setY(currentY);
			mPanel.showLayer(true);
			mPanel.setOnClickListener(null);
			mPanel.setFocusable(false);
			mPanel.setClickable(false);
			mPanel.setScalBG(true);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			showStatus(false);
		}
	}

	private void setBigParams() {
		// Edits the panel's existing params in place, using the same width and height formula as
		// mBigParams.
		ViewGroup.LayoutParams bigParams = mPanel.getLayoutParams();
		bigParams.width = MyApp.mWidth;
		bigParams.height = MyApp.mWidth / 2 + NewsUtil.dip2px(this, 45);
		mPanel.setLayoutParams(bigParams);
	}

	private void setFullParams() {
		// Edits the panel's existing params in place so it fills its parent.
		ViewGroup.LayoutParams fullParams = mPanel.getLayoutParams();
		fullParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		fullParams.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		mPanel.setLayoutParams(fullParams);
	}

	/**
	 * 切换全屏（隐藏status bar）
	 * 
	 * @param enable
	 *            true 全屏隐藏状态栏，false 显示状态栏
	 */
	public void showStatus(boolean enable) {
		// FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS are set together and cleared together, so the
		// two modes never mix.
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 广播
	 */
	public static void showDMBroadcast(Context context, String newsid) {
		// Sends newsid with the showdm_action broadcast; initVideoView calls it when a video is
		// prepared.
		Bundle bundle = new Bundle();
		bundle.putString("newsid", newsid);
		Intent intent = new Intent("showdm_action");
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	/**
	 * Same as showDMBroadcast with the favorite_showdm_action action.
	 */
	public static void showFavoriteDMBroadcast(Context context, String newsid) {
		Bundle bundle = new Bundle();
		bundle.putString("newsid", newsid);
		Intent intent = new Intent("favorite_showdm_action");
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	/**
	 * Same as showDMBroadcast with the list_showdm_action action.
	 */
	public static void showListDMBroadcast(Context context, String newsid) {
		Bundle bundle = new Bundle();
		bundle.putString("newsid", newsid);
		Intent intent = new Intent("list_showdm_action");
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	public void notyfyMediaFragment() {
		// Refreshes every cached NewsMediaFragment; needs mAllFmt, so it must run after
		// findViewById.
		for (BaseFragment baseFragment : mAllFmt) {
			if (baseFragment instanceof NewsMediaFragment) {
				((NewsMediaFragment) baseFragment).notifyAlllist();
			}
		}
	}

	public void deleteCacheMediaFile() {
		// Compares the size FileUtils reports with the "meidacachesize" preference, default 100.
		// When over it, deletes the first half of the directory listing, for example 4 of 9 files.
		// listFiles guarantees no order, so which files go is not defined.
		SharedPreferences sp = getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		int maxSize = sp.getInt("meidacachesize", 100);
		long mediaSize = FileUtils.getMediaSize();
		if (mediaSize > maxSize) {
			File file = new File(NewsConstants.CACHE_MEDIA);
			File[] listFiles = file.listFiles();
			int deleteCount = listFiles.length / 2;
			ArrayList<File> files = new ArrayList<File>();
			for (File f : listFiles) {
				if (files.size() < deleteCount) {
					files.add(f);
				}
			}
			for (File f : files) {
				if (f != null && f.exists()) {
					boolean b = f.delete();
					Log.e("MainActLog", "删除结果：" + b);
				}
			}
		}
	}

	/**
	 * Posts the token and user id, both empty when no user info is held, to USER_EXIT. Replies 1
	 * and 10 clear the user, delete the "userinfo" file, open the login screen and broadcast
	 * REFRESH_ICON with type LOGOUT; 16 shows an error toast; any other reply does nothing.
	 */
	public class MainLogoutTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(MainAct.this, null, "请稍后...");
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			String url = NewsUrls.USER_EXIT;
			if (!TextUtils.isEmpty(url)) {
				ArrayList<String> params1 = new ArrayList<String>();
				String token = "";
				if (MyApp.mUserInfo != null
						&& !TextUtils.isEmpty(MyApp.mUserInfo.getUsertoken())) {
					token = MyApp.mUserInfo.getUsertoken();
				}
				String userId = "";
				if (MyApp.mUserInfo != null
						&& !TextUtils.isEmpty(MyApp.mUserInfo.getUserid())) {
					userId = MyApp.mUserInfo.getUserid();
				}
				params1.add("accessToken=" + token);
				params1.add("userId=" + userId);
				params1.add("appId=0003c");
				if (NewsUrls.isHttpsURL(url)) {
					result = HttpsUtils.HttpsRequestPostContent_new(url, params1, getApplicationContext());
				} else {
					result = HttpUtils.HTTP_POST(url, params1);
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			HashMap<String, String> value = GetAuthcodeTaskParser.parseSingle(result);
			if (value != null && value.get("message") != null) {
				switch (Integer.valueOf(value.get("message"))) {
				case 1:
					Toast.makeText(MainAct.this, "已登出", Toast.LENGTH_SHORT).show();
					MyApp.mUserInfo = null;
					deleteFile("userinfo");
					Intent intent = new Intent(MainAct.this,
							UserLoginActivity.class);
					startActivity(intent);
					Intent refreshIconIntent = new Intent("REFRESH_ICON");
					refreshIconIntent.putExtra("type", "LOGOUT");
					sendBroadcast(refreshIconIntent);
					break;
				case 10:
					Toast.makeText(MainAct.this, "已登出！", Toast.LENGTH_SHORT).show();
					MyApp.mUserInfo = null;
					deleteFile("userinfo");
					Intent intent2 = new Intent(MainAct.this,
							UserLoginActivity.class);
					startActivity(intent2);
					Intent refreshIconIntent2 = new Intent("REFRESH_ICON");
					refreshIconIntent2.putExtra("type", "LOGOUT");
					sendBroadcast(refreshIconIntent2);
					break;
				case 16:
					Toast.makeText(MainAct.this, "退出异常！", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}

	/**
	 * Hands the broadcast intent to bindSina, whose "data" extra decides whether sharing follows.
	 */
	public class BindSinaReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			bindSina(intent);
		}
	}

	/**
	 * Switches the main background and the news tab to the mode AppSettings.NIGHT_MODE already
	 * holds.
	 */
	class NightReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			setMainLayoutBackground(AppSettings.NIGHT_MODE ? 0 : 1);
			if (newsFragment != null) {
				newsFragment.switchMode(AppSettings.NIGHT_MODE);
			}
		}
	}

	class SaveLogReceiver extends BroadcastReceiver {
		/**
		 * Stores each received log. Once five or more are stored an upload starts, and because
		 * only uploaded ids are deleted, every new log after a failed upload triggers another
		 * attempt.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Serializable obj = intent.getSerializableExtra("userLog");
				if (obj != null) {
					if (obj instanceof UserLogInfo) {
						UserLogInfo mLog = (UserLogInfo) obj;
						mDB.saveUserLog(mLog);
						if (mDB.getLogsCount() >= 5) {
							uploadLogs();
						}

					}
				}
			}
		}
	}

	/**
	 * Shows the push dialog only while the app is in the foreground, passing pushBundle on to
	 * PushDialogAct.
	 */
	class ShowDialogReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isRunningForeground()) {
				Bundle pushBundle = intent.getBundleExtra("pushBundle");
				Intent dialogIntent = new Intent(MainAct.this,
						PushDialogAct.class);
				dialogIntent.putExtra("pushBundle", pushBundle);
				MainAct.this.startActivity(dialogIntent);
			}
		}
	}

	/**
	 * Requires a "control" extra of "start", "playorpause" or "pause", and a connected mService.
	 * start pauses PlayLoad's music, resumes when the URL matches radioURL and is not playing, and
	 * otherwise opens the URL as a one-item list with the timer reset to 00:00. The other two
	 * commands pause or toggle playback and stop or restart the timer with it.
	 */
	class ControlRadioPlayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getStringExtra("control").equals("start")) {
				PlayLoad.getInstance(MainAct.this).pauseMusic();
				String urlGet = intent.getStringExtra("url");
				if (urlGet.equals(radioURL)) {
					try {
						if (!mService.isPlaying()) {
							mService.play();
							durationHandler.postDelayed(runnable, 1000);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					radioURL = urlGet;
					try {
						long[] list = new long[1];
						list[0] = (MusicUtils.insert(MainAct.this, radioURL));
						mService.open(list, 0);
						durationHandler.removeCallbacks(runnable);
						duration = 0;
						DutationTime = "00:00";
						durationHandler.postDelayed(runnable, 1000);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}

			} else if (intent.getStringExtra("control").equals("playorpause")) {
				try {
					if (mService.isPlaying()) {
						mService.pause();
						durationHandler.removeCallbacks(runnable);
					} else {
						mService.play();
						durationHandler.postDelayed(runnable, 1000);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if (intent.getStringExtra("control").equals("pause")) {
				try {
					if (mService.isPlaying()) {
						mService.pause();
						durationHandler.removeCallbacks(runnable);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Pauses a playing video when the screen turns off.
	 */
	class LockScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mVideoView != null && mVideoView.isPlaying()) {
				pauseVideoView();
			}
		}
	}

	/**
	 * Asks the user to log in again after the login has expired.
	 */
	class LogoutReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			showFailDialog();
		}
	}

	/**
	 * Re-sends the JPush alias and tags when UPDATE_JPUSH arrives.
	 */
	class UpdateJpushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			setJPushTAG();
		}
	}
	
	/**
	 * Told which fragment is on top 100 ms after each push or pop; pops that leave fragmentList
	 * empty are not reported.
	 */
	public interface PopPushInterface{
		public void isShow(Fragment currentFmt);
	}
	/**
	 * Called when back is pressed in landscape so the registered owner can leave full screen.
	 */
	public interface ScalCallback {
		void  scal_media();
		
	}
	/**
	 * Every click first hides the node list. Tabs 1 to 3 stop media before switching, but the news
	 * tab does not. The left, live, 24-hour and right buttons push a page, then 500 ms later leave
	 * edit state and dismiss the news tab's pull menu, which needs newsFragment to exist.
	 */
	@Override
	public void onClick(View v) {
		hideNewsNodes();
		switch (v.getId()) {
		case R.id.news_layout:
			setChioceItem(0);
			break;
		case R.id.zhengwu_layout:
			destroyMediaBroadcast(this);// 关闭播放器
			setChioceItem(1);
			break;
		case R.id.service_layout:
			destroyMediaBroadcast(this);// 关闭播放器
			setChioceItem(2);
			break;
		case R.id.search_layout:
			destroyMediaBroadcast(this);// 关闭播放器
			setChioceItem(3);
			break;
		case R.id.playlist:
			if (System.currentTimeMillis() - mClickTime > 2000) {
				mClickTime = System.currentTimeMillis();
				PlayerManagerFragment playerManagerFragment = new PlayerManagerFragment();
				pushFragment(playerManagerFragment);
			}
			break;
		case R.id.leftID:
		case R.id.zhiboTextID:
			pushLeftFragment(new NewsZhiBoFragment());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					NodeManangerPullMenu.isEditState = false;
					newsFragment.nodeManangerPullMenu.dismiss();
				}
			}, 500);
			break;
		case R.id.news24ID:
			TWENTY_FOUR_NODE.nodeurl = NewsUrls.TWENTY_FOUR;
			Bundle bundle = new Bundle();
			bundle.putSerializable(TAG_FRAGMENT, TWENTY_FOUR_NODE);
			bundle.putBoolean("from24", true);
			NewsListFragment mNewsListFragment = new NewsListFragment();
			mNewsListFragment.setArguments(bundle);
			pushFragment(mNewsListFragment);
			
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					NodeManangerPullMenu.isEditState = false;
					newsFragment.nodeManangerPullMenu.dismiss();
				}
			}, 500);
			break;
		case R.id.rightID:
			pushFragment(new RightMenuFragment());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					NodeManangerPullMenu.isEditState = false;
					newsFragment.nodeManangerPullMenu.dismiss();
				}
			}, 500);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends destroy_media_action with empty extras; pushFragment, pushLeftFragment and three of
	 * the tabs call it to stop the player.
	 */
	public void destroyMediaBroadcast(Context context) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent("destroy_media_action");
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

}
