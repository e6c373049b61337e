// Stand-in for the push SDK's cn.jpush.android.notify.PopupHandler (JPush, outside code): the Handler of an
// InAppView, on the main thread. Nothing in the tree sends it a message.
package cn.jpush.android.notify;

import android.os.Handler;
import android.os.Looper;

final class PopupHandler extends Handler {

	final InAppView view;

	PopupHandler(InAppView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}
}
