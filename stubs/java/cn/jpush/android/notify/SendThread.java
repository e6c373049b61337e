// Stand-in for the push SDK's cn.jpush.android.notify.SendThread (JPush, outside code): PushMessage2.show's
// thread for a message of display type 1 (FallbackThread for type 0). It reports the message's status and
// delivers it (PushMessage2.deliver) off the main thread.
package cn.jpush.android.notify;

import android.content.Context;

import cn.jpush.android.service.ServiceInterface;

class SendThread extends Thread {

	private final PushMessage2 owner;
	private final PushMessage2 message;
	private final Context context;
	private final int status;

	SendThread(PushMessage2 owner, PushMessage2 message, Context context, int status) {
		this.owner = owner;
		this.message = message;
		this.context = context;
		this.status = status;
	}

	@Override
	public void run() {
		ServiceInterface.reportStatus(message.messageId, status, context);
		PushMessage2.deliver(owner, message, context);
	}
}
