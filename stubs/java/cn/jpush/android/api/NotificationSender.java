// Stand-in for the push client's cn.jpush.android.api.NotificationSender (JPush, an outside push service),
// which raises the notification of a message the push server sent. No push server sends any here, so it
// raises none.
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.notify.ActivityMessage;
import cn.jpush.android.notify.PushMessage;

public class NotificationSender {

	public static void send(Context context, PushMessage message) {
	}

	public static void showNotification(Context context, ActivityMessage message, boolean sound,
			boolean vibrate) {
	}
}
