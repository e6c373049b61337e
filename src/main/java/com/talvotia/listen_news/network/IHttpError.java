/*
 * Both callbacks run on the main thread from onPostExecute; errorHttpCode never receives 200 or
 * -1.
 */
package com.talvotia.listen_news.network;

import android.content.Context;

/** How an HttpRequestAsynTask failed: no network or no answer, or an HTTP status other than 200. */
public interface IHttpError {
	void errorNetError(Context context);

	void errorHttpCode(Context context, int code);
}
