/*
 * Builds the shared DownloadManager on the first request; later calls return it whatever context
 * they pass.
 */
package com.talvotia.listen_news.download;

import android.content.Context;

/**
 * Holds the one DownloadManager of the process, so that every screen sees the same downloads.
 */
public class DownloadService {

	private static DownloadManager downloadManager;

	public static synchronized DownloadManager getDownloadManager(Context context) {
		if (downloadManager == null) {
			// The application context outlives any one screen that asks.
			downloadManager = new DownloadManager(context.getApplicationContext());
		}
		return downloadManager;
	}
}
