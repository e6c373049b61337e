// Stand-in for the push SDK's cn.jpush.android.notify.MessageHelper (JPush, outside code): URL check, the
// part of a message's JSON under a key, and whether a message goes through the push service.
package cn.jpush.android.notify;

import android.content.Context;
import android.webkit.URLUtil;

import org.json.JSONObject;

public final class MessageHelper {

	/** An http or https URL. */
	public static boolean isValidUrl(String url) {
		return URLUtil.isNetworkUrl(url);
	}

	/** The object under key, or null when there is none. */
	public static JSONObject getMessageJson(Context context, String messageId, JSONObject json, String key) {
		return json.optJSONObject(key);
	}

	public static JSONObject getSubJson(Context context, String messageId, JSONObject json, String key) {
		return getMessageJson(context, messageId, json, key);
	}

	/** A message goes through the push service when it asks to (its force flag). */
	public static boolean isAllowed(boolean force, int mode, Context context) {
		return force;
	}
}
