/*
 * Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.WeiboAuthListener (no registry serves the SDK):
 * what an SsoHandler reports to. The stand-in SsoHandler never signs in, so all it reports is a cancel.
 */
package com.sina.weibo.sdk.auth;

public interface WeiboAuthListener {

	/**
	 * Only onCancel exists here; the SDK's listener also has onComplete and onWeiboException.
	 */
	void onCancel();
}
