/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.callback.RequestCallBack (no registry serves xUtils): what
 * an HttpHandler reports to, on the main thread. userTag is whatever the caller ties to the request.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/**
	 * This stub has no getUserTag and no rate setting, unlike xUtils' RequestCallBack.
	 */
	protected Object userTag;

	public void setUserTag(Object userTag) {
		this.userTag = userTag;
	}

	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	public void onCancelled() {
	}
}
