package com.talvotia.listen_news.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Screen settings (first run, chosen audio columns, grid shown) kept in one preferences file. */
public class SettingShareData {

	private static SettingShareData instance;
	private SharedPreferences prefs;

	private SettingShareData(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("setting_share_data",
				Context.MODE_PRIVATE);
	}

	public static synchronized SettingShareData getInstance(Context context) {
		if (instance == null) {
			instance = new SettingShareData(context);
		}
		return instance;
	}

	public void setKeyValue(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public void setKeyValue(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public boolean getKeyValueBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public String getKeyValueString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}
}
