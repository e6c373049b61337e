/*
 * Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.WeiboAuth (no registry serves the SDK): the
 * app's key, redirect URL and scope for an SsoHandler. Sign-in is an outside service and the stand-in
 * SsoHandler never signs in, so nothing reads them.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
