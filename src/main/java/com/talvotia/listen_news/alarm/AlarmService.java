/*
 * Runs alarms in a background service. On creation it registers every open alarm with
 * AlarmManager. On each start it decides whether an alarm is due, either from a "value" extra or,
 * after a sticky restart with a null intent, from the stored alarm times. A pooled thread then
 * picks a source from the alarm type and network state, loads the alarm's column into the shared
 * PlayLoad or falls back to a ringtone, and posts a coded message to Alarmhandler. The handler
 * starts playback and shows system-level dialogs, sharing playIndex, player, flag and the dialog
 * references with the worker and the button listeners.
 */
package com.talvotia.listen_news.alarm;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.WindowManager;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.media.MediaUtil;
import com.talvotia.listen_news.player.PlayService;
import com.talvotia.listen_news.rightmenu.net.NetUtils;
import com.talvotia.listen_news.rightmenu.useraction.utils.Alarm;
import com.talvotia.listen_news.rightmenu.useraction.utils.DbUtils;
import com.talvotia.listen_news.splash.SplashAct;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.PlayLoad;
import com.talvotia.listen_news.utils.ThreadPoolFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlarmService extends Service {
	private String TAG="AlarmService";
	private NotificationManager notificationManager = null;
	private Intent intent = null;
	private PendingIntent pendingIntent = null;
	private Notification notification = null;
	/**
	 * Set on every start and read by the handler, the dialogs and isRunningApp, so those paths
	 * assume onStartCommand has already run once.
	 */
	public static Context context_;
	/**
	 * Stamped in onDestroy; HasExtraAlarm uses it as the lower bound of the window in which a
	 * stored alarm counts as due.
	 */
	private long DestroyTime = 0;
	private long StartTime = 0;
	private long TampleTime = 0;
	
	/**
	 * Set to the current time when alarm news starts from playIndex, in case 1 or through the stop
	 * button of playDialog; case 5 does not set it.
	 */
	public static long lastAlarmTime = 0;
	/**
	 * The older main screen's (MainActivity's) player service, shared when an alarm has bound one;
	 * the alarms here play through PlayLoad, so nothing sets it.
	 */
	public static PlayService _ps;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss");
	/**
	 * Holds the most recent sound started for an alarm; message 3 stops whatever it holds 60 s
	 * after a looping ringtone began.
	 */
	MediaPlayer player;
	private PowerManager.WakeLock mWakeLock;
	private WifiManager.WifiLock mWifiLock;
	int flag = 2;
	int flag_3g = 1;
	/**
	 * Stays -1 until the worker records the list size; every handler path checks it against the
	 * current list before playing from it.
	 */
	private int playIndex=-1;
	private PlayLoad playLoad = null;
	AlarmHelper helper;
	Alarmhandler handle;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	} 

	@Override
	public void onCreate() {
		super.onCreate();
		// Re-registers every open alarm each time a service instance is created, including the
		// instance that onDestroy restarts.
		initalalarm(AlarmService.this);
	} 

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		playLoad = PlayLoad.getInstance(this);
		playLoad.init(true);
		// The 10000 ms margin lets an alarm whose time is up to 10 s in the future still count as
		// due in HasExtraAlarm.
		StartTime = System.currentTimeMillis()+10000;
		context_ = this;
		boolean AlarmFlag = false;
		if(handle == null){
			handle = new Alarmhandler();
		}
		
		// An explicit "value" extra marks an alarm start; a null intent comes from a START_STICKY
		// restart, and then the stored alarm times decide.
		if(intent!=null&&intent.hasExtra("value")){
			AlarmFlag = true;
		}
		if(intent==null && HasExtraAlarm()){
			AlarmFlag = true;
		}
		if(AlarmFlag){
			// Created before any branch, so the news path of case 1 hands this unstarted player to
			// dialog, whose close button only stops it if it is playing.
			player = MediaPlayer.create(context_, R.raw.a_ding01);
			flag = IsRunning(AlarmService.this);
			if (flag == 2) {
				flag = 1;
			}
			if (flag == 2) {
				notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				intent = new Intent(this, SplashAct.class);
				pendingIntent = PendingIntent.getActivity(this, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification = new Notification();
				notification.when = System.currentTimeMillis() + 15 * 1000;
				notification.sound = Uri.parse("android.resource://"
						+ context_.getPackageName() + "/2131034123");
				notification.icon = R.drawable.icon_desk;
				notification
						.setLatestEventInfo(AlarmService.this, "随身听闹钟",
								"闹钟时间到了！", pendingIntent);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.tickerText = "闹钟资讯时间到了";
				Message msg = handle.obtainMessage();
				msg.what = 2;
				handle.sendMessageDelayed(msg,15*1000);
			} else {

				// The database read and network checks run on a pooled thread; their results reach
				// playback and dialogs only through messages to handle.
				ThreadPoolFactory.getInstance().execute(new Runnable() {

					@Override
					public void run() {
						SharedPreferences sp = getSharedPreferences("settings", MODE_PRIVATE);
						helper = AlarmUtil.getAlarmData(context_);
						if(helper == null){
							return;
						}
						// Only type 1 fetches a news column; every other type goes straight to the
						// ringtone through message 6, and a null helper ends the start silently.
						int alarmtype = helper.getAlarmtype();
						if(alarmtype == 1){//1为新闻闹钟
						if (NetUtils.isNetworkAvailable(context_) && NetUtils.isWifiAvailable(context_) ) {
							// The size is recorded before the load, so playIndex is the position
							// the first new entry takes if the load appends; e.g. 3 queued items
							// give playIndex 3.
							playIndex = playLoad.getCurrList().size();
							PlayLoad.getInstance(context_).checkUrlloadAlermPlayList(helper.getColumnid());
							Message msg = handle.obtainMessage();
							msg.what = 1;
							msg.obj = helper;
							handle.sendMessageDelayed(msg,5000);
						}else if(NetUtils.isNetworkAvailable(context_) && !NetUtils.isWifiAvailable(context_) && !sp.getBoolean("key_download_only_wifi", true)){
							AlarmReceiverUtil.PlayQueueInital(context_);
							playIndex = playLoad.getCurrList().size();
							PlayLoad.getInstance(context_).checkUrlloadAlermPlayList(helper.getColumnid());
							MyApp.IsDownLoad_3Gnet = true;
							Message msg = handle.obtainMessage();
							msg.what = 4;
							msg.obj = helper;
							handle.sendMessageDelayed(msg,5000);
						}else if (sp.getBoolean("key_download_only_wifi", false) && NetUtils.isNetworkAvailable(context_) && !NetUtils.isWifiAvailable(context_)){
							playIndex = playLoad.getCurrList().size();
							PlayLoad.getInstance(context_).loadAlermPlayListCahce(helper.getColumnid());
							flag_3g =2;
							Message msg = handle.obtainMessage();
							msg.what = 5;//3g状态下 播放闹钟
							msg.obj = helper;
							handle.sendMessageDelayed(msg,5000);
						}else if (!NetUtils.isNetworkAvailable(context_)){
							playIndex = playLoad.getCurrList().size();
							PlayLoad.getInstance(context_).loadAlermPlayListCahce(helper.getColumnid());
							Message msg = handle.obtainMessage();
							msg.what = 1;//网络没有连接的情况下，播放缓存中闹钟
							msg.obj = helper;
							handle.sendMessageDelayed(msg,5000);
						}else{
							Message msg = handle.obtainMessage();
							msg.what = 6;//其它情况情况下，播放手机音乐
							msg.obj = helper.getMusic_res();
							// Every message is delayed 5000 ms, so the handler inspects the list
							// only after that wait.
							handle.sendMessageDelayed(msg,5000);
							
						}
						}else{
							Message msg = handle.obtainMessage();
							msg.what = 6;//其它情况情况下，播放手机音乐
							msg.obj = helper.getMusic_res();
							handle.sendMessageDelayed(msg,5000);
						}
						
					}
				});

			}
		}
		return START_STICKY;
	}

	/**
	 * Created on the main thread in onStartCommand, so its messages and dialogs run there even
	 * when posted by the worker; codes are 1 news or cache, 2 notification, 3 stop ringtone, 4
	 * mobile-data news, 5 cache when only-wifi, 6 ringtone.
	 */
	class Alarmhandler extends Handler{
		@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Keeps fetching until PlayLoad.getInstance returns an instance, so every case
				// below can use playLoad.
				while(playLoad == null){
					playLoad = PlayLoad.getInstance(AlarmService.this);
					playLoad.init(true);
				}
				
				switch(msg.what){
				case 1://播放资讯信息
					// When news is already playing, only a short prompt sounds and playDialog lets
					// the user choose; alarm content starts from its stop button.
					if(playLoad.getServices().IsPlay()){
						player = MediaPlayer.create(context_, R.raw.a_alarm01);
						player.start();
						playDialog(context_,player,1,0);
						break;
					}
					// No item at playIndex means nothing was appended for the column, so the code
					// falls through to the alarm's own ringtone.
					if (playIndex >= 0 && playIndex < playLoad.getCurrList().size()) {
						playLoad.getServices().checkPlay(playIndex);
						lastAlarmTime = System.currentTimeMillis();
						dialog(context_,flag,player);
						break;
						
					}
					 // Ringtone fallback: pauses any news, loops the alarm's ringtone and
					 // schedules message 3 to stop it after 60 s.
					 if(msg.obj != null){
						if(playLoad.getServices().IsPlay()){
							playLoad.getServices().playOrPause();
						}
						int res_music = ((AlarmHelper)msg.obj).getMusic_res();
						player = MediaPlayer.create(context_, res_music);
						player.setLooping(true);
						player.start();
						dialog(context_,flag,player);
						Message msg1 = handle.obtainMessage();
						msg1.what = 3;
						handle.sendMessageDelayed(msg1,60000);
					}
					break;
				case 2:
					notificationManager.notify(0, notification);//发送通知
					break;
				case 3:
					if(player.isPlaying()){
						player.stop();
					}
					break;
				case 4://3g状态下，播放资讯信息
					if(playLoad.getServices().IsPlay()){
						player = MediaPlayer.create(context_, R.raw.a_alarm01);
						player.start();
						playDialog(context_, player,4,0);
						break;
					}
					if (!playLoad.getCurrList().isEmpty()) {
						// Plays from position 0 rather than playIndex; this is the branch in which
						// PlayQueueInital ran before the load.
						playLoad.getServices().checkPlay(0,false);
						dialog_3g(context_,player);
						break;
						
					}
					 if(msg.obj != null){
						if(playLoad.getServices().IsPlay()){
							playLoad.getServices().playOrPause();
						}
						int res_music = ((AlarmHelper)msg.obj).getMusic_res();
						player = MediaPlayer.create(context_, res_music);
						player.setLooping(true);
						player.start();
						dialog(context_,flag,player);
						Message msg1 = handle.obtainMessage();
						msg1.what = 3;
						handle.sendMessageDelayed(msg1,60000);
					}
					break;
				case 5:
					if(playLoad.getServices().IsPlay()){
						player = MediaPlayer.create(context_, R.raw.a_alarm01);
						player.start();
						playDialog(context_, player,5,0);
						break;
					}
					if (playIndex >= 0 && playIndex < playLoad.getCurrList().size()) {
						playLoad.getServices().checkPlay(playIndex);
						dialog(context_,flag,player);
						break;
						
					}
					 if(msg.obj != null){
						if(playLoad.getServices().IsPlay()){
							playLoad.getServices().playOrPause();
						}
						int res_music = ((AlarmHelper)msg.obj).getMusic_res();
						player = MediaPlayer.create(context_, res_music);
						player.setLooping(true);
						player.start();
						dialog(context_,flag,player);
						Message msg1 = handle.obtainMessage();
						msg1.what = 3;
						handle.sendMessageDelayed(msg1,60000);
					}
					break;
				case 6://播放手机音乐
					if(playLoad.getServices().IsPlay()){
						// msg.obj is the ringtone id boxed by the worker; it is passed on so the
						// stop button can play it after ending the news.
						playDialog(context_,player,6,(Integer)msg.obj);
						break;
					}
					int res_music=(Integer)msg.obj;
					
					try{
						player = MediaPlayer.create(context_, res_music);
						player.start();
						dialog(context_,flag,player);
					}catch(Resources.NotFoundException e){
						Log.e(TAG, e.getCause()+"*******************\n"+e.getMessage()+"res_music:"+res_music);
						res_music =R.raw.alarm_tiankongzhicheng;
						player = MediaPlayer.create(context_, res_music);
						player.start();
						dialog(context_,flag,player);
					}
					break;
				}
				// Runs after every message code, including 2 and 3.
				AlarmUtil.inital_unrepeated_alarm(context_);
			}
		}
	
	@Override
	public void onDestroy() {
		DestroyTime = System.currentTimeMillis();
		releaseWakeLock();
		
		// Restarting itself from onDestroy, limited to this package, creates a new instance whose
		// onCreate re-registers the alarms.
		startService(new Intent(
				"com.talvotia.listen_news.alarm.AlarmService").setPackage(getPackageName()));
	}
	AlertDialog dialog3G=null;
	public void dialog_3g(final Context context,final MediaPlayer play) {
		MediaUtil.pauseOrStopVideo(context, false);
		Builder dialog = new Builder(context);
		dialog.setTitle("随身听闹钟");
		dialog.setMessage("目前未连接WIFI,可能产生较大流量。确认继续收听闹钟吗？");
		// Stops news and the ringtone and lowers IsDownLoad_3Gnet, the flag raised in the
		// mobile-data branch.
		dialog.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(playLoad.getServices().IsPlay()){
					playLoad.getServices().playOrPause();
				}
				if(play.isPlaying()){
					play.stop();
				}
				MyApp.IsDownLoad_3Gnet = false;
				dialog3G = null;
			}
		});
		dialog.setNegativeButton("继续", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Opens the splash screen unless a task has this app's activity both on top and at
				// its base, in which case MainAct is brought forward.
				if(!isRunningApp()){
					Intent i = new Intent(context,SplashAct.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}else{
					Intent i = new Intent(context,MainAct.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
				dialog3G.dismiss();
				dialog3G = null;
			}
		});
		// Only one such dialog exists at a time: a request while one is showing shows nothing, and
		// both buttons and cancel clear dialog3G so the next request can show.
		if(dialog3G == null){
			dialog3G = dialog.create();
			dialog3G.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog3G = null;
				}
			});
			// TYPE_SYSTEM_ALERT lets the dialog appear from the service, which has no activity
			// window of its own.
			dialog3G.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
			dialog3G.show();
		}
	}

	AlertDialog dialogWifi=null;
	/**
	 * Shown once alarm content or a ringtone is sounding; close stops both news playback and play,
	 * continue opens the app and leaves them running.
	 */
	public void dialog(final Context context,int flag,final MediaPlayer play) {
		MediaUtil.pauseOrStopVideo(context, false);
		Builder alertdialog = new Builder(context);
		alertdialog.setTitle("随身听闹钟");
		alertdialog.setMessage("确认要关闭吗？");
		alertdialog.setPositiveButton("关闭", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogWifi.dismiss();
				dialogWifi = null;
				if(playLoad.getServices().IsPlay()){
					playLoad.getServices().playOrPause();
				}
				if(play.isPlaying()){
					play.stop();
				}
			}
		});
		alertdialog.setNegativeButton("继续", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogWifi.dismiss();
				dialogWifi = null;
				if(!isRunningApp()){
					Intent i = new Intent(context,SplashAct.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}else{
					Intent i = new Intent(context,MainAct.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			}
		});
		if(dialogWifi == null){
			dialogWifi = alertdialog.create();
			dialogWifi.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
			// Not cancelable, so only the two buttons clear dialogWifi; a request while it is
			// showing is ignored.
			dialogWifi.setCancelable(false);
			dialogWifi.show();
		}
	}

	AlertDialog dialogPlay=null;
	/**
	 * type tells the stop button what to start afterwards: 1, 4 and 5 replay from playIndex, with
	 * 4 confirming through dialog_3g, and 6 plays the ringtone res.
	 */
	public void playDialog(final Context context, final MediaPlayer play, final int type,final int res){
		MediaUtil.pauseOrStopVideo(context, false);
		Builder dialog = new Builder(context);
		dialog.setTitle("随身听闹钟");
		dialog.setMessage("您正在播放新闻，是否停止当前播放，开始播放闹钟内容？");
		dialog.setPositiveButton("停止", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogPlay.dismiss();
				dialogPlay = null;
				if(playLoad.getServices().IsPlay()){
					playLoad.getServices().playOrPause();
				}
				if(play.isPlaying()){
					play.stop();
				}
				if(type ==1 || type == 4 || type ==5){
					NewsConstants.showLog("playIndex="+playIndex);
					// If playIndex falls outside the list, stopping leaves nothing playing and
					// shows no further dialog.
					if (!playLoad.getCurrList().isEmpty() && playIndex >= 0 && playIndex < playLoad.getCurrList().size()) {
						playLoad.getServices().checkPlay(playIndex);
						lastAlarmTime = System.currentTimeMillis();
						if(type ==4){
							dialog_3g(context_,player);
						}else{
							dialog(context_,flag,player);
						}
					}
				}else if(type ==6){
					int res_music=res;
					try{
						player = MediaPlayer.create(context_, res_music);
						player.start();
						dialog(context_,flag,player);
					}catch(Resources.NotFoundException e){
						Log.e(TAG, e.getCause()+"*******************\n"+e.getMessage()+"res_music:"+res_music);
						res_music =R.raw.alarm_tiankongzhicheng;
						player = MediaPlayer.create(context_, res_music);
						player.start();
						dialog(context_,flag,player);
					}
				}
			}
		});
		// Keeps the current news playing and drops the alarm content.
		dialog.setNegativeButton("继续", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogPlay.dismiss();
				dialogPlay=null;
			}
		});
		if(dialogPlay == null){
			dialogPlay = dialog.create();
			dialogPlay.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
			dialogPlay.setCancelable(false);
			dialogPlay.show();
		}
	}
	
	private void acquireWakeLock() {
		// At most one partial wake lock is held; releaseWakeLock nulls it so a later acquire
		// creates a fresh one.
		if (null == mWakeLock) {
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"myService");
			if (null != mWakeLock) {
				mWakeLock.acquire();
			}
		}
	}

	 private void releaseWakeLock() {
	        if (mWakeLock != null) {
	            mWakeLock.release();
	            mWakeLock = null;
	        }
	    }

	/**
	 * Sorts the upcoming times of all open alarms ascending and reports whether the earliest lies
	 * between DestroyTime and StartTime; e.g. a start at T gives StartTime T+10000, so an earliest
	 * time of T+4000 returns true and T+20000 false.
	 */
	private boolean HasExtraAlarm() {
		ArrayList<Long> list_all = new ArrayList<Long>();
		AlarmlistFragemtAdapter adapter = new AlarmlistFragemtAdapter(AlarmService.this);
		List<Alarm> alarms = DbUtils.query(DbUtils.getDatabase(AlarmService.this));
		if(alarms.isEmpty()){
			return false;
		}
		for(Alarm alarm : alarms){
			if(alarm.getIsOpen() == 1){
				// Alarms with getNeverRepeat 0 contribute every time from registalarmtime; the
				// others contribute their single time from alarm_String2long.
				if(alarm.getNeverRepeat() == 0){
					List<Long> alarm_time = adapter.registalarmtime(alarm);
					for(Long time : alarm_time){
						list_all.add(time);
					}
				}else{
					long time =adapter.alarm_String2long(alarm);
					list_all.add(time);
				}
			}
		}
		if(list_all.isEmpty()){
			return false;
		}
		Collections.sort(list_all, new Comparator<Long>() {

			@Override
			public int compare(Long lhs, Long rhs) {
				int i = 0;
				i = lhs.compareTo(rhs);
				return i;
			}
		});
		long time = list_all.get(0);
		
		if(DestroyTime<time&& time<StartTime){
			return true;
		}else{
			return false;
		}
	}
	private void acquireWifiLock() {
		if (mWifiLock == null) {
			WifiManager wm = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
			// WIFI_MODE_FULL_HIGH_PERF exists from API 12; below that no lock is created and
			// acquire is skipped.
			if(MyApp.SDK_VERSION >= 12){
				mWifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF,"mywifilock");
			}
			 
			if (null != mWifiLock) {
				mWifiLock.acquire();
			}
		}
	}

	private void releaseWifiLock() {
		if (mWifiLock != null) {
			mWifiLock.release();
			mWifiLock = null;
		}
    }
	/**
	 * Only open alarms are registered; an empty table or no open alarm registers nothing.
	 */
	private void initalalarm(Context context) {
		List<Alarm> alarms = DbUtils
				.query(DbUtils.getDatabase(context));
		AlarmlistFragemtAdapter adapter = new AlarmlistFragemtAdapter(context);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		if (!alarms.isEmpty()) {
			ArrayList<Alarm> initalalarm = new ArrayList<Alarm>();
			for (Alarm alarm : alarms) {
				if (alarm.getIsOpen() == 1) {
					initalalarm.add(alarm);
				}
			}

			if (!initalalarm.isEmpty()) {
				for (int i = 0; i < initalalarm.size(); i++) {
					// timelist and pilist are paired by index, so timelist must be at least as
					// long as pilist.
					List<Long> timelist = adapter.registalarmtime(initalalarm.get(i));
					List<PendingIntent> pilist = adapter.registalarm(initalalarm.get(i));
					for (int j = 0; j < pilist.size(); j++) {
						// A time at most 15 ms ahead, or already past, is registered unchanged; a
						// time 60000 ms ahead is registered 45000 ms ahead.
						if (timelist.get(j) - System.currentTimeMillis() <= 15) {
							// INTERVAL_DAY*7 makes each registered entry recur weekly.
							am.setRepeating(AlarmManager.RTC_WAKEUP,
									timelist.get(j), AlarmManager.INTERVAL_DAY*7, pilist.get(j));
						} else {
							// fire 15 seconds ahead of the alarm time
							am.setRepeating(AlarmManager.RTC_WAKEUP,
									timelist.get(j) - 15000,
									AlarmManager.INTERVAL_DAY*7, pilist.get(j));
						}
					}
				}

			}
		}

	}
	/**
	 * True when any of up to 100 running tasks has an activity of this package on top.
	 */
	public boolean isrunning_myactivity(){
		boolean isrunning = false;
		ActivityManager mActivityManager = (ActivityManager)getSystemService(
				Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> list = mActivityManager.getRunningTasks(100);
		for(RunningTaskInfo info : list){
			String mPacketName = info.topActivity.getPackageName();
			if(mPacketName.equals("com.talvotia.listen_news")){
				isrunning = true;
				break;
			}
		}
		return isrunning;
	}

    /**
     * Returns 0 when this app's activity is on top, 1 when it is the base of one of the first 30
     * tasks, and 2 otherwise, including when no running task is visible.
     */
    public static int IsRunning(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> topTasks = am.getRunningTasks(1);
        if (topTasks.isEmpty()) {
            return 2;
        }
        ComponentName cn = topTasks.get(0).topActivity;
        String MY_PACKAGE_NAME = "com.talvotia.listen_news";
        int isRuning = 0;
        if (!cn.getPackageName().equals(MY_PACKAGE_NAME)) {
            isRuning = 2;
            // 获取系统中正在运行的任务
            List<RunningTaskInfo> list = am.getRunningTasks(30);
            // 遍历list
            for (RunningTaskInfo info : list) {
                if (info.baseActivity.getPackageName().equalsIgnoreCase(
                        MY_PACKAGE_NAME)) {// 判断某个activity是否开启
                    isRuning = 1;
                    break;
                }
            }
        }
        return isRuning;
    }

	 /**
	  * Stricter than isrunning_myactivity: the package must own both the top and the base activity
	  * of one task; it reads context_, so onStartCommand must have run.
	  */
	 private boolean isRunningApp(){
		 ActivityManager mActivityManager = (ActivityManager)context_.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> list = mActivityManager.getRunningTasks(100);
			boolean isAppRunning = false;
			for(RunningTaskInfo info : list){
				String mPacketName = info.topActivity.getPackageName();
				String lanchPacketName = info.baseActivity.getPackageName();
				if(mPacketName.equals("com.talvotia.listen_news") &&
						lanchPacketName.equals("com.talvotia.listen_news")){
					isAppRunning = true;
					break;
				}
			}
		 return isAppRunning;
	 }
}
