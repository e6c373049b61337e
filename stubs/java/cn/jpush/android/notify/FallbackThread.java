// Stand-in for the push SDK's cn.jpush.android.notify.FallbackThread (JPush, outside code): PushMessage2.show's
// thread for a message of display type 0. Like SendThread it reports the message's status and delivers it
// (PushMessage2.deliver) off the main thread.
package cn.jpush.android.notify;

import android.content.Context;

final class FallbackThread extends SendThread {

	FallbackThread(PushMessage2 message, Context context, int status, PushMessage2 owner) {
		super(owner, message, context, status);
	}
}
