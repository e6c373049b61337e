// Stand-in for the push client's cn.jpush.android.api.MessageNotifier (JPush, an outside push service),
// which shows an in-app message the push server sent. No push server sends any here, so it shows nothing.
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.notify.PushMessage2;

public class MessageNotifier {

	public static void show(Context context, PushMessage2 message) {
	}
}
