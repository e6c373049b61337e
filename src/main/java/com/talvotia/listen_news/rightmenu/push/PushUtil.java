/*
 * Reads the version name from the app's own package info and falls back to an empty string on any
 * failure.
 */
package com.talvotia.listen_news.rightmenu.push;

import android.content.Context;

public class PushUtil {

	/** The app's version name, "" when it can't be read. */
	public static String GetVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
					.versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
