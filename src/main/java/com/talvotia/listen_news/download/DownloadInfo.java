/*
 * A mutable record shared by DownloadManager and the screens. The manager fills and saves its
 * fields, and ManagerCallBack rewrites state, progress and fileLength while the transfer runs.
 */
package com.talvotia.listen_news.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * The download of one news video, a row of download.db (see DownloadManager). progress and
 * fileLength are bytes; fileSavePath ends with ".tmp" until the screen renames the finished file.
 */
public class DownloadInfo {

	public int newsId;
	public String downloadUrl;
	public String fileSavePath;
	public long progress;
	public long fileLength;
	public HttpHandler.State state;
	/** The running download; null until resumeDownload starts one. */
	public HttpHandler<File> handler;
}
