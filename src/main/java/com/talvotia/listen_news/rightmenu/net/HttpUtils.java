/*
 * Adds form posting and a status check to the inherited GET helpers. HTTP_POST builds its body
 * with formBody and sends it through the inherited request(), and any exception becomes null.
 * getHttpStatus opens its own connection with the inherited open() and disconnects it on every
 * path.
 */
package com.talvotia.listen_news.rightmenu.net;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * HTTP helpers of the main version, on top of the GETs of net.HttpUtils. Requests go to the URL
 * given; null stands for a failed request.
 */
public class HttpUtils extends com.talvotia.listen_news.net.HttpUtils {

	/**
	 * Delegates to the inherited get() and changes neither the url nor the result.
	 */
	public static String requestContentWithGet12(String url) {
		return get(url);
	}

	/**
	 * Posts the "name=value" entries as a form (each name and value URL-encoded here, the value
	 * being everything after the first '='); params may be null for an empty body. Returns the
	 * reply's text, or null when the request fails or the status isn't 200.
	 */
	public static String HTTP_POST(String url, ArrayList<String> params) {
		// Any exception from encoding or sending lands in the catch below, so callers get text or
		// null and never an exception.
		try {
			return request(url, "application/x-www-form-urlencoded; charset=UTF-8",
					formBody(params).getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	static String formBody(ArrayList<String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (String param : params) {
				if (param == null) {
					continue;
				}
				// Only the first '=' splits the entry, so "password=a=b" gives name "password" and
				// value "a=b", which is sent as password=a%3Db. An entry without '=' is sent as
				// name= with an empty value.
				int eq = param.indexOf('=');
				String name = eq < 0 ? param : param.substring(0, eq);
				String value = eq < 0 ? "" : param.substring(eq + 1);
				// An '&' goes only between pairs, so an empty or all-null list yields an empty
				// body.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(name, "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** The status of a GET to url, or -1 when no answer came. */
	public static int getHttpStatus(String url) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("GET");
			// getResponseCode performs the request; a failed connection throws and yields -1
			// instead of a status.
			return conn.getResponseCode();
		} catch (Exception e) {
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
