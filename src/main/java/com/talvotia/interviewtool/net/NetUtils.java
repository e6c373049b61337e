/*
 * Adds isWifiNetwork as another name for the inherited isWifiAvailable check; everything else
 * comes unchanged from the parent.
 */
package com.talvotia.interviewtool.net;

import android.content.Context;

/** Network state for the interview tool: listen_news's checks, Wi-Fi under its own name. */
public class NetUtils extends com.talvotia.listen_news.net.NetUtils {

	public static boolean isWifiNetwork(Context context) {
		return isWifiAvailable(context);
	}
}
