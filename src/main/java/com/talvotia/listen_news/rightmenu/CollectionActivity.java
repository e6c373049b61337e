/*
 * Shows the user's saved favourite news items in a swipe-to-delete list and plays video items in a
 * floating panel laid over that list. The favourites are read from NewsDB on a worker thread. An
 * inner adapter picks one of seven row layouts for each item and binds it. A video runs in a
 * MediaFrameLayout that sits over its row, shrinks to a corner mini player when the row scrolls
 * off screen, and can switch to landscape full screen. Danmaku entries are fetched when a
 * broadcast names a news id, turned from JSON into TanmuBean items and drawn by DanmakuViewLoad;
 * comments the user sends go out through CommonUpFileBar and are added live. Shared state ties
 * this together: mPosition (the row owning the video, -1 for none), needDestory, needAutoPlay and
 * the isShowTm/isShowTmint pair, all of which depend on initMedia having run.
 */
package com.talvotia.listen_news.rightmenu;

import android.annotation.SuppressLint;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.activity.CommonUpFileBar;
import com.talvotia.listen_news.activity.bean.TanmuBean;
import com.talvotia.listen_news.base.BaseFragmentActivity;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.database.NewsDB;
import com.talvotia.listen_news.interfaces.impl.SimpleUploadStatus;
import com.talvotia.listen_news.libs.imagecycle.ImageCycleView;
import com.talvotia.listen_news.libs.slidingmenu.CustomViewAbove;
import com.talvotia.listen_news.media.MediaCallback;
import com.talvotia.listen_news.media.MediaFrameLayout;
import com.talvotia.listen_news.media.MediaUtil;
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
import com.talvotia.listen_news.view.ExitRelativeLayout;
import com.talvotia.listen_news.view.KeyboardLayout;
import com.talvotia.listen_news.view.interfaces.ICancelSlide;
import com.talvotia.listen_news.view.interfaces.IRefreshCallback;
import com.talvotia.listen_news.view.interfaces.IRightSlide;
import com.talvotia.listen_sdk.app.bean.News;
import com.talvotia.listen_sdk.app.bean.NewsListData;
import com.talvotia.listen_sdk.app.bean.NewsMediaDMdata;
import com.talvotia.listen_sdk.app.bean.NewsMediaDMlist;
import com.talvotia.listen_sdk.app.model.LogicFactory;
import com.talvotia.listen_sdk.app.model.NewsMediaDMResult;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.IDanmakuView;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 收藏列表
 */
@SuppressLint("InflateParams")
public class CollectionActivity extends BaseFragmentActivity implements IApplicationListener, IRightSlide, ICancelSlide, MediaCallback,IRefreshCallback {
	private SwipeMenuListView mListView;
	/**
	 * Directory where downloaded GIF banner bytes are written by Byte2File and later found by
	 * isImageExist and read back by getBytesFromFilePath.
	 */
	private static String ImageCacheDir = NewsConstants.CACHE_IMAGE;// 缓存目录;
	/**
	 * The seven row kinds, numbered 0 to 6 to match getViewTypeCount; getItemViewType returns a
	 * parsed style number directly, so style "2" selects TYPE_SMALL and "3" selects TYPE_BIG.
	 */
	public static final int TYPE_CYCLE = 0;// cycle
	public static final int TYPE_NORMAL = 1;// normal
	public static final int TYPE_SMALL = 2;// small
	public static final int TYPE_BIG = 3;// big
	public static final int TYPE_AD = 4;// ad
	public static final int TYPE_ZTTJ = 5;// zttj
	public static final int TYPE_NOPIC = 6;// nopic
	/**
	 * Broadcast action that showDMReceiver listens for; its "newsid" extra chooses which video's
	 * danmaku to load.
	 */
	public static final String FAVORITE_SHOWDM_ACTION="favorite_showdm_action";
	/**
	 * Static so the static holder classes can read them; they are computed in onCreate, which must
	 * run before any HolderZTTJ or HolderBig is constructed.
	 */
	public static int mZTWidth;
	public static int mZTHeight;
	public static int mBigPicWidth;
	public static int mBigAdd;
	private ImageView topLine;
	private TextView topTitle;
    private NewsListAdapter mAdapter;
    /**
     * Replaced wholesale by getDate with a fresh list from the database, never edited in place;
     * the adapter reads this field on every call.
     */
    private ArrayList<News> mNewsList = new ArrayList<News>();
    private LayoutInflater mInflater;
    /**
     * Time of the last accepted item click; clicks less than 1000 ms after it are ignored.
     */
    private long mClickTime;
    private String mNodeId = "";
    public NewsDB mDB;
    /**
     * Always this activity; initMedia and initCommentView look views up through it, and switchMode
     * does nothing while it is still null.
     */
    private CollectionActivity mView;
    private View mLineView;
    private KeyboardLayout mKeyboardLayout;
    public boolean fromSHQTv = false;
    private String parentNodeName = "";
    private RelativeLayout loadingRelativeLayout;
    private LinearLayout topBar;
    private ImageView topBack;
    private ExitRelativeLayout exitRelativeLayout;
    /**
     * Non-null only while the mobile-data warning dialog is open, so a second tap cannot stack
     * another dialog; each dialog path sets it back to null.
     */
    private AlertDialog dialog3Gmedia = null;
    /**
     * Timestamp-based tag unique to this screen instance; initVideoView copies it into mIdTag2,
     * and setMediaCallback compares the two to tell whether this screen already set up a video.
     */
    public String mIdTag = "";
    /**
     * Runs once after setMediaCallback finds a video from this screen. If needDestory was false it
     * hides the panel and, when a row owns the video, pins the panel back over that row.
     */
    public Handler mCallbackHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (mVideoView != null && needDestory == false) {
				needDestory = true;
				mPanel.setVisibility(View.GONE);
				if (mPosition > -1 && mListView != null) {
					moveVideoView(mPosition, mListView);
				}
			}
			// 不管上面执行是否成功,强制等,执行后面是否需要继续播放
			needDestory = true;
			// The video resumes only if a comment pause was requested and playback had already
			// moved past zero; needAutoPlay is then cleared so this happens once.
			if (needAutoPlay && mVideoView != null && mVideoView.getCurrentPosition() > 0) {
				startVideoView();
			}
			needAutoPlay = false;
		}
	};
	private Handler hideLoadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

			}
		};
	/**
	 * While false, doMove leaves the panel where it is; mCallbackHandler sets it back to true.
	 */
	public boolean needDestory = true;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Set by rightSlide and cleared by cancelSlide from the slide callbacks.
	 */
	private boolean doClick = true;
	/**
	 * List index of the row whose video is loaded, or -1 when none; doMove, getMediaNews,
	 * panelClick and the adapter all key off it.
	 */
	public int mPosition = -1;
	/**
	 * Panel Y saved when switching to landscape and restored when returning to portrait.
	 */
	public float currentY = 0;
	/**
	 * Banner page index of the last video picked in the cycle view.
	 */
	private int shareCycleIndex = -1;
	/**
	 * Volatile because calcSeekBar's worker thread polls it; onDestroy clears it to end that loop.
	 */
	private volatile boolean seeking = false;
	private CommonUpFileBar commonUpFileBar = new CommonUpFileBar();
	/**
	 * Set after each comment is sent; the upload complete callback acts only while it is true and
	 * then clears it, so one send produces one toast and one live danmaku.
	 */
	boolean needToast = false;
	public Handler toastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			toast("评论成功");
		}
	};
	/**
	 * Danmaku entries for the current video; getDMDatas clears it and onApplicationLoaded refills
	 * it.
	 */
	private List<TanmuBean> itemLists;
	private IDanmakuView mDanmakuView;
	private DanmakuViewLoad danmakuViewLoad;
	/**
	 * Carries the end of a danmaku fetch to the thread that created this handler, then restarts
	 * the overlay with the loaded list and the time field as start time.
	 */
	public Handler ShowDMHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
				hideShowDMNodata(CollectionActivity.this, itemLists, time);
			}
	};

	/**
	 * Parses a danmaku response with Gson; if parsing throws, the stack trace is printed and null
	 * is returned, which onApplicationLoaded treats as "no entries".
	 */
	public NewsMediaDMlist getDMDataByJson(String jsonStr) {
		NewsMediaDMlist data = null;
		try {
			Gson g = new Gson();
			data = g.fromJson(jsonStr, NewsMediaDMlist.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * In-memory GIF drawables keyed by image URL. Soft references let the collector reclaim them;
	 * an entry whose get() is null falls through to the disk cache and then to the network.
	 */
	private Map<String, SoftReference<Drawable>> mImageCache = new HashMap<String, SoftReference<Drawable>>();

	private AsyncHttpClient asyncHttpClient;
	/**
	 * File name under ImageCacheDir for the GIF most recently handled by displayImage.
	 */
	private String imageName = "";
	/**
	 * Replaced by a new VideoView each time initVideoView loads a video; null until initMedia
	 * finds the layout's VideoView.
	 */
	public VideoView mVideoView = null;
	public FrameLayout.LayoutParams mVideoViewParams;
	public RelativeLayout.LayoutParams mSmallParams = null;
	public RelativeLayout.LayoutParams mBigParams = null;
	public RelativeLayout.LayoutParams mFullParams = null;
	/**
	 * Vertical position of the corner mini player, computed in initLayoutParams from the screen
	 * height.
	 */
	public int mSmallY = 0;
	public String mIdTag2 = "";
	/**
	 * isShowTm is true while the danmaku overlay is meant to be on. isShowTmint decides what the
	 * next toggle through hideShowDM(Context, ...) does: true turns the overlay on and false turns
	 * it off.
	 */
	private boolean isShowTm = false;
	private boolean isShowTmint = true;
	/**
	 * Set by c_comment before pausing; the keyboard-closed branch and mCallbackHandler resume
	 * playback only when it is set.
	 */
	public boolean needAutoPlay = false;
	public ViewGroup.MarginLayoutParams mSmallMargin;
	public MediaFrameLayout mPanel;
	public View mMediaInput;
	public EditText mMediaMessage;
	public Button mMediaSend;
	public View mVideoBG;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		mDB = NewsDB.getInstance(this);
		mView = this;
		itemLists = new ArrayList<TanmuBean>();
		// Sizes in pixels used by the holders. With a 1080-px screen where dip2px(50) gives 150,
		// mZTWidth is (1080-150)/2 = 465 and mZTHeight is 465/1.5 = 310.
		mBigPicWidth = MyApp.mWidth - NewsUtil.dip2px(this, 35);
		mZTWidth = (MyApp.mWidth - NewsUtil.dip2px(this, 50)) / 2;
		mZTHeight = (int) (mZTWidth / 1.5);// 宽高比 3:2
		mBigAdd = NewsUtil.dip2px(this, 5);
		// Registered here and unregistered in onDestroy, so danmaku requests can arrive only while
		// the screen exists.
		IntentFilter showDMFilter = new IntentFilter(FAVORITE_SHOWDM_ACTION);
        showDMReceiver = new showDMReceiver();
		registerReceiver(showDMReceiver, showDMFilter);
		asyncHttpClient = new AsyncHttpClient();
		// 生成该界面多线程的TAG
		mIdTag = "NEWS_LIST_ID_TAG_" + System.currentTimeMillis();
		setContentView(R.layout.collection_activity);
		exitRelativeLayout = (ExitRelativeLayout)findViewById(R.id.exitRelativeID);
		// A right swipe on the root layout closes the screen with the same slide-out animation as
		// the back arrow.
		exitRelativeLayout.setIRightSlide(new ExitRelativeLayout.IRightSlideCallBack() {
			@Override
			public void rightSlide() {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});

		exitRelativeLayout.setPannelClick(new ExitRelativeLayout.IPannelCallBack() {
			@Override
			public void PannelClick() {
				NewsConstants.showLog("PannelClick");
				panelOnlyClick();
			}
		});
		loadingRelativeLayout = (RelativeLayout) findViewById(R.id.loadingRelativeLayout);
		topBar = (LinearLayout) findViewById(R.id.topBar);
		topLine=(ImageView)findViewById(R.id.topLine);
		topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText("收    藏");
		topBack = (ImageView) findViewById(R.id.topBack);
		topBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		mListView = (SwipeMenuListView) findViewById(R.id.news_listview);
        mAdapter = new NewsListAdapter();
        mListView.setAdapter(mAdapter);
        // Any touch on the list closes the comment box. Returning false leaves the event to the
        // list, so it still scrolls and clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideComment();
				return false;
			}
		});
        // Every scroll step calls doMove, which keeps the floating video panel over its row or
        // sends it to the mini-player spot.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			   
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				 doMove();
			}
		});
        switchMode(AppSettings.NIGHT_MODE);
        mKeyboardLayout = (KeyboardLayout) findViewById(R.id.news_list_keyboardLayout);
		// State -2 means the keyboard was hidden; playback paused for a comment resumes then,
		// provided it had started.
		mKeyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {

			public void onKeyBoardStateChange(int state) {
				switch (state) {
				case -2:// 键盘收起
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
		// If an upload task is already running when the screen opens, its progress bar is shown
		// right away.
		commonUpFileBar.init(this);
		if (TaskUpLoadUtils.getInstance(this).isRun()) {
			commonUpFileBar.showView();
		}
		 // create a menu creator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(CollectionActivity.this);
                // set item background
                deleteItem.setBackground(R.color.favorite_swip_delete_bg);
                // set item width
                deleteItem.setWidth(NewsUtil.dip2px(CollectionActivity.this,60));
                // set a icon
                deleteItem.setIcon(R.drawable.delete_upload);
                deleteItem.setTitle("删除");
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);
        // Only one menu item exists, so index is ignored. The favourite is removed from the
        // database and the whole list is reloaded through getDate.
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				mDB.deleteFromUserFavorite(mNewsList.get(position));
				getDate();
				}
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// If the comment box was open, the first tap only closes it.
				if (hideComment()) {
					return;
				}
				// Taps less than a second apart are dropped, so a double tap opens one detail
				// screen or starts one video.
				if (System.currentTimeMillis() - mClickTime > 1000) {
					mClickTime = System.currentTimeMillis();
					Object mObj = mNewsList.get(position);
					News news = null;
					// Every type opens the detail screen except big rows whose newstype is "7";
					// those play inline and clear isOpenDetail.
					int type = mAdapter.getItemViewType(position);
					boolean isOpenDetail=true;
					switch (type) {
					case TYPE_NOPIC:
					case TYPE_AD:
					case TYPE_ZTTJ:
					case TYPE_NORMAL:
						news = (News) mObj;
						break;
					case TYPE_SMALL:
						news = (News) mObj;
						break;
					case TYPE_BIG:
						final News newsGet= (News) mObj;
						news=newsGet;
						if (news.newstype.equalsIgnoreCase("7")) {
							isOpenDetail=false;
							// Inline video is refused below SDK level 14.
							if (14 > MyApp.SDK_VERSION) {
								toast("手机系统版本过低，无法支持视频");
								return;
							}
							// Tapping the row that already owns the video toggles or recentres the
							// panel through panelClick instead of reloading it.
							if (mPosition == position) {
								panelClick(mPosition, mListView);
							} else {
								// On mobile data the user must confirm first. The "close" button
								// only dismisses; "continue" turns off the wifi-only setting in
								// the "settings" preferences and in AppSettings, then plays.
								if (NetUtils.CheckNetworkState3G(CollectionActivity.this)) {
									if (dialog3Gmedia == null) {
										AlertDialog.Builder builder = new AlertDialog.Builder(CollectionActivity.this);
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
												SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
												prefs.edit().putBoolean("key_watch_media_only_wifi", false).commit();
												AppSettings.KEY_WATCH_MEDIA_ONLY_WIFI = false;
												dialog3Gmedia.dismiss();
												watchMedia(newsGet, position);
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
											// Shown with a system-alert window type rather than as
											// a plain activity dialog.
											dialog3Gmedia.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
											dialog3Gmedia.show();
										}
									}
								} else {
									watchMedia(newsGet, position);
								}
							}
						}
						break;
					}
					// The detail screen is MainAct, started with FLAG_ACTIVITY_NEW_TASK and
					// FLAG_ACTIVITY_CLEAR_TASK, which clears the current task, this screen
					// included, before MainAct opens.
					if(isOpenDetail){
						if(news!=null)
						{
							news.parentNodeName="收    藏";
					Intent mainIntent = new Intent();
					mainIntent.setClass(CollectionActivity.this, MainAct.class);
					mainIntent.putExtra(MainAct.OpenDetailFLAG, news);
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(mainIntent);
						}
					}
				}
			}
		});
        // The 50 ms delay lets the layout settle. Order matters: initMedia creates mPanel, the
        // VideoView, the layout params and the comment views that setMediaCallback and later video
        // calls use.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getDate();
				initMedia();
				setMediaCallback();
			}
		}, 50);
	}
	/**
	 * Keeps the floating player in step with scrolling. It returns early when no row owns a video,
	 * when needDestory is false, or in landscape, where the panel is full screen.
	 */
	public void doMove() {
		if (mPosition < 0 || !needDestory || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			return;
		}
		mPanel.setVisibility(View.VISIBLE);
		// True means the row is off screen. For example, with visible rows 3 to 8 and mPosition 10
		// it is true, and the panel becomes the corner mini player.
		boolean visible = mPosition < mListView.getFirstVisiblePosition() || mPosition > mListView.getLastVisiblePosition();
		if (visible) { // 不可见
			// Mini-player mode: small right-aligned size at mSmallY, controls hidden and danmaku
			// hidden. A tap scrolls back to the row and restores the big panel and the danmaku.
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
		} else { // 可见
			// Row on screen: the panel is pinned over it and made non-clickable, so touches reach
			// its own controls rather than the mini-player handler.
			moveVideoView(mPosition, mListView);
			mPanel.setOnClickListener(null);
			mPanel.setFocusable(false);
			mPanel.setClickable(false);
			hideShowDM(true);
		}
	}
    /**
     * Reads favourites off the main thread and posts notifyDataSetChanged through handler. It
     * therefore needs handler to exist, which holds because the first call comes from handler's
     * own runnable.
     */
    private void getDate() {
    	 new Thread(new Runnable() {
				@Override
				public void run() {
					mNewsList = mDB.getUserFavorite();
					handler.post(new Runnable() {
						@Override
						public void run() {
							mAdapter.notifyDataSetChanged();
						}
					});
				}
			}).start();
	}
	/**
	 * Starts the 500 ms seek-bar polling thread once (seeking is set first) and makes this
	 * activity the panel's MediaCallback.
	 */
	private void setMediaCallback() {
		seeking = true;
		calcSeekBar();
		if (mPanel != null) {
			mPanel.setMediaCallback(this);
		}
		if (mMediaSend != null) {
			mMediaSend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty comment only shows a toast. Otherwise the comment is posted against
					// the video under mPosition with its current play time, and the box is closed.
					String commentText = mMediaMessage.getText().toString()
							.trim();
					if (TextUtils.isEmpty(commentText)) {
						toast("评论不能为空！");
					} else {
						News news = getMediaNews();
						if (news != null) {
							doComment(news, commentText, getCommentTime());
							hideComment();
						}
					}
				}
			});
		}
		// The tags match only if initVideoView already ran for this screen. The delayed message
		// lets mCallbackHandler re-place the panel and resume an interrupted playback.
		if (mIdTag.equals(mIdTag2)) {
			mCallbackHandler.sendEmptyMessageDelayed(0, 200);
		}
	}
	@Override
	public void onClick(View v) {
		if (hideComment()) {
			return;
		} else {
			super.onClick(v);
		}
	}private Handler handler;
	private long time;
	private showDMReceiver showDMReceiver;

	/**
	 * Clears the old entries and requests danmaku (type 6) for the given news id through a new
	 * Application object. The result arrives in onApplicationLoaded.
	 */
	private void getDMDatas(String zhuId) {
		itemLists.clear();
		IApplication app = new Application();
		app.addLogicListener(this);
		String url = "http://comments.example/wapindex/vdetails?zhuid=" + zhuId + "&type=6";
		app.getDatas(url, LogicFactory.LogicType.newsMediaDM);
	}

	/**
	 * Only error-free newsMediaDM results are used. Each record's vdate becomes the show time and
	 * its content the text. The message is sent even with no records, so the overlay restarts with
	 * whatever itemLists now holds.
	 */
	@Override
	public void onApplicationLoaded(ILogicObj obj, LogicFactory.LogicType type) {
		if (type == LogicFactory.LogicType.newsMediaDM && !obj.isHasError()) {
			NewsMediaDMResult result = (NewsMediaDMResult) obj;
			NewsMediaDMlist data = getDMDataByJson(result.mJsonStr);
			ArrayList<NewsMediaDMdata> mdata = data != null ? data.contentlist : null;
			if (mdata != null) {
				TanmuBean tanmuBean;
				for (int i = 0; i < mdata.size(); i++) {
					tanmuBean = new TanmuBean();
					tanmuBean.setShowTime(mdata.get(i).vdate);
					tanmuBean.setWord(mdata.get(i).content);

					itemLists.add(tanmuBean);
				}
			}
			ShowDMHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onApplicationError(LogicFactory.LogicType type) {
		if (type == LogicFactory.LogicType.newsMediaDM) {
		}
	}

	/**
	 * Same parsing as getDMDataByJson but for a news list; null when Gson throws.
	 */
	public NewsListData getDataByJson(String jsonStr) {
		NewsListData data = null;
		try {
			Gson g = new Gson();
			data = g.fromJson(jsonStr, NewsListData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * Starts the video for a list row. The same row again only toggles the panel; a new row logs
	 * the view, moves mPosition, refreshes rows, resets the danmaku toggle and loads the video.
	 */
	protected void watchMedia(News news, int position) {
		if (mPosition == position) {
			panelClick(mPosition, mListView);
		} else {
			UserLogUtil.saveNewsLog(CollectionActivity.this, news.parentnodeid, news.newsid);
			mPosition = position;
			mAdapter.notifyDataSetChanged();
			setDMword(true);
			initVideoView(mIdTag, mPosition, mListView, news.newsurl, news.newsid);
			// Starts the polling thread only if it is not already running, which keeps it to one.
			if (!seeking) {
				seeking = true;
				calcSeekBar();
			}
		}
	}
	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a relative label. For example, 45 minutes ago
	 * gives "45分钟前", 2 h 30 min ago gives "2小时前", and anything a day or more old gives the "MM-dd"
	 * part via substring(5, 10). Null input or a parse failure yields "".
	 */
	private String getCreateTime(String createtime) {
		String time = "";
		if(createtime!=null){
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d1 = null;
			try {
				d1 = df.parse(createtime);
				Date nowDate = new Date(System.currentTimeMillis());
				long diff = nowDate.getTime() - d1.getTime();
	            long days = diff / (1000 * 60 * 60 * 24);
	            long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
	            long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
	            if(days==0){
	            	if(hours==0){
	            		time=minutes+"分钟前";
	            	}else{
	            		time=hours+"小时前";
	            	}
	            }else{
	            	time=createtime.substring(5, 10);
	            }
			} catch (Exception e) {
			}
		}
		return time;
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
	  * Refreshing the adapter makes getView reapply the night or day row background; it does
	  * nothing before mView is set.
	  */
	 public void switchMode(boolean NIGHT_MODE){
	    	if(mView!=null){
	    		if(mAdapter!=null){
	    			mAdapter.notifyDataSetChanged();
	    		}
	    		int drawable = NIGHT_MODE ? R.drawable.lv_divider2
	    				: R.drawable.lv_divider1;
	    		Drawable mDivider = getResources().getDrawable(drawable);
	    	}
	    }

	// 相邻两条专题推荐(style为5)合并为一项
	public ArrayList<News> switchList(ArrayList<News> newsList) {
		ArrayList<News> tempList = new ArrayList<News>();
		ArrayList<String> ids = new ArrayList<String>();
		for (int i = 0; i < newsList.size(); i++) {
			News news = newsList.get(i);
			if (news.style.equals("5")) {
				// Skipping is by newsid, so any later item sharing the absorbed item's id is
				// dropped too.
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
	 * Adapter over mNewsList. Item ids are positions, and each row kind has its own layout and
	 * holder class, kept in the view's tag.
	 */
	public class NewsListAdapter extends BaseAdapter{
		/**
		 * Placeholder-image options for each row kind, used while the real image loads or after it
		 * fails.
		 */
		private DisplayImageOptions smallOptions = Options.getOptions(R.drawable.loading_195x130);
		private DisplayImageOptions bigOptions = Options.getOptions(R.drawable.loading_640x320);
		private DisplayImageOptions mediaOptions = Options.getOptions(R.drawable.loading_media);
		private DisplayImageOptions adOptions = Options.getOptions(R.drawable.loading_640x90);
		/**
		 * Shared by both halves of a special-topic row; each half's tag holds its News. The id is
		 * marked as read, and an OPEN_DETAIL broadcast carries the item.
		 */
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				News news=(News) v.getTag();
				news.parentNodeName=!TextUtils.isEmpty(parentNodeName)?parentNodeName:"";
				
				mDB.addIdCache(news.newsid);
				Intent detailIntent = new Intent("OPEN_DETAIL");
				detailIntent.putExtra("data", news);
				sendBroadcast(detailIntent);
			}
		};
		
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
		 * An ArrayList entry is the banner. A News with an empty imgurl1 is TYPE_NOPIC. Otherwise
		 * the style string is the type, and an unparsable style or "0" becomes TYPE_NORMAL; for
		 * example "3" gives TYPE_BIG and "x" gives TYPE_NORMAL.
		 */
		@Override
		public int getItemViewType(int position) {
			Object obj = mNewsList.get(position);
			int type;
			if (obj instanceof ArrayList) {
				type = TYPE_CYCLE;
			} else {
				News news = (News) obj;
				if (news.imgurl1.isEmpty()) {
					type = TYPE_NOPIC;
				} else {
					try {
						type = Integer.parseInt(news.style);
					} catch (Exception e) {
						type = 0;
					}
					if (type == 0) {
						type = TYPE_NORMAL;
					}
				}
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			// One per TYPE_ constant. ListView recycles a convertView only within the same type,
			// which is what lets each get*View method cast the tag to its own holder.
			return 7;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object mObj = mNewsList.get(position);
			int type = this.getItemViewType(position);
			 
			switch (type) {
			case TYPE_CYCLE:
				@SuppressWarnings("unchecked")
				ArrayList<News> newsList = (ArrayList<News>) mObj;
				convertView = getCycleView(convertView, newsList, position);
				break;
			case TYPE_NORMAL:
				News news_normal = (News) mObj;
				convertView = getNormalView(convertView, news_normal, position);
				break;
			case TYPE_SMALL:
				News news_small = (News) mObj;
				convertView = getSmallView(convertView, news_small, position);
				break;
			case TYPE_BIG:
				News news_big = (News) mObj;
				convertView = getBigView(convertView, news_big, position);
				break;
			case TYPE_AD:
				News news_ad = (News) mObj;
				convertView = getAdView(convertView, news_ad, position);
				break;
			case TYPE_ZTTJ:
				News news_zttj = (News) mObj;
				convertView = getZTTJView(convertView, news_zttj, position);
				break;
			case TYPE_NOPIC:
				News news_nopic = (News) mObj;
				convertView = getNoPicView(convertView, news_nopic, position);
				break;
			}
			// Applied after every bind so recycled rows pick up a change of night mode.
			int drawable = AppSettings.NIGHT_MODE ? R.anim.night_news_list_selected_focus
					: R.anim.news_list_selected_focus;
			convertView.setBackgroundResource(drawable);
			return convertView;
		}

		/**
		 * Acts only on rows whose tag is a HolderBig, using the holder's index as the list
		 * position; otherwise it follows the same steps as the activity's watchMedia.
		 */
		protected void watchMedia(View view, News news) {
			Object tag = view.getTag();
			if (tag instanceof HolderBig) {
				HolderBig holder = (HolderBig) tag;
				int position = holder.index;
				if (mPosition == position) {
					panelClick(mPosition, mListView);
				} else {
					UserLogUtil.saveNewsLog(CollectionActivity.this, news.parentnodeid, news.newsid);//新闻入日志
					mPosition = position;
					notifyDataSetChanged();
					setDMword(true);
					initVideoView(mIdTag, mPosition, mListView, news.newsurl, news.newsid);
					if (!seeking) {
						seeking = true;
						calcSeekBar();
					}
				}
			}
		}

		// 顶部循环滑动banner
		public View getCycleView(View convertView, ArrayList<News> newsList, final int position) {
			final HolderCycle holder_cycle;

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
					if (hideComment()) {
						return;
					}
					News news = (News) imageView.getTag();
					news.parentNodeName=!TextUtils.isEmpty(parentNodeName)?parentNodeName:"";
					if (news.newstype.equals("7")) {
						if (14 > MyApp.SDK_VERSION) {
							toast("手机系统版本过低，无法支持视频");
							return;
						}
						shareCycleIndex = position;
						// banner固定在列表第一项
						int index = 0;
						if (mPosition == index) {
							panelClick(mPosition, mListView);
						} else {
							mPosition = index;
							notifyDataSetChanged();
							setDMword(true);
							initVideoView(mIdTag, mPosition, mListView, "/sdcard/hxd.mp4", news.newsid);
							if (!seeking) {
								seeking = true;
								calcSeekBar();
							}
						}
					}
				}
				@Override
				public void displayImage(String imageURL, ImageView imageView) {
					if (!imageURL.endsWith("gif")) {// 显示cycle加载默认图片
						ImageLoader.getInstance().displayImage(imageURL, imageView, Options.getOptions(R.drawable.loading_640x320));
					} else {
						// For GIFs the placeholder shows first. The image is then looked up in
						// memory, then on disk under its file name, and is downloaded only if both
						// miss.
						imageView.setBackgroundResource(R.drawable.loading_640x320);
						imageName = getImageName(imageURL);
						boolean isDownloadBitmap = true;// 默认需要下载图片
						if (mImageCache.containsKey(imageURL)) {// 已经缓存过的图片
							SoftReference<Drawable> softReference = mImageCache.get(imageURL);
							if (softReference.get() != null) {
								isDownloadBitmap = false;
								imageView.setBackgroundDrawable(softReference.get());
							}
						}
						if (isDownloadBitmap) {
							// A disk hit is decoded into a GifDrawable. If decoding throws, the
							// drawable stays null, and that null is still set and cached.
							if (isImageExist(imageName)) {// 本地有缓存图片数据
								GifDrawable drawable = null;
								byte[] imageByte = getBytesFromFilePath(ImageCacheDir + File.separator + imageName);
								try {
									drawable = new GifDrawable(imageByte);
								} catch (IOException e) {
								}
								imageView.setBackgroundDrawable(drawable);
								isDownloadBitmap = false;
								mImageCache.put(imageURL, new SoftReference<Drawable>(drawable));
							}
						}
						if (isDownloadBitmap) {
							// The download fills both caches: the memory map and, through
							// Byte2File, a file in ImageCacheDir. On failure the placeholder
							// stays.
							asyncHttpClient.get(imageURL, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									GifDrawable drawable = null;
									try {
										drawable = new GifDrawable(responseBody);
									} catch (IOException e) {
									}
									imageView.setBackgroundDrawable(drawable);
									mImageCache.put(imageURL, new SoftReference<Drawable>(drawable));
									Byte2File(responseBody, ImageCacheDir, imageName);
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
									imageView.setBackgroundResource(R.drawable.loading_640x320);
								}
							});
						}
					}
				}
			});
			holder_cycle.mImageCycleView.setCancelSlide(CollectionActivity.this);
			// The row's line view is handed to CustomViewAbove through a static setter and then
			// hidden.
			mLineView = holder_cycle.mLineView;
			if (mLineView != null) {
				CustomViewAbove.setLineView(mLineView);
				mLineView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		// 标准新闻列表图文显示

		public View getNormalView(View convertView, News news, int i) {
			HolderNormal holder_normal;
			if (convertView != null) {
				holder_normal = (HolderNormal) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.news_list_item_02, null);
				holder_normal = new HolderNormal(convertView);
				convertView.setTag(holder_normal);
			}
			holder_normal.index = i;
			holder_normal.news = news;
			holder_normal.normal_title.setText(news.newstitle + " ");
			holder_normal.genTieLayout.setVisibility(View.INVISIBLE);

			ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(news.imgurl1),
					holder_normal.normal_iv, smallOptions, animateFirstListener);
			int resId = MainAct.getIconTypeRes(news.icontype);
			if (resId == -1) {
				holder_normal.normal_mark.setVisibility(View.GONE);
			} else {
				holder_normal.normal_mark.setVisibility(View.VISIBLE);
				holder_normal.normal_mark.setImageResource(resId);
			}
			holder_normal.createTimeTextView.setText(getCreateTime(news.createtime));
			return convertView;
		}
		
		// 标准新闻列表无图显示

		public View getNoPicView(View convertView, News news, int i) {
			HolderNoPic holder_nopic;
			if (convertView != null) {
				holder_nopic = (HolderNoPic) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.news_list_item_07, null);
				holder_nopic = new HolderNoPic(convertView);
				convertView.setTag(holder_nopic);
			}
			holder_nopic.index = i;
			holder_nopic.news = news;
			holder_nopic.normal_title.setText(news.newstitle + " ");
			holder_nopic.genTieLayout.setVisibility(View.INVISIBLE);

			int resId = MainAct.getIconTypeRes(news.icontype);
			if (resId == -1) {
				holder_nopic.normal_mark.setVisibility(View.GONE);
			} else {
				holder_nopic.normal_mark.setVisibility(View.VISIBLE);
				holder_nopic.normal_mark.setImageResource(resId);
			}
			holder_nopic.createTimeTextView.setText(getCreateTime(news.createtime));
			return convertView;
		}
		

		// 三图列表图文显示

		public View getSmallView(View convertView, News news, int i) {
			HolderSmall holder_small;
			if (convertView != null) {
				holder_small = (HolderSmall) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.news_list_item_03, null);
				holder_small = new HolderSmall(convertView);
				convertView.setTag(holder_small);
			}
			holder_small.index = i;
			holder_small.news = news;
			holder_small.small_title.setText(news.newstitle + "");
			holder_small.genTieLayout.setVisibility(View.INVISIBLE);
			holder_small.topFavoite.setVisibility(View.GONE);

			int resId = MainAct.getIconTypeRes(news.icontype);
			if (resId == -1) {
				holder_small.normal_mark.setVisibility(View.GONE);
			} else {
				holder_small.normal_mark.setVisibility(View.VISIBLE);
				holder_small.normal_mark.setImageResource(resId);
			}
			holder_small.createTimeTextView.setText(getCreateTime(news.createtime));
			holder_small.small_title.setTextColor(AppSettings.NIGHT_MODE ? getResources().getColor(R.color.night_news_read_none)
					: getResources().getColor(R.color.news_read_none));
			ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(news.imgurl1),
					holder_small.small_iv01, smallOptions, animateFirstListener);
			ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(news.imgurl2),
					holder_small.small_iv02, smallOptions, animateFirstListener);
			ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(news.imgurl3),
					holder_small.small_iv03, smallOptions, animateFirstListener);

			return convertView;
		}

		// 大图列表图文显示
		public View getBigView(View convertView, News news, int i) {
			HolderBig holder_big;
			if (convertView != null) {
				holder_big = (HolderBig) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.news_list_item_04, null);
				holder_big = new HolderBig(convertView);
				convertView.setTag(holder_big);
			}
			holder_big.index = i;
			holder_big.news = news;
			holder_big.big_title.setText(news.newstitle + "");
			holder_big.genTieLayout.setVisibility(View.INVISIBLE);
			holder_big.big_title.setTextColor(AppSettings.NIGHT_MODE ? getResources().getColor(R.color.night_news_read_none)
					: getResources().getColor(R.color.news_read_none));

			holder_big.big_play.setVisibility(View.GONE);
			String imageURL = NewsUrls.getImageURL(news.imgurl1);
			HolderBig ViewHolderBack = holder_big;
			if (news.newstype.equals("7")) {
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

				ImageLoader.getInstance().loadImage(imageURL, Options.getOptions(R.drawable.loading_640x320),
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									ViewHolderBack.big_iv.setImageBitmap(loadedImage);
								}
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								ViewHolderBack.big_iv.setImageResource(R.drawable.loading_640x320);
								NewsConstants.showLog("onLoadingFailed");
							}
						});
			} else {
				ViewHolderBack.big_iv.setBackgroundResource(R.drawable.loading_640x320);
				ImageLoader.getInstance().loadImage(imageURL, Options.getOptions(R.drawable.loading_640x320),
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									ViewHolderBack.big_iv.setImageBitmap(loadedImage);
								}
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								ViewHolderBack.big_iv.setImageResource(R.drawable.loading_640x320);
							}
						});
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

		// 广告列表图文显示
		public View getAdView(View convertView, News news, final int i) {
			HolderAd holder_ad;
			if (convertView != null) {
				holder_ad = (HolderAd) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.news_list_item_05, null);
				holder_ad = new HolderAd(convertView);
				convertView.setTag(holder_ad);
			}
			holder_ad.index = i;
			holder_ad.news = news;
			ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(news.imgurl1),
					holder_ad.ad_iv, adOptions, animateFirstListener);
			return convertView;
		}

		// 专题推荐列表图文显示
		public View getZTTJView(View convertView, News news, int i) {
			HolderZTTJ holder_zttj;
			if (convertView != null) {
				holder_zttj = (HolderZTTJ) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.news_list_item_06, null);
				holder_zttj = new HolderZTTJ(convertView);
				convertView.setTag(holder_zttj);
			}
			holder_zttj.index = i;
			holder_zttj.news = news;
			News news2 = news.nextNews;

			holder_zttj.tv_zttj_01.setText(news.newstitle + "");
			if (mDB.queryIdCache(news.newsid)) {
				holder_zttj.tv_zttj_01.setTextColor(AppSettings.NIGHT_MODE ? getResources().getColor(R.color.night_news_read_ok)
						: getResources().getColor(R.color.news_read_ok));
			} else {
				holder_zttj.tv_zttj_01.setTextColor(AppSettings.NIGHT_MODE ? getResources().getColor(R.color.night_news_read_none)
						: getResources().getColor(R.color.news_read_none));
			}
			ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(news.imgurl1),
					holder_zttj.iv_zttj_01, smallOptions, animateFirstListener);
			holder_zttj.ll_zttj_01.setTag(news);
			holder_zttj.ll_zttj_01.setOnClickListener(listener);

			if (news2 == null) {
				holder_zttj.ll_zttj_02.setVisibility(View.GONE);
			} else {
				holder_zttj.ll_zttj_02.setTag(news2);
				holder_zttj.ll_zttj_02.setOnClickListener(listener);
				holder_zttj.ll_zttj_02.setVisibility(View.VISIBLE);

				holder_zttj.tv_zttj_02.setText(news2.newstitle + "");
				if (mDB.queryIdCache(news2.newsid)) {
					holder_zttj.tv_zttj_02.setTextColor(AppSettings.NIGHT_MODE ? getResources().getColor(R.color.night_news_read_ok)
							: getResources().getColor(R.color.news_read_ok));
				} else {
					holder_zttj.tv_zttj_02.setTextColor(AppSettings.NIGHT_MODE ? getResources().getColor(R.color.night_news_read_none)
							: getResources().getColor(R.color.news_read_none));
				}
				ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(news2.imgurl1),
						holder_zttj.iv_zttj_02, smallOptions, animateFirstListener);
			}
			return convertView;
		}
	}

	public void c_play() {
		playOrPause();
	}

	/**
	 * The bar is in percent. With a 200000 ms video and progress 25, the target is 200000*25/100 =
	 * 50000 ms. Only user drags seek.
	 */
	public void c_seekChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (mVideoView != null && fromUser) {
			int targetPosition = (mVideoView.getDuration() * seekBar.getProgress() / 100);// 真实的时间长度*进度比例（百分比）
			mVideoView.seekTo(targetPosition);
			System.out.println("targetPosition=" + targetPosition);
		}
	}
	/**
	 * Toggles the danmaku overlay, keeping the list loaded for this video.
	 */
	public void c_openDM() {
		hideShowDM(this, itemLists, time);
	}
	public void c_scal() {
		playerScal();
	}
	/**
	 * Portrait to landscape: hides the top bar, saves the panel's Y, fills the screen and lets a
	 * tap toggle the controls. The reverse restores the bar, the big size and the saved Y, and
	 * removes the tap handler.
	 */
	public void playerScal() {
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {// 由竖向往横向切换
			topBar.setVisibility(View.GONE);
			topLine.setVisibility(View.GONE);
			currentY = mPanel.getY();
			setFullParams();
			mPanel.setY(0);
			mPanel.showLineLayerOnly();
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
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {// 由横向往竖向切换
			topBar.setVisibility(View.VISIBLE);
			topLine.setVisibility(View.VISIBLE);
			setBigParams();
			mPanel.setY(currentY);
			mPanel.showLayer(true);
			mPanel.setOnClickListener(null);
			mPanel.setFocusable(false);
			mPanel.setClickable(false);
			mPanel.setScalBG(true);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	@Override
	public void onRefreshing() {
		doMove();
	}
	private void setFullParams() {
		final ViewGroup.LayoutParams fullParams = mPanel.getLayoutParams();
		fullParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		fullParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		mPanel.setLayoutParams(fullParams);
	}
	/**
	 * Panel height is half the screen width plus 45 dp. On a 1080-px screen where 45 dp is 135 px,
	 * that gives 540+135 = 675.
	 */
	private void setBigParams() {
		final ViewGroup.LayoutParams bigParams = mPanel.getLayoutParams();
		bigParams.width = MyApp.mWidth;
		bigParams.height = MyApp.mWidth / 2 + NewsUtil.dip2px(this, 45);
		mPanel.setLayoutParams(bigParams);
	}
	/**
	 * mPosition returns to -1 before the refresh, so no row is drawn as the video owner. The
	 * player is stopped, detached from the panel and hidden, and the time and progress are reset.
	 */
	private void destoryVideoView() {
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
	 * Polls every 500 ms until seeking is cleared. It updates only while playing with a positive
	 * duration, so the percentage never divides by zero. For example, 30000 of 120000 ms gives 25.
	 * Exceptions are printed and the loop goes on.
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
							int seek = (curPos * 100) / duration;
							mPanel.mSeekBar.setProgress(seek);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	/**
	 * Resets the danmaku flags so the next toggle turns the overlay on, then tears the player
	 * down.
	 */
	public void c_closeLayer() {
		setShowDbprama();
		destoryVideoView();
	}
	/**
	 * Callers must use this only while a row owns the video, because mPosition must be a valid
	 * index into mNewsList.
	 */
	private News getMediaNews() {
		News news = mNewsList.get(mPosition);
		return news;
	}
	/**
	 * Gathers the values for sharing the current video: node id and news id fall back to empty
	 * strings, and the URLs go through NewsUrls.
	 */
	public void c_share() {
		News news = getMediaNews();
		NewsConstants.showLog("news=" + news);
		if (news != null) {
			String nodeid = "";
			if (!TextUtils.isEmpty(mNodeId)) {
				nodeid = mNodeId;
			}
			String newsid = "";
			if (!TextUtils.isEmpty(news.newsid)) {
				newsid = news.newsid;
			}
			String newstitle = news.newstitle;
			String shareurl = NewsUrls.getDomainURL(news.shareurl);
			String image = NewsUrls.getImageURL(news.imgurl1);
		}
	}
	/**
	 * needAutoPlay is set before pausing, so closing the keyboard later resumes the video.
	 */
	public void c_comment() {
		needAutoPlay = true;
		pauseVideoView();
		mMediaInput.setVisibility(View.VISIBLE);
		mMediaMessage.requestFocus();
		showSoftInput(mMediaMessage);
	}
	/**
	 * Returns true when an open comment box was closed, telling the caller the back action was
	 * used up.
	 */
	public boolean c_pre() {
		return hideComment();
	}

	/**
	 * Fades an image in over 1000 ms only the first time its URL loads in the process. The static
	 * synchronized list is shared by every instance and keeps every URL it has seen.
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
	 * View lookups for the banner row; index -1 means not yet bound.
	 */
	public static class HolderCycle {
		public LinearLayout cycle_view;
		public ImageCycleView mImageCycleView;
		public ArrayList<News> newsList;
		public View mLineView;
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
	 * View lookups for the no-image row; index -1 until getNoPicView binds it.
	 */
	public static class HolderNoPic {
		public RelativeLayout normal_view;
		public TextView normal_title;
		public LinearLayout genTieLayout;
		public TextView genTieShu;
		public TextView createTimeTextView;
		public News news;
		public int index;
		public ImageView normal_mark;

		public HolderNoPic(View view) {
			normal_view = (RelativeLayout) view.findViewById(R.id.rl_list_normal_view);
			normal_title = (TextView) view.findViewById(R.id.normal_tv_title);
			genTieLayout = (LinearLayout) view.findViewById(R.id.genTieLayout);
			genTieShu = (TextView) view.findViewById(R.id.genTieShuID);
			createTimeTextView = (TextView) view.findViewById(R.id.newsTimeID);
			normal_mark = (ImageView) view.findViewById(R.id.normal_mark);
			index = -1;
		}
	}
	
	
	/**
	 * View lookups for the plain image row; index -1 until bound.
	 */
	public static class HolderNormal {
		public RelativeLayout normal_view;
		public ImageView normal_iv;
		public TextView normal_title;
		public LinearLayout genTieLayout;
		public TextView genTieShu;
		public TextView createTimeTextView;
		public News news;
		public int index;
		public ImageView normal_mark;

		public HolderNormal(View view) {
			normal_view = (RelativeLayout) view.findViewById(R.id.rl_list_normal_view);
			normal_iv = (ImageView) view.findViewById(R.id.normal_iv);
			normal_title = (TextView) view.findViewById(R.id.normal_tv_title);
			genTieLayout = (LinearLayout) view.findViewById(R.id.genTieLayout);
			genTieShu = (TextView) view.findViewById(R.id.genTieShuID);
			createTimeTextView = (TextView) view.findViewById(R.id.newsTimeID);
			normal_mark = (ImageView) view.findViewById(R.id.normal_mark);
			index = -1;
		}
	}

	/**
	 * View lookups for the three-thumbnail row; index -1 until bound.
	 */
	public static class HolderSmall {
		public LinearLayout small_view;
		public TextView small_title;
		public ImageView topFavoite;
		public LinearLayout genTieLayout;
		public TextView genTieTextView;
		public ImageView small_iv01;
		public ImageView small_iv02;
		public ImageView small_iv03;
		public TextView createTimeTextView;
		public News news;
		public int index;
		public ImageView normal_mark;

		public HolderSmall(View view) {
			small_view = (LinearLayout) view.findViewById(R.id.ll_list_small_view);
			small_title = (TextView) view.findViewById(R.id.small_image_tv_title);
			topFavoite = (ImageView) view.findViewById(R.id.topFavoite);
			genTieLayout = (LinearLayout) view.findViewById(R.id.genTieLayout);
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
	 * Besides lookups, this sizes the row once when it is created. With a 1080-px screen and
	 * mBigAdd 15, the frame is 1080x555. With mBigPicWidth 975, the image is 975x487 (integer
	 * halving).
	 */
	public static class HolderBig {
		public RelativeLayout big_image_rl;
		public TextView big_title;
		public ImageView big_iv;
		public ImageView big_play;
		public LinearLayout genTieLayout;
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
			genTieLayout = (LinearLayout) view.findViewById(R.id.genTieLayout);
			genTieTextView = (TextView) view.findViewById(R.id.genTieShuID);
			createTimeTextView = (TextView) view.findViewById(R.id.newsTimeID);
			normal_mark = (ImageView) view.findViewById(R.id.normal_mark);

			LinearLayout.LayoutParams blp = (LinearLayout.LayoutParams) big_image_rl.getLayoutParams();
			blp.width = MyApp.mWidth;
			blp.height = blp.width / 2 + mBigAdd;
			big_image_rl.setLayoutParams(blp);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) big_iv.getLayoutParams();
			lp.width = mBigPicWidth;
			lp.height = lp.width / 2;
			big_iv.setLayoutParams(lp);

			index = -1;
		}
	}

	/**
	 * The ad row needs only its image view.
	 */
	public static class HolderAd {
		public ImageView ad_iv;
		public News news;
		public int index;

		public HolderAd(View view) {
			ad_iv = (ImageView) view.findViewById(R.id.ad_image_iv);
			index = -1;
		}
	}

	/**
	 * Both images are set to the 3:2 size computed in onCreate, so the two halves share the row
	 * width.
	 */
	public static class HolderZTTJ {
		public LinearLayout ll_zttj_01;
		public ImageView iv_zttj_01;
		public TextView tv_zttj_01;
		public LinearLayout ll_zttj_02;
		public ImageView iv_zttj_02;
		public TextView tv_zttj_02;
		public News news;
		public int index;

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
	 * Returns null for a null path, a missing file or any read error. Otherwise it copies the file
	 * in 1000-byte chunks into a byte array.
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
					while ((n = stream.read(b)) != -1) {
						out.write(b, 0, n);
					}
					stream.close();
					out.close();
					return out.toByteArray();
				} catch (Exception e) {
					return bs;
				}
			}
		}
		return bs;
	}

	/**
	 * Takes the text after the last slash: ".../a/b/x.gif" gives "x.gif". With no slash,
	 * lastIndexOf is -1, so the whole URL is returned. An empty URL, or one whose only slash is at
	 * index 0, gives "". The URL must not be null.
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
	 * Checks for the file under ImageCacheDir; a null name counts as missing.
	 */
	public static boolean isImageExist(String imageName) {
		boolean exists = false;
		if (imageName != null) {
			String filePath = ImageCacheDir + File.separator + imageName;// 获取文件路径
			File file = new File(filePath);// 创建文件
			if (file.exists()) {
				exists = true;
			}
		}
		return exists;
	}

	/**
	 * Creates the directory if needed and writes the whole buffer. Errors are printed, not thrown,
	 * so a failed write leaves no file or a partial one. Both streams are closed in finally.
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
	 * Reads the "newsid" extra and starts the danmaku fetch for it; the intent must carry extras.
	 */
	public class showDMReceiver extends BroadcastReceiver {

		public showDMReceiver() {
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			String ZhuId = intent.getExtras().getString("newsid");
			getDMDatas(ZhuId);
		}
	}
	/**
	 * Unregisters the receiver added in onCreate and clears seeking so the polling thread ends.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();

		unregisterReceiver(showDMReceiver);
		seeking = false;
	}


	/**
	 * Mini player: 120x80 dp, right-aligned with a 15 dp right margin (-1 is RelativeLayout.TRUE),
	 * placed 205 dp plus the status and title height above the screen bottom. The big panel is
	 * screen width by half width plus 13 dp.
	 */
	public void initLayoutParams() {
		// 右下角小屏的位置
		mSmallMargin = new ViewGroup.MarginLayoutParams(NewsUtil.dip2px(this, 120), NewsUtil.dip2px(this, 80));
		mSmallMargin.setMargins(0, 0, NewsUtil.dip2px(this, 15), 0);
		mSmallParams = new RelativeLayout.LayoutParams(mSmallMargin);
		mSmallParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		mSmallY = MyApp.mHeight - NewsUtil.dip2px(this, 85 + 40 + 80) - MainAct.mStatusAndTitleHeight;

		// 列表内可见的大屏位置
		mBigParams = new RelativeLayout.LayoutParams(MyApp.mWidth, MyApp.mWidth / 2 + NewsUtil.dip2px(this, 5 + 8));
		// 全屏
		mFullParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mVideoViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mVideoViewParams.gravity = Gravity.CENTER;
	}

	/**
	 * Must run before any video call, since mPanel, the layout params and the comment views are
	 * all created here.
	 */
	public void initMedia() {
		mVideoBG = mView.findViewById(R.id.vv_bg);
		mPanel = (MediaFrameLayout) mView.findViewById(R.id.rl_panel);
		mVideoView = (VideoView) mView.findViewById(R.id.videoview);// 播放
		mDanmakuView = (IDanmakuView) mView.findViewById(R.id.sv_danmaku);

		initLayoutParams();
		initCommentView();
	}

	/**
	 * Background music is paused first. The video then toggles, with the danmaku and the
	 * play/pause icon kept in step.
	 */
	public void playOrPause() {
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

	/**
	 * Pauses only if playing, so the icon never switches to "play" for a stopped video.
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
	 * Fully replaces the player. It records the screen tag, clears the danmaku, resets both toggle
	 * flags to false, stops and detaches any old VideoView, and attaches a new one that
	 * exitRelativeLayout also learns about.
	 */
	public void initVideoView(String tag, final int position, ListView listView, String path, String newsid) {
		if (!TextUtils.isEmpty(tag)) {
			mIdTag2 = tag;
			Log.e("mediadebug", "initVideoView,idTag=" + tag);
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
		PlayLoad.getInstance(this).pauseMusic();
		if (mVideoView != null) {
			mVideoView.stopPlayback();
			removeV();
		}
		mVideoView = new VideoView(this);
		exitRelativeLayout.setVideoView(mVideoView);
		
		// Paths outside the media cache directory are resolved through NewsUrls.getDomainURL;
		// cached local files are used as they are.
		if (!path.contains(NewsConstants.CACHE_MEDIA)) {
			path=NewsUrls.getDomainURL(path);
		}
		Uri uri = Uri.parse(path);
		// Kept for the completion handler, which deletes the file only when it came from the media
		// cache.
		String strpath = path;
		mVideoView.setVideoURI(uri);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			// Once prepared, the background cover goes away and the controls show before playback
			// starts.
			@Override
			public void onPrepared(MediaPlayer mp) {
				mVideoBG.setVisibility(View.GONE);
				mPanel.showLayer(true);
				mVideoView.start();
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// On completion or error the screen first leaves landscape, so the panel returns
				// to portrait layout before it is torn down.
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					playerScal();
				}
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
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					playerScal();
				}
				destoryVideoView();
				return false;
			}
		});
		// The panel shows at once with the cover visible and the controls hidden until onPrepared,
		// then is placed over the row.
		addV(position, listView);
		mPanel.setVisibility(View.VISIBLE);
		mVideoBG.setVisibility(View.VISIBLE);
		mPanel.hideLayer(true);
		moveVideoView(position, listView);
	}

	public void setDMword(boolean isshow) {
		mPanel.setHmedia_tm(isshow);
	}

	public void setShowDbprama() {
		isShowTm = false;
		isShowTmint = true;
	}

	/**
	 * When the panel is not screen-wide (mini player), the list scrolls to one row above the
	 * owner, or to the row itself at index 0, and nudges 10 px so onScroll fires and doMove
	 * re-pins the panel. At full width a tap toggles the controls instead.
	 */
	public void panelClick(int position, ListView listView) {
		if (hideComment()) {
			return;
		}
		if (mPanel != null) {
			if (mPanel.getWidth() != MyApp.mWidth) { // 小屏
				if (position > 0) {
					listView.setSelection(position - 1);
				} else {
					listView.setSelection(position);
				}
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

	public void panelOnlyClick() {
		panelClick(mPosition, mListView);
	}

	public void addV(final int position, ListView listView) {
		// Index 0 puts the video under the panel's other children, so the controls draw on top.
		mPanel.addView(mVideoView, 0);
		mPanel.showLayer(true);
		moveVideoView(position, listView);
	}

	public void removeV() {
		mPanel.removeView(mVideoView);
		mPanel.hideLayer(true);
	}

	/**
	 * Places the big panel at the row's top margin less 48 dp. If the overlay should be on but was
	 * hidden by the mini-player mode, it is shown again.
	 */
	public void moveVideoView(int position, ListView listView) {
		if (isShowTm && mDanmakuView.getView().getVisibility() == View.GONE) {
			mDanmakuView.setVisibility(View.VISIBLE);
		}
		mPanel.setLayoutParams(mBigParams);
		mPanel.setY(MediaUtil.getTopMargin(position, listView) - NewsUtil.dip2px(this, 48));
		mVideoView.setLayoutParams(mVideoViewParams);
	}

	/**
	 * 评论相关
	 */
	private void initCommentView() {
		mMediaInput = mView.findViewById(R.id.media_input);// 评论输入框整个大布局
		mMediaInput.setVisibility(View.GONE);
		mMediaMessage = (EditText) mView.findViewById(R.id.media_message);// 评论输入框
		mMediaSend = (Button) mView.findViewById(R.id.media_send);// 评论发送按钮
	}

	/**
	 * Always clears and hides the box and the keyboard. The return value says whether it had been
	 * visible, and callers use true to swallow the triggering event.
	 */
	public boolean hideComment() {
		boolean wasVisible = false;
		if (mMediaInput != null) {
			if (mMediaInput.getVisibility() == View.VISIBLE) {
				wasVisible = true;
			}
			hideSoftInput(mMediaMessage);
			mMediaMessage.setText("");
			mMediaInput.setVisibility(View.GONE);
		}
		return wasVisible;
	}

	/**
	 * The play position as formatted by MediaUtil.switchDuration, with colons removed. With no
	 * position yet the fixed value "000001" is used.
	 */
	public String getCommentTime() {
		String time = "";
		if (mVideoView != null && mVideoView.getCurrentPosition() > 0) {
			int curPos = mVideoView.getCurrentPosition();
			time = MediaUtil.switchDuration(curPos).replace(":", "");
		} else {
			time = "000001";
		}
		return time;
	}

	public void hideSoftInput(final View v) {
		// The hide request is posted to the current thread's looper, so it runs after the event
		// being handled.
		new Handler().post(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
	}

	/**
	 * Installs the upload callbacks, then sends the comment. On completion the text is added as a
	 * live danmaku and a toast is shown; a 405 failure broadcasts MAIN_USER_LOGOUT. Missing ids
	 * default to "-1".
	 */
	public void doComment(News mNews, final String neirong, String vdate) {
		final String neirongDM=neirong;
		commonUpFileBar.setiUpLoadStatus(new SimpleUploadStatus() {

			@Override
			public void complete(int type, String ancestor_id) {
				super.complete(type, ancestor_id);
				if (needToast) {
					AddShowDM(neirongDM);
					needToast=false;
					Message msg=Message.obtain();
					msg.what=type;
					msg.obj=ancestor_id;
					toastHandler.sendMessage(msg);
				}
			}

			@Override
			public void fail(String errorMsg, int code) {
				super.fail(errorMsg, code);
				if (code == 405) {
					Intent intent = new Intent("MAIN_USER_LOGOUT");
					sendBroadcast(intent);
				}
			}

		});
		String ia = NewsUtil.getIDEF();
		String token = MyApp.getUserToken("-1");
		String userid = MyApp.getUserId("-1");
		String zhuid = "-1";
		if (mNews != null && !TextUtils.isEmpty(mNews.newsid)) {
			zhuid = mNews.newsid;
		}
		String content = NewsUtil.getSendContent(neirong);
		UserLogUtil.saveReplyTieLog(this, "1", "0", "0");
		String nid = mNews != null && !TextUtils.isEmpty(mNews.newsid) ? mNews.newsid : "-1";
		commonUpFileBar.comment(1, "-1", content, zhuid, nid, token, userid, "6", vdate, ia, null);
		// Set only after the request is handed off, and the completion callback checks it.
		needToast = true;
	}

	public void showSoftInput(View v) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Always tears down the current danmaku first. The flag pair then flips: with isShowTmint
	 * false the overlay turns off; with it true a new loader starts from the video's current
	 * position, or from the given time when there is no video.
	 */
	public void hideShowDM(Context mContext, List<TanmuBean> itemLists, long time) {

		// 先清空屏幕上面的事情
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
			long startTime = time;
			if (mVideoView != null) {
				startTime = mVideoView.getCurrentPosition();
			}
			danmakuViewLoad = new DanmakuViewLoad(mContext, mDanmakuView, itemLists, startTime);
			danmakuViewLoad.start();
		}
	}
	// 增加弹幕实时效果

	public void AddShowDM(String content) {
		if (danmakuViewLoad != null) {
			TanmuBean tm = new TanmuBean();
			tm.setWord(content);
			long time = 0;
			if (mVideoView != null) {
				time = mVideoView.getCurrentPosition();
			}
			tm.setShowTime(time + "");
			danmakuViewLoad.setadd(tm);
		}

	}

	/**
	 * Like the toggle but always turns the overlay on, starting at the given time rather than the
	 * play position, and shows the panel's danmaku control.
	 */
	public void hideShowDMNodata(Context mContext, List<TanmuBean> itemLists, long time) {

		// 先清空屏幕上面的事情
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
		danmakuViewLoad = new DanmakuViewLoad(mContext, mDanmakuView, itemLists, time);
		danmakuViewLoad.start();
		setDMword(true);
	}
	/**
	 * Changes only visibility and only while the overlay is meant to be on, so the mini-player
	 * mode can hide it without losing its state.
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


	
}
