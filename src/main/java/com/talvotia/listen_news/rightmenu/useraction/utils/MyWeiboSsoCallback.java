/*
 * Implements the Sina Weibo SDK's auth listener and carries what a share flow needs after binding:
 * a share flag and the share window to show again. Callers set both through the setters before
 * authorization starts. onCancel answers a cancelled authorization with a short toast.
 */
package com.talvotia.listen_news.rightmenu.useraction.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.talvotia.listen_news.rightmenu.share.SharePopupWindow;

/**
 * Hears how binding Sina Weibo ended. When binding was started to share (setWhetherShare), the
 * share window handed in is the one to show again once bound.
 */
public class MyWeiboSsoCallback implements WeiboAuthListener {
	private static final String SINA_PACKAGE = "com.sina.weibo";

	private Activity activity;
	private boolean whetherShare = false;
	private SharePopupWindow mShareWindow;

	public MyWeiboSsoCallback(Activity activity) {
		this.activity = activity;
	}

	/** Whether the Sina Weibo client, which signs in for the app, is installed. */
	public boolean CheckAppInstalledForSina() {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and the
			// catch turns that into false.
			activity.getPackageManager().getPackageInfo(SINA_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void setWhetherShare(boolean whetherShare) {
		this.whetherShare = whetherShare;
	}

	public void setmShareWindow(SharePopupWindow shareWindow) {
		this.mShareWindow = shareWindow;
	}

	@Override
	public void onCancel() {
		Toast.makeText(activity, "取消授权", Toast.LENGTH_SHORT).show();
	}
}
