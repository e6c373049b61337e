/*
 * Stand-in for xUtils 2's com.lidroid.xutils.util.LogUtils (no registry serves xUtils): logs through
 * android.util.Log.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "xUtils";

	public static void e(String msg, Throwable tr) {
		// The tag here is always xUtils, whereas the library builds it from the calling class and
		// method and can turn error logs off.
		Log.e(TAG, msg, tr);
	}
}
