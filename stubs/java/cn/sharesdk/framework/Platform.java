/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (the sharing SDK, which no registry serves).
 * Sharing and sign-in are outside services: no account is ever bound (isValid is false), and share and
 * authorize report an error to the listener on the main thread. The report is posted, so a listener set
 * right after the call, as SharePopupWindow does, still gets it. getDb holds no account.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

/**
 * Unlike the SDK's Platform, which is abstract with one subclass per platform, this class is
 * concrete and stands for any name.
 */
public class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_WEBPAGE = 4;

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;
	private final PlatformDb db = new PlatformDb();

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public boolean isValid() {
		return false;
	}

	public void removeAccount() {
	}

	public PlatformDb getDb() {
		return db;
	}

	public void authorize() {
		reportError(ACTION_AUTHORIZING, "sign-in with " + name + " is not available");
	}

	public void share(ShareParams params) {
		reportError(ACTION_SHARE, "sharing to " + name + " is not available");
	}

	private void reportError(final int action, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(Platform.this, action, new UnsupportedOperationException(message));
				}
			}
		});
	}

	/** What is to be shared; each platform's ShareParams extends it. */
	public static class ShareParams {
		public String title;
		public String text;
		public String url;
		public String imageUrl;
		public int shareType;
	}
}
