/*
 * Adds a mobile-data test, read from the active network, to the inherited network checks.
 * CheckNetworkState3G gives false when the connectivity service is missing, when no network is
 * active, or when the active one is not connected.
 */
package com.talvotia.listen_news.rightmenu.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the main version: net.NetUtils's checks plus the one for mobile data.
 */
public class NetUtils extends com.talvotia.listen_news.net.NetUtils {

	/** True when the connected active network is mobile data (2G/3G/4G), not Wi-Fi. */
	public static boolean CheckNetworkState3G(Context context) {
		ConnectivityManager cmgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null, and this guard stops the check from throwing in that
		// case.
		if (cmgr == null) {
			return false;
		}
		NetworkInfo ni = cmgr.getActiveNetworkInfo();
		return ni != null && ni.isConnected()
				&& ni.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
