/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo (no registry serves xUtils): what a finished
 * request hands to RequestCallBack.onSuccess; for a download, the file.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	/**
	 * Only the result is held here, whereas xUtils' ResponseInfo also carries the status code,
	 * headers and content details.
	 */
	ResponseInfo(T result) {
		this.result = result;
	}
}
