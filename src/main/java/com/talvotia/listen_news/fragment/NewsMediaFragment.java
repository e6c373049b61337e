/*
 * Lists one node's video news in pages, plays a chosen item in a floating panel over the list,
 * tracks each item's download and overlays scrolling comments (danmaku) on the player. Application
 * requests report back to onApplicationLoaded, which routes list results to setDatas and danmaku
 * results into itemLists. A row tap runs watchMedia, startV and initVideoView, which builds a
 * fresh VideoView inside mPanel. mPosition names the playing row, or -1 when none; doMove reads it
 * on each scroll to keep the panel over that row or shrink it. Once playback is prepared, a
 * broadcast with the news id returns to showDMReceiver, which fetches that item's danmaku.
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
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.activity.CommonUpFileBar;
import com.talvotia.listen_news.activity.bean.TanmuBean;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.base.MainAct.ScalCallback;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.database.NewsDB;
import com.talvotia.listen_news.download.DownloadInfo;
import com.talvotia.listen_news.download.DownloadManager;
import com.talvotia.listen_news.download.DownloadManager.ManagerCallBack;
import com.talvotia.listen_news.download.DownloadService;
import com.talvotia.listen_news.interfaces.impl.SimpleUploadStatus;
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
import com.talvotia.listen_news.view.CustomScrollViewTwo;
import com.talvotia.listen_news.view.KeyboardLayout;
import com.talvotia.listen_news.view.KeyboardLayout.onKybdsChangeListener;
import com.talvotia.listen_news.view.NewsFragmentViewPager;
import com.talvotia.listen_news.view.interfaces.IRefreshCallback;
import com.talvotia.listen_news.view.interfaces.IRightSlide;
import com.talvotia.listen_news.view.interfaces.OnRefreshFooterListener;
import com.talvotia.listen_news.view.interfaces.OnRefreshHeadListener;
import com.talvotia.listen_news.view.interfaces.OnScrollChangeListener;
import com.talvotia.listen_sdk.app.bean.News;
import com.talvotia.listen_sdk.app.bean.NewsListData;
import com.talvotia.listen_sdk.app.bean.NewsMediaDMdata;
import com.talvotia.listen_sdk.app.bean.NewsMediaDMlist;
import com.talvotia.listen_sdk.app.bean.Node;
import com.talvotia.listen_sdk.app.model.LogicFactory;
import com.talvotia.listen_sdk.app.model.LogicFactory.LogicType;
import com.talvotia.listen_sdk.app.model.NewsMediaDMResult;
import com.talvotia.listen_sdk.app.model.NewsMediaResult;
import com.talvotia.listen_sdk.frame.interfaces.IApplication;
import com.talvotia.listen_sdk.frame.interfaces.IApplicationListener;
import com.talvotia.listen_sdk.frame.interfaces.ILogicObj;
import com.talvotia.listen_sdk.frame.model.Application;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * Acts as its own listener for data results, pull refreshes, media panel buttons and refresh
 * callbacks. Most view fields stay null until onCreateView and then initMedia have run.
 */
@SuppressLint("ValidFragment")
public class NewsMediaFragment extends BaseFragment implements IApplicationListener, OnRefreshHeadListener, OnRefreshFooterListener, IRightSlide, MediaCallback, IRefreshCallback
{
	/**
	 * Root view inflated in onCreateView. initMedia and initCommentView look up the player and
	 * comment views inside it, so they only work after inflation.
	 */
	private View mView;
	private ListView mListView;
	/**
	 * Node id from the fragment arguments. It keys the JSON cache in setDatas and is passed to
	 * needUpdateNode and the scroll view.
	 */
	private String mNodeId;
	/**
	 * Page being shown or requested: 0 is the first page, refreshFooter adds one and headRefresh
	 * resets it. getDatas turns a value n above 0 into a "p" + n page URL, and setDatas only
	 * touches the cache and clears the list at 0.
	 */
	private int pageIndex = 0;
	/**
	 * Width of the big picture and the inline player: the screen width less 16dp. It is static so
	 * the static row layout params in ViewHolder can use it. On a 1080px screen at density 3 it is
	 * 1080 - 48 = 1032.
	 */
	private static int mLoadingWidth;
	/**
	 * Height of a 16:9 frame derived from mLoadingWidth; for a width of 1032 it is 1032 * 9 / 16.0
	 * = 580.5, cut to 580.
	 */
	private static int mLoadingHeight;
	/**视频播放的position**/
	public int mPosition = -1;
	/**
	 * Display options built from the loading_media drawable and passed to ImageLoader for every
	 * row thumbnail.
	 */
	private DisplayImageOptions mOptions = Options.getOptions(R.drawable.loading_media);
	/**下载队列**/
	public DownloadManager mDownloadManager;
	/**
	 * Listens for the "STOP_DOWN" broadcast. It is registered in onCreateView and unregistered in
	 * onDestroy.
	 */
	private StopDownReceiver mStopDownReceiver;
	public static final long UPDATE_GAP = 1000L; // ms
	private boolean isFirstCreate = true;

	/**
	 * Gates the navigation hide/show on list scroll. It is cleared before a refresh started on
	 * becoming visible and set again once that request returns, so scrolling from that refresh
	 * does not reach onScrollShowOrHide.
	 */
	private boolean needHideNaviga = true;
	private AlertDialog dialog3G = null;
	/**
	 * Holds the mobile-network warning shown before playback while it is open. Close, Continue and
	 * cancel set it back to null, and a tap only builds a new dialog while it is null.
	 */
	private AlertDialog dialog3Gmedia = null;
	private CustomScrollViewTwo mCustomScrollView;
	/**
	 * Size template for the mini player, 120x80dp with a 15dp right margin, from which
	 * mSmallParams is built.
	 */
	public ViewGroup.MarginLayoutParams mSmallMargin;
	/**
	 * Size template for the inline player, mLoadingWidth by mLoadingHeight with 8dp side margins,
	 * from which mBigParams is built.
	 */
	public ViewGroup.MarginLayoutParams mBigMargin;
	/**
	 * Panel Y that playerScal saves before switching to full screen and restores when returning to
	 * portrait.
	 */
	public float currentY = 0;
	/**视频播放器**/
	public VideoView mVideoView = null;
	/**
	 * Mini player params aligned to the parent's right edge. doMove applies them when the playing
	 * row scrolls out of view.
	 */
	public RelativeLayout.LayoutParams mSmallParams = null;
	/**小窗口移动的距离**/
	public int mSmallY = 0;
	/**
	 * Inline player params, centred horizontally. moveVideoView and playerScal apply them.
	 */
	public RelativeLayout.LayoutParams mBigParams = null;
	/**
	 * Full-screen params that playerScal applies when turning to landscape.
	 */
	public RelativeLayout.LayoutParams mFullParams = null;
	/**
	 * Fill-and-centre params for the VideoView inside the panel, applied again whenever the panel
	 * changes size.
	 */
	public FrameLayout.LayoutParams mVideoViewParams;
	private ArrayList<News> mNewsList;
	private NewsMediaAdapter mAdapter;
	private RelativeLayout loadingRelativeLayout;
	/**
	 * True while the fragment is the visible page. onApplicationLoaded and onApplicationError drop
	 * results while it is false, and the list only drives the navigation bar while it is true.
	 */
	private boolean isVisible = false;
	/**
	 * Static row layout params, taken from the first inflated row and resized once, then shared by
	 * every row of every instance.
	 */
	private static LinearLayout.LayoutParams bigPicParams = null; // 大图的大小布局参数
	private static LinearLayout.LayoutParams loadingParams = null;
	/**
	 * Last non-empty tag passed to initVideoView; startV passes null, which leaves it unchanged.
	 */
	public String mIdTag = "";
	/**
	 * Loop flag of the calcSeekBar thread. startV starts a thread only when it is false, and
	 * destoryVideoView clears it so the running thread leaves its loop after its current sleep.
	 */
	private boolean seeking = false;
	private Node node;
	public static final String SHOWDM_ACTION = "showdm_action";
	public static final String CLEAR_DATA_ACTION = "clear_data_action";
	public static final String DESTROY_MEDIA_ACTION = "destroy_media_action";
	/**
	 * Danmaku entries for the playing item: getDMDatas clears it, onApplicationLoaded appends the
	 * fetched entries, and each danmaku loader is built from it.
	 */
	private List<TanmuBean> itemLists;// 弹幕列表
	/**
	 * Receivers for the three action constants above; all are registered in onAttach and
	 * unregistered in onDestroy.
	 */
	private showDMReceiver showDMReceiver;
	private clearDataReceiver clearDataReceiver;
	private destroyMediaReceiver destroyMediaReceiver;
	private KeyboardLayout mKeyboardLayout;
	private DanmakuViewLoad danmakuViewLoad;
	private IDanmakuView mDanmakuView;
	/**
	 * True while the danmaku layer is on. moveVideoView and hideShowDM(boolean) only show or hide
	 * the layer when it is set.
	 */
	private boolean isShowTm = false;// 是否显示弹幕
	/**
	 * What the next danmaku toggle does: true turns the layer on, false turns it off.
	 * hideShowDM(MainAct, ...) flips both flags as a pair.
	 */
	private boolean isShowTmint = true;// 下次切换时是否开启弹幕
	public View mMediaInput;
	public EditText mMediaMessage;
	public Button mMediaSend;
	public View mVideoBG;
	/**
	 * Bar that sends comments and shows upload progress; init binds it to mView in onCreateView.
	 */
	private CommonUpFileBar commonUpFileBar = new CommonUpFileBar();
	/**
	 * Set after doComment sends and cleared by the first completion, so one send adds one danmaku
	 * and one toast.
	 */
	boolean needToast = false;
	public MediaFrameLayout mPanel;
	/**
	 * Set by c_comment so playback resumes when the soft keyboard closes; the keyboard listener
	 * clears it.
	 */
	public boolean needAutoPlay = false;
	/**
	 * Set when playback starts in startV and cleared after a successful danmaku fetch.
	 */
	private boolean isLoadDM;// 是否正在加载弹幕
	/**
	 * Built with no Looper argument, so it runs messages on the thread that built the fragment.
	 * The upload callback posts here to show the success toast, and the message's what and obj are
	 * not read.
	 */
	public Handler toastHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			toast("评论成功");
		}
	};

	/**
	 * No-argument form for framework recreation; only the other constructor sets newsFragment.
	 */
	public NewsMediaFragment()
	{

	}

	// 共享变量
	private long time;

	/**
	 * Keeps the parent NewsFragment, whose top navigation bar playerScal hides and shows.
	 */
	public NewsMediaFragment(NewsFragment newsFragment)
	{
		this.newsFragment = newsFragment;
	}

	private NewsFragment newsFragment;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The arguments must hold a Node under "tag_fragment"; its id and URL drive every list
		// request.
		Bundle bundle = getArguments();
		node = (Node) bundle.getSerializable("tag_fragment");
		mNodeId = node.nodeid;
		itemLists = new ArrayList<TanmuBean>();

		// All three receivers are registered on the activity and stay registered from here until
		// onDestroy.
		IntentFilter showDMFilter = new IntentFilter(SHOWDM_ACTION);
		showDMReceiver = new showDMReceiver();
		mainAct.registerReceiver(showDMReceiver, showDMFilter);

		IntentFilter clearDataFilter = new IntentFilter(CLEAR_DATA_ACTION);
		clearDataReceiver = new clearDataReceiver();
		mainAct.registerReceiver(clearDataReceiver, clearDataFilter);

		IntentFilter destroyMediaFilter = new IntentFilter(DESTROY_MEDIA_ACTION);
		destroyMediaReceiver = new destroyMediaReceiver();
		mainAct.registerReceiver(destroyMediaReceiver, destroyMediaFilter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = View.inflate(mainAct, R.layout.news_list_media_fragment, null);

		{
			// Sizes shared by the picture, the loading overlay and the inline player: the screen
			// width less 8dp per side, at 16:9.
			mLoadingWidth = MyApp.mWidth - NewsUtil.dip2px(mainAct, 16);
			mLoadingHeight = (int) (mLoadingWidth * 9 / 16.0F);
			// Download controls use the app-wide manager from DownloadService, and this receiver
			// stops all of its downloads.
			mStopDownReceiver = new StopDownReceiver();
			IntentFilter mFilter = new IntentFilter("STOP_DOWN");
			mainAct.registerReceiver(mStopDownReceiver, mFilter);
			mDownloadManager = DownloadService.getDownloadManager(mainAct);
		}
		{
			mListView = (ListView) mView.findViewById(R.id.news_media_listView);
			mNewsList = new ArrayList<News>();
			mAdapter = new NewsMediaAdapter();
			mListView.setAdapter(mAdapter);
			mCustomScrollView = (CustomScrollViewTwo) mView.findViewById(R.id.media_sv);
			mCustomScrollView.setFootView(true);
			mCustomScrollView.setOnRefreshFooterListener(this);
			mCustomScrollView.setOnRefreshHeadListener(this);
			mCustomScrollView.setIRightSlide(this);
			mCustomScrollView.setRefreshCallback(this);
			mCustomScrollView.setNodeId(mNodeId);
			loadingRelativeLayout = (RelativeLayout) mView.findViewById(R.id.loadingRelativeLayout);

			// Each scroll event moves the player with its row through doMove. Hiding the
			// navigation also depends on isVisible and needHideNaviga.
			mListView.setOnScrollListener(new OnScrollListener()
			{

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{
					if (needHideNaviga && isVisible)
					{
						onScrollShowOrHide(firstVisibleItem, mListView);
					}

					doMove();

				}
			});
			// Pull-to-refresh offsets move the list without list scroll events, so the player is
			// repositioned here too.
			mCustomScrollView.setOnScrollChangeListenerl(new OnScrollChangeListener()
			{

				@Override
				public void topOrbottom(boolean isTop, boolean isBottom)
				{

				}

				@Override
				public void offset(boolean isUp, float currentY, int scroll)
				{
					doMove();

				}

				@Override
				public void ScrollChange(int l, int t, int oldl, int oldt)
				{

				}
			});

			{
				// Delayed 300ms, this shows the cached first page and looks up the player views.
				// mPanel is null until it runs, but doMove only touches it once a play has set
				// mPosition.
				new Handler().postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						setDatas(false, null, true);
						initMedia();
					}
				}, 300L);
			}
		}
		{

			// Shows the upload bar at once if an upload task is already running.
			commonUpFileBar.init(mView);
			if (TaskUpLoadUtils.getInstance(mainAct).isRun())
			{
				commonUpFileBar.showView();
			}
		}
		{
			// Any touch on the list closes the comment box; returning false lets the list still
			// handle the touch.
			mListView.setOnTouchListener(new OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					hideComment();
					return false;
				}
			});

			mKeyboardLayout = (KeyboardLayout) mView.findViewById(R.id.news_media_keyboardLayout);
			mKeyboardLayout.setOnkbdStateListener(new onKybdsChangeListener()
			{
				@Override
				public void onKeyBoardStateChange(int state)
				{
					// -2 marks the keyboard closing. The comment box is closed and, if c_comment
					// paused a video that had progressed, playback resumes.
					switch (state)
					{
					case -2:// 软键盘hide
						hideComment();
						if (needAutoPlay && mVideoView != null && mVideoView.getCurrentPosition() > 0)
						{
							startVideoView();
						}
						needAutoPlay = false;
						break;
					}
				}
			});
		}

		return mView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);

		// On becoming visible, the panel callbacks and send button are wired back to this fragment
		// after 100ms. A pull refresh runs after 500ms when needUpdateNode returns true.
		if (getUserVisibleHint())
		{
			new Handler().postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					setMediaCallback();
				}
			}, 100);
			isVisible = true;
			if (needUpdateNode(mNodeId))
			{
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						needHideNaviga = false;
						mCustomScrollView.startDownRefresh();
						initMedia();
					}
				}, 500L);
			}
		}
		else
		{
			// 非可见的
			isVisible = false;
			// On becoming hidden, any visible player is torn down after 200ms.
			new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					// 不可见的时候销毁当前的播放
					if (mPanel != null && mPanel.getVisibility() == View.VISIBLE)
					{
						destoryVideoView();
					}
				}
			}, 200L);

		}
	}

	/**
	 * Only acts while a row is playing (mPosition at least 0) and the screen is not landscape. If
	 * that row lies outside the visible range, the panel shrinks to the mini window at mSmallY and
	 * hides its controls and danmaku, and a tap brings it back over the row; otherwise it follows
	 * the row. Example: with rows 3 to 6 visible, mPosition 8 gives the mini window and mPosition
	 * 5 keeps it inline.
	 */
	private void doMove()
	{
		// 处理动画
		if (mPosition >= 0 && mainAct.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		{
			mPanel.setVisibility(View.VISIBLE);
			boolean need = mPosition < mListView.getFirstVisiblePosition() || mPosition > mListView.getLastVisiblePosition();
			if (need)
			{
				{
					mPanel.setLayoutParams(mSmallParams);
					mPanel.setY(mSmallY);
				}

				{
					mPanel.hideLayer(true);
					mVideoView.setLayoutParams(mVideoViewParams);
				}
				// 隐藏弹幕
				hideShowDM(false);
				// The mini window's tap listener scrolls back to the row, resizes the panel and
				// shows danmaku again.
				mPanel.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						panelClick(mPosition, mListView);
						moveVideoView(mPosition, mListView);
						hideShowDM(true);
					}
				});

			}
			else
			{
				// The row is on screen, so the panel tracks it and drops the mini window's tap
				// listener.
				moveVideoView(mPosition, mListView);
				mPanel.setOnClickListener(null);
				mPanel.setFocusable(false);
				mPanel.setClickable(false);
				hideShowDM(true);
			}
		}
	}

	/**
	 * Each request makes its own Application with this fragment as listener, and the result
	 * reaches onApplicationLoaded as newsMedia. Later pages replace the extension: with pageIndex
	 * 2, a URL ending "list.html" becomes "listp2.html".
	 */
	private void getDatas()
	{
		IApplication app = new Application();
		app.addLogicListener(this);

		String url = NewsUrls.getDomainURL(node.nodeurl);
		if (pageIndex > 0)
		{
			url = url.substring(0, url.lastIndexOf(".")) + "p" + pageIndex + ".html";
		}
		app.getDatas(url, LogicFactory.LogicType.newsMedia);
	}

	private void getDMDatas(String Str)
	{

		// Clears the previous item's entries before asking for this one's danmaku; the reply
		// arrives as newsMediaDM.
		itemLists.clear();
		IApplication app = new Application();
		app.addLogicListener(this);
		String url = "http://lyb.example/wapindex/vdetails?zhuid=" + Str + "&type=6";
		app.getDatas(url, LogicFactory.LogicType.newsMediaDM);
	}

	@Override
	public void onShow()
	{

	}

	/**
	 * Page index before the latest request, restored on error so a failed footer load does not
	 * skip a page.
	 */
	private int tempIndex = 0;

	/**
	 * Wires the scroll view and panel callbacks and the send button back to this fragment. It runs
	 * on becoming visible and before each play.
	 */
	private void setMediaCallback()
	{
		if (mCustomScrollView != null)
			mCustomScrollView.setRefreshCallback(this);
		if (mPanel != null)
			mPanel.setMediaCallback(this);
		if (mMediaSend != null)
			mMediaSend.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Input is trimmed, so whitespace-only text counts as empty and only shows a
					// toast.
					String input = mMediaMessage.getText().toString().trim();
					if (TextUtils.isEmpty(input))
					{
						toast("评论不能为空！");
					}
					else
					{
						// Comments go to the news of the playing row, tagged with the current play
						// time from getCommentTime.
						View view = MediaUtil.getViewByPosition(mPosition, mListView);
						ViewHolder holder = (ViewHolder) view.getTag();
						if (holder != null && holder.news != null)
						{
							News news = holder.news;
							doComment(news, input, getCommentTime());
							hideComment();
						}
					}
				}
			});
	}

	@Override
	public void switchMode(boolean isNight)
	{
		// Switches the background and rebinds rows so getView recolours them for night mode.
		if (mView != null)
		{
			int color = isNight ? R.color.night_fmt_background : R.color.fmt_background;
			mView.setBackgroundResource(color);
			if (mAdapter != null)
			{
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Rebinds every row when CLEAR_DATA_ACTION is broadcast.
	 */
	public class clearDataReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			notifyAlllist();
		}
	}

	/**
	 * Tears down the player on DESTROY_MEDIA_ACTION if the panel is showing.
	 */
	public class destroyMediaReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (mPanel != null && mPanel.getVisibility() == View.VISIBLE)
			{
				destoryVideoView();
			}
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Tears down a visible player 200ms after the fragment stops.
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				// 不可见的时候销毁当前的播放
				if (mPanel != null && mPanel.getVisibility() == View.VISIBLE)
				{
					destoryVideoView();
				}
			}
		}, 200L);

	}

	public void notifyAlllist()
	{
		if (mListView != null && mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	/**
	 * 绑定数据
	 */
	private void setDatas(boolean needHideDialog, String jsonStr, boolean isfrist)
	{
		// An empty jsonStr means falling back to the database cache, but only on page 0; a real
		// response for page 0 is cached and its update time saved. Page 0 also closes the player
		// and empties the list before appending. Every listed item the download manager does not
		// yet know is then registered: newsid "123" with a URL ending ".mp4" gets file name
		// "123.mp4" and target CACHE_MEDIA + "123.mp4.tmp". needHideDialog is true only for
		// network results.
		loadingRelativeLayout.setVisibility(View.GONE);
		NewsListData data = null;
		if (TextUtils.isEmpty(jsonStr))
		{
			// With no JSON, later pages and an empty node id keep the list unchanged. Page 0
			// reloads the cached copy, and returns if there is none.
			if (TextUtils.isEmpty(mNodeId) || pageIndex > 0)
			{
				return;
			}
			else
			{
				jsonStr = mainAct.mDB.getFromDataCache(mNodeId);
				if (TextUtils.isEmpty(jsonStr))
				{
					return;
				}
			}
		}
		else
		{
			if (!TextUtils.isEmpty(mNodeId) && pageIndex == 0)
			{
				mainAct.mDB.addToDataCache(mNodeId, jsonStr);
				saveNodeUpdateTime(node.nodeid);
			}
		}
		// Page 0 replaces the list, so playback is closed before the rows are cleared.
		if (pageIndex == 0)
		{
			c_closeLayer();
			mNewsList.clear();
		}
		data = getDataByJson(jsonStr);
		if (data != null && data.newslist != null && data.newslist.size() > 0)
		{
			mNewsList.addAll(data.newslist);
			// Loops over the whole list, not just the new page; isAdded stops items from earlier
			// pages from being registered twice.
			for (News news : mNewsList)
			{
				int newsId;
				try
				{
					newsId = Integer.parseInt(news.newsid);
					if (!mDownloadManager.isAdded(newsId))
					{
						// The suffix starts at the URL's last dot and includes it; a URL with no
						// dot gets no download entry.
						int index = news.newsurl.lastIndexOf(".");
						if (index >= 0 && index < news.newsurl.length())
						{
							String fileSuffix = news.newsurl.substring(index, news.newsurl.length());
							String fileName = newsId + fileSuffix;
							String target = NewsConstants.CACHE_MEDIA + fileName + ".tmp";
							mDownloadManager.initDownloads(newsId, news.newsurl, fileName, target);
						}
					}
					else
					{
						System.out.println("已存在任务");
					}

				}
				catch (DbException e)
				{
					e.printStackTrace();
				}
			}

			mAdapter.notifyDataSetChanged();
		}

		if (needHideDialog)
			mainAct.hideDialog();

	}

	/**
	 * Resets mPosition first and rebinds the rows so the playing row shows its thumbnail again. It
	 * then stops playback, detaches the VideoView, hides the panel and zeroes the time and
	 * progress. Clearing seeking ends the progress thread.
	 */
	private void destoryVideoView()
	{
		seeking = false;
		mPosition = -1;
		mAdapter.notifyDataSetChanged();
		if (mVideoView != null)
			mVideoView.stopPlayback();
		if (mPanel != null)
		{
			mPanel.setTime(0, 0);
			mPanel.removeView(mVideoView);
			mPanel.setVisibility(View.GONE);
			if (mPanel.mSeekBar != null)
			{
				mPanel.mSeekBar.setProgress(0);
			}
		}
	}

	/**
	 * Polls every 500ms while seeking stays true, and only writes progress while the video plays
	 * with a known duration. Progress is a percentage: 30000ms of 120000ms gives 30000 * 100 /
	 * 120000 = 25. Exceptions are printed and the loop goes on.
	 */
	private void calcSeekBar()
	{
		new Thread()
		{
			public void run()
			{
				while (seeking)
				{
					try
					{
						sleep(500L);
						if (mPanel != null && mPanel.mSeekBar != null && mVideoView != null && mVideoView.isPlaying() && mVideoView.getDuration() > 0)
						{
							final int curPos = mVideoView.getCurrentPosition();
							final int duration = mVideoView.getDuration();
							mPanel.setTime(curPos, duration);
							final int seek = curPos * 100 / duration;
							mPanel.mSeekBar.setProgress(seek);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" string into a relative label. Under a day it gives minutes, or
	 * hours once there is at least one; older times give month and day with leading zeros dropped.
	 * Example: a 90-minute gap is 5400000ms, so days 0, hours 1 and minutes 30, and only the hour
	 * shows. A null or unparsable string gives "".
	 */
	private String getCreateTime(String time)
	{
		String createTime = "";
		if (time != null)
		{
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d1;
			try
			{
				d1 = df.parse(time);
				Date d2 = new Date(System.currentTimeMillis());
				long diff = d2.getTime() - d1.getTime();
				long days = diff / (1000 * 60 * 60 * 24);
				long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
				long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);

				if (days == 0)
				{
					if (hours == 0)
					{
						createTime = minutes + "分钟前";
					}
					else
					{
						createTime = hours + "小时前";
					}
				}
				else
				{
					String month, day;
					// Month digits sit at indexes 5-6 and day digits at 8-9: "03" becomes "3" and
					// "15" stays "15".
					if (time.substring(5, 6).equals("0"))
					{
						month = time.substring(6, 7);
					}
					else
					{
						month = time.substring(5, 7);
					}
					if (time.substring(8, 9).equals("0"))
					{
						day = time.substring(9, 10);
					}
					else
					{
						day = time.substring(8, 10);
					}

					createTime = month + "月" + day + "日";
				}
			}
			catch (Exception e)
			{

			}
		}
		return createTime;
	}

	/**
	 * While the comment box is open, a click only closes it and is not passed on.
	 */
	@Override
	public void onClick(View v)
	{
		if (!hideComment())
		{
			super.onClick(v);
		}
	}

	/**
	 * Registers the upload callback before sending. Completion only acts while needToast is set:
	 * it adds the text as a danmaku at the current position and posts the success toast. A 405
	 * failure broadcasts MAIN_USER_LOGOUT. A missing news id is sent as "-1", and vdate is the
	 * play position from getCommentTime.
	 */
	public void doComment(News mNews, String neirong, String vdate)
	{

		final String neirongDM = neirong;
		commonUpFileBar.setiUpLoadStatus(new SimpleUploadStatus()
		{
			@Override
			public void complete(int status, String adAnstidId)
			{
				super.complete(status, adAnstidId);
				if (needToast)
				{
					AddShowDM(neirongDM);
					needToast = false;
					Message msg = Message.obtain();
					msg.what = status;
					msg.obj = adAnstidId;
					toastHandler.sendMessage(msg);

				}
			}

			@Override
			public void fail(String hint, int status)
			{
				super.fail(hint, status);
				if (status == 405)
				{
					Intent intent = new Intent("MAIN_USER_LOGOUT");
					mainAct.sendBroadcast(intent);
				}
			}
		});
		String idef = NewsUtil.getIDEF();
		String userToken = MyApp.getUserToken("-1");
		String userId = MyApp.getUserId("-1");
		String zhuid = mNews != null && !TextUtils.isEmpty(mNews.newsid) ? mNews.newsid : "-1";
		String sendContent = NewsUtil.getSendContent(neirong);
		UserLogUtil.saveReplyTieLog(mainAct, "1", "0", "0");
		String adarticleid = mNews != null && !TextUtils.isEmpty(mNews.newsid) ? mNews.newsid : "-1";
		commonUpFileBar.comment(1, "-1", sendContent, zhuid, adarticleid, userToken, userId, "6", vdate, idef, null);
		needToast = true;

	}

	@Override
	public void c_play()
	{
		playOrPause();

	}

	/**
	 * Maps the 0-100 bar to milliseconds, only for user drags: progress 40 on a 200000ms video
	 * seeks to 200000 * 40 / 100 = 80000.
	 */
	@Override
	public void c_seekChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (mVideoView != null && fromUser)
		{
			final int targetPosition = (mVideoView.getDuration() * seekBar.getProgress() / 100);
			mVideoView.seekTo(targetPosition);
			System.out.println("targetPosition=" + targetPosition);

		}
	}

	@Override
	public void c_scal()
	{
		playerScal();

	}

	// 在activity中切换横屏竖屏时候传入本方法手动切换
	public void playerScal()
	{
		// Toggles between inline portrait play and landscape full screen. Going full screen
		// disables pager swiping, hides both top bars, saves the panel Y, fills the screen and
		// lets a tap toggle the controls. Going back reverses each step and restores the saved Y.
		// It runs from the scale button, from MainAct's scale callback, and on completion or error
		// while landscape.
		if (mainAct.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		{
			NewsFragmentViewPager.isCanScroll = false;
			mainAct.mTopView.setVisibility(View.GONE);
			mainAct.topnavigaID.setVisibility(View.GONE);
			mainAct.setTopMargin(-3);
			newsFragment.topNaviRelativeLayout.setVisibility(View.GONE);
			// Saved so the portrait branch can put the panel back where it was.
			currentY = mPanel.getY();
			setFullParams();
			mPanel.setY(0);

			mPanel.showLineLayerOnly();
			mPanel.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Each tap toggles the controls, passing whether mVideoBG is gone, which
					// happens once the video is prepared.
					if (mPanel.isShowing)
						mPanel.hideLayer(mVideoBG.getVisibility() == View.GONE);
					else
					{
						mPanel.showLayer(mVideoBG.getVisibility() == View.GONE);
						mPanel.showLineLayerOnly();
					}

				}
			});

			mPanel.setScalBG(false);
			mainAct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mainAct.showStatus(true);
		}
		else
		{
			NewsFragmentViewPager.isCanScroll = true;
			mainAct.mTopView.setVisibility(View.VISIBLE);
			mainAct.topnavigaID.setVisibility(View.VISIBLE);
			newsFragment.topNaviRelativeLayout.setVisibility(View.VISIBLE);
			mainAct.setTopMargin(NewsUtil.dip2px(mainAct, 48));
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

	private void setFullParams()
	{
		mPanel.setLayoutParams(mFullParams);
	}

	private void setBigParams()
	{
		mPanel.setLayoutParams(mBigParams);
	}

	@Override
	public void c_closeLayer()
	{
		// Resets the danmaku flags so the next toggle turns danmaku on, then tears down the
		// player; setDatas also calls this for page 0.
		setShowDbprama();
		destoryVideoView();

	}

	@Override
	public void c_share()
	{
		// Shares the news of the playing row, using its title as both title and body.
		View view = MediaUtil.getViewByPosition(mPosition, mListView);
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder != null && holder.news != null)
		{
			News news = holder.news;
			String nodeid = node.nodeid;
			String newsid = news.newsid;
			String shareTitle = news.newstitle;
			String shareContent = news.newstitle;
			String shareUrl = NewsUrls.getDomainURL(news.shareurl);
			String sharePic = NewsUrls.getImageURL(news.imgurl1);
			mainAct.doShare(nodeid, newsid, shareTitle, shareContent, shareUrl, sharePic);
		}
	}

	@Override
	public void c_comment()
	{
		// Pauses and opens the comment box; needAutoPlay makes the keyboard listener resume
		// playback once the keyboard closes.
		needAutoPlay = true;
		pauseVideoView();
		mMediaInput.setVisibility(View.VISIBLE);

		mMediaMessage.requestFocus();
		showSoftInput(mMediaMessage);
		mainAct.hideNaviga();

	}

	@Override
	public boolean c_pre()
	{
		// Closes the comment box and reports whether it was open.
		return hideComment();
	}

	@Override
	public void onRefreshing()
	{
		// Refresh movement also repositions the player.
		doMove();
	}

	@Override
	public void c_openDM()
	{
		// Toggles danmaku for the playing item using the entries already fetched.
		hideShowDM(mainAct, itemLists, time);

	}

	class StopDownReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Stops all downloads on "STOP_DOWN"; database errors are only printed.
			if (mDownloadManager != null)
			{
				try
				{
					mDownloadManager.stopAllDownload();
				}
				catch (DbException e)
				{
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unregisters the four receivers registered in onAttach and onCreateView.
		mainAct.unregisterReceiver(mStopDownReceiver);
		mainAct.unregisterReceiver(showDMReceiver);
		mainAct.unregisterReceiver(clearDataReceiver);
		mainAct.unregisterReceiver(destroyMediaReceiver);
	}

	public void initLayoutParams()
	{
		// Mini window: 120x80dp, right-aligned with a 15dp margin. Its Y is the screen height less
		// 205dp and less the status and title height.
		mSmallMargin = new ViewGroup.MarginLayoutParams(NewsUtil.dip2px(mainAct, 120), NewsUtil.dip2px(mainAct, 80));
		mSmallMargin.setMargins(0, 0, NewsUtil.dip2px(mainAct, 15), 0);
		mSmallParams = new RelativeLayout.LayoutParams(mSmallMargin);
		mSmallParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		mSmallY = MyApp.mHeight - NewsUtil.dip2px(mainAct, 205) - MainAct.mStatusAndTitleHeight;

		// Inline player: mLoadingWidth by mLoadingHeight, centred, so onCreateView must have
		// computed those sizes first.
		mBigMargin = new ViewGroup.MarginLayoutParams(mLoadingWidth, mLoadingHeight);
		mBigMargin.setMargins(NewsUtil.dip2px(mainAct, 8), 0, NewsUtil.dip2px(mainAct, 8), 0);
		mBigParams = new RelativeLayout.LayoutParams(mBigMargin);

		mBigParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		mFullParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		mVideoViewParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mVideoViewParams.gravity = Gravity.CENTER;

	}

	public void initMedia()
	{
		// Looks up the player views in mView and builds every panel layout param and the comment
		// box. It also makes MainAct's scale callback call playerScal.
		mVideoBG = mView.findViewById(R.id.vv_bg);
		mPanel = (MediaFrameLayout) mView.findViewById(R.id.rl_panel);
		mVideoView = (VideoView) mView.findViewById(R.id.videoview);
		mDanmakuView = (IDanmakuView) mView.findViewById(R.id.sv_danmaku);
		initLayoutParams();
		initCommentView();

		mainAct.setScalInterface(new ScalCallback()
		{
			@Override
			public void scal_media()
			{
				playerScal();
			}
		});

	}

	public void playOrPause()
	{
		// Pauses other audio through PlayLoad first, then toggles the video and pauses or resumes
		// the danmaku loader along with it.
		PlayLoad.getInstance(mainAct).pauseMusic();
		if (mVideoView != null)
		{
			if (mVideoView.isPlaying())
			{
				mVideoView.pause();
				mPanel.mPlayIV.setImageResource(R.anim.am_media_play);
				if (danmakuViewLoad != null)
				{
					danmakuViewLoad.onPause();

				}
			}
			else
			{
				if (danmakuViewLoad != null)
				{
					danmakuViewLoad.onResume();
				}
				mVideoView.start();
				mPanel.mPlayIV.setImageResource(R.anim.am_media_pause);
			}
		}
	}

	/**
	 * Pauses only a playing video and shows the play icon; unlike playOrPause it leaves the
	 * danmaku loader running.
	 */
	public void pauseVideoView()
	{
		if (mVideoView != null && mVideoView.isPlaying())
		{
			mVideoView.pause();
			mPanel.mPlayIV.setImageResource(R.anim.am_media_play);
		}
	}

	/**
	 * Starts without checking the current state and shows the pause icon; the keyboard listener
	 * uses it to resume after commenting.
	 */
	public void startVideoView()
	{
		if (mVideoView != null)
		{
			mVideoView.start();
			mPanel.mPlayIV.setImageResource(R.anim.am_media_pause);
		}
	}

	public void initVideoView(String tag, final int position, ListView listView, String path, final String newsid)
	{
		// Tears down any danmaku and turns both flags off, then stops and detaches the old
		// VideoView and builds a new one. Paths inside CACHE_MEDIA are local files and are used as
		// given; others get the domain prefix. When prepared, the player hides the background,
		// shows the controls, starts and broadcasts newsid, which leads to getDMDatas. Completion
		// and error leave landscape and tear down, and completion also deletes a played cache
		// file.
		if (!TextUtils.isEmpty(tag))
		{
			mIdTag = tag;
			Log.e("hujx", "initVideoView,idTag=" + tag);
		}
		mPanel.setTime(0, 0);
		if (mDanmakuView != null)
		{
			if (mDanmakuView != null)
			{
				mDanmakuView.removeAllDanmakus();
				mDanmakuView.release();
				mDanmakuView.stop();
				mDanmakuView.clearDanmakusOnScreen();
			}
			if (danmakuViewLoad != null)
			{
				danmakuViewLoad.onDestroy();
				mDanmakuView.setVisibility(View.GONE);
			}
			mDanmakuView.setVisibility(View.GONE);
		}
		// Danmaku stays off until its data arrives and hideShowDMNodata turns it on.
		isShowTm = false;
		isShowTmint = false;
		PlayLoad.getInstance(mainAct).pauseMusic();
		if (mVideoView != null)
		{
			mVideoView.stopPlayback();
			removeV();
		}
		// A new VideoView for each play; removeV has already detached the previous one from the
		// panel.
		mVideoView = new VideoView(mainAct);
		// 本地缓存文件的路径不需要domain
		if (!path.contains(NewsConstants.CACHE_MEDIA))
			path = NewsUrls.getDomainURL(path);
		Uri uri = Uri.parse(path);
		final String strpath = path;
		mVideoView.setVideoURI(uri);
		/**mVideoView prepare的监听器**/
		mVideoView.setOnPreparedListener(new OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				mVideoBG.setVisibility(View.GONE);
				mPanel.showLayer(true);
				mVideoView.start();
				MainAct.showDMBroadcast(mainAct, newsid);
			}

		});
		mVideoView.setOnCompletionListener(new OnCompletionListener()
		{

			@Override
			public void onCompletion(MediaPlayer mp)
			{
				if (mainAct.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				{
					playerScal();
				}
				if (strpath.contains(NewsConstants.CACHE_MEDIA))
				{
					File file = new File(strpath);
					if (file.exists())
					{
						file.delete();
					}
				}
				destoryVideoView();
			}
		});
		mVideoView.setOnErrorListener(new OnErrorListener()
		{

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				if (mainAct.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				{
					playerScal();
				}
				destoryVideoView();
				return false;
			}
		});
		// The new view is attached, the background stays visible until prepared, and the panel is
		// placed over the row with controls hidden.
		addV(position, listView);
		mPanel.setVisibility(View.VISIBLE);
		mVideoBG.setVisibility(View.VISIBLE);
		mPanel.hideLayer(true);
		moveVideoView(position, listView);
	}

	public void setDMword(boolean isshow)
	{
		mPanel.setHmedia_tm(isshow);
	}

	public void setShowDbprama()
	{
		// Makes the next danmaku toggle turn it on.
		isShowTm = false;
		isShowTmint = true;
	}

	/**
	 * If the comment box was open, the click only closes it. A panel not at inline width, such as
	 * the mini window, scrolls the list so the row sits near the top, one row above it when
	 * possible, then nudges the list by 10px. At inline width a click toggles the controls.
	 */
	public void panelClick(int position, ListView listView)
	{
		if (!hideComment() && mPanel != null)
		{
			if (mPanel.getWidth() != mLoadingWidth)
			{
				if (position > 0)
					listView.setSelection(position - 1);
				else
					listView.setSelection(position);
				listView.setSelected(true);
				listView.scrollBy(0, 10);
			}
			else
			{
				if (mPanel.isShowing)
				{
					mPanel.hideLayer(mVideoBG.getVisibility() == View.GONE);
				}
				else
				{
					mPanel.showLayer(mVideoBG.getVisibility() == View.GONE);
				}
			}
		}

	}

	public void addV(int position, ListView listView)
	{
		// Index 0 puts the VideoView behind the panel's other children so the controls draw over
		// it.
		mPanel.addView(mVideoView, 0);
		mPanel.showLayer(true);
		moveVideoView(position, listView);
	}

	public void removeV()
	{
		mPanel.removeView(mVideoView);
		mPanel.hideLayer(true);
	}

	/**
	 * Shows the danmaku layer again if it is on, then places the panel at inline size, 75dp above
	 * the row top that MediaUtil reports.
	 */
	public void moveVideoView(int position, ListView listView)
	{
		if (isShowTm)
		{
			if (mDanmakuView.getView().getVisibility() == View.GONE)
				mDanmakuView.setVisibility(View.VISIBLE);
		}

		mPanel.setLayoutParams(mBigParams);
		mPanel.setY(MediaUtil.getTopMargin(position, listView) - NewsUtil.dip2px(mainAct, 75));
		mVideoView.setLayoutParams(mVideoViewParams);

	}

	private void initCommentView()
	{
		mMediaInput = mView.findViewById(R.id.media_input);
		mMediaInput.setVisibility(View.GONE);
		mMediaMessage = (EditText) mView.findViewById(R.id.media_message);
		mMediaSend = (Button) mView.findViewById(R.id.media_send);
	}

	/**
	 * Returns whether the box was showing, but always clears the text, hides the keyboard and
	 * hides the box when it exists. Callers use the result to stop a tap from also doing its usual
	 * action.
	 */
	public boolean hideComment()
	{
		boolean isShow = false;
		if (mMediaInput != null)
		{
			isShow = mMediaInput.getVisibility() == View.VISIBLE ? true : false;
			hideSoftInput(mMediaMessage);
			mMediaMessage.setText("");
			mMediaInput.setVisibility(View.GONE);
		}
		return isShow;
	}

	/**
	 * Play position for a comment: "000001" when nothing has played, otherwise switchDuration's
	 * text with colons removed, so "01:05" becomes "0105".
	 */
	public String getCommentTime()
	{
		String time = "000001";
		if (mVideoView != null && mVideoView.getCurrentPosition() > 0)
		{
			final int curPos = mVideoView.getCurrentPosition();
			time = MediaUtil.switchDuration(curPos).replace(":", "");

		}
		return time;
	}

	public void hideSoftInput(final View v)
	{
		// Posted so the hide runs after the current event has been handled.
		new Handler().post(new Runnable()
		{

			@Override
			public void run()
			{
				InputMethodManager imm = (InputMethodManager) mainAct.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});

	}

	/***
	 * 开启或关闭弹幕
	 */
	public void hideShowDM(MainAct mainAct, List<TanmuBean> itemLists, long time)
	{
		// Always stops and releases the current danmaku first, then toggles on isShowTmint.
		// Turning on starts a new loader at the video's current position, or at time when there is
		// no video; turning off hides the layer.
		if (mDanmakuView != null)
		{
			mDanmakuView.removeAllDanmakus();
			mDanmakuView.release();
			mDanmakuView.stop();
			mDanmakuView.clearDanmakusOnScreen();
		}
		if (danmakuViewLoad != null)
			danmakuViewLoad.onDestroy();

		if (!isShowTmint)
		{
			isShowTm = false;
			isShowTmint = true;
			mDanmakuView.setVisibility(View.GONE);
		}

		else
		{
			isShowTm = true;
			isShowTmint = false;
			mDanmakuView.setVisibility(View.VISIBLE);
			long l = 0;
			if (mVideoView != null)
			{
				l = mVideoView.getCurrentPosition();
			}
			else
			{
				l = time;
			}
			danmakuViewLoad = new DanmakuViewLoad(mainAct, mDanmakuView, itemLists, l);
			danmakuViewLoad.start();
		}
	}

	/***
	 * 加入一条弹幕之后马上加载出来
	 */
	public void AddShowDM(String str)
	{

		// Only adds while a loader exists, tagging the entry with the current play position so it
		// appears at once.
		if (danmakuViewLoad != null)
		{
			TanmuBean tanmuBean = new TanmuBean();
			tanmuBean.setWord(str);
			long l = 0;
			if (mVideoView != null)
			{
				l = mVideoView.getCurrentPosition();
			}
			tanmuBean.setShowTime(l + "");
			danmakuViewLoad.setadd(tanmuBean);
		}
	}

	public void hideShowDMNodata(MainAct mainAct, List<TanmuBean> itemLists, long time)
	{

		// Turns danmaku on whatever the flags say, starting at time. It runs after every danmaku
		// reply, so an error starts it with the list that getDMDatas emptied.
		if (mDanmakuView != null)
		{
			mDanmakuView.removeAllDanmakus();
			mDanmakuView.release();
			mDanmakuView.stop();
			mDanmakuView.clearDanmakusOnScreen();
		}
		if (danmakuViewLoad != null)
		{
			danmakuViewLoad.onDestroy();
			mDanmakuView.setVisibility(View.GONE);
		}
		isShowTm = true;
		isShowTmint = false;
		mDanmakuView.setVisibility(View.VISIBLE);
		danmakuViewLoad = new DanmakuViewLoad(mainAct, mDanmakuView, itemLists, time);
		danmakuViewLoad.start();
		setDMword(true);
	}

	public void hideShowDM(boolean ishow)
	{
		// Only affects an active layer: doMove hides it in the mini window and shows it again over
		// the row.
		if (isShowTm)
		{
			if (ishow)
			{
				mDanmakuView.setVisibility(View.VISIBLE);
			}
			else
			{
				mDanmakuView.setVisibility(View.GONE);
			}
		}
	}

	public void showSoftInput(View v)
	{
		// Called right after the field takes focus in c_comment; the KeyboardLayout listener
		// catches the keyboard closing again.
		InputMethodManager imm = (InputMethodManager) mainAct.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	/***
	 * 接收弹幕数据的Receiver
	 *
	 */
	public class showDMReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Needs a "newsid" extra; the broadcast comes from the prepared listener in
			// initVideoView.
			String Str = intent.getExtras().getString("newsid");
			getDMDatas(Str);
		}

	}

	@Override
	public void onApplicationLoaded(ILogicObj obj, LogicType type)
	{
		// Results are dropped while the page is hidden. For newsMedia, an error restores the
		// previous page index and rebinds from cache, which only changes the list at page 0;
		// either way the pull view is reset and navigation hiding is enabled again. For
		// newsMediaDM, each entry becomes a TanmuBean with its vdate as show time, and danmaku
		// restarts with the whole list.
		if (isVisible)
		{
			if (type == LogicType.newsMedia)
			{
				if (obj.isHasError())
				{

					// Example: a footer load from page 1 fails, pageIndex goes back to 1, and
					// setDatas returns without changing the list.
					pageIndex = tempIndex;
					setDatas(true, null, false);
				}
				else
				{
					NewsMediaResult result = (NewsMediaResult) obj;
					setDatas(true, result.mJsonStr, false);
				}
				pullShow();
				needHideNaviga = true;
			}
			else if (type == LogicType.newsMediaDM)
			{
				if (obj.isHasError())
				{
					hideShowDMNodata(mainAct, itemLists, time);
				}
				else
				{
					NewsMediaDMResult result = (NewsMediaDMResult) obj;
					NewsMediaDMlist data = getDMDataByJson(result.mJsonStr);
					ArrayList<NewsMediaDMdata> mdata;
					mdata = data != null ? data.contentlist : null;
					if (mdata != null)
					{
						for (int i = 0; i < mdata.size(); i++)
						{
							TanmuBean tanmuBean = new TanmuBean();
							tanmuBean.setShowTime(mdata.get(i).vdate);
							tanmuBean.setWord(mdata.get(i).content);
							itemLists.add(tanmuBean);
						}

					}

					hideShowDMNodata(mainAct, itemLists, time);
					isLoadDM = false;
				}

			}
		}

	}

	@Override
	public void onApplicationError(LogicType type)
	{
		if (isVisible)
		{
			// Danmaku errors are ignored here; list errors restore the page index as in
			// onApplicationLoaded.
			if (type != LogicType.newsMediaDM)
			{
				pullShow();
				needHideNaviga = true;
				pageIndex = tempIndex;
				setDatas(true, null, false);
			}
		}
	}

	/**
	 * json数据解析,返回一个数据集合
	 */
	public NewsListData getDataByJson(String json)
	{
		// Returns null when Gson cannot parse the text; setDatas checks for null before using it.
		NewsListData data = null;
		try
		{
			Gson g = new Gson();
			data = g.fromJson(json, NewsListData.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * json数据解析,返回一个数据集合
	 */
	public NewsMediaDMlist getDMDataByJson(String json)
	{

		// Same null-on-failure contract for the danmaku reply, which onApplicationLoaded checks.
		NewsMediaDMlist data = null;
		try
		{
			Gson g = new Gson();
			data = g.fromJson(json, NewsMediaDMlist.class);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return data;

	}

	public void pullShow()
	{
		// Ends the pull view, then clears isRefreshFooter 100ms later.
		mCustomScrollView.pullShow();
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				isRefreshFooter = false;
			}
		}, 100L);
	}

	@Override
	public void rightSlide()
	{

	}

	@Override
	public void refreshFooter()
	{
		// Keeps the current page in tempIndex so a failed load can restore it; from page 1 this
		// requests page 2.
		isRefreshFooter = true;
		tempIndex = pageIndex;
		pageIndex++;
		getDatas();
	}

	@Override
	public void headRefresh()
	{
		// Reloads from page 0; a successful reply replaces the list and the cache.
		tempIndex = pageIndex;
		pageIndex = 0;
		getDatas();
	}

	/**
	 * Per-row views plus the download shown in that row. getView sets news and position on each
	 * bind, and Download, watchMedia and startV read them.
	 */
	public class ViewHolder
	{
		public int position;
		private DownloadInfo downloadInfo;
		public View view_loading;// 播放loading的蒙板
		public TextView media_title;
		public TextView media_time;
		public TextView media_createTime;
		public ImageView media_favorite;
		public ImageView media_downfile;

		public ImageView iv_background;// 默认大图
		public ProgressBar mProgressbar;
		// media_fl为media_progressbar的父view
		public FrameLayout media_fl;
		public RelativeLayout rl_media_image;
		// rl_media_info为media_title和media_time的父view
		public RelativeLayout rl_media_info;
		public RelativeLayout rl_media_download;

		public News news;

		/**
		 * Row layouts share the static params, so the picture and the loading overlay are sized
		 * once from the first row and reused.
		 */
		public ViewHolder(View convertView, DownloadInfo downloadInfo)
		{
			this.downloadInfo = downloadInfo;
			view_loading = (View) convertView.findViewById(R.id.view_loading);
			media_title = (TextView) convertView.findViewById(R.id.media_tile);
			media_time = (TextView) convertView.findViewById(R.id.media_time);
			media_createTime = (TextView) convertView.findViewById(R.id.media_createtime);
			media_favorite = (ImageView) convertView.findViewById(R.id.media_favorite);
			media_downfile = (ImageView) convertView.findViewById(R.id.media_down_or_delete);
			iv_background = (ImageView) convertView.findViewById(R.id.iv_background);

			media_fl = (FrameLayout) convertView.findViewById(R.id.media_fl);
			mProgressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
			rl_media_image = (RelativeLayout) convertView.findViewById(R.id.rl_media_big_image);
			rl_media_info = (RelativeLayout) convertView.findViewById(R.id.news_rl_media_info);
			rl_media_download = (RelativeLayout) convertView.findViewById(R.id.rl_media_download);
			news = null;

			iv_background.setScaleType(ScaleType.FIT_XY);
			if (bigPicParams == null)
			{
				bigPicParams = (LinearLayout.LayoutParams) rl_media_image.getLayoutParams();
				bigPicParams.width = mLoadingWidth;
				bigPicParams.height = mLoadingHeight;
				bigPicParams.leftMargin = NewsUtil.dip2px(mainAct, 8);
				bigPicParams.topMargin = NewsUtil.dip2px(mainAct, 8);
			}
			rl_media_image.setLayoutParams(bigPicParams);

			if (loadingParams == null)
			{
				loadingParams = (LinearLayout.LayoutParams) view_loading.getLayoutParams();
				loadingParams.width = mLoadingWidth;
				loadingParams.height = mLoadingHeight;
				loadingParams.leftMargin = NewsUtil.dip2px(mainAct, 8);
				loadingParams.topMargin = NewsUtil.dip2px(mainAct, 8);
			}
			view_loading.setLayoutParams(loadingParams);
		}

		/**
		 * A null info leaves the held info and its display unchanged.
		 */
		public void update(DownloadInfo downloadInfo)
		{
			if (downloadInfo != null)
			{
				this.downloadInfo = downloadInfo;
				refresh();
			}
		}

		public void refresh()
		{
			// Draws the held download. Progress is a percentage: 2500000 of 10000000 bytes gives
			// 25, and the progress area shows only strictly between 0 and 100. The icon follows
			// the state; a cancelled item with no progress gets the first icon, otherwise the
			// failure icon. On success a ".tmp" file is renamed and the new path stored.
			if (this.downloadInfo != null)
			{
				// 判断进度条的大小
				if (downloadInfo.fileLength > 0)
				{
					mProgressbar.setProgress((int) ((downloadInfo.progress * 100) / downloadInfo.fileLength));
				}
				else
				{
					mProgressbar.setProgress(0);
				}
				if (mProgressbar.getProgress() > 0 && mProgressbar.getProgress() < 100)
				{
					media_fl.setVisibility(View.VISIBLE);
				}
				else
				{
					media_fl.setVisibility(View.GONE);
				}
				switch (downloadInfo.state)
				{
				case WAITING:
				case STARTED:
				case LOADING:
					if (downloadInfo.fileLength > 0)
					{
						mProgressbar.setProgress((int) ((downloadInfo.progress * 100) / downloadInfo.fileLength));
						media_fl.setVisibility(View.VISIBLE);
					}

					Log.e("hujx", downloadInfo.newsId + "WAITING/STARTED/LOADING");
					media_downfile.setImageResource(R.drawable.icon_down_2);
					break;
				case FAILURE:
					media_downfile.setImageResource(R.drawable.icon_down_3);
					break;
				case CANCELLED:
					if (mProgressbar.getProgress() == 0)
					{
						Log.e("hujx", downloadInfo.newsId + "CANCELLED , Progress=0");
						media_downfile.setImageResource(R.drawable.icon_down_1);
					}
					else
					{
						Log.e("hujx", downloadInfo.newsId + "CANCELLED , Progress != 0");
						media_downfile.setImageResource(R.drawable.icon_down_3);
					}

					break;
				case SUCCESS:
					Log.e("hujx", downloadInfo.newsId + "SUCCESS");
					media_downfile.setImageResource(R.drawable.icon_down_4);
					// 视频下载完成后去掉.tmp字段
					String filePath = downloadInfo.fileSavePath;
					if (!TextUtils.isEmpty(filePath))
					{
						if (filePath.endsWith(".tmp"))
						{
							// 重命名
							File file = new File(filePath);
							// Drops the 4-character ".tmp" suffix, so "123.mp4.tmp" becomes
							// "123.mp4"; the stored path changes only if the rename worked.
							String newPath = filePath.substring(0, filePath.length() - 4);
							boolean result = file.renameTo(new File(newPath));
							if (result)
							{
								// 修改数据库
								downloadInfo.fileSavePath = newPath;
								mDownloadManager.updateDownloadInfo(downloadInfo);
							}
						}
					}
					break;
				}
			}
		}
	}

	@SuppressLint("UseSparseArrays")
	public class NewsMediaAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		/**
		 * Database used to mark rows as read; favourites go through the activity's database
		 * instead.
		 */
		private NewsDB mDB;
		private long lastUpdatedTime;

		public NewsMediaAdapter()
		{
			inflater = LayoutInflater.from(mainAct);
			mDB = NewsDB.getInstance(mainAct);
		}

		@Override
		public int getCount()
		{
			return mNewsList.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position itself; rows read mNewsList directly.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Returns null for a position past the end of the list. The download is looked up by
			// the item's numeric news id, so newsid must parse as an int. New rows build a
			// ViewHolder and draw it; recycled rows swap in the new download info. Read rows get
			// the read colour, and the playing row shows its loading overlay instead of the
			// picture.
			View view = null;
			if (mNewsList.size() <= position)
			{
				return view;
			}
			final News newsBean = mNewsList.get(position);
			DownloadInfo downloadInfo = mDownloadManager.getByNewsId(Integer.parseInt(newsBean.newsid));
			final ViewHolder holder;
			{

				if (convertView == null)
				{
					view = inflater.inflate(R.layout.newsmedia_item, null);
					holder = new ViewHolder(view, downloadInfo);
					view.setTag(holder);
					holder.refresh();

				}
				else
				{
					holder = (ViewHolder) convertView.getTag();
					holder.update(downloadInfo);
					view = convertView;
				}
				// 收藏
				{
					// Toggles the favourite and rebinds the rows.
					holder.media_favorite.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (mainAct.mDB.isFavorite(newsBean))
							{
								mainAct.mDB.deleteFromUserFavorite(newsBean);
							}
							else
							{
								mainAct.mDB.addToUserFavorite(newsBean);
							}
							notifyDataSetChanged();
						}
					});
				}
				// 下载回调与ViewHolder关联绑定
				if (downloadInfo != null)
				{
					// Links the running download to this row. A missing base callback is filled
					// with DownloadRequestCallBack, and the user tag is replaced on every bind
					// with a weak reference to this holder, so progress reaches the row bound most
					// recently.
					HttpHandler<File> handler = downloadInfo.handler;
					if (handler != null)
					{
						RequestCallBack<File> callBack = handler.getRequestCallBack();
						if (callBack instanceof ManagerCallBack)
						{
							ManagerCallBack managerCallBack = (ManagerCallBack) callBack;
							if (managerCallBack.getBaseCallBack() == null)
							{
								managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
							}
						}
						callBack.setUserTag(new WeakReference<ViewHolder>(holder));
					}
				}
				News news = mNewsList.get(position);
				holder.news = news;
				holder.position = position;

				int color;
				if (mDB.queryIdCache(news.newsid))
				{
					if (AppSettings.NIGHT_MODE)
					{
						color = getResources().getColor(R.color.night_news_read_ok);
					}
					else
					{
						color = getResources().getColor(R.color.news_read_ok);
					}
				}
				else
				{
					if (AppSettings.NIGHT_MODE)
					{
						color = getResources().getColor(R.color.night_news_read_none);
					}
					else
					{
						color = getResources().getColor(R.color.news_read_none);
					}
				}

				holder.rl_media_image.setVisibility(View.GONE);
				holder.media_title.setTextColor(color);
				holder.media_time.setTextColor(color);

				holder.media_title.setText(news.newstitle + "");
				holder.media_time.setText("时长：" + news.time);
				if (news.createtime != null && news.createtime.length() > 10)
				{
					holder.media_createTime.setText(getCreateTime(news.createtime));
				}
				// The time and creation texts always end in the read colour, overriding the colour
				// set above.
				holder.media_time.setTextColor(mainAct.getResources().getColor(R.color.news_read_ok));
				holder.media_createTime.setTextColor(mainAct.getResources().getColor(R.color.news_read_ok));

				if (position == mPosition)
				{
					holder.rl_media_image.setVisibility(View.GONE);
					holder.view_loading.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.rl_media_image.setVisibility(View.VISIBLE);
					holder.view_loading.setVisibility(View.GONE);

				}
				ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(news.imgurl1), holder.iv_background, mOptions);
				// The listeners read these tags: the position on the overlay and the picture, the
				// holder on the download views.
				holder.view_loading.setTag(position);
				holder.rl_media_download.setTag(holder);
				holder.media_downfile.setTag(holder);
				holder.rl_media_image.setTag(position);
				holder.rl_media_image.setOnClickListener(mSmallPicListener);
				holder.view_loading.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						int index = (Integer) v.getTag();
						if (mPosition == index)
						{
							panelClick(mPosition, mListView);
						}
					}
				});

				holder.rl_media_download.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Downloads need SDK 14 or later and a network. On a mobile network a
						// dialog asks first and a new one is built on each tap. TYPE_SYSTEM_ALERT
						// makes the dialog a system-level window.
						if (14 > MyApp.SDK_VERSION)
						{
							toast("手机系统版本过低，无法支持下载");
						}
						else if (!NetUtils.isNetworkAvailable(mainAct))
						{
							toast("网络不给力");
						}
						else if (NetUtils.CheckNetworkState3G(mainAct))
						{
							android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mainAct);
							builder.setTitle("翱翔");
							builder.setMessage("当前是3G模式，会消耗较多流量，是否继续看视频？");
							builder.setPositiveButton("关闭", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							});
							builder.setNegativeButton("继续", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									Download(v);
								}
							});
							android.app.AlertDialog dialog = builder.create();
							dialog = builder.create();
							dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
							dialog.show();
						}
						else
						{
							Download(v);
						}

					}
				});
				view.setBackgroundResource(AppSettings.NIGHT_MODE ? R.color.night_fmt_background : R.color.fmt_background);
			}

			return view;
		}

		/**
		 * The view's tag must be a ViewHolder with download info. A finished download plays from
		 * disk, a running one stops, and a failed or cancelled one resumes with a new
		 * DownloadRequestCallBack and the rows rebind. Other states do nothing.
		 */
		private void Download(View v)
		{
			final ViewHolder holder1 = (ViewHolder) v.getTag();
			final DownloadInfo downloadInfo = holder1.downloadInfo;
			if (downloadInfo.state == HttpHandler.State.SUCCESS)
			{
				startV(holder1);
			}
			else
			{
				switch (downloadInfo.state)
				{
				case WAITING:
				case STARTED:
				case LOADING:
					try
					{
						mDownloadManager.stopDownload(downloadInfo);
					}
					catch (DbException e)
					{
						LogUtils.e(e.getMessage(), e);
					}
					break;
				case FAILURE:
				case CANCELLED:
					try
					{
						mDownloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
					}
					catch (DbException e)
					{
						LogUtils.e(e.getMessage(), e);
					}
					mAdapter.notifyDataSetChanged();

					break;
				default:
					break;
				}
			}

		}

		/**
		 * Plays a row's video. Below SDK 14 it only shows a toast, and a tap while the comment box
		 * is open just closes it. On a mobile network a dialog asks first; Continue saves
		 * key_watch_media_only_wifi as false in settings, clears the app flag and plays.
		 */
		public View.OnClickListener mSmallPicListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (14 > MyApp.SDK_VERSION)
				{
					toast("手机系统版本过低，无法支持视频");
				}
				else
				{
					if (hideComment())
					{

					}
					else
					{
						setMediaCallback();
						if (NetUtils.CheckNetworkState3G(mainAct))
						{
							// Only one dialog at a time: Close, Continue and cancel each set
							// dialog3Gmedia back to null.
							if (dialog3Gmedia == null)
							{
								android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mainAct);
								builder.setTitle("翱翔");
								builder.setMessage("当前是3G模式，会消耗较多流量，是否继续看视频？");
								builder.setPositiveButton("关闭", new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
										dialog3Gmedia = null;
									}
								});
								builder.setNegativeButton("继续", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										SharedPreferences prefs = mainAct.getSharedPreferences("settings", Activity.MODE_PRIVATE);
										prefs.edit().putBoolean("key_watch_media_only_wifi", false).commit();
										AppSettings.KEY_WATCH_MEDIA_ONLY_WIFI = false;
										dialog3Gmedia.dismiss();
										watchMedia(v);
										dialog3Gmedia = null;
									}
								});
								if (dialog3Gmedia == null)
								{
									dialog3Gmedia = builder.create();
									dialog3Gmedia.setOnCancelListener(new DialogInterface.OnCancelListener()
									{
										@Override
										public void onCancel(DialogInterface dialog)
										{
											dialog3Gmedia = null;
										}
									});
									dialog3Gmedia.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

									dialog3Gmedia.show();
								}
							}
						}
						else
						{
							watchMedia(v);
						}

					}
				}
			}
		};

		private void watchMedia(View v)
		{
			// Tapping the row already playing acts on the panel. Tapping another row starts it
			// playing, reading its holder from the tag of the picture's parent, which must carry
			// the row's ViewHolder.
			int index = (Integer) v.getTag();
			if (mPosition == index)
			{
				panelClick(mPosition, mListView);
			}
			else
			{
				ViewHolder holder = (ViewHolder) ((View) v.getParent()).getTag();
				startV(holder);
			}
		}

		/**
		 * Marks the row as playing and rebinds before building the player. A finished download
		 * plays from disk if the file exists without ".tmp"; otherwise the record is reset to
		 * cancelled with no progress, gets ".tmp" again and is saved, so the row offers a fresh
		 * download. Then danmaku words are enabled, the player is built, the progress thread
		 * starts if it is not running, and the scale callback is set.
		 */
		public void startV(final ViewHolder holder)
		{

			holder.rl_media_image.setVisibility(View.GONE);
			holder.view_loading.setVisibility(View.VISIBLE);
			final News news = holder.news;
			mPosition = holder.position;
			notifyDataSetChanged();
			String pathurl = news.newsurl;
			UserLogUtil.saveNewsLog(mainAct, news.parentnodeid, news.newsid);
			if (holder.downloadInfo != null && holder.downloadInfo.state == HttpHandler.State.SUCCESS)
			{
				String path = holder.downloadInfo.fileSavePath;
				File file = new File(path);
				if (file.exists() && !path.endsWith(".tmp"))
				{
					pathurl = path;
				}
				else
				{
					holder.downloadInfo.progress = 0;
					holder.downloadInfo.state = HttpHandler.State.CANCELLED;
					holder.downloadInfo.fileLength = 0;
					if (!holder.downloadInfo.fileSavePath.endsWith(".tmp"))
					{
						holder.downloadInfo.fileSavePath += ".tmp";
					}
					mDownloadManager.updateDownloadInfo(holder.downloadInfo);
				}
			}
			setDMword(true);
			NewsConstants.showLog("media URL : " + pathurl);

			initVideoView(null, mPosition, mListView, pathurl, news.newsid);

			if (!seeking)
			{
				seeking = true;
				calcSeekBar();
			}
			mainAct.setScalInterface(new ScalCallback()
			{
				@Override
				public void scal_media()
				{
					playerScal();
				}
			});
			// Start point that danmaku toggles use when no VideoView exists.
			time = mVideoView.getCurrentPosition();
			isLoadDM = true;
		}
	}

	/**
	 * Every download event just redraws the row bound to it; userTag holds the weak holder
	 * reference set in getView.
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File>
	{

		@SuppressWarnings("unchecked")
		private void refreshListItem()
		{
			// No tag means no row has been bound to this download.
			if (userTag == null)
				return;
			WeakReference<ViewHolder> tag = (WeakReference<ViewHolder>) userTag;
			ViewHolder holder = tag.get();
			if (holder != null)
			{
				holder.refresh();
				// The list also binds rows only to measure them, so the tagged holder may be off
				// screen; the row shown for the same download is refreshed as well.
				for (int i = 0; i < mListView.getChildCount(); i++)
				{
					// Rows are matched by the same DownloadInfo instance, skipping the holder
					// already refreshed.
					Object shown = mListView.getChildAt(i).getTag();
					if (shown != holder && shown instanceof ViewHolder && ((ViewHolder) shown).downloadInfo == holder.downloadInfo)
					{
						((ViewHolder) shown).refresh();
					}
				}
			}
		}

		@Override
		public void onStart()
		{
			refreshListItem();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading)
		{
			refreshListItem();
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo)
		{
			refreshListItem();
		}

		@Override
		public void onFailure(HttpException error, String msg)
		{
			refreshListItem();
		}

		@Override
		public void onCancelled()
		{
			refreshListItem();
		}
	}

	@Override
	public void onHide()
	{
	}

}
