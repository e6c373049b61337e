// Stand-in for the push client's public API cn.jpush.android.api.JPushInterface (JPush, an outside push
// service that no registry serves). There is no push server here, and the stand-in does what a client that
// can't reach one does: init checks the SDK's components in the manifest (DeviceUtils) and registers
// nothing, so no registration id ever arrives; alias and tags are never taken, and the callback is told so
// on the main thread; push on/off is kept as a flag and the notification builders by id. The intent
// actions and extras a receiver reads are named here as constants.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jpush.android.device.DeviceUtils;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION_ID";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTER";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.RICHPUSH_CALLBACK";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_TITLE";

	/** gotResult's code when the push server can't be reached (0 is success). */
	private static final int RESULT_NO_SERVER = -1;

	private static boolean pushStopped;

	private static final HashMap<Integer, CustomPushNotificationBuilder> builders =
			new HashMap<Integer, CustomPushNotificationBuilder>();

	public static void init(Context context) {
		DeviceUtils.checkPushComponents(context.getApplicationContext());
	}

	/** The client counts the activity's start for the server's statistics; there is none. */
	public static void activityStarted(Activity activity) {
	}

	public static void activityStopped(Activity activity) {
	}

	/** How many of the latest notifications stay; no notifications arrive here. */
	public static void setLatestNotifactionNumber(Context context, int number) {
	}

	public static void setPushNotificationBuilder(int id, CustomPushNotificationBuilder builder) {
		builders.put(Integer.valueOf(id), builder);
	}

	/** Drops the empty tags. */
	public static Set<String> filterValidTags(Set<String> tags) {
		// Only null and empty tags are dropped here; the client's filterValidTags also drops tags
		// whose characters or length it rejects.
		Set<String> valid = new LinkedHashSet<String>();
		if (tags != null) {
			for (String tag : tags) {
				if (!TextUtils.isEmpty(tag)) {
					valid.add(tag);
				}
			}
		}
		return valid;
	}

	/** The server that would take them isn't here: the callback is told so. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(RESULT_NO_SERVER, alias, tags);
			}
		});
	}

	public static void stopPush(Context context) {
		// Only the flag changes here; the client's stopPush also stops its push service, and no
		// code here reads the flag back.
		pushStopped = true;
	}

	public static void resumePush(Context context) {
		pushStopped = false;
	}

	/** Hours in which no notification sounds; nothing is pushed here to silence. */
	public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour,
			int endMinute) {
	}
}
