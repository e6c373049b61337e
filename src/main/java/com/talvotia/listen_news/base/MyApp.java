/*
 * Sets up process-wide state when the app starts and exposes it through static fields and helpers.
 * onCreate runs the setup steps in a fixed order: user info and screen density, directories,
 * screen size, device identity and the log header, the image loader, background database and
 * face-data loading, periodic location updates, config loading, the alarm service, and finally a
 * default crash handler. Static fields such as mContext, mUserInfo, mWidth, mHeight and mLogInfo
 * hold their defaults or null until onCreate writes them, and other code reads them from there. On
 * a crash, the stack traces are written to a timestamped file and the process is killed.
 */
package com.talvotia.listen_news.base;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talvotia.interviewtool.bean.Config;
import com.talvotia.interviewtool.util.Utils;
import com.talvotia.listen_news.libs.facemood.FaceConversionUtil;
import com.talvotia.listen_news.rightmenu.net.NetUtils;
import com.talvotia.listen_news.rightmenu.useraction.UserInfo;
import com.talvotia.listen_news.rightmenu.useraction.utils.FileUtils;
import com.talvotia.listen_news.rightmenu.weather.InitDatabaseTask;
import com.talvotia.listen_news.rightmenu.weather.MyLocationListener;
import com.talvotia.listen_news.task.AudioDownloadQueue;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.NewsUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.stone.wheelview.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class MyApp extends Application {
	public static String mLogInfo;
	public static String VERSION_NAME;
	public static MainAct mainAct;
	public static Context mContext;
	public static final String TAG = "MyApp", PTAG = "push_news";
	public static Config _config;
	public static MediaPlayer alarm_player;
	/**
	 * initErrorLog installs the default crash handler only while this is true.
	 */
	protected boolean isNeedCaughtExeption = true;
	public static int SDK_VERSION;
	public static int mWidth = 480;
	public static int mHeight= 800;
	public static LocationClient mLocationClient = null;
	public static BDLocationListener myListener=null;
	public static UserInfo mUserInfo;
	public static AudioDownloadQueue _dQueue=AudioDownloadQueue.getInstance();
	public static boolean IsDownLoad_3Gnet=true;
	public static HashMap<String, Long> _refreshTime=new HashMap<String, Long>();
	/**
	 * Holds 240 until onCreate replaces it with the display's densityDpi.
	 */
	public static int _dp=240;
	public final static String FirstInstallFlag ="FirstInstall";

	static {
		SDK_VERSION = Build.VERSION.SDK_INT;
	}

	private MyUncaughtExceptionHandler uncaughtExceptionHandler;
	private PendingIntent restartIntent;
	public String packgeName;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		// Loaded first so that getUserId and getUserToken can return stored values to anything
		// started later in onCreate.
		mUserInfo=FileUtils.GetUserInfo(MyApp.this);
		Resources res=getResources();
		_dp=res.getDisplayMetrics().densityDpi;
		NewsUtil.initDir();
		// Must run before the WheelView check at the end of onCreate, which reads mHeight.
		getDisplayScreenResolution();
		initAppInfos();
		initImageLoader(mContext);
		initDataBase();
		loadFaceDatas();
		initLocation();
		loadConfig();
		startService(new Intent("com.talvotia.listen_news.alarm.AlarmService").setPackage(getPackageName()));
		// Installed last, so an exception thrown by an earlier setup step on this thread does not
		// reach this handler.
		initErrorLog();
		// A screen taller than 1000 px shows 7 wheel items, so a 1280 px height gives 7 and an 800
		// px height gives 5.
		if (mHeight>1000)
		{
          WheelView.DEF_VISIBLE_ITEMS=7;
		}else {
			WheelView.DEF_VISIBLE_ITEMS=5;
		}
	}
	private void initAppInfos() {
		NewsConstants.DEVICE_MAC = getDeviceMac();
		// The push alias is the MAC with its colons removed, so six colon-separated pairs become
		// twelve characters; a null or empty MAC gives an empty alias.
		NewsConstants.JPUSH_ALIAS = !TextUtils.isEmpty(NewsConstants.DEVICE_MAC) ? NewsConstants.DEVICE_MAC.replace(":", "") : "";
		NewsConstants.showLog("alias : " + NewsConstants.JPUSH_ALIAS);
		NewsConstants.DEVICE_UUID=getDeviceUDID();
		try {
			VERSION_NAME = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (Exception e) {
			VERSION_NAME = "1.0.0";
		}
		String uniqueid = "";
		// The MAC is the log's unique id unless it is empty or all zeros; otherwise the UUID from
		// getDeviceUDID is used.
		if (!TextUtils.isEmpty(NewsConstants.DEVICE_MAC) && !NewsConstants.DEVICE_MAC.equals("00:00:00:00:00:00"))
			uniqueid = NewsConstants.DEVICE_MAC;
		else
			uniqueid = NewsConstants.DEVICE_UUID;
		String sysversion = !TextUtils.isEmpty(NewsConstants.SYSVERSION) ? NewsConstants.SYSVERSION : "";
		String model = !TextUtils.isEmpty(NewsConstants.MODEL) ? NewsConstants.MODEL : "";
		// Builds a semicolon-separated key=value header; a missing system version or model becomes
		// an empty value rather than "null".
		mLogInfo = "appid=0003c;uniqueid=" + uniqueid + ";appversion=" + VERSION_NAME + ";sysversion=" + sysversion + ";model=" + model;

	}
	public void initDataBase() {
		try {
			InitDatabaseTask init_db_task = new InitDatabaseTask(MyApp.this);
			// The handler is set before start so that an exception in the database thread goes to
			// the task's own handler instead of the default crash handler.
			init_db_task.setUncaughtExceptionHandler(init_db_task.new InitDatabaseUncaughtExceptionHandler());
            init_db_task.start();	
		} catch (Exception e) {
			Log.e("MyApp", "create db occured error !");
		}
	}
	public void initLocation() {
		// Location is set up only if a network is available at startup; otherwise mLocationClient
		// stays null, which onTerminate checks.
		if (NetUtils.isNetworkAvailable(MyApp.this)) {
			myListener = new MyLocationListener(getApplicationContext());
			mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
			//设置密钥
			mLocationClient.setAK("YOUR_BAIDU_LOCATION_AK");
			mLocationClient.registerLocationListener(myListener); // 注册监听函数
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setAddrType("all");// 返回的定位结果包含地址信息
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setScanSpan(5 * 60 * 1000);// 设置发起定位请求的间隔时间为5分钟
			mLocationClient.setLocOption(option);
			mLocationClient.start();
		}
	}
	private void loadConfig() {
		// Config loads on its own thread, so nothing in onCreate waits for it to finish.
		new Thread(){
			public void run() {
				Utils.loadConfig(mContext);
			}
		}.start();
	}
	/**
	 * Returns the stored user id, or def when no user info was loaded or its id is empty; with
	 * mUserInfo null, getUserId("0") returns "0".
	 */
	public static String getUserId(String def) {
		String userid=def;
		if(mUserInfo !=null && !TextUtils.isEmpty(mUserInfo.userid)) {
			userid=mUserInfo.userid;
		}
		return userid;
	}
	public static String getUserToken(String def) {
		String usertoken=def;
		if(mUserInfo !=null && !TextUtils.isEmpty(mUserInfo.usertoken)) {
			usertoken=mUserInfo.usertoken;
		}
		return usertoken;
	}
	public static String getADTime() {
		// A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
		// shared between callers.
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.getDefault());  
		return sdf.format(new Date());
    } 
	public static String getIsWifi(Context context) {
		// Returns the flag as the string "1" or "0".
		return NetUtils.isWifiAvailable(context) ? "1" : "0";
	}
	public void getDisplayScreenResolution() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		// Below API 13 the height stays heightPixels; API 13 and 14+ look up a height method by
		// reflection. If that fails, API 13 keeps the heightPixels value set above and 14+ resets
		// to it.
		if (SDK_VERSION < 13) {
			mHeight = dm.heightPixels;
		} else if (SDK_VERSION == 13) {
			try {
				Method mt = dm.getClass().getMethod("getRealHeight");// 13通过反射得到
				mHeight = (Integer) mt.invoke(dm);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				Method mt = dm.getClass().getMethod("getRawHeight");// 14+通过反射得到
				mHeight = (Integer) mt.invoke(dm);
			} catch (Exception e) {
				mHeight = dm.heightPixels;
				e.printStackTrace();
			}
		}	
	}

	public static void initImageLoader(Context context) {
		// Weak references in the memory cache, threads below normal priority, one size per image
		// in memory, MD5 file names and LIFO order, so the most recently requested image loads
		// first.
		File cacheDir = new File(NewsConstants.CACHE_IMAGE);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.memoryCache(new WeakMemoryCache()).threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.diskCacheSize(50 * 1024 * 1024).diskCache(new UnlimitedDiscCache(cacheDir)).tasksProcessingOrder(QueueProcessingType.LIFO)
		.build();
		ImageLoader.getInstance().init(config);
	}
	public void loadFaceDatas() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Face data is read on a background thread, so onCreate does not wait for it.
				FaceConversionUtil.getInstace().getFileText(MyApp.this);
			}
		}).start();
	}
	@Override
	public void onTerminate() {
		// The listener is unregistered only when initLocation created a client.
		if (mLocationClient!=null) {
			mLocationClient.unRegisterLocationListener(myListener);
		}
		super.onTerminate();
	}

	public void initErrorLog() {
		packgeName = getPackageName();
		if (isNeedCaughtExeption) {
			cauchException();
		}
	}

	private void cauchException() {
		Intent intent = new Intent();
		// Targets the activity named packageName plus ".MainActivity".
		intent.setClassName(packgeName, packgeName + ".MainActivity");
		this.restartIntent = PendingIntent.getActivity(
				this.getApplicationContext(), -1, intent,
				Intent.FLAG_ACTIVITY_NEW_TASK);
		uncaughtExceptionHandler = new MyUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);

	}
	private class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// Prints the trace, saves it, then kills the process, so the exception never reaches
			// any previous default handler.
			ex.printStackTrace();
			saveCatchInfo2File(ex);
			finishProgram();
		}
	}

	// 保存错误异常信息到sdcard内
	private String saveCatchInfo2File(Throwable ex) {
		// Collects the trace of ex and then of each cause in turn into one string.
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		String fileName = null;
		try {

			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
			String time = formatter.format(new Date());
			// The name is the current time with hyphen-separated fields plus ".txt", so each
			// second gets its own file.
			fileName = time + ".txt";
			System.out.println("fileName:" + fileName);
			// The file is written only when external storage is mounted; otherwise the name is
			// returned with no file. The method returns "" if the directory cannot be created and
			// null if writing throws.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				File dir = new File(NewsConstants.ERROR_PATH);
				if (!dir.exists()) {
					if (!dir.mkdirs()) {
						return "";
					}
				}
				FileOutputStream fos = new FileOutputStream(NewsConstants.ERROR_PATH + fileName);
				fos.write(result.getBytes());
				fos.close();
			}
		} catch (Exception e) {
			System.out.println("an error occured while writing file..."
					+ e.getMessage());
			fileName = null;
		}
		return fileName;
	}
	
	public void finishProgram() {
		// Kills this process; System.exit follows as a further exit path.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
	public String getDeviceMac() {
		// Returns the MAC from the current Wi-Fi connection info. This may be null, which
		// initAppInfos handles with isEmpty.
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String mMacAddress = info.getMacAddress();
		return mMacAddress;
	}
	
	public String getDeviceUDID() {
		final String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		String udid = "";
		try {
			// When ANDROID_ID differs from this fixed string, a name-based UUID is derived from it
			// and is the same on every call. Otherwise the telephony device id is used, or a
			// random UUID that changes each launch. Any exception leaves the result as "".
			if (!("9774d56d682e549c".equals(android_id))) {
				udid = UUID.nameUUIDFromBytes(android_id.getBytes("utf8")).toString();
			} else {
				final String deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
				if (!TextUtils.isEmpty(deviceId)) {
					udid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString();
				} else {
					udid = UUID.randomUUID().toString();
				}
			}
		} catch (Exception e) {
			
		}
		return udid;
	}
	public static String getCoverName() {
		String cover_name=null;
		// Returns the first name in the directory listing, whose order File.list does not define.
		// Returns null when the directory is missing or empty.
		File f=new File(NewsConstants.PATH_AD);
		if (f!=null && f.exists() && f.isDirectory()) {
			String[] list = f.list();
			if (list!=null && list.length>0 && !TextUtils.isEmpty(list[0])) {
				cover_name=list[0];
			}
		}
		return cover_name;
	}
}
