/*
 * Shares a text message and image URL to a microblog service, signing the user in first when
 * needed. sendWeiboMessage reads the stored "access_token". With a token, it runs
 * PoEastdayWeiboTask directly. Without one, it starts eastdayOauth, which requests an OAuth token
 * on a background thread and passes it to a handler that opens LoginActivity. A second thread
 * checks preferences once per second until a token appears, then runs the task. Result handlers
 * show a success toast for code 1 and a failure toast otherwise.
 */
package com.talvotia.listen_news.rightmenu.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.rightmenu.PoEastdayWeiboTask;
import com.talvotia.listen_news.rightmenu.PreferencesUtils;
import com.talvotia.listen_news.rightmenu.net.HttpUtils;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 东方微博
 * 
 */
public class EastdayWeibo {
	/**
	 * Set from the most recent auth response and shared by all callers; both are null when that
	 * response was not parsed.
	 */
	static String oauth_signature;
	static String oauth_token;

	/**
	 * 东网微博oauth认证
	 */
	public static void eastdayOauth(final Context context) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				int i = msg.what;// 状态位
				if(i==5){
					Intent it = new Intent(context,LoginActivity.class);
					Bundle b = new Bundle();
					b.putString("token", (String) msg.obj);
					it.putExtras(b);
					context.startActivity(it);
				}
				
			};
		};
		AudioCommon.getInstance().setWeiBoHandler(handler);
		 new  Thread(){
		 public void run() {
		 String access_token = PreferencesUtils.getValue(context,
		 "access_token");
		 // When a non-empty token is already stored, no request is made and the handler never
		 // receives a message, so no login screen opens.
		 if(!TextUtils.isEmpty(access_token)){
			 return;
		 }
		 //获取当前时间
		 Calendar c = Calendar.getInstance();
		 int year = c.get(Calendar.YEAR);
		 int month = c.get(Calendar.MONTH);
		 int day = c.get(Calendar.DAY_OF_MONTH);
		 int hour = c.get(Calendar.HOUR_OF_DAY);
		 int minite = c.get(Calendar.MINUTE);
		 int second = c.get(Calendar.SECOND);
		 
		// dealData pads each field to two digits, so month index 2 becomes "03" and hour 9 becomes
		// "09". The space between date and time is written as %20 because the string goes straight
		// into the query.
		String date = year+"/"+dealData(month+1)+"/"+dealData(day)+"%20"+dealData(hour)+":"+dealData(minite)+":"+dealData(second);
		String path ="http://api.newsportal.example/api/interface.php?oauth_consumer_key=YOUR_CONSUMER_KEY&oauth_timestamp="+date+"&oauth_nonce=nonce&oauth_signature_method=HMAC-SHA1&oauth_version=1.0";

		 String ret = HttpUtils.requestContentWithGet11(path);
		 HashMap<String,String> hashMap = new HashMap<String, String>();
		 // If the status is not 1 or parsing throws, the map stays empty and both fields become
		 // null. The message below is still sent, with a null token.
		 jsonParser(ret, hashMap);
		 oauth_token = hashMap.get("oauth_token");
		 oauth_signature = hashMap.get("oauth_signature");

		 // Code 5 is the only value the handler above acts on.
		 Message msg = handler.obtainMessage(5, oauth_token);
		 handler.sendMessage(msg);
		 }
		 }.start();
	}
	/**
	 * 首先验证登录
	 */
	public static void  sendWeiboMessage( final Context context,final String message,final String imgurl) {
		try {
			String access_token = PreferencesUtils.getValue(context,"access_token");
			if(access_token == null){
				eastdayOauth(context);
				final Handler hd = new Handler() {
					public void handleMessage(Message msg) {
						int i = msg.what;// 状态位
						if (i == 1) {
							Toast.makeText(
									context,
									context.getResources().getString(R.string.msg_newsdetail_share_success),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									context,
									context.getResources().getString(R.string.msg_newsdetail_share_fail),
									Toast.LENGTH_SHORT).show();
						}
					};
				};
				new  Thread(){
					public void run() {
						// Keeps checking while nothing is stored, sleeping one second between
						// checks, and starts the share task at most once before leaving the loop.
						for(;;){
							try {
								String access_token = PreferencesUtils.getValue(context,"access_token");
								if(access_token == null){
									Thread.sleep(1000);
								}else{
									new Thread(new PoEastdayWeiboTask(hd,context ,message,imgurl)).start();
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					};
				}.start();
			}else{
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						int i = msg.what;// 状态位
						if (i == 1) {
							Toast.makeText(
									context,
									context.getResources().getString(R.string.msg_newsdetail_share_success),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									context,
									context.getResources().getString(R.string.msg_newsdetail_share_fail),
									Toast.LENGTH_SHORT).show();
						}
					};
				};
				new Thread(new PoEastdayWeiboTask(handler,context ,message,imgurl)).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * json 转换
	 */
	private static void jsonParser(String json, HashMap<String, String> map) {

		try {

			// The data field is read as a string and parsed again, so it can be either a nested
			// object or JSON text.
			int status = new JSONObject(json).getInt("status");
			if (status == 1) {
				String data = new JSONObject(json).getString("data");
				JSONObject jsonObject = new JSONObject(data);
				String oauth_token = jsonObject.getString("oauth_token");
				String oauth_signature = jsonObject.getString("oauth_signature");
				map.put("oauth_token", oauth_token);
				map.put("oauth_signature", oauth_signature);
			}

		} catch (Exception e) {
		}
	}
	/**
	 * Adds a leading zero only to single-character values, for example 7 becomes "07" while 12
	 * stays "12".
	 */
	private static String dealData(int data) {
	String t = String.valueOf(data);
	return t.length()<=1?"0"+t:t;
}

}
