// Stand-in for the Sina Weibo SDK's Oauth2AccessToken (com.weibo.sdk.android), part of a sign-in service that is not
// rebuilt here: a plain holder of the token and its expiry time as WeiboUtil stores them. Sign-in never happens.
package com.weibo.sdk.android;

public class Oauth2AccessToken {

	/**
	 * The token is empty until set; the SDK's token also offers isSessionValid, which this holder
	 * lacks.
	 */
	private String token = "";
	private long expiresTime;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
