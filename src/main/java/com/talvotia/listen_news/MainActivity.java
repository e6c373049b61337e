/*
 * Hosts the app's single content area inside a sliding-menu activity. onCreate sets up crash
 * reporting, a bitmap memory cache, the sound pool, a call-state listener, the player service
 * hookup, the navigation bar and both side menus. It then pushes TodayRecommend, plus a
 * NewsDetailFragment when push, notification or deep-link data is present. Every screen change
 * goes through pushFragment and popFragment, which keep the FragmentManager back stack and the
 * static _backStack in step, with _content tracking the top. The back key is routed through
 * onKeyDown, which ends in exit(); exit() needs a second press within two seconds.
 */
package com.talvotia.listen_news;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LruCache;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.talvotia.listen_news.alarm.AlarmListFragment;
import com.talvotia.listen_news.alarm.AlarmService;
import com.talvotia.listen_news.core.FirstMenuCoreUtil;
import com.talvotia.listen_news.core.MenuListenerHelper;
import com.talvotia.listen_news.core.SecondMenuCoreUtil;
import com.talvotia.listen_news.core.task.CrashReportTask;
import com.talvotia.listen_news.entity.Column;
import com.talvotia.listen_news.entity.News;
import com.talvotia.listen_news.imgcaches.AsynImageLoader;
import com.talvotia.listen_news.net.HttpUtils;
import com.talvotia.listen_news.net.NetUtils;
import com.talvotia.listen_news.fragment.NewsDetailFragment;
import com.talvotia.listen_news.newspaper.NewsPagerParentFragment;
import com.talvotia.listen_news.rightmenu.share.AudioCommon;
import com.talvotia.listen_news.player.PlayService;
import com.talvotia.listen_news.player.PlayerListViewUtil;
import com.talvotia.listen_news.player.PlayerView;
import com.talvotia.listen_news.setting.AppSettings;
import com.talvotia.listen_news.setting.OfflineManager;
import com.talvotia.listen_news.rightmenu.VersionManager;
import com.talvotia.listen_news.todayrecommend.TodayRecommend;
import com.talvotia.listen_news.utils.FileUtils;
import com.talvotia.listen_news.utils.Utils;
import com.talvotia.listen_news.utils.ViewAnimationUtil;
import com.talvotia.listen_news.rightmenu.weather.WeatherFragment;
import com.talvotia.listen_news.widget.NavigationView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class MainActivity extends SlidingFragmentActivity implements
		View.OnClickListener {
	final String TAG = "MainActivity";
	public FrameLayout _contentContainer;
	public NavigationView _navView;
	public Fragment _content;
	/**
	 * Static, so the static peekFragment can read it. Each pushFragment adds one entry and each
	 * popFragment removes one, matching the FragmentManager's "BS" entries one for one.
	 */
	public static Stack<Fragment> _backStack = new Stack<Fragment>();
	private String _title;
	public Button menuBtn;
	public Button rightBtn;
	public SlidingMenu sm;
	/**
	 * Player service shared with other classes. It is taken from AlarmService or from the binder
	 * in sc, and it is given playViewHandler so it can drive the player view.
	 */
	public static PlayService _ps = null;
    /**
     * Created in onCreate and sized in bytes. The static add and get helpers at the end of the
     * class must run only after onCreate has built it.
     */
    public static LruCache<String, Bitmap> cacheBitamp = null;
	// 提供给fragment返回键使用
	public static ArrayList<Fragment> _backFragments = new ArrayList<Fragment>();
	/**
	 * Static value shared with other classes; this class never changes it from 0.
	 */
	public static int indicator_attr = 0;
	public MyApplication _app;

	public ServiceConnection sc;
	private MyPhoneStateListener phoneListener;
	/**
	 * Defaults that last only until getDisplayScreenResolution overwrites both fields from the
	 * real display during onCreate.
	 */
	public static int heightPixels = 800;// 手机屏幕高度像素
	public static int widthPixels = 480;
	public int listview_backindex;

	public int currentPager = 0;

	/**
	 * Owns the PlayerView. It is passed to the play service through setHandler, so service
	 * messages reach the player controls.
	 */
	public PlayerViewHander playViewHandler;

	// 声音池中文件的数目
	private int soundPoolSize = 0;

	// for the player list
	public PlayerListViewUtil playerListViewUtil;

	/**
	 * Used in this class only for postDelayed on the main thread; messages go to the default
	 * handling.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};
	/**
	 * Looked up by pushFragment under the keys "news", "photos", "interest" and "todayrecommend".
	 * This class only reads and clears it; a hit makes pushFragment reuse the cached instance
	 * instead of the one passed in.
	 */
	public HashMap<String, Fragment> cachefragment = new HashMap<String, Fragment>();
	public AsynImageLoader imgLoader = new AsynImageLoader();

	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// _backStack is static and outlives a destroyed activity, so both containers are emptied
		// before this instance starts pushing fragments.
		cachefragment.clear();
		_backStack.clear();
		System.out.println("MainActvity---oncreate");
		// The previous default handler is handed to MyUncaughtExceptionHandler, so that handler
		// can pass the exception on after doing its own work.
		Thread.UncaughtExceptionHandler eHandler = Thread
				.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler(eHandler,this));
		
		// A crash report is only started when a network is available. It carries the OS release
		// and the package versionName, and any failure while building it is only logged.
		if (NetUtils.isNetworkAvailable(this)) {
			try {
				String osVersion = android.os.Build.VERSION.RELEASE;
				PackageManager pmgr = getPackageManager();
				PackageInfo info = pmgr.getPackageInfo(getPackageName(), 0);
				String swVersion = info.versionName;
				CrashReportTask crashTask = new CrashReportTask(osVersion,swVersion);
				crashTask.start();
				
			} catch (Exception e) {
				Log.d(TAG, "start crash report task error: " + e.getMessage());
			}
		}
		getDisplayScreenResolution();
		HttpUtils.createdir();
		// The cache limit is a sixth of the maximum heap, measured in bytes to match sizeOf. For
		// example, a 64 MB heap gives 67108864 / 6 = 11184810 bytes.
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		System.out.println("maxMemory" + maxMemory);
		int cacheszie = maxMemory / 6;
		cacheBitamp = new LruCache<String, Bitmap>(cacheszie) {

			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(String key, Bitmap value) {

				// getByteCount exists from API 12. Older systems use row bytes times height; a
				// 100x50 ARGB_8888 bitmap gives 400 * 50 = 20000 bytes either way.
				if (Build.VERSION.SDK_INT >= 12) {
					return value.getByteCount();
				} else {
					return value.getRowBytes() * value.getHeight();
				}
			}
		};
		// Config and column lists live in static fields of MyApplication. They are reloaded only
		// when they are missing, for example after the process was recreated.
		if (MyApplication._config == null) {
			Utils.loadConfig(this);
		}
		if (MyApplication._allcolumns == null
				|| MyApplication._all_subscribed_columns == null) {
			Utils.inital_columns(this);
		}
		// Starts the alarm service by its action string before any layout is set.
		Intent alarmService = new Intent("com.talvotia.listen_news.alarm.AlarmService");
		startService(alarmService);
		setContentView(R.layout.main_activity);
		ShareSDK.initSDK(this);
		_app = (MyApplication) getApplication();
		MyApplication._activity = this;
		// Must be built before the timer and the service hookup below, since both hand it on or
		// use its views.
		playViewHandler = new PlayerViewHander(MainActivity.this);
		
		// One-shot timer: because the interval equals the duration, onTick does nothing and
		// onFinish runs once after 8 s. It loads settings if they are still null, then starts the
		// offline download service when autoOffline is on and that service is not already running.
		CountDownTimer timer = new CountDownTimer(8000,8000){
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
				if(MyApplication._appSettings==null&&MyApplication.getInstance()!=null&&MyApplication.getInstance()._activity!=null)
					initSettings();	
				if(MainActivity.this==null){
					FileUtils.log2file("onFinish: MyActivity.this is null");
				}
				if(MyApplication._appSettings!=null&&MyApplication._appSettings.autoOffline){
					if(!OfflineManager.Isrunning_OfflineService(MainActivity.this)){
						Intent intent = new Intent("com.talvotia.listen_news.setting.LiftDownLoadService");
						startService(intent);
					 }
				}			 
			}
		};
		timer.start();
		// Makes the hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The SoundPool is kept on the application object, so it is built only once even when the
		// activity is recreated.
		if (_app._sp == null) {
			initPlayer();
		}
		// Registered for call-state changes here and unregistered in onDestroy.
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneListener = new MyPhoneStateListener();
		manager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		_contentContainer = (FrameLayout) findViewById(R.id.core_content);
		// When connected, the binder's service becomes _ps and gets playViewHandler. If getService
		// returns null, the connection binds again with BIND_AUTO_CREATE.
		sc = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {

			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (service != null) {
					PlayService.MyBinder mb = (PlayService.MyBinder) service;
					_ps = mb.getService();
					if (_ps != null) {
						_ps.setHandler(playViewHandler);
					} else {
						Intent intent = new Intent(MainActivity.this,
								PlayService.class);
						MainActivity.this.bindService(intent, sc,
								Context.BIND_AUTO_CREATE);
					}

				}

			}
		};
		// Reuses an existing static service first; otherwise it takes AlarmService's instance when
		// that one exists.
		if (_ps == null) {
			if (AlarmService._ps != null) {
				_ps = AlarmService._ps;
			} else {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

					}
				}, 3000);
			}

		} else {
			_ps.setHandler(playViewHandler);
		}
		// Seek bar progress is in seconds and seekTo takes milliseconds, so progress 90 seeks to
		// 90000. Only user drags seek, so progress updates made by code do not jump playback.
		playViewHandler._playerView.getPb_progressBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				if (fromUser && _ps != null) {
					_ps.seekTo(progress * 1000);
				}
			}
		});
		// Buttons at positions 0 and 3 report to onClick below, which dispatches on the view ids.
		_navView = new NavigationView(this, findViewById(R.id.navigationbar));
		_navView.setTitle("今日推荐");
		_navView.setOnclickListener(0, this);
		_navView.setOnclickListener(3, this);

		// Menu views are cached on MyApplication. They are rebuilt when missing, or when still
		// attached to a parent from an earlier activity, because a view that already has a parent
		// cannot be added to another one.
		if (MyApplication.FirstMenuView==null || MyApplication.SecondMenuView==null) {
			MyApplication.FirstMenuUtil = new FirstMenuCoreUtil(this);
			MyApplication.FirstMenuView = MyApplication.FirstMenuUtil.getMenuView();
			MyApplication.SecondMenuUtil = new SecondMenuCoreUtil(this);
			MyApplication.SecondMenuView = MyApplication.SecondMenuUtil.getSecondMenu();
		} else if (MyApplication.FirstMenuView.getParent() != null || MyApplication.SecondMenuView.getParent() != null) {
			MyApplication.FirstMenuUtil = new FirstMenuCoreUtil(this);
			MyApplication.FirstMenuView = MyApplication.FirstMenuUtil.getMenuView();
			MyApplication.SecondMenuUtil = new SecondMenuCoreUtil(this);
			MyApplication.SecondMenuView = MyApplication.SecondMenuUtil.getSecondMenu();
		}
		// The first menu is the left-hand one and the second menu is the right-hand one. The mode
		// starts as LEFT and onClick widens it to LEFT_RIGHT.
		setBehindContentView(MyApplication.FirstMenuView);
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setSecondaryMenu(MyApplication.SecondMenuView);
		sm.setMode(SlidingMenu.LEFT);
		// Refreshes the weather shown in the first menu each time a menu opens.
		sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {

				MyApplication.FirstMenuUtil.setWeatherInfo();
				 
			} 
		});
		MenuListenerHelper helper = new MenuListenerHelper(MainActivity.this,
				sm);
		helper.MenuListenerSetting(new ArrayList());
		// Pushed first, so TodayRecommend sits at the bottom of _backStack. onKeyDown relies on
		// this to exit from the home screen.
		Fragment fg = new TodayRecommend();
		pushFragment(fg);
		playerListViewUtil = new PlayerListViewUtil(MainActivity.this);
		playerListViewUtil.initalView();
		// Repeats the handler hookup now that the player list views exist.
		if (_ps != null) {
			_ps.setHandler(playViewHandler);
		}
		if (MyApplication._player != null) {
			MyApplication._player.setContext(MainActivity.this);
		}
		// The push message is parsed into a map. A detail page opens only when columnId, newsId
		// and newsUrl are all present and non-empty; for example, a message with newsId "" opens
		// nothing.
		if (getIntent().getBooleanExtra("isPush",false)) {
			HashMap<String, String> map = new HashMap<String, String>();
			Bundle bundle = AudioCommon.getInstance().getBundle();
			if (bundle != null) {
				String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				AudioCommon.getInstance().PushParser(map, content);
				AudioCommon.getInstance().setPushContent(map);
				String columnId = map.get("columnId");
				String newsId = map.get("newsId");
				String newsUrl = map.get("newsUrl");
				if (columnId != null && newsId != null && newsUrl != null
						&& !columnId.equals("") && !newsId.equals("")
						&& !newsUrl.equals("")) {
					Bundle b = new Bundle();
					Column _column = new Column();
					News news = new News();
					_column.setClassid(columnId);
					news.setTitleurl(newsUrl);
					news.setId(newsId);
					b.putSerializable("news", news);
					b.putBoolean("share", true);
					NewsDetailFragment detailFragment = new NewsDetailFragment();
					detailFragment.setArguments(b);
					pushFragment(detailFragment);
					setTitle("推送信息");
				}
			}
		} else if (AudioCommon.getInstance().getIsPush()) {
			HashMap<String, String> map = new HashMap<String, String>();
			Bundle bundle = AudioCommon.getInstance().getBundle();
			String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			AudioCommon.getInstance().PushParser(map, content);
			AudioCommon.getInstance().setPushContent(map);

			String columnId = map.get("columnId");
			String newsId = map.get("newsId");
			String newsUrl = map.get("newsUrl");
			Bundle b = new Bundle();
			Column _column = new Column();
			News news = new News();
			_column.setClassid(columnId);
			news.setTitleurl(newsUrl);
			news.setId(newsId);
			b.putSerializable("news", news);
			b.putBoolean("share", true);
			NewsDetailFragment detailFragment = new NewsDetailFragment();
			detailFragment.setArguments(b);
			pushFragment(detailFragment);
			setTitle("推送信息");
		}
		// For a notification tap, the stored bundle is used directly as the detail fragment's
		// arguments, with the share flag added.
		Bundle b = AudioCommon.getInstance().getBundle();
		if(b!=null){
			String isNotification = b.getString("is_notification");
			if(isNotification!=null&&isNotification.equals("yes")){
				Fragment detail = new NewsDetailFragment();
				b.putBoolean("share", true);
				detail.setArguments(b);
				pushFragment(detail);
				setTitle("分享");
			}
		}
		
		// A launch URI carries the news fields as query parameters. The detail page gets only the
		// News object and the share flag.
		Uri uri = getIntent().getData();
		if (uri != null) {
			_navView.setTitle("分享");
			System.out.println(getIntent().getDataString());
			final String id = uri.getQueryParameter("id");
			String url = uri.getQueryParameter("titleurl");
			String newsId = uri.getQueryParameter("newsId");
			String title = uri.getQueryParameter("title");
			String columnId = uri.getQueryParameter("column");
			String audioUrl = uri.getQueryParameter("audioUrl");
			News news = new News();
			Column column = new Column();
			column.setClassid(columnId);
			column.setClassname("分享");
			news.setTitle(title);
			news.setTitleurl(url);
			news.setId(newsId);
			news.setAudiourl(audioUrl);
			Bundle bundle = new Bundle();
			bundle.putSerializable("news", news);
			bundle.putBoolean("share", true);
			// Network requests must not run on the UI thread, so the id notification is sent from
			// a plain background thread. The id is URI-encoded before it is appended.
			new Thread() {
				@Override
				public void run() {
					HttpUtils.requestContentWithGet11("http://203.0.113.10/atest1.php?id=" + Uri.encode(id));
				};
			}.start();
			Fragment detail = new NewsDetailFragment();
			detail.setArguments(bundle);
			pushFragment(detail);
		}
		VersionManager Mversion = new VersionManager(this, 1);
		Mversion.getNewVersion();
		// Loads settings now; the 8 s timer only reloads them if they are still null at that
		// point.
		initSettings();
		// Points both cached menu helpers at this instance, since they may have been built for an
		// earlier activity.
		MyApplication.FirstMenuUtil.setActivity(MainActivity.this);
		MyApplication.SecondMenuUtil.setActivity(MainActivity.this);
	}

	/**
	 * Picks a cached fragment by module for NewsPagerParentFragment ("news" or "1", "photos" or
	 * "2", "interest" or "3") and by type for TodayRecommend. Any other module, such as
	 * "recommend", falls through to the passed instance. A NewsPagerParentFragment must carry
	 * arguments, because getArguments is dereferenced.
	 */
	public void pushFragment(Fragment fragment) {

		String module = "";
		Fragment cache_fragment = null;
		if (fragment instanceof NewsPagerParentFragment) {
			if (fragment.getArguments().getString("module") != null) {
				module = fragment.getArguments().getString("module");

			}

			if (module.equals("news") || module.equals("1")) {
				cache_fragment = cachefragment.get("news");

			} else if (module.equals("photos") || module.equals("2")) {
				cache_fragment = cachefragment.get("photos");

			} else if (module.equals("interest") || module.equals("3")) {
				cache_fragment = cachefragment.get("interest");

			}
		}
		if (fragment instanceof TodayRecommend) {
			cache_fragment = cachefragment.get("todayrecommend");
		}
		// Both branches add one "BS" FragmentManager entry and push one _backStack entry, so
		// popFragment can undo one push at a time.
		if (cache_fragment != null) {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction trans = manager.beginTransaction();
			 trans.replace(R.id.core_content,cache_fragment);
			 trans.addToBackStack("BS");
			_backStack.push(cache_fragment);
			trans.commitAllowingStateLoss();
			_content = cache_fragment;
			 // Closes any open side menu shortly after the switch; the cached path waits 50 ms and
			 // the new-fragment path waits 100 ms.
			 handler.postDelayed(new Runnable() {
			
			 @Override
			 public void run() {
			 MainActivity.this.get_slidingMenu().showContent();
			 }
			 }, 50);
		} else {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction trans = manager.beginTransaction();
			_content = fragment;
			trans.replace(R.id.core_content, fragment);
			trans.addToBackStack("BS");
			trans.commitAllowingStateLoss();

			_backStack.push(fragment);

			 handler.postDelayed(new Runnable() {
			
			 @Override
			 public void run() {
			 MainActivity.this.get_slidingMenu().showContent();
			 }
			 }, 100);
		}
	}
	
	  /*从back stack中弹出一个fragment
	   * 如果back stack为0,_content=null,否则_content=peekFragment()
	   */
	public void popFragment() {

		if (_backStack.size() > 0) {
			// The synchronous pop restores the previous fragment before the popped one is removed
			// by an explicit transaction.
			getSupportFragmentManager().popBackStackImmediate();
			final Fragment f = _backStack.pop();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(f).commitAllowingStateLoss();

		}
		if (_backStack.size() == 0) {
			_content = null;
		} else {
			_content = peekFragment();
		}
		
		
	}

	/**
	 * Static view of the top of _backStack; returns null when it is empty instead of throwing.
	 */
	public static Fragment peekFragment() {

		if (_backStack.size() >= 1) {
			return _backStack.peek();

		} else {
			return null;
		}

	}

	/**
	 * The FragmentManager count is read once, and popFragment runs that many times. Three entries
	 * give three pops, each removing one FragmentManager entry and one _backStack entry.
	 */
	public void cleanupBackStack() {
		int len = getSupportFragmentManager().getBackStackEntryCount();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				popFragment();
			}
		}
		System.gc();
	}

	/**
	 * Replaces each entry in _backFragments whose "module" argument equals the given fragment's
	 * module. Any other fragment type uses module "" and matches only entries with that module.
	 * Every NewsPagerParentFragment in the list needs a non-null "module" argument.
	 */
	public void updataBackStack(Fragment fragment) {
		String module = "";
		if (fragment instanceof NewsPagerParentFragment) {
			module = (String) ((NewsPagerParentFragment) fragment)
					.getArguments().get("module");
		}

		for (int i = 0; i < _backFragments.size(); i++) {
			Fragment f = _backFragments.get(i);
			if (f instanceof NewsPagerParentFragment
					&& ((NewsPagerParentFragment) f).getArguments()
							.get("module").equals(module)) {
				_backFragments.set(i, fragment);
			}
		}
	}

	public int getBackStateSize() {
		return _backStack.size();
	}

	/**
	 * Empties both stacks first, then pushes a fresh NewsPagerParentFragment; module "recommend"
	 * has no cache key in pushFragment.
	 */
	public void gotoHome() {
		this.cleanupBackStack();
		Fragment fg = new NewsPagerParentFragment();
		Bundle bd = new Bundle();
		bd.putString("module", "recommend");
		fg.setArguments(bd);
		this.pushFragment(fg);
		set_title("今日推荐");
	}

	/**
	 * Switches to LEFT_RIGHT so both menus can be used, then toggles the menu that belongs to the
	 * tapped button.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn1:
			sm.setMode(SlidingMenu.LEFT_RIGHT);
			if (sm.isMenuShowing()) {
				sm.toggle(true);
			} else {
				sm.showMenu();
			}
			break;
		case R.id.btn4:
			sm.setMode(SlidingMenu.LEFT_RIGHT);
			if (sm.isSecondaryMenuShowing()) {
				sm.toggle(true);
			} else {
				sm.showSecondaryMenu();
			}
			break;
		default:
			break;
		}
	}

	public NavigationView get_navView() {
		return _navView;
	}

	public void set_navView(NavigationView _navView) {
		this._navView = _navView;
	}

	public SlidingMenu get_slidingMenu() {
		return sm;
	}

	public PlayerView get_playerView() {
		return playViewHandler._playerView;
	}

	public void set_playerView(PlayerView _playerView) {
		playViewHandler._playerView = _playerView;
	}

	public void set_slidingMenu(SlidingMenu _slidingMenu) {
		this.sm = _slidingMenu;
	}

	public String get_title() {
		return _title;
	}

	/**
	 * Activity.setTitle, used elsewhere in this class, does not pass through here; only this
	 * method changes the navigation bar text and _title together.
	 */
	public void set_title(String _title) {
		_navView.setTitle(_title);
		this._title = _title;
	}

	public Fragment get_content() {
		return _content;
	}

	public void hidePlayer() {
		playViewHandler._playerView.hide();
	}

	public void showPlayer() {
		playViewHandler._playerView.show();
	}

	public void hideNavigationBar() {
		_navView.hide();
	}

	public void showNavigationBar() {
		_navView.show();
	}

	/**
	 * Only stops swipe gestures from opening the menus; onClick can still open them.
	 */
	public void hideSlidingMenu() {
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	public void showSlidingMenu() {
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("MainActvity---onResume");
		// Restores the application reference and the activity back-reference if they were lost.
		if (_app == null) {
			_app = (MyApplication) getApplication();
			MyApplication._activity = this;
		}
		if (_app._sp == null) {
			initPlayer();
		}
		// The isPush extra is removed from the launch intent once handled, so this runs on the
		// first resume only.
		if (getIntent().getBooleanExtra("isPush",false)
				&& AudioCommon.getInstance().getBundle() != null) {
			getIntent().removeExtra("isPush");
			HashMap<String, String> map = new HashMap<String, String>();
			Bundle bundle = AudioCommon.getInstance().getBundle();
			String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			AudioCommon.getInstance().PushParser(map, content);
			AudioCommon.getInstance().setPushContent(map);
			AudioCommon.getInstance().setIsPush(true);
			String s =map.get("title");
			String s1 = map.get("summary");
			String s2 = map.get("content");
			String s3 = map.get("time");
			
			// Avoids stacking a second detail page when one is already on top.
			if (!(get_content() instanceof NewsDetailFragment)) {
				pushFragment(new NewsDetailFragment());
				setTitle("推送信息");
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reacts to a stored notification bundle on each new intent, pushing a detail page with
		// the share flag added.
		Bundle bv = AudioCommon.getInstance().getBundle();
		if(bv!=null&&bv.containsKey("is_notification")){
			String isNotification = bv.getString("is_notification");
			if(isNotification!=null&&isNotification.equals("yes")){
				Fragment detail = new NewsDetailFragment();
				bv.putBoolean("share", true);
				detail.setArguments(bv);
				pushFragment(detail);
				setTitle("推送信息");
			}
		}
		
		
		// Same validation as in onCreate, but here the column is also stored. When a detail page
		// is already on top, it is popped first, so the push replaces it instead of stacking.
		if (intent.getBooleanExtra("isPush",false)) {
			HashMap<String, String> map = new HashMap<String, String>();
			Bundle bundle = AudioCommon.getInstance().getBundle();
			if (bundle != null) {
				String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				AudioCommon.getInstance().PushParser(map, content);
				AudioCommon.getInstance().setPushContent(map);
				String columnId = map.get("columnId");
				String newsId = map.get("newsId");
				String newsUrl = map.get("newsUrl");
				if (columnId != null && newsId != null && newsUrl != null
						&& !columnId.equals("") && !newsId.equals("")
						&& !newsUrl.equals("")) {
					Bundle b = new Bundle();
					Column _column = new Column();
					News news = new News();
					_column.setClassid(columnId);
					news.setTitleurl(newsUrl);
					news.setId(newsId);
					b.putSerializable("column", _column);
					b.putSerializable("news", news);
					b.putBoolean("share", true);
					if (get_content() != null
							&& get_content() instanceof NewsDetailFragment) {
						popFragment();
						NewsDetailFragment detailFragment = new NewsDetailFragment();
						detailFragment.setArguments(b);
						pushFragment(detailFragment);
						setTitle("推送信息");
					} else {
						NewsDetailFragment detailFragment = new NewsDetailFragment();
						detailFragment.setArguments(b);
						pushFragment(detailFragment);
					}
				}
			}
		}
		// Only URIs with the app's own scheme open a detail page. getScheme must be non-null here,
		// because equals is called on it.
		Uri uri = intent.getData();
		if (uri != null) {
			System.out.println(intent.getDataString());
			if (uri.getScheme().equals("dfsst")) {
				_navView.setTitle("分享");
				final String id = uri.getQueryParameter("id");
				String url = uri.getQueryParameter("titleurl");
				String newsId = uri.getQueryParameter("newsId");
				String title = uri.getQueryParameter("title");
				String columnId = uri.getQueryParameter("column");
				String audioUrl = uri.getQueryParameter("audioUrl");
				News news = new News();
				Column column = new Column();
				column.setClassid(columnId);
				column.setClassname("分享");
				news.setTitle(title);
				news.setTitleurl(url);
				news.setId(newsId);
				news.setAudiourl(audioUrl);
				Bundle bundle = new Bundle();
				bundle.putSerializable("news", news);
				bundle.putSerializable("column", column);
				bundle.putBoolean("share", true);
				new Thread() {
					@Override
					public void run() {
						HttpUtils.requestContentWithGet11("http://203.0.113.10/atest.php?id=" + Uri.encode(id));
					};
				}.start();
				Fragment detail = new NewsDetailFragment();
				detail.setArguments(bundle);
				pushFragment(detail);
			}
		}
	}

	/**
	 * SoundPool allows up to 10 streams on the music stream. Each sound key is loaded, and its id
	 * is stored under that key. soundPoolSize counts loads that finish with status 0, meaning
	 * success.
	 */
	private void initPlayer() {

		_app._sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		_app._sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int soundId,
					int status) {
				if (status == 0) {
					soundPoolSize++;
				}
			}
		});
		for (int i = 0, len = _app.soundKeys.length; i < len; i++) {
			int soundId = _app._sp.load(MainActivity.this,
					_app.soundKeys[i], 1);
			_app.soundIds.put(_app.soundKeys[i], soundId);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in order: the open player list first, then the edit and management
		// panels of the top fragment, then navigation between fragments. Any other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (playerListViewUtil.playerlistContainer.getVisibility() == View.VISIBLE) {
				playerListViewUtil.playerlistContainer
						.setVisibility(View.GONE);
				_contentContainer.setVisibility(View.VISIBLE);
				showNavigationBar();
				ViewAnimationUtil
						.hidePlayerList(playerListViewUtil.playerlistContainer);
				return true;
			} else if (_backStack.size() >= 1) {
				Fragment f = peekFragment();

				if (f instanceof NewsPagerParentFragment) {
					NewsPagerParentFragment newsfragment = (NewsPagerParentFragment) f;
					if (newsfragment.delect_drag_liner.getVisibility() == View.VISIBLE) {
						newsfragment.finish_Column_Mgr();
						return true;
					} else if (newsfragment.manager_linear.getVisibility() == View.VISIBLE) {
						newsfragment.parentUtil.Close_column_mgr();
						newsfragment.UpdataViewpagerInditcator();
						_navView.changeButtonImage(0, R.drawable.sl_nav_menu);
						_navView.getBtn1().setVisibility(View.VISIBLE);
						_navView.getBtn3().setVisibility(View.VISIBLE);
						return true;
					}
				}
				if (f instanceof TodayRecommend) {
					TodayRecommend todayfragment = (TodayRecommend) f;
					if (todayfragment.delect_drag_liner.getVisibility() == View.VISIBLE) {
						todayfragment.todayRecommendUtil.Finish_column_setting();
						todayfragment.selectedAdapter.notifyDataSetChanged();
						todayfragment.unSeletedGridAdapter.notifyDataSetChanged();
						_navView.changeButtonImage(0, R.drawable.sl_nav_back);
						_navView.getBtn0().setVisibility(View.VISIBLE);
						_navView.getBtn1().setVisibility(View.GONE);
						_navView.getBtn3().setVisibility(View.GONE);
						return true;

					} else if (todayfragment.manager_linear.getVisibility() == View.VISIBLE) {
						todayfragment.todayRecommendUtil.Close_column_mgr();
						_navView.changeButtonImage(0, R.drawable.sl_nav_menu);
						_navView.getBtn1().setVisibility(View.VISIBLE);
						_navView.getBtn3().setVisibility(View.VISIBLE);
						return true;
					}
				}

				// Weather, news-pager and alarm screens return to a fresh TodayRecommend instead
				// of popping. TodayRecommend itself starts the exit sequence, and anything else
				// pops one level.
				if (f instanceof WeatherFragment || f instanceof NewsPagerParentFragment || f instanceof AlarmListFragment) {
					pushFragment(new TodayRecommend());
				}else if (f instanceof TodayRecommend) {
					exit();
				} else {
					popFragment();
				}
				return true;
			} else {
				exit();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Time of the last first press, checked by exit to detect a second press.
	 */
	public long _exitTime = 0;

	/**
	 * Needs two presses within 2000 ms. A press at 10000 shows the toast and records the time; a
	 * press at 11500 (1500 ms later) shuts down, while one at 12500 would only show the toast
	 * again.
	 */
	private void exit() {
		long currentTime = System.currentTimeMillis();
		if (currentTime - _exitTime > 2000) {
			Toast toast = Toast.makeText(this, getResources()
					.getString(R.string.text_tap_again_exit), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			_exitTime = currentTime;
		} else {
			// Stops playback when the service state is 1 or 2, the states that pause and resume
			// use in the call listener.
			if (_ps != null
					&& (_ps.getState() == 1 || _ps.getState() == 2)) {
				_ps.stop();
				MyApplication._player.reset();
			}
			if (_app != null && _app._sp != null) {
				// Indexes soundKeys by position, which relies on soundIds holding exactly one
				// entry per key, as initPlayer produces.
				for (int i = 0, len = _app.soundIds.size(); i < len; i++) {
					_app._sp.unload(_app.soundIds.get(_app.soundKeys[i]));
				}
			}

			if (MyApplication._audioThreadPool != null
					&& !MyApplication._audioThreadPool.isShutdown()) {
				MyApplication._audioThreadPool.shutdown();
			}
			if (_app.mLocationClient != null) {
				_app.mLocationClient.unRegisterLocationListener(_app.myListener);
			}
			finish();
			// The pool is released and the process is killed on a separate thread after finish()
			// has been requested.
			new Thread() {
				@Override
				public void run() {
					_app._sp.release();
					// 应用完全结束
					android.os.Process.killProcess(android.os.Process.myPid());
				};
			}.start();
		}
	}

	@Override
	protected void onDestroy() {
		System.out.println("MainActvity---OnDestroy");
		// Stops call-state callbacks before the activity goes away.
		cachefragment.clear();
		if (phoneListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
					phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	@Override
	public void onStart() {
		System.out.println("MainActvity---onstart");
		// Reports activity start to the push SDK (paired with activityStopped in onStop) and keeps
		// only the latest notification.
		JPushInterface.activityStarted(this);
		JPushInterface.setLatestNotifactionNumber(getApplicationContext(),1);
		super.onStart();
	}

	@Override
	public void onStop() {
		System.out.println("MainActvity---onstop");
		JPushInterface.activityStopped(this);
		System.gc();
		super.onStop();
	}

	/**
	 * Remembers the player state when a call rings. If the call ends without being answered,
	 * playback resumes after 1 s. If the call was answered, playback resumes 1 s after the call
	 * ends.
	 */
	private class MyPhoneStateListener extends PhoneStateListener {
		/**
		 * Player state captured when the phone rings. A value of 1 means playback was active, and
		 * it arms the resume timers.
		 */
		private int pstate = 0;
		/**
		 * Set when a call is answered and cleared on the next idle state.
		 */
		private boolean isOffhookHappened = false;

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Call events are ignored until both the player and the play service exist.
			if (MyApplication._player == null || MainActivity._ps==null)
				return;
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (isOffhookHappened) {
					isOffhookHappened = false;
				}
				// Resumes 1 s after the call ends, only if the service is still in state 2,
				// meaning paused. pstate is reset so a later idle state does not resume again.
				if (pstate == 1) {
					CountDownTimer countdown = new CountDownTimer(1000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							if (MainActivity._ps != null
									&& MainActivity._ps.getState() == 2) {
								MainActivity._ps.play();
								MainActivity.this.playViewHandler._playerView.getPlayAndPause()
								.setImageDrawable(
										getResources().getDrawable(
												R.drawable.pause));
							}
						}
					};
					countdown.start();

					pstate = 0;
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				isOffhookHappened = true;
				// This timer resumes only if the call is already idle 1 s after answering. During
				// an ongoing call it does nothing, and pstate stays 1, so the idle branch resumes
				// once the call ends.
				if (pstate == 1) {
					CountDownTimer countdown = new CountDownTimer(1000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							if (MainActivity._ps != null
									&& MainActivity._ps.getState() == 2
									&& ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getCallState() == TelephonyManager.CALL_STATE_IDLE) {
								MainActivity._ps.play();
								MainActivity.this.playViewHandler._playerView.getPlayAndPause()
								.setImageDrawable(getResources().getDrawable(R.drawable.pause));
							}
						}
						
					};
					countdown.start();
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				// Captured before pausing, so it records whether playback was running when the
				// call arrived.
				pstate = MyApplication._player.getPlayState();
				if (MainActivity._ps != null
						&& MainActivity._ps.getState() == 1) {
					MainActivity._ps.pause();
					MainActivity.this.playViewHandler._playerView.getPlayAndPause()
					.setImageDrawable(
							getResources().getDrawable(
									R.drawable.play));
				}
				break;
			}
		}
	}

	/**
	 * Builds a new AppSettings from the "settings" preferences, with defaults of "" for keys, font
	 * size 1, auto offline on, push on, look-and-listen off and Wi-Fi-only downloads on. It then
	 * replaces MyApplication._appSettings as a whole.
	 */
	private void initSettings() {
		SharedPreferences prefs = getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		AppSettings settings = new AppSettings();
		settings.eastdayKey = prefs.getString("key_eastday", "");
		settings.sinaKey = prefs.getString("key_sina", "");
		settings.pengyouKey = prefs.getString("key_pengyou", "");
		settings.weixinKey = prefs.getString("key_weixin", "");
		settings.tencentKey = prefs.getString("key_tencent", "");
		settings.fontSize = prefs.getInt("key_font_size", 1);
		settings.autoOffline = prefs.getBoolean("key_auto_offline", true);
		settings.isPushOpen = prefs.getBoolean("key_push", true);
		settings.lookAndListen = prefs.getBoolean("key_look_and_listen", false);
		settings.downloadResourceOnlyWifi = prefs.getBoolean(
				"key_download_resource_wifi_only", true);
		MyApplication._appSettings = settings;

	}

	/**
	 * Fills the static width and height from display metrics. On API 13 and above, the height is
	 * replaced by a value from a Display method found by reflection. On API 13 a failure keeps the
	 * metrics height; above 13 it is reset to it. The return value is always 0, and the results
	 * live only in the static fields.
	 */
	public  int getDisplayScreenResolution() {
		int ver = Build.VERSION.SDK_INT;
		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);

		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;

		if (ver < 13) {
			heightPixels = dm.heightPixels;
		} else if (ver == 13) {
			try {
				Method mt = display.getClass().getMethod("getRealHeight");
				heightPixels = (Integer) mt.invoke(display);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (ver > 13) {
			try {
				Method mt = display.getClass().getMethod("getRawHeight");
				heightPixels = (Integer) mt.invoke(display);
			} catch (Exception e) {
				heightPixels = dm.heightPixels;
				e.printStackTrace();
			}
		}
		return 0;
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Asks for a garbage collection whenever the system signals memory pressure.
		System.gc();
	}
	/**
	 * Adds only when the key is not cached yet and both arguments are non-null. An existing entry
	 * is kept, never replaced.
	 */
	public static void addBitmapToMemoryCache(String key,Bitmap bitmap){
		if(getBitmapFromMemCache(key)==null){
			if(key!=null&&bitmap!=null){
				cacheBitamp.put(key, bitmap);
			}
		}
	}
	 /**
	  * A null key returns null before the lookup, because LruCache does not accept null keys.
	  */
	 public static Bitmap getBitmapFromMemCache(String key) {
		if(key==null){
			return null;
		}
		 return (Bitmap) cacheBitamp.get(key);
	 }
}
