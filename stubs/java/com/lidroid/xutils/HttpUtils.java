/*
 * Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils (no registry serves xUtils): downloads a URL to a
 * file over HTTP with the served httpclient, three at a time (later ones wait), reporting progress to a
 * RequestCallBack on the main thread (see HttpHandler). DefaultHttpClient, not SystemDefaultHttpClient: the
 * latter needs an SSLSocketFactory method that Android's own copy of that class (which wins on Android and
 * under Robolectric) lacks.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils download");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Downloads url to the file target. With autoResume, a target that already holds bytes is continued
	 * (a Range request) if the server allows, else it is written anew.
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
		// a client of its own: DefaultHttpClient's connection manager serves one request at a time
		HttpHandler<File> handler = new HttpHandler<File>(new DefaultHttpClient(), url, target, autoResume, callBack);
		EXECUTOR.execute(handler);
		return handler;
	}
}
