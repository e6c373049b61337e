/*
 * Carries no result; it only signals that the request finished.
 */
package com.talvotia.listen_news.network;

/** Called on the main thread once a NetDataRequest has been answered. */
public interface INetCallBack {
	void callBack();
}
