/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (the sharing SDK, which no registry serves): the
 * account a Platform signed in with. The stand-in Platform never signs in, so there is no user id or token.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserId() {
		return null;
	}

	public String getToken() {
		return null;
	}
}
