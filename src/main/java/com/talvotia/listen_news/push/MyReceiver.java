/*
 * Receives JPush broadcasts, stores each broadcast's extras in the AudioCommon singleton, logs
 * them and branches on the action. Custom messages and unregister events raise a local
 * notification through MyNotification. A tap on a pushed notification reads its JSON extras into a
 * Column and a News, stores them in AudioCommon with an is_notification flag and starts
 * MainActivity. MyNotification opens MainActivity if the app's task is running, or CoverActivity
 * if not, takes the title and summary from AudioCommon.PushParser and numbers notifications with a
 * counter kept in preferences. The field c is set in onReceive and is read by isRunningApp and the
 * counter code, so those depend on onReceive running first.
 */
package com.talvotia.listen_news.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.talvotia.listen_news.CoverActivity;
import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.entity.Column;
import com.talvotia.listen_news.entity.News;
import com.talvotia.listen_news.rightmenu.share.AudioCommon;
import com.talvotia.listen_news.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver{

	private static final String TAG = "MyReceiver";
	/**
	 * Context of the latest onReceive call; MyNotification uses it, not its own context parameter,
	 * for preferences and for isRunningApp.
	 */
	Context c=null;

	ActivityManager activityManager=null;
	@Override
	public void onReceive(Context context, Intent intent) {
		c=context;
		Bundle bundle = intent.getExtras();
		// This runs before the action is checked, so every broadcast replaces the shared bundle;
		// the notification-opened branch replaces it again with the bundle it builds.
		AudioCommon.getInstance().setBundle(bundle);
		// The extras dump is built before Log.d is called, so printBundle runs on every broadcast.
		Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收UnRegistration Id : " + regId);
			String title = bundle.getString(JPushInterface.EXTRA_TITLE);// 标题

			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);// 内容
			MyNotification( title,  message,  bundle, context);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			String title = bundle.getString(JPushInterface.EXTRA_TITLE);

			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);// 内容

			MyNotification( title,  message,  bundle, context);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

			Log.d(TAG, "接收到推送下来的通知");

			// The notification id is read only to be logged; this branch does nothing else.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId);



		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "用户点击打开了通知");

			try {
				// EXTRA_EXTRA must be a JSON object holding all four keys; if one is missing,
				// getString throws JSONException, the catch below logs it and MainActivity is not
				// started.
				String s = bundle.getString(JPushInterface.EXTRA_EXTRA);
				JSONObject jb = new JSONObject(s);
				String columnId = jb.getString("columnId");
				String newsId = jb.getString("newsId");
				String newsUrl = jb.getString("newsUrl");
				String audioUrl = jb.getString("audioUrl");
				Bundle b = new Bundle();
				Column _column = new Column();
				News news = new News();

				_column.setClassid(columnId);
				_column.setClassname("推送消息");
				news.setTitleurl(newsUrl);
				news.setAudiourl(audioUrl);
				news.setId(newsId);
				// The news title comes from the notification title extra, not from the JSON
				// payload.
				String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
				news.setTitle(title);
				b.putSerializable("column", _column);
				b.putSerializable("news", news);
				b.putString("is_notification", "yes");
				AudioCommon.getInstance().setBundle(b);
				Intent m = new Intent(context, MainActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver
				// Context, not from an Activity.
				m.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(m);

			} catch (Exception e) {
				e.printStackTrace();
			}


		} else if(JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())){
			Log.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// The notification id extra is an int and is read with getInt; every other key goes
		// through getString, which returns null for values that are not strings.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {

				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Shows a notification built from the pushed message.
	 */
	public void MyNotification(String title, String message, Bundle bundle, Context context) {
		Intent notificationIntent;
		if (isRunningApp()) {
			notificationIntent = new Intent(context, MainActivity.class);
		} else {
			notificationIntent = new Intent(context, CoverActivity.class);
		}

		Bundle b = new Bundle();
		b.putBoolean("isPush", true);

		// Both target activities get the isPush extra set to true.
		notificationIntent.putExtras(b);
		Log.d("devuser", "收到消息了。。。。。。。。。。。。。。。。。。。");
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With request code 0 and no flags, a matching PendingIntent that already exists is
		// returned unchanged.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		int icon = R.drawable.ic_launcher;
		String tickerText = "随身听";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		//解析xml
		HashMap<String, String> map = new HashMap<String, String>(); 
		// PushParser fills map from the message; if the title or summary key is absent, map.get
		// gives null for that field.
		AudioCommon.getInstance().PushParser(map, message);

		notification.setLatestEventInfo(context, map.get("title"), map.get("summary"), contentIntent);
		// Counter example: with nothing stored (0) it stores 1 and posts with id -1; with 3 stored
		// it stores 4 and posts with id 4, so later notifications get new ids and do not replace
		// one another.
		int value = -1;
		if (PreferencesUtils.getIntValue(c, "NOTIFICATION_ID", 0) == 0) {
			PreferencesUtils.setValue(c, "NOTIFICATION_ID", 1);
		} else {

			value = PreferencesUtils.getIntValue(c, "NOTIFICATION_ID", 0) + 1;
			PreferencesUtils.setValue(c, "NOTIFICATION_ID", value);

		}

		mNotificationManager.notify(value, notification);

	}


	private boolean isRunningApp( ){
		boolean isAppRunning = false;
		activityManager=(ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);
		// It looks at up to 100 running tasks and reports running only if one task has both its
		// top and its base activity in this app's package.
		List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
		for(ActivityManager.RunningTaskInfo info : list){ 
			if(info.topActivity.getPackageName().equals("com.talvotia.listen_news") 
					&& info.baseActivity.getPackageName().equals("com.talvotia.listen_news")){
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}
}
