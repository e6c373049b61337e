/*
 * Forwards platform action errors to the caller's Handler, so the caller receives them on that
 * Handler's thread.
 */
package com.talvotia.listen_news.share;

import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * 分享、授权的结果监听：把平台报告的结果转给调用者的 Handler。
 * 失败时发 MSG_ERROR，arg1 为平台的动作（Platform.ACTION_*），obj 为平台给出的错误。
 */
public class ShareActionListener implements PlatformActionListener {

	public static final int MSG_ERROR = 4660;

	private Handler handler;

	public ShareActionListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// handler must be non-null, and arg2 is always 0.
		handler.obtainMessage(MSG_ERROR, action, 0, t).sendToTarget();
	}
}
