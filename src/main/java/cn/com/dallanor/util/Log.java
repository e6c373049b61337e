/*
 * Logs the message at INFO under a fixed tag, but only when LogParams yields a non-empty log
 * level.
 */
package cn.com.dallanor.util;

import android.content.Context;

/**
 * 推送日志<br>
 * AndroidManifest中设置了LOGLEVEL时写入
 * 
 */
public class Log {

	private static final String TAG = "PushNotification";

	/**
	 * 写推送日志
	 * 
	 * @param context
	 * @param msg
	 */
	public static void ceratePNLog(Context context, String msg) {
		String logLevel = null;
		// Any exception while reading the level is swallowed and leaves it null, so nothing is
		// logged.
		try {
			logLevel = LogParams.getInstance(context).logLevel;
		} catch (Exception e) {
			// 没有meta-data
		}
		if (!CommonUtil.isEmpty(logLevel)) {
			android.util.Log.i(TAG, msg);
		}
	}
}
