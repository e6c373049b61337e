package com.talvotia.listen_news.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Single values (tokens, the city code, the notification counter) kept in the app's
 * "preferences" file.
 */
public class PreferencesUtils {

	protected static final String PREFS_NAME = "preferences";

	protected static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** null when nothing is stored under key */
	public static String getValue(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static void setValue(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static int getIntValue(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void setValue(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}
}
