/*
 * Shows the user's favourite news, read from the local database, in a swipe-to-delete list, and
 * plays video items in a floating panel with a bullet-comment (danmaku) overlay and a comment box.
 * onAttach computes shared sizes and registers a receiver. onCreateView builds the list, its
 * delete menu and click handling. onShow then waits 50 ms, loads favourites on a worker thread and
 * binds the media views. Tapping a type "7" row runs watchMedia and initVideoView, which place a
 * fresh VideoView over that row. Scrolling calls doMove, which re-anchors the panel or shrinks it
 * to a corner window. Shared state is mPosition (the playing row, -1 when none) and the flags
 * seeking, needAutoPlay, isShowTm and isShowTmint.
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
import android.graphics.Color;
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
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.base.MyApp;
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
 * 收藏
 */
@SuppressLint("ValidFragment")
public class NewsFavoriteFragment extends BaseFragment implements IApplicationListener, IRightSlide,ICancelSlide,MediaCallback, IRefreshCallback{

	/**
	 * Action the receiver registered in onAttach listens for; onReceive reads the "newsid" extra
	 * of such an intent and passes it to getDMDatas.
	 */
	public static final String FAVORITE_SHOWDM_ACTION = "favorite_showdm_action";

	/**
	 * Row view type codes returned by getItemViewType; getViewTypeCount reports 7, so every code
	 * must stay within 0..6.
	 */
	public static final int TYPE_CYCLE = 0;
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_SMALL = 2;
	public static final int TYPE_BIG = 3;
	public static final int TYPE_AD = 4;
	public static final int TYPE_ZTTJ = 5;
	public static final int TYPE_NOPIC = 6;

	/**
	 * Static sizes set in onAttach and read by the HolderZTTJ and HolderBig constructors; a holder
	 * built before onAttach has run would see the default 0.
	 */
	public static int mZTWidth, mZTHeight;
	public static int mBigPicWidth;
	public static int mBigAdd;

	private ExitRelativeLayout exitRelativeLayout;
	private RelativeLayout loadingRelativeLayout;

	/**
	 * Adapter bound once in onCreateView; it reads mNewsList directly, so replacing that list must
	 * be followed by notifyDataSetChanged.
	 */
	private NewsListAdapter mAdapter;
	private SwipeMenuListView mListView;

	private LayoutInflater mInflater;

	private View mView;
	private AsyncHttpClient asyncHttpClient;
	private Handler handler;
	private KeyboardLayout mKeyboardLayout;

	/**
	 * Replaced as a whole by getDate on the UI thread rather than edited in place; list positions
	 * in it are the indices used by mPosition.
	 */
	private ArrayList<News> mNewsList = new ArrayList<News>();

	private String mNodeId = "";
	/**
	 * Time of the last accepted row click, used to drop clicks that come within 1000 ms of it.
	 */
	private long mClickTime;
	private View mLineView;
	public boolean fromSHQTv = false;
	private String parentNodeName = "";
	/**
	 * Non-null while the mobile-data prompt is showing; cleared on cancel and in both button
	 * handlers so that another prompt can be created.
	 */
	private AlertDialog dialog3Gmedia = null;

	public View mMediaInput;
	public EditText mMediaMessage;
	public Button mMediaSend;
	private CommonUpFileBar commonUpFileBar = new CommonUpFileBar();
	/**
	 * Memory cache of decoded carousel GIFs keyed by image URL; soft references let the runtime
	 * reclaim them, so a lookup can find the key with a null drawable.
	 */
	private Map<String, SoftReference<Drawable>> mImageCache = new HashMap<String, SoftReference<Drawable>>();
	/**
	 * Holds the file name of the most recently requested carousel GIF; the download callback reads
	 * this field when it completes.
	 */
	private String imageName = "";
     /**
      * Optional parent fragment whose top navigation bar playerScal hides and shows; it stays null
      * with the no-argument constructor.
      */
     private NewsFragment newsFragment;
	public NewsFavoriteFragment() {
		super();
	}

	public NewsFavoriteFragment(NewsFragment newsFragment){
		this.newsFragment=newsFragment;
	}

	/**
	 * Computes the layout sizes shared with the holders and creates itemLists before any danmaku
	 * request can use it. It also registers showDMReceiver, which onDestroy unregisters, so the
	 * receiver lives from attach to destroy.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		itemLists = new ArrayList<TanmuBean>();
		mInflater = LayoutInflater.from(mainAct);

		// Example: if MyApp.mWidth is 1080 and dip2px gives 105 for 35 dp and 150 for 50 dp, then
		// mBigPicWidth is 975, mZTWidth is (1080 - 150) / 2 = 465, and mZTHeight is (int)(465 /
		// 1.5) = 310.
		mBigPicWidth = MyApp.mWidth - NewsUtil.dip2px(mainAct, 35);
		mZTWidth = (MyApp.mWidth - NewsUtil.dip2px(mainAct, 50)) / 2;
		mZTHeight = (int) (mZTWidth / 1.5);
		mBigAdd = NewsUtil.dip2px(mainAct, 5);

		IntentFilter showDMFilter = new IntentFilter(FAVORITE_SHOWDM_ACTION);
		showDMReceiver = new showDMReceiver();
		mainAct.registerReceiver(showDMReceiver, showDMFilter);
	}
	
	
	/**
	 * Undoes the 48 dp top margin that onCreateView gives the detail area.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mainAct.setNewsDetailTopMargin(0);
	}
	
	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup container, Bundle savedInstanceState) {
		mainAct.setNewsDetailTopMargin(NewsUtil.dip2px(mainAct,48));
		asyncHttpClient = new AsyncHttpClient();
		// The tag is unique per view creation. initVideoView copies it into mIdTag2, and
		// setMediaCallback fires mCallbackHandler only when the two tags match, that is, once this
		// view has started a video.
		mIdTag = "NEWS_LIST_ID_TAG_" + System.currentTimeMillis();
		mView = _inflater.inflate(R.layout.news_favorite_fragment, null);
		exitRelativeLayout = (ExitRelativeLayout) mView.findViewById(R.id.exitRelativeID);

		exitRelativeLayout.setIRightSlide(new ExitRelativeLayout.IRightSlideCallBack() {
			@Override
			public void rightSlide() {
				mainAct.popFragment();
			}
		});

		exitRelativeLayout.setPannelClick(new ExitRelativeLayout.IPannelCallBack() {

			@Override
			public void PannelClick() {
				NewsConstants.showLog("PannelClick");
				panelOnlyClick();
			}
		});
		loadingRelativeLayout = (RelativeLayout) mView.findViewById(R.id.loadingRelativeLayout);

		mListView = (SwipeMenuListView) mView.findViewById(R.id.news_listview);
		mAdapter = new NewsListAdapter();
		mListView.setAdapter(mAdapter);
		// Any touch closes the comment box; returning false leaves the event to the list, so
		// scrolling and clicks still work.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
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
				// Each scroll step re-anchors the video panel over its row, or shrinks it when the
				// row leaves the screen.
				onScrollShowOrHide(firstVisibleItem, mListView);
				doMove();
			}
		});

		
		mainAct.toastNetError();

		switchMode(AppSettings.NIGHT_MODE);
		mKeyboardLayout = (KeyboardLayout) mView.findViewById(R.id.news_list_keyboardLayout);
		mKeyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				// State -2 is the keyboard-hidden case; needAutoPlay is set by c_comment, which
				// paused the video before showing the keyboard.
				switch (state) {
				// 键盘隐藏
				case -2:
					/**
					 * 判断如果是在点击评论状态，那评论区消失后就开始播放
					 */
					if (needAutoPlay) {
						if (mVideoView != null) {
							if (mVideoView.getCurrentPosition() > 0) {
								// Resumes only a video that had already advanced past position 0,
								// so a video still loading is not started here.
								startVideoView();
							}
						}
					} 
					// Cleared in every hidden-keyboard case, so later keyboard hides do not
					// restart playback.
					needAutoPlay = false;

					break;
				default:
					break;
				}

			}
		});

		commonUpFileBar.init(mView);
		// If an upload task is already running when the view is built, its progress bar is shown
		// at once.
		if (TaskUpLoadUtils.getInstance(mainAct).isRun()) {
			commonUpFileBar.showView();
		}

		// Gives every row a single 60 dp delete item, so onMenuItemClick always receives index 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(mainAct);
				deleteItem.setBackground(R.color.favorite_swip_delete_bg);
				deleteItem.setWidth(NewsUtil.dip2px(mainAct, 60));
				deleteItem.setIcon(R.drawable.delete_upload);
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(16);
				deleteItem.setTitleColor(Color.WHITE);

				menu.addMenuItem(deleteItem);

			}
		};

		mListView.setMenuCreator(creator);

		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {

				// Deletes the favourite first, then adjusts mPosition to match the reloaded list.
				// Deleting the playing row tears the video down. Deleting a row above it moves the
				// index up by one: with a video at 4, deleting row 2 leaves mPosition at 3, the
				// same item after getDate reloads.
				mainAct.mDB.deleteFromUserFavorite(mNewsList.get(position));
				if (position == mPosition) {
					destoryVideoView();
				} else if (position < mPosition) {
					mPosition--;
				}
				getDate();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When the comment box is open, the tap only closes it and is not treated as a row
				// click.
				if (!hideComment()) {
					// Debounce: a click within 1000 ms of the last accepted one is ignored, and
					// only accepted clicks update mClickTime.
					if (System.currentTimeMillis() - mClickTime > 1000) {
						mClickTime = System.currentTimeMillis();
						Object mObj = mNewsList.get(position);
						News news = null;
						boolean isOpenDetail = true;
						int type = mAdapter.getItemViewType(position);
						switch (type) {
						case TYPE_NORMAL:
							news = (News) mObj;
							break;
						case TYPE_SMALL:
							news = (News) mObj;
							break;
						case TYPE_BIG:
							news = (News) mObj;
							final News newsGet = news;
							
							// Type "7" marks a video item. It plays in place instead of opening
							// the detail screen; SDK levels below 14 get only a toast.
							if (newsGet.newstype.equalsIgnoreCase("7")) {
								isOpenDetail = false;
								
								if (14>MyApp.SDK_VERSION ){
									toast("手机系统版本过低，无法支持视频");
								}else{
									
									// Tapping the row that is already playing only toggles the
									// panel or scrolls to it, through panelClick.
									if(mPosition == position){
										panelClick(mPosition, mListView);
									} else {
										// On mobile data the user is asked first: the positive
										// button just closes the dialog, and the negative one
										// clears the wifi-only preference, both in storage and in
										// AppSettings, before playing.
										if (NetUtils.CheckNetworkState3G(mainAct)){
											if (dialog3Gmedia == null){
												AlertDialog.Builder builder = new AlertDialog.Builder(mainAct);
												builder.setTitle("翱翔");
												builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
													@Override
													public void onCancel(DialogInterface dialog) {
														dialog3Gmedia = null;
													}
												});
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
														SharedPreferences prefs = mainAct.getSharedPreferences("settings", Context.MODE_PRIVATE);
														prefs.edit().putBoolean("key_watch_media_only_wifi", false).commit();
														AppSettings.KEY_WATCH_MEDIA_ONLY_WIFI = false;
														dialog3Gmedia.dismiss();
														watchMedia(newsGet, position);
														dialog3Gmedia = null;
													};
												});
												if (dialog3Gmedia == null) {
													dialog3Gmedia = builder.create();
													// TYPE_SYSTEM_ALERT puts the dialog in a system
													// window; on Android that window type needs the
													// system-alert-window permission.
													dialog3Gmedia.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
													dialog3Gmedia.show();
												}
											}
										}else {
										watchMedia(newsGet, position);
										}
									}
								}
							}
							break;
						case TYPE_AD:
							break;
						case TYPE_ZTTJ:
							break;
						case TYPE_CYCLE:
							break;
						case TYPE_NOPIC:
							news = (News) mObj;
							break;

						default:
							break;
						}
						// Non-video rows broadcast OPEN_DETAIL with the News under the extra
						// "data", labelled with the favourites title. Carousel, ad and ZTTJ rows
						// leave news null, so nothing opens for them.
						if (isOpenDetail){
							if (news != null) {
								news.parentNodeName = "收    藏";
								Intent detailIntent = new Intent("OPEN_DETAIL");
								detailIntent.putExtra("data", news);
								mainAct.sendBroadcast(detailIntent);
							}
						} 
						
					}
				}
			}
		});
		return mView;
	}
	
	
	
	/**
	 * 移动视频
	 */
	public void doMove() {
		// Acts only while a row is playing (mPosition >= 0), needDestory is set and the screen is
		// not in landscape full-screen mode.
		if (mPosition>=0 && needDestory){
			if (mainAct.getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				mPanel.setVisibility(View.VISIBLE);
				boolean isMove = false;
				// The playing row counts as moved when its index lies outside the visible range;
				// e.g. with rows 3..9 visible, a video at row 1 or row 12 moves.
				isMove = mPosition < mListView.getFirstVisiblePosition() || mPosition > mListView.getLastVisiblePosition();
				
				if (isMove) {
					// An off-screen row turns the panel into the small corner window from
					// initLayoutParams, with controls and danmaku hidden. Tapping it scrolls back
					// to the row, re-anchors the panel and shows the danmaku again.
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
					
					// A visible row keeps the panel attached over it, and the panel's click
					// handling is removed so that taps reach the list.
					moveVideoView(mPosition, mListView);
					mPanel.setOnClickListener(null);
					mPanel.setFocusable(false);
					mPanel.setClickable(false);
					hideShowDM(true);
				}
			}
			
		}
	}
	
	/**
	 * Updates the activity's top bar, hides the loading dialog after 5 s, and after 50 ms loads
	 * the favourites and binds the media views. Within the runnable, initMedia must run before
	 * setMediaCallback, because it looks up mPanel and mMediaSend, which setMediaCallback wires.
	 */
	@Override
	public void onShow() {
		mainAct.onFragmentShowing(this, true, "收    藏", false, "mTopBack");
		if (mLineView!=null){
			CustomViewAbove.setLineView(mLineView);
		}
		hideLoadHandler.sendEmptyMessageDelayed(0, 5000);
		// Created on the UI thread, so the results that getDate posts through it are applied on
		// that thread.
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
	private Handler hideLoadHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Checks mainAct because the message is handled five seconds after onShow.
			if (mainAct != null) {
				mainAct.hideDialog();
			}
		};
	};

	/**
	 * Called from onShow and after every swipe delete; each call starts its own thread, and when
	 * calls overlap the result posted last is the one shown.
	 */
	private void getDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The database is read off the UI thread; the list field is swapped and the
				// adapter is notified through the main handler. The handler comes from onShow, so
				// getDate must not run before onShow.
				final ArrayList<News> list = mainAct.mDB.getUserFavorite();
				handler.post(new Runnable() {
					@Override
					public void run() {
						mNewsList = list;
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	@Override
	public void onHide() {
	}
/*  
 * 获取弹幕数据
*/
	private void getDMDatas(String Str) {
		// The danmaku list is emptied before the request, so entries from an earlier video are not
		// mixed in. The response arrives asynchronously in onApplicationLoaded through this
		// fragment as listener.
		itemLists.clear();
		IApplication app = new Application();
		app.addLogicListener(this);
		String url = "http://api.example/wapindex/vdetails?zhuid="
				+ Str + "&type=6";
		app.getDatas(url, LogicFactory.LogicType.newsMediaDM);
	}

	@Override
	public void onApplicationLoaded(ILogicObj obj, LogicFactory.LogicType type) {
		// Each returned entry becomes a TanmuBean with its vdate as show time and its content as
		// text. ShowDMHandler is sent even when parsing yields null or no entries, so the overlay
		// restarts with whatever is in itemLists. On error no message is sent.
		if (type == LogicFactory.LogicType.newsMediaDM) {
			if (!obj.isHasError()) {
				NewsMediaDMResult result = (NewsMediaDMResult) obj;
				NewsMediaDMlist data = getDMDataByJson(result.mJsonStr);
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
		}
	}

	@Override
	public void onApplicationError(LogicFactory.LogicType type) {
		if (type == LogicFactory.LogicType.newsMediaDM) {

		}
	}

	/**
	 * Parses a news list response with Gson and returns null for malformed JSON instead of
	 * throwing.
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
	 * Same Gson parse for danmaku data; onApplicationLoaded treats the null it returns on bad JSON
	 * as an empty result.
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
	 * Selecting the playing row again only toggles it. Any other row logs the view, becomes
	 * mPosition, is re-bound, gets its danmaku button shown and receives a new VideoView.
	 */
	protected void watchMedia(News news, int index) {
		if (mPosition == index) {
			panelClick(mPosition, mListView);
		} else {
			
			UserLogUtil.saveNewsLog(mainAct, news.parentnodeid, news.newsid);
			
			mPosition = index;
			mAdapter.notifyDataSetChanged();
			setDMword(true);
			initVideoView(mIdTag, mPosition, mListView, news.newsurl, news.newsid);
			// The seeking guard makes sure only one seek bar polling thread is started, however
			// many videos are played.
			if (!seeking) {
				seeking = true;
				calcSeekBar();
			}
		}
	}

	/**
	 * 发布时间：当天显示“x分钟前/x小时前”，否则显示月-日
	 */
	private String getCreateTime(String time) {
		// Strings shorter than 13 characters are returned unchanged and parse failures yield "".
		// For a time 2 h 15 min before now, days is 0 and hours is 2, giving the hours-ago label
		// with 2. A time one day or more back shows characters 5..9 of the input, the month-day
		// part of the yyyy-MM-dd pattern.
		String createTime = "";
		if (time == null || time.isEmpty()) {
			return createTime;
		}
		if (time.length() < 13) {
			return time;
		}
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d1 = df.parse(time);
			Date nowDate = new Date(System.currentTimeMillis());
			long diff = nowDate.getTime() - d1.getTime();
			long days = diff / (1000L * 60 * 60 * 24);
			long hours = (diff - days * (1000L * 60 * 60 * 24)) / (1000L * 60 * 60);
			long minutes = (diff - days * (1000L * 60 * 60 * 24) - hours * (1000L * 60 * 60)) / (1000L * 60);
			if (days == 0) {
				if (hours == 0) {
					createTime = minutes + "分钟前";
				} else {
					createTime = hours + "小时前";
				}
			} else {
				createTime = time.substring(5, 10);
			}
		} catch (Exception e) {
		}
		return createTime;
	}

	/**
	 * Binds mNewsList rows to one of seven layouts; item ids are simply positions.
	 */
	public class NewsListAdapter extends BaseAdapter {
		private DisplayImageOptions smallOptions = Options.getOptions(R.drawable.loading_195x130);
		private DisplayImageOptions bigOptions = Options.getOptions(R.drawable.loading_640x320);
		private DisplayImageOptions mediaOptions = Options.getOptions(R.drawable.loading_media);
		private DisplayImageOptions adOptions = Options.getOptions(R.drawable.loading_640x90);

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
		public int getItemViewType(int position) {
			Object obj = mNewsList.get(position);
			int type = TYPE_CYCLE;
			if (obj instanceof ArrayList<?>) {
				type = TYPE_CYCLE;
			} else {
				News news = (News) obj;
				if (news.imgurl1 == null) {
					type = TYPE_NOPIC;
				} else if (news.imgurl1.isEmpty()) {
					type = TYPE_NOPIC;
				} else {
					try {
						// On a parse failure, type stays TYPE_CYCLE (0), which the check below
						// turns into TYPE_NORMAL. For example, style "3" gives TYPE_BIG, and "9"
						// or "x" gives TYPE_NORMAL.
						type = Integer.parseInt(news.style);
					} catch (Exception e) {
					}
					// A plain News row must never get TYPE_CYCLE, because getView would cast it to
					// an ArrayList for the carousel; only ArrayList entries are carousel rows.
					// Codes outside 0..6 are shown as TYPE_NORMAL too.
					if (type <= TYPE_CYCLE || type > TYPE_NOPIC) {
						type = TYPE_NORMAL;
					}
				}
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			// Must equal the number of TYPE_ codes so that the ListView recycles each layout only
			// into rows of the same code.
			return 7;
		}

		/**
		 * Shared click handler for the two halves of a ZTTJ row. The clicked view's tag holds its
		 * News, which is marked as read in the id cache before OPEN_DETAIL is broadcast.
		 */
		View.OnClickListener listener = new View.OnClickListener() {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each branch casts convertView's tag to its own holder class; this relies on the
			// ListView passing back only views created for the same getItemViewType code.
			View view = convertView;
			Object mObj = mNewsList.get(position);
			int type = getItemViewType(position);
			switch (type) {
			case TYPE_CYCLE:
				ArrayList<News> newsList = (ArrayList<News>) mObj;
				view = getCycleView(convertView, newsList, position);
				break;
			case TYPE_NORMAL:
				News news_normal = (News) mObj;
				view = getNormalView(convertView, news_normal, position);
				break;
			case TYPE_SMALL:
				News news_small = (News) mObj;
				view = getSmallView(convertView, news_small, position);
				break;
			case TYPE_BIG:
				News news_big = (News) mObj;
				view = getBigView(convertView, news_big, position);
				break;
			case TYPE_AD:
				News news_ad = (News) mObj;
				view = getAdView(convertView, news_ad, position);
				break;
			case TYPE_ZTTJ:
				News news_zttj = (News) mObj;
				view = getZTTJView(convertView, news_zttj, position);
				break;
			case TYPE_NOPIC:
				News news_nopic = (News) mObj;
				view = getNoPicView(convertView, news_nopic, position);
				break;
			default:
				break;
			}
			// Reapplied on every bind, so the notifyDataSetChanged call in switchMode repaints
			// rows for the new night mode.
			view.setBackgroundResource(AppSettings.NIGHT_MODE ? R.anim.night_news_list_selected_focus : R.anim.news_list_selected_focus);
			return view;
		}

		/**
		 * Adapter version of watchMedia, which takes the row index from a HolderBig tag; views
		 * with any other tag are ignored.
		 */
		protected void watchMedia(View v, News news) {
			Object tag = v.getTag();
			if (tag instanceof HolderBig){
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
				}
			}
		}

		/**
		 * Binds the carousel row. An image tap closes an open sliding menu first; otherwise, if
		 * the comment box was not open, video items play anchored at index 0 and other items open
		 * their detail.
		 */
		public View getCycleView(View convertView, ArrayList<News> newsList, int position) {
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

			holder_cycle.mImageCycleView
					.setImageResources(
							newsList,
							new ImageCycleView.ImageCycleViewListener() {

								@Override
								public void onImageClick(int position, View imageView) {
									if (mainAct != null && mainAct.mSlidingMenu != null && mainAct.mSlidingMenu.isMenuShowing()) {
										mainAct.mSlidingMenu.toggle(true);
									} else if (!hideComment()) {
										News news = (News) imageView.getTag();
										news.parentNodeName = !TextUtils.isEmpty(parentNodeName) ? parentNodeName : "";
										if(news.newstype.equals("7")){
											
											if (14>MyApp.SDK_VERSION ){
												toast("手机系统版本过低，无法支持视频");
											}else{
												// Remembers which carousel page started playback;
												// the video is always anchored at list index 0, the
												// position this row takes.
												shareCycleIndex = position;
												int index = 0;
												if (mPosition == index) {
													panelClick(mPosition, mListView);
												} else {
													mPosition = index;
													NewsListAdapter.this.notifyDataSetChanged();
													setDMword(true);
													initVideoView(mIdTag, mPosition, mListView, "/sdcard/hxd.mp4", news.newsid);
													if (!seeking){
														seeking = true;
														calcSeekBar();
													}
												}
											}
										} else {
											mainAct.openNewsDetail(news);
										}
									}
								}

								@Override
								public void displayImage(final String imageURL, final ImageView imageView) {
									// GIF URLs are looked up in three places in turn: the
									// soft-reference memory cache, then a file named after the
									// URL's last path segment in ImageCacheDir, then a download. A
									// successful download is stored in memory and on disk. Other
									// images go through ImageLoader.
									if (imageURL.endsWith("gif")) {
										imageView.setBackgroundResource(R.drawable.loading_640x320);
										imageName = getImageName(imageURL);
										boolean needGetImage = true;
										if (mImageCache.containsKey(imageURL)) {
											SoftReference<Drawable> softReference = mImageCache.get(imageURL);
											// A key can remain after its soft reference was
											// cleared, so the drawable itself is checked before
											// the cache counts as a hit.
											if (softReference.get() != null) {
												needGetImage = false;
												imageView.setBackgroundDrawable(softReference.get());
											}
										}
										if (needGetImage && isImageExist(imageName)) {
											String cacheImagePath = ImageCacheDir + File.separator + imageName;
											byte[] imageByte = getBytesFromFilePath(cacheImagePath);
											GifDrawable drawable = null;
											try {
												drawable = new GifDrawable(imageByte);
											} catch (IOException e) {

											}
											imageView.setBackgroundDrawable(drawable);
											needGetImage = false;

											mImageCache.put(imageURL, new SoftReference<Drawable>(drawable));
										}

										if (needGetImage) {
											asyncHttpClient.get(imageURL, new AsyncHttpResponseHandler() {
												@Override
												public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
													GifDrawable drawable = null;
													try {
														drawable = new GifDrawable(arg2);
													} catch (IOException e) {

													}
													imageView.setBackgroundDrawable(drawable);

													mImageCache.put(imageURL, new SoftReference<Drawable>(drawable));

													Byte2File(arg2, ImageCacheDir, imageName);
												}

												@Override
												public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
													imageView.setBackgroundResource(R.drawable.loading_640x320);
												}
											});
										}

									} else {
										ImageLoader.getInstance().displayImage(imageURL,
												imageView,
												Options.getOptions(R.drawable.loading_640x320));
									}
								}
							});
			holder_cycle.mImageCycleView.setCancelSlide(NewsFavoriteFragment.this);
			// Keeps the line view of the last carousel bound so that onShow can hand it to
			// CustomViewAbove again.
			mLineView = holder_cycle.mLineView;
			
			if (null != mLineView) {

				CustomViewAbove.setLineView(mLineView);
				mLineView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		/**
		 * Normal row with one thumbnail. The title gets a trailing space, and the type mark is
		 * hidden when getIconTypeRes returns -1.
		 */
		public View getNormalView(View convertView, News news, int position) {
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
			holder_normal.normal_title.setText(new StringBuilder().append(news.newstitle).append(" ").toString());
			holder_normal.genTieLayout.setVisibility(View.INVISIBLE);
			ImageLoader.getInstance().displayImage(
					NewsUrls.getImageURL(news.imgurl1), holder_normal.normal_iv,
					smallOptions, animateFirstListener);

			int resId = MainAct.getIconTypeRes(news.icontype);
			if (resId == -1) {
				holder_normal.normal_mark.setVisibility(View.GONE);
			} else {
				holder_normal.normal_mark.setVisibility(View.VISIBLE);
				holder_normal.normal_mark.setImageResource(resId);
			}
			holder_normal.createTimeTextView
					.setText(getCreateTime(news.createtime));
			return convertView;
		}

		/**
		 * Same as the normal row but without a thumbnail; used whenever imgurl1 is null or empty.
		 */
		public View getNoPicView(View convertView, News news, int position) {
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
			holderNoPic.normal_title.setText(new StringBuilder().append(news.newstitle).append(" ").toString());
			holderNoPic.genTieLayout.setVisibility(View.INVISIBLE);
			
			int resId = MainAct.getIconTypeRes(news.icontype);
			if (resId == -1) {
				holderNoPic.normal_mark.setVisibility(View.GONE);
			} else {
				holderNoPic.normal_mark.setVisibility(View.VISIBLE);
				holderNoPic.normal_mark.setImageResource(resId);
			}
			holderNoPic.createTimeTextView
			.setText(getCreateTime(news.createtime));
			return convertView;
		}

		/**
		 * Three-image row loading imgurl1..imgurl3; the top-favourite icon is always hidden on
		 * this screen.
		 */
		public View getSmallView(View convertView, News news, int position) {

			HolderSmall holder_small;
			if (convertView != null) {
				holder_small = (HolderSmall) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.news_list_item_03,
						null);
				holder_small = new HolderSmall(convertView);
				convertView.setTag(holder_small);
			}
			holder_small.index = position;
			holder_small.news = news;
			holder_small.small_title.setText(new StringBuilder()
					.append(news.newstitle).toString());
			holder_small.genTieLayout.setVisibility(View.INVISIBLE);
			holder_small.topFavoite.setVisibility(View.GONE);

			int resKey = MainAct.getIconTypeRes(news.icontype);
			if (resKey == -1) {
				holder_small.normal_mark.setVisibility(View.GONE);
			} else {
				holder_small.normal_mark.setVisibility(View.VISIBLE);
				holder_small.normal_mark.setImageResource(resKey);
			}
			holder_small.createTimeTextView.setText(getCreateTime(news.createtime));

			holder_small.small_title
					.setTextColor(AppSettings.NIGHT_MODE ? mainAct
							.getResources().getColor(
									R.color.night_news_read_none) : mainAct
							.getResources().getColor(R.color.news_read_none));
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
		 * Large-image row. Video items (type "7") show the play icon and use the media
		 * placeholder. The image is loaded through loadImage and set on the holder captured as
		 * ViewHolderBack, not through displayImage.
		 */
		public View getBigView(View convertView, News news, int position) {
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
			holder_big.big_title.setText(new StringBuilder()
					.append(news.newstitle).toString());
			holder_big.genTieLayout.setVisibility(View.INVISIBLE);

			holder_big.big_title.setTextColor(AppSettings.NIGHT_MODE ? mainAct
					.getResources().getColor(R.color.night_news_read_none)
					: mainAct.getResources().getColor(R.color.news_read_none));
			holder_big.big_play.setVisibility(View.GONE);
			
			String imageURL = NewsUrls.getImageURL(news.imgurl1);

			// The holder is captured in a final variable so that the asynchronous image callbacks
			// can reach its ImageView.
			final HolderBig ViewHolderBack = holder_big;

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
				holder_big.createTimeTextView
						.setText(getCreateTime(news.createtime));
				
				
				ImageLoader.getInstance().loadImage(imageURL, Options.getOptions(R.drawable.loading_640x320), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null){
							ViewHolderBack.big_iv.setImageBitmap(loadedImage);	
						}
					};
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						ViewHolderBack.big_iv.setImageResource(R.drawable.loading_640x320);
						NewsConstants.showLog("onLoadingFailed");
					}
				});
				
			} else {
				
				ViewHolderBack.big_iv.setBackgroundResource(R.drawable.loading_640x320);
				ImageLoader.getInstance().loadImage(imageURL, Options.getOptions(R.drawable.loading_640x320), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null){
							ViewHolderBack.big_iv.setImageBitmap(loadedImage);	
						}
					};
					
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

		/**
		 * Advert row showing only a banner image from imgurl1.
		 */
		public View getAdView(View convertView, News news, int position) {
			HolderAd holder_ad;
			if (convertView != null) {
				holder_ad = (HolderAd) convertView.getTag();
			} else {
				convertView = mInflater
						.inflate(R.layout.news_list_item_05, null);
				holder_ad = new HolderAd(convertView);
				convertView.setTag(holder_ad);
			}
			holder_ad.index = position;
			holder_ad.news = news;
			ImageLoader.getInstance().displayImage(
					NewsUrls.getImageURL(news.imgurl1), holder_ad.ad_iv,
					adOptions, animateFirstListener);
			return convertView;
		}

		/**
		 * Topic row holding up to two items: news, and news.nextNews, which switchList links. The
		 * second half is hidden when there is no partner. Titles use read or unread colours from
		 * the database id cache.
		 */
		public View getZTTJView(View convertView, News news, int position) {
			HolderZTTJ holder_zttj;
			if (convertView != null) {
				holder_zttj = (HolderZTTJ) convertView.getTag();
			} else {
				convertView = mInflater
						.inflate(R.layout.news_list_item_06, null);
				holder_zttj = new HolderZTTJ(convertView);
				convertView.setTag(holder_zttj);
			}

			holder_zttj.index = position;
			holder_zttj.news = news;

			News news2 = news.nextNews;

			holder_zttj.tv_zttj_01.setText(new StringBuilder()
					.append(news.newstitle).toString());

			// TextView已读未读
			if (mainAct.mDB.queryIdCache(news.newsid)) {
				holder_zttj.tv_zttj_01
						.setTextColor(AppSettings.NIGHT_MODE ? mainAct
								.getResources().getColor(
										R.color.night_news_read_ok)
								: mainAct.getResources().getColor(
										R.color.news_read_ok));
			} else {
				holder_zttj.tv_zttj_01
						.setTextColor(AppSettings.NIGHT_MODE ? mainAct
								.getResources().getColor(
										R.color.night_news_read_none)
								: mainAct.getResources().getColor(
										R.color.news_read_none));
			}
			ImageLoader.getInstance().displayImage(
					NewsUrls.getImageURL(news.imgurl1),
					holder_zttj.iv_zttj_01, smallOptions, animateFirstListener);
			holder_zttj.ll_zttj_01.setTag(news);
			holder_zttj.ll_zttj_01.setOnClickListener(listener);
			if (news2 == null) {
				holder_zttj.ll_zttj_02.setVisibility(View.GONE);
			} else {
				holder_zttj.ll_zttj_02.setTag(news2);
				holder_zttj.ll_zttj_02.setOnClickListener(listener);
				holder_zttj.ll_zttj_02.setVisibility(View.VISIBLE);
				holder_zttj.tv_zttj_02.setText(new StringBuilder()
						.append(news2.newstitle).toString());
				// TextView已读未读
				if (mainAct.mDB.queryIdCache(news2.newsid)) {
					holder_zttj.tv_zttj_02
							.setTextColor(AppSettings.NIGHT_MODE ? mainAct
									.getResources().getColor(
											R.color.night_news_read_ok)
									: mainAct.getResources().getColor(
											R.color.news_read_ok));
				} else {
					holder_zttj.tv_zttj_02
							.setTextColor(AppSettings.NIGHT_MODE ? mainAct
									.getResources().getColor(
											R.color.night_news_read_none)
									: mainAct.getResources().getColor(
											R.color.news_read_none));
				}
				ImageLoader.getInstance().displayImage(
						NewsUrls.getImageURL(news2.imgurl1),
						holder_zttj.iv_zttj_02, smallOptions,
						animateFirstListener);
			}
			return convertView;
		}
	}

	/**
	 * Pairs consecutive style "5" items into one ZTTJ row: the first gets nextNews, and the
	 * second's id is recorded so it is skipped. For styles 5,5,5,1 with ids a,b,c,d the result is
	 * a (next b), c, d. Here c stays single because d is not style "5".
	 */
	public ArrayList<News> switchList(ArrayList<News> newsList) {
		ArrayList<News> tempList = new ArrayList<News>();
		ArrayList<String> ids = new ArrayList<String>();

		for (int i = 0; i < newsList.size(); i++) {
			News news = newsList.get(i);
			if (news.style.equals("5")) {
				if (!ids.contains(news.newsid)) {
					// 存在2个ZTTJ数据

					if ((i + 1) < newsList.size()) {
						News news2 = newsList.get(i + 1);
						// 判断第二个数据也是ZTTJ数据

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
	 * Fades an image in only the first time its URI is shown. The URI list is static and
	 * synchronized, so it is shared by every instance and grows with each distinct URI.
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

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private boolean doClick = true;

	@Override
	public void rightSlide() {
		this.doClick = false;
	}

	@Override
	public void cancelSlide() {
		this.doClick = true;
	}

	/**
	 * A click that only closes an open comment box is not passed on to the base class.
	 */
	@Override
	public void onClick(View v) {
		if (!hideComment()) {
			super.onClick(v);
		}
	}

	/**
	 * Row holders cache view lookups and store the bound item; index is -1 until the adapter binds
	 * a position.
	 */
	public static class HolderNoPic {
		public News news;
		public RelativeLayout normal_view;
		public TextView normal_title;
		public LinearLayout genTieLayout;
		public TextView genTieShu, createTimeTextView;
		public ImageView normal_mark;
		public int index;

		public HolderNoPic(View _view) {
			normal_view = (RelativeLayout) _view
					.findViewById(R.id.rl_list_normal_view);
			normal_title = (TextView) _view.findViewById(R.id.normal_tv_title);
			genTieLayout = (LinearLayout) _view
					.findViewById(R.id.genTieLayout);
			genTieShu = (TextView) _view.findViewById(R.id.genTieShuID);
			createTimeTextView = (TextView) _view.findViewById(R.id.newsTimeID);
			normal_mark = (ImageView) _view.findViewById(R.id.normal_mark);
			index = -1;
		}
	}

	
	public static class HolderNormal {
		public News news;
		public RelativeLayout normal_view;
		public ImageView normal_iv;
		public TextView normal_title;
		public LinearLayout genTieLayout;
		public TextView genTieShu,  createTimeTextView;
		public ImageView normal_mark;
		public int index;

		public HolderNormal(View _view) {
			normal_view = (RelativeLayout) _view
					.findViewById(R.id.rl_list_normal_view);
			normal_iv = (ImageView) _view.findViewById(R.id.normal_iv);
			normal_title = (TextView) _view.findViewById(R.id.normal_tv_title);
			genTieLayout = (LinearLayout) _view.findViewById(R.id.genTieLayout);
			genTieShu = (TextView) _view.findViewById(R.id.genTieShuID);
			createTimeTextView = (TextView) _view.findViewById(R.id.newsTimeID);
			normal_mark = (ImageView) _view.findViewById(R.id.normal_mark);
			index = -1;
		}
	}

	public static class HolderSmall {
		public News news;
		public LinearLayout small_view;
		public TextView small_title;
		public ImageView topFavoite;
		public LinearLayout genTieLayout;
		public TextView genTieTextView;
		public ImageView small_iv01, small_iv02, small_iv03, normal_mark;
		public TextView createTimeTextView;
		public int index;

		public HolderSmall(View _view) {
			small_view = (LinearLayout) _view
					.findViewById(R.id.ll_list_small_view);
			small_title = (TextView) _view
					.findViewById(R.id.small_image_tv_title);
			topFavoite = (ImageView) _view.findViewById(R.id.topFavoite);
			genTieLayout = (LinearLayout) _view
					.findViewById(R.id.genTieLayout);
			genTieTextView = (TextView) _view.findViewById(R.id.genTieShuID);
			small_iv01 = (ImageView) _view.findViewById(R.id.small_image_iv01);
			small_iv02 = (ImageView) _view.findViewById(R.id.small_image_iv02);
			small_iv03 = (ImageView) _view.findViewById(R.id.small_image_iv03);
			normal_mark = (ImageView) _view.findViewById(R.id.normal_mark);
			createTimeTextView = (TextView) _view.findViewById(R.id.newsTimeID);
			index = -1;
		}
	}

	public static class HolderBig {
		public News news;
		public RelativeLayout big_image_rl;
		public TextView big_title;
		public ImageView big_iv, big_play, normal_mark;
		public LinearLayout genTieLayout;
		public TextView genTieTextView;
		public TextView createTimeTextView;
		public int index;

		public HolderBig(View _view) {
			big_image_rl = (RelativeLayout) _view
					.findViewById(R.id.big_image_rl);
			big_title = (TextView) _view.findViewById(R.id.big_image_tv_title);
			big_iv = (ImageView) _view.findViewById(R.id.big_image_iv);
			big_play = (ImageView) _view.findViewById(R.id.big_image_play);
			genTieLayout = (LinearLayout) _view
					.findViewById(R.id.genTieLayout);
			genTieTextView = (TextView) _view.findViewById(R.id.genTieShuID);
			createTimeTextView = (TextView) _view.findViewById(R.id.newsTimeID);
			normal_mark = (ImageView) _view.findViewById(R.id.normal_mark);

			// Row container height is half the screen width plus mBigAdd, and the image is half of
			// mBigPicWidth tall. For example, width 1080, mBigAdd 15 and mBigPicWidth 975 give a
			// 1080x555 container and a 975x487 image.
			LinearLayout.LayoutParams blp = (LinearLayout.LayoutParams) big_image_rl
					.getLayoutParams();
			blp.width = MyApp.mWidth;
			blp.height = (blp.width / 2 + mBigAdd);
			big_image_rl.setLayoutParams(blp);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) big_iv
					.getLayoutParams();
			lp.width = mBigPicWidth;
			lp.height = (lp.width / 2);
			big_iv.setLayoutParams(lp);

			index = -1;
		}
	}

	public static class HolderZTTJ {
		public News news;
		public LinearLayout ll_zttj_01;
		public ImageView iv_zttj_01;
		public TextView tv_zttj_01;
		public LinearLayout ll_zttj_02;
		public ImageView iv_zttj_02;
		public TextView tv_zttj_02;
		public int index;

		public HolderZTTJ(View _view) {
			ll_zttj_01 = (LinearLayout) _view.findViewById(R.id.ll_zttj_01);
			iv_zttj_01 = (ImageView) _view.findViewById(R.id.iv_zttj_01);
			tv_zttj_01 = (TextView) _view.findViewById(R.id.tv_zttj_01);

			LinearLayout.LayoutParams lpOne = (LinearLayout.LayoutParams) iv_zttj_01
					.getLayoutParams();
			// Both topic thumbnails use the size computed in onAttach, e.g. 465x310 for a
			// 1080-pixel-wide screen.
			lpOne.width = mZTWidth;
			lpOne.height = mZTHeight;
			iv_zttj_01.setLayoutParams(lpOne);

			ll_zttj_02 = (LinearLayout) _view.findViewById(R.id.ll_zttj_02);
			iv_zttj_02 = (ImageView) _view.findViewById(R.id.iv_zttj_02);
			tv_zttj_02 = (TextView) _view.findViewById(R.id.tv_zttj_02);

			LinearLayout.LayoutParams lpTwo = (LinearLayout.LayoutParams) iv_zttj_02
					.getLayoutParams();
			lpTwo.width = mZTWidth;
			lpTwo.height = mZTHeight;
			iv_zttj_02.setLayoutParams(lpTwo);

			index = -1;
		}
	}

	public static class HolderAd {
		public News news;
		public ImageView ad_iv;
		public int index;

		public HolderAd(View _view) {
			ad_iv = (ImageView) _view.findViewById(R.id.ad_image_iv);
			index = -1;
		}
	}

	public static class HolderCycle {
		public LinearLayout cycle_view;
		public View mLineView;
		public ImageCycleView mImageCycleView;
		public ArrayList<News> newsList;
		public int index;

		public HolderCycle(View _view) {
			cycle_view = (LinearLayout) _view.findViewById(R.id.ll_pic_cycle);
			mImageCycleView = (ImageCycleView) _view
					.findViewById(R.id.news_list_icv);
			mLineView = (View) _view.findViewById(R.id.news_list_view_line);
			newsList = new ArrayList<News>();
			index = -1;
		}
	}

	
	/**
	 * Directory of the carousel GIF disk cache used by isImageExist, getBytesFromFilePath and
	 * Byte2File.
	 */
	private static String ImageCacheDir = NewsConstants.CACHE_IMAGE;

	/**
	 * Reads the whole file in 1000-byte chunks. It returns null for a null path, a missing file,
	 * or any read error.
	 */
	public static byte[] getBytesFromFilePath(String filePath) {
		if (filePath != null) {
			File f = new File(filePath);
			byte[] bs = null;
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
					return bs;
				} catch (Exception e) {
				}
			}
			return bs;
		} else {
			return null;
		}
	}

	/**
	 * Returns the text after the last '/': "a/b.gif" gives "b.gif". With no '/', the index is -1
	 * and the whole URL is returned; a single leading '/' (index 0) or an empty URL leaves "".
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

	public static boolean isImageExist(String imageName) {
		boolean result = false;
		if (imageName != null) {
			String filePath = ImageCacheDir + File.separator + imageName;
			File imageFile = new File(filePath);
			if (imageFile.exists()) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Creates the directory when needed and overwrites any existing file. Errors are printed, not
	 * thrown, and both streams are closed in finally, buffered first.
	 */
	public static void Byte2File(byte[] buf, String filePath,
			String fileName) {
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		File file = null;
		try {
			File dir = new File(filePath);
			if (!dir.exists()) {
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
	 * Handled 200 ms after setMediaCallback when this view started the current video. If
	 * needDestory is false, it hides the panel and re-anchors it; then it resumes a paused video
	 * when a comment had asked for autoplay.
	 */
	public Handler mCallbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mVideoView!=null && !needDestory){
				needDestory = true;
				mPanel.setVisibility(View.GONE);
				if (mPosition>-1 && mListView!=null){
					moveVideoView(mPosition, mListView);
				}
			}
			needDestory = true;
			if (needAutoPlay) {
				if (mVideoView != null) {
					if (mVideoView.getCurrentPosition() > 0) {
						startVideoView();
					}
				}
			} 
			needAutoPlay = false;
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mainAct.unregisterReceiver(showDMReceiver);
		

	}

	/**
	 * Builds the panel layouts. The small corner window is 120x80 dp, aligned right with a 15 dp
	 * right margin, at mSmallY = screen height - 205 dp - status and title height. The big layout
	 * is full width by width/2 + 13 dp, e.g. 540 + 39 = 579 for width 1080 and 3 px per dp.
	 */
	public void initLayoutParams() {
		mSmallMargin = new ViewGroup.MarginLayoutParams(
				NewsUtil.dip2px(mainAct, 120), NewsUtil.dip2px(mainAct, 80));
		mSmallMargin.setMargins(0, 0, NewsUtil.dip2px(mainAct, 15), 0);
		mSmallParams = new RelativeLayout.LayoutParams(mSmallMargin);
		mSmallParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		mSmallY = MyApp.mHeight - NewsUtil.dip2px(mainAct, 205) - MainAct.mStatusAndTitleHeight;
		mBigParams = new RelativeLayout.LayoutParams(MyApp.mWidth, MyApp.mWidth / 2 + NewsUtil.dip2px(mainAct, 13));
		mFullParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mVideoViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);
		mVideoViewParams.gravity = Gravity.CENTER;
	}
	public String mIdTag = "";
	/**
	 * Needs mView from onCreateView; it is run from onShow's delayed runnable, before
	 * setMediaCallback.
	 */
	public void initMedia() {
		mVideoBG = mView.findViewById(R.id.vv_bg);
		mPanel = (MediaFrameLayout) mView.findViewById(R.id.rl_panel);
		mVideoView = (VideoView) mView.findViewById(R.id.videoview);
		mDanmakuView = (IDanmakuView)mView.findViewById(R.id.sv_danmaku);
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
	 * Starts the seek bar poller if needed, routes panel buttons to this fragment's MediaCallback
	 * methods and wires the send button. A comment that is empty after trimming only shows a
	 * toast.
	 */
	private void setMediaCallback(){
		if (!seeking) {
			seeking = true;
			calcSeekBar();
		}
		if (mPanel != null){
			mPanel.setMediaCallback(this);
		}
		if (mMediaSend != null){
			mMediaSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String commentText = mMediaMessage.getText().toString().trim();
					if (TextUtils.isEmpty(commentText)) {
						toast("评论不能为空！");
					} else {
						// getMediaNews indexes mNewsList with mPosition, so sending needs a
						// playing row.
						News news = getMediaNews();
						if (news != null) {
							doComment(news, commentText, getCommentTime());
							hideComment();
						}
					}
				}

				
			});
		}
		if (mIdTag.equals(mIdTag2)) {
			mCallbackHandler.sendEmptyMessageDelayed(0, 200);
		}
	}
	
	@Override
	public void c_play() {
		playOrPause();
	}

	@Override
	public void c_seekChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (mVideoView != null){
			if (fromUser){
				// Maps the 0..100 bar to milliseconds: duration 200000 and progress 25 seek to
				// 50000.
				int targetPosition = mVideoView.getDuration() * seekBar.getProgress()/100;
				mVideoView.seekTo(targetPosition);
				System.out.println("targetPosition="+targetPosition);
			}
		}
	}

	/**
	 * Toggles the danmaku overlay with the current danmaku list and the time field.
	 */
	@Override
	public void c_openDM() {
		hideShowDM(mainAct,itemLists,time);
	}
	@Override
	public void c_scal() {
		playerScal();
	}
	
	/**
	 * Switches between portrait and landscape full screen. Entering saves the panel's y in
	 * currentY, hides the top bars, fills the screen and lets taps toggle the controls. Leaving
	 * restores the bars, the big size and currentY, and removes the panel's click handling.
	 */
	public void playerScal(){
		if (mainAct.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			mainAct.mTopView.setVisibility(View.GONE);
			mainAct.topnavigaID.setVisibility(View.GONE);
			mainAct.setNewsDetailTopMargin(0);
			if(newsFragment!=null){
				newsFragment.topNaviRelativeLayout.setVisibility(View.GONE);
			}
			currentY = mPanel.getY();
			setFullParams();
			mPanel.setY(0);
			mPanel.showLineLayerOnly();
			mPanel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPanel.isShowing){
						mPanel.hideLayer(mVideoBG.getVisibility()==View.GONE);
					} else {
						mPanel.showLayer(mVideoBG.getVisibility()==View.GONE);
						mPanel.showLineLayerOnly();
					}
					
				}
			});
			mPanel.setScalBG(false);
			mainAct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mainAct.showStatus(true);
		} else {
			mainAct.mTopView.setVisibility(View.VISIBLE);
			mainAct.setNewsDetailTopMargin(NewsUtil.dip2px(mainAct, 48));
			if(newsFragment!=null){
				newsFragment.topNaviRelativeLayout.setVisibility(View.VISIBLE);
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
		ViewGroup.LayoutParams fullParams = mPanel.getLayoutParams();
		fullParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		fullParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		mPanel.setLayoutParams(fullParams);
	}
	
	/**
	 * Restores the inline size after full screen: full width by width/2 plus 45 dp (13 + 32).
	 */
	private void setBigParams() {
		ViewGroup.LayoutParams bigParams = mPanel.getLayoutParams();
		bigParams.width = MyApp.mWidth;
		bigParams.height = MyApp.mWidth / 2 + NewsUtil.dip2px(mainAct, 13 + 32);
		mPanel.setLayoutParams(bigParams);
	}
	

	/**
	 * Resets the danmaku flags so the next toggle turns the overlay on, then tears the video down.
	 */
	@Override
	public void c_closeLayer() {
		setShowDbprama();
		this.destoryVideoView();

	}

	/**
	 * Shares the playing item; a missing node id or news id is passed as an empty string.
	 */
	@Override
	public void c_share() {
		News news = getMediaNews();
		NewsConstants.showLog("news="+news);
		if (news != null) {
			String nodeid = "";
			if (!TextUtils.isEmpty(mNodeId)){
				nodeid = mNodeId;
			}
			String s = "";
			if (!TextUtils.isEmpty(news.newsid)){
				s = news.newsid;
			}
			String shareTitle = news.newstitle;
			String shareUrl = NewsUrls.getDomainURL(news.shareurl);
			String sharePic = NewsUrls.getImageURL(news.imgurl1);
			mainAct.doShare(nodeid, s, shareTitle, shareTitle, shareUrl, sharePic);
		}
	}
	
	/**
	 * Pauses the video and shows the comment box with the keyboard. needAutoPlay lets the
	 * keyboard-hidden listener or mCallbackHandler resume playback afterwards.
	 */
	@Override
	public void c_comment() {
		needAutoPlay = true;
		pauseVideoView();
		mMediaInput.setVisibility(View.VISIBLE);
		mMediaMessage.requestFocus();
		showSoftInput(mMediaMessage);
		mainAct.hideNaviga();
	}
	
	/**
	 * Returns whether the comment box was open, closing it either way.
	 */
	@Override
	public boolean c_pre() {
		return hideComment();
	}
	
	@Override
	public void onRefreshing() {
		doMove();
	}
	
	/**
	 * Clears mPosition before refreshing the adapter so that no row is bound as playing. It then
	 * stops playback, detaches the VideoView, hides the panel and zeroes its time and seek bar.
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
			if (mPanel.mSeekBar!=null){
				mPanel.mSeekBar.setProgress(0);
			}
		}
	}
	
	
	
	/**
	 * Polls every 500 ms while seeking is true, updating the time label and seek bar of a video
	 * that is playing. For example, position 30000 of 120000 ms gives 25. Exceptions are printed
	 * and the loop goes on.
	 */
	private void calcSeekBar(){
		new Thread(){

			@Override
			public void run() {
				while (seeking) {
					try {
						sleep(500);
						if (mPanel != null && mPanel.mSeekBar!=null && mVideoView != null){
							if (mVideoView.isPlaying()) {
								if (mVideoView.getDuration() > 0) {
									int curPos = mVideoView.getCurrentPosition();
									int duration = mVideoView.getDuration();
									mPanel.setTime(curPos, duration);
									int seek = (curPos * 100) / duration;
									mPanel.mSeekBar.setProgress(seek);
								}
							} 
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	


	/**
	 * Sends a danmaku comment for the given item through commonUpFileBar; missing ids are sent as
	 * "-1". A failure with code 405 broadcasts a logout.
	 */
	public void doComment(News mNews, final String neirong, final String vdate) {
		final String neirongDM = neirong;
		commonUpFileBar.setiUpLoadStatus(new SimpleUploadStatus() {

			@Override
			public void complete(int type, String id) {
				super.complete(type, id);
				// needToast is set only after the request is handed over, and complete() clears
				// it, so each submission adds at most one local danmaku and one toast.
				if (needToast) {
					AddShowDM(neirongDM);
					needToast = false;

					Message msg = Message.obtain();
					msg.what = type;
					msg.obj = id;
					toastHandler.sendMessage(msg);
				}

			}

			@Override
			public void fail(String hint, int error) {
				super.fail(hint, error);
				if (error == 405) {
					// 系统自动登出
					Intent intent = new Intent("MAIN_USER_LOGOUT");
					mainAct.sendBroadcast(intent);
				}
			}
		});

		String key = NewsUtil.getIDEF();
		String token = MyApp.getUserToken("-1");
		String uid = MyApp.getUserId("-1");
		String zhuid = "-1";
		if (mNews != null && !TextUtils.isEmpty(mNews.newsid)) {
			zhuid = mNews.newsid;
		}
		String sendContent = NewsUtil.getSendContent(neirong);
		UserLogUtil.saveReplyTieLog(mainAct, "1", "0", "0");
		String sourceid = (mNews == null || TextUtils.isEmpty(mNews.newsid) ? "-1" : mNews.newsid);
		commonUpFileBar.comment(1, "-1", sendContent,zhuid,sourceid, token, uid,  "6",  vdate, key, null);

		needToast = true;
	}

	boolean needToast = false;

	/**
	 * Shows the success toast from a message instead of directly inside the upload callback.
	 */
	public Handler toastHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			toast("评论成功");
		};
	};

	/**
	 * Precondition: mPosition must be a valid index of mNewsList; -1 is not.
	 */
	private News getMediaNews() {
		News news = mNewsList.get(mPosition);
		return news;
	}

	/**
	 * Index in mNewsList of the row hosting the video, or -1; swipe deletes keep it in step with
	 * the list.
	 */
	public int mPosition = -1;
	public class showDMReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String Str = intent.getExtras().getString("newsid");
			getDMDatas(Str);

		}
	}

	/**
	 * Panel y saved when entering full screen and restored when leaving it.
	 */
	public float currentY = 0;
	private int shareCycleIndex = -1;

	private boolean seeking = false;

	@Override
	public void switchMode(boolean isNight) {
		// Does nothing before the view exists; otherwise it sets the background and re-binds rows
		// so their night-mode colours update.
		if (mView != null) {
			mView.setBackgroundResource(isNight ? R.color.night_fmt_background : R.color.fmt_background);

			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			int i = isNight ? R.drawable.lv_divider2 : R.drawable.lv_divider1;
			mainAct.getResources().getDrawable(i);
		}
	}

	public void panelOnlyClick(){
		panelClick(mPosition, mListView);
	}
	
	/**
	 * Closing an open comment box is all that happens in that case. When the panel is narrower
	 * than the screen, the small window, the list scrolls so that the row above the video's row is
	 * first (row 5 gives selection 4), and a 10 px nudge fires onScroll so doMove re-anchors the
	 * panel. At full width, the controls are toggled instead.
	 */
	public void panelClick(int position, ListView listView){
		if (!hideComment()) {
			if (mPanel != null){
				if (mPanel.getWidth() != MyApp.mWidth){
					if (position > 0){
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
	}

	/**
	 * Replaced by a new VideoView on every initVideoView call, and null until the first video.
	 */
	public VideoView mVideoView = null;
	public MediaFrameLayout mPanel;
	public RelativeLayout.LayoutParams mSmallParams = null;
	public RelativeLayout.LayoutParams mBigParams = null;
	public RelativeLayout.LayoutParams mFullParams = null;
	public FrameLayout.LayoutParams mVideoViewParams = null;
	public int mSmallY = 0;
	public ViewGroup.MarginLayoutParams mSmallMargin = null;
	private long time;
	/**
	 * While true, doMove may move the panel; mCallbackHandler sets it before re-anchoring.
	 */
	public boolean needDestory = true;
	private showDMReceiver showDMReceiver;
	private IDanmakuView mDanmakuView;
	private List<TanmuBean> itemLists;
	private DanmakuViewLoad danmakuViewLoad;
	public String mIdTag2 = "";
	/**
	 * isShowTm says whether the danmaku overlay is on; isShowTmint says whether the next
	 * hideShowDM toggle should turn it on.
	 */
	private boolean isShowTm = false;
	private boolean isShowTmint = true;
	public boolean needAutoPlay=false;
	/**
	 * Background shown over the panel while a video prepares; hidden in onPrepared, and its
	 * visibility decides how the controls are hidden or shown.
	 */
	public View mVideoBG;
	/**
	 * Pauses background music before toggling, so the audio does not overlap. Pausing and resuming
	 * also pause and resume the danmaku loader and swap the play icon.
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
	 * Clears any danmaku and sets both flags to false, stops and detaches the previous VideoView
	 * and creates a new one. Paths not under CACHE_MEDIA get the domain prefix. When prepared, the
	 * video starts and the danmaku broadcast is sent for newsid. Completion or error leaves full
	 * screen and tears down, and completion also deletes a cached local file.
	 */
	public void initVideoView(String idTag, int positionI, final ListView listViewI, String pathI,final String newsid) {
		if (!TextUtils.isEmpty(idTag)) {
			mIdTag2 = idTag;
			Log.e("NewsFavorite","initVideoView,idTag="+idTag);
		}
		mPanel.setTime(0, 0);
		if (mDanmakuView!=null) {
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
			mVideoView.stopPlayback();
			removeV();
		}
		mVideoView = new VideoView(mainAct);
		exitRelativeLayout.setVideoView(mVideoView);
		String path = pathI;
		if (!path.contains(NewsConstants.CACHE_MEDIA)){
			path = NewsUrls.getDomainURL(path);
		}
		
		Uri uri=Uri.parse(path);
		final String strpath = path;
		mVideoView.setVideoURI(uri);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mVideoBG.setVisibility(View.GONE);
				mPanel.showLayer(true);
				mVideoView.start();
				MainAct.showFavoriteDMBroadcast(mainAct, newsid);
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mainAct.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					playerScal();
				}
				if (strpath.contains(NewsConstants.CACHE_MEDIA)){
					File file = new File(strpath);
					if (file.exists()){
						file.delete();
					}
				}
				destoryVideoView();
			}});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (mainAct.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					playerScal();
				}
				destoryVideoView();
				return false;
			}
		});
		addV(positionI, listViewI);
		mPanel.setVisibility(View.VISIBLE);
		mVideoBG.setVisibility(View.VISIBLE);
		mPanel.hideLayer(true);
		moveVideoView(positionI, listViewI);

	}
	/**
	 * Shows or hides the panel's danmaku button.
	 */
	public void setDMword(boolean isshow) {
		mPanel.setHmedia_tm(isshow);
	}
	public void setShowDbprama() {
		isShowTm = false;
		isShowTmint = true;
	}
	/**
	 * Index 0 places the VideoView beneath the panel's other children, so the controls are drawn
	 * on top of the video.
	 */
	public void addV(int position,ListView listView) {
		mPanel.addView(mVideoView, 0);
		mPanel.showLayer(true);
		moveVideoView(position,listView);
	}
	public void removeV() {
		mPanel.removeView(mVideoView);
		mPanel.hideLayer(true);
	}
	/**
	 * Shows the overlay again if it is on, sizes the panel to the big layout and places it at the
	 * row's top from MediaUtil, less 48 dp for the top bar.
	 */
	public void moveVideoView(int position, ListView listView) {
		if (isShowTm && mDanmakuView.getView().getVisibility()==View.GONE){
			mDanmakuView.setVisibility(View.VISIBLE);
		}
		mPanel.setLayoutParams(mBigParams);
		mPanel.setY(MediaUtil.getTopMargin(position, listView)-NewsUtil.dip2px(mainAct, 48));
		mVideoView.setLayoutParams(mVideoViewParams);
	}

	private void initCommentView(){
		mMediaInput = mView.findViewById(R.id.media_input);
		mMediaInput.setVisibility(View.GONE);
		mMediaMessage = (EditText) mView.findViewById(R.id.media_message);
		mMediaSend = (Button) mView.findViewById(R.id.media_send);
	}
	
	/**
	 * Returns whether the box was visible. The text is always cleared and the keyboard hidden,
	 * even when the box was already hidden.
	 */
	public boolean hideComment() {
		boolean isShow = false;
		if (mMediaInput != null){
			if (mMediaInput.getVisibility() == View.VISIBLE) {
				isShow = true;
			}
			hideSoftInput(mMediaMessage);
			mMediaMessage.setText("");
			mMediaInput.setVisibility(View.GONE);
		}
		return isShow;
	}

	/**
	 * Defaults to "000001" when there is no video or it is at position 0. Otherwise the
	 * switchDuration text loses its colons; if it returned "01:05", the result would be "0105".
	 */
	public String getCommentTime() {
		String time = "000001";
		if (mVideoView != null) {
			if (mVideoView.getCurrentPosition() > 0) {
				int curPos = mVideoView.getCurrentPosition();
				time = MediaUtil.switchDuration(curPos).replace(":", "");
			}
		}
		return time;
	}
	
	/**
	 * Posted to a Handler on the calling thread's looper, so the keyboard is hidden after the
	 * current event finishes.
	 */
	public void hideSoftInput(final View v) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mainAct.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);// 强制隐藏键盘
			}
		});
	}
	
	/**
	 * Always tears down the current overlay, then toggles on isShowTmint. Turning it on starts a
	 * new loader from the video's position, or from the time argument when no VideoView exists.
	 */
	public void hideShowDM(MainAct mainAct, List<TanmuBean> itemLists, long time) {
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
			long currentTime = 0;
			if (mVideoView != null) {
				currentTime = mVideoView.getCurrentPosition();
			} else {
				currentTime = time;
			}
			danmakuViewLoad = new DanmakuViewLoad(mainAct, mDanmakuView, itemLists, currentTime);
			danmakuViewLoad.start();
		}
	}

	/**
	 * Adds a just-sent comment to a running overlay at the current video time in ms; it does
	 * nothing when no loader exists.
	 */
	public void AddShowDM(String str) {
		if (danmakuViewLoad!=null) {
			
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
	 * Unlike hideShowDM, this always turns the overlay on with the given list, and it is used
	 * after fresh danmaku data arrives.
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
		mDanmakuView.setVisibility(View.VISIBLE);
		danmakuViewLoad = new DanmakuViewLoad(mainAct,mDanmakuView,  itemLists, time);
		danmakuViewLoad.start();
		setDMword(true);
	}

	/**
	 * Rebuilds the overlay with the list filled by onApplicationLoaded and the time field.
	 */
	public Handler ShowDMHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			hideShowDMNodata(mainAct, itemLists, time);
		};
	};


	/**
	 * Only changes visibility while the overlay is on; doMove uses it to hide the overlay in the
	 * corner window.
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

	
	/**
	 * SHOW_FORCED keeps the keyboard open until it is hidden explicitly, which hideComment does
	 * through hideSoftInput.
	 */
	public void showSoftInput(View v){
		((InputMethodManager)mainAct.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}
}
