// Stand-in for the push SDK's cn.jpush.android.device.PreferenceHelper (JPush, outside code): the SDK's own
// settings, kept in a SharedPreferences file of this class's name.
package cn.jpush.android.device;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceHelper {

	private static final String SHORT_CODE = "short_code";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PreferenceHelper.class.getName(), Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return preferences(context).getString(key, defaultValue);
	}

	public static void putString(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return preferences(context).getInt(key, defaultValue);
	}

	/** The short code the push server gives a device; none is given here, so 0. */
	public static short getShortCode(Context context) {
		return (short) getInt(context, SHORT_CODE, 0);
	}
}
