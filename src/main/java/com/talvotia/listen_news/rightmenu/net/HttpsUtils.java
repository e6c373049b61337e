/*
 * Forwards an https form post to HttpUtils.HTTP_POST, so it yields reply text or null exactly as
 * that method does; context is not passed on.
 */
package com.talvotia.listen_news.rightmenu.net;

import android.content.Context;

import java.util.ArrayList;

/**
 * Form posts to https URLs. HttpURLConnection speaks TLS for https itself, with the platform's
 * trusted certificates, so this is the same post as HttpUtils.HTTP_POST.
 */
public class HttpsUtils {

	public static String HttpsRequestPostContent_new(String url, ArrayList<String> params,
			Context context) {
		return HttpUtils.HTTP_POST(url, params);
	}
}
