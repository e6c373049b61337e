// Stand-in for the push SDK's cn.jpush.android.notify.ResourceUtil (JPush, outside code): the same checks as
// MessageHelper, as InstallThread and ActivityMessage call them.
package cn.jpush.android.notify;

import android.content.Context;

public final class ResourceUtil {

	public static boolean isValidUrl(String url) {
		return MessageHelper.isValidUrl(url);
	}

	public static boolean isModeAllowed(boolean force, int mode, Context context) {
		return MessageHelper.isAllowed(force, mode, context);
	}
}
