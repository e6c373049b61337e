/*
 * Adds one call to the inherited preferences helper: removing a single key.
 */
package com.talvotia.listen_news.rightmenu;

import android.content.Context;

/** The same stored values as utils.PreferencesUtils, which the account screens also remove. */
public class PreferencesUtils extends com.talvotia.listen_news.utils.PreferencesUtils {

	public static void removeValue(Context context, String key) {
		// commit writes before returning.
		prefs(context).edit().remove(key).commit();
	}
}
