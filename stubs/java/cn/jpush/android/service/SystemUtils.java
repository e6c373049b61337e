// Stand-in for the push client's cn.jpush.android.service.SystemUtils (JPush, an outside push service):
// getValue reads a system setting of the device, or gives the default.
package cn.jpush.android.service;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class SystemUtils {

	public static String getValue(Context context, String name, String defaultValue) {
		if (TextUtils.isEmpty(name)) {
			return defaultValue;
		}
		String value = Settings.System.getString(context.getContentResolver(), name);
		return value != null ? value : defaultValue;
	}
}
