// Stand-in for the push client's cn.jpush.android.ui.JsBridge (JPush, an outside push service): the object
// InAppView's WebView page of a pushed message talks to. It offers the page nothing.
package cn.jpush.android.ui;

import android.content.Context;

import cn.jpush.android.notify.PushMessage;

public class JsBridge {

	final Context context;
	final PushMessage message;

	public JsBridge(Context context, PushMessage message) {
		this.context = context;
		this.message = message;
	}
}
