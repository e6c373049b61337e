// Stand-in for the push client's cn.jpush.android.ui.WebClient (JPush, an outside push service): the
// WebViewClient of InAppView's page of a pushed message. Pages load as a plain WebViewClient loads them.
package cn.jpush.android.ui;

import android.webkit.WebViewClient;

import cn.jpush.android.notify.PushMessage;

public class WebClient extends WebViewClient {

	final PushMessage message;

	public WebClient(PushMessage message) {
		this.message = message;
	}
}
