/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (the sharing SDK, which no registry serves).
 * Sharing is an outside service: this stand-in shares nothing. getPlatform hands out one Platform per name,
 * and each Platform reports to its listener that it could not share or sign in.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		// Any name gets a Platform here; the SDK gives null for a name it has no platform for.
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
