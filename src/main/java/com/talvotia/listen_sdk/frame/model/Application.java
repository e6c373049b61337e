/*
 * Each getDatas call runs on a new thread of its own. fetch reads the body as a string,
 * LogicFactory wraps it, and a Handler on the main looper posts deliver. The listener list is the
 * only shared state, and it is locked both when a listener is added and when deliver takes its
 * snapshot. Any exception on the thread, including LogicFactory's IllegalArgumentException, leaves
 * the result null, which deliver turns into onApplicationError.
 */
package com.talvotia.listen_sdk.frame.model;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talvotia.listen_sdk.app.model.LogicFactory;
import com.talvotia.listen_sdk.app.model.LogicFactory.LogicType;
import com.talvotia.listen_sdk.frame.interfaces.IApplication;
import com.talvotia.listen_sdk.frame.interfaces.IApplicationListener;
import com.talvotia.listen_sdk.frame.interfaces.ILogicObj;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches a URL on a worker thread over HTTP GET and hands the listeners, on the main thread, the
 * result LogicFactory makes for the type. A request that gets no reply (bad URL, no connection,
 * timeout, a status other than 200) goes to onApplicationError instead.
 */
public class Application implements IApplication {
	private static final String TAG = "Application";
	/**
	 * Both values are in milliseconds: 15 s to connect and 20 s of waiting between reads.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 20000;

	private final ArrayList<IApplicationListener> listeners = new ArrayList<IApplicationListener>();

	@Override
	public void addLogicListener(IApplicationListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	@Override
	public void getDatas(final String url, final LogicType type) {
		// Created on the calling thread but bound to the main looper, so the post below runs on
		// the main thread no matter which thread calls getDatas.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				ILogicObj result = null;
				try {
					result = LogicFactory.createLogicObj(type, fetch(url));
				} catch (Exception e) {
					// The failure is only logged as a warning; the result stays null.
					Log.w(TAG, type + " " + url + ": " + e);
				}
				final ILogicObj obj = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						deliver(obj, type);
					}
				});
			}
		}.start();
	}

	private void deliver(ILogicObj obj, LogicType type) {
		IApplicationListener[] targets;
		synchronized (listeners) {
			// Copies the list under the lock, so listeners added during delivery neither change
			// this loop nor cause a ConcurrentModificationException.
			targets = listeners.toArray(new IApplicationListener[listeners.size()]);
		}
		for (IApplicationListener listener : targets) {
			// A reply that parsed badly still arrives as onApplicationLoaded; listeners must check
			// isHasError themselves.
			if (obj == null) {
				listener.onApplicationError(type);
			} else {
				listener.onApplicationLoaded(obj, type);
			}
		}
	}

	private static String fetch(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// getResponseCode sends the GET. Any status other than 200, such as 204 or 404, throws
			// here and ends in onApplicationError.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Reads in 8 KiB chunks until -1, then decodes the whole body at once, so
				// multi-byte characters split across chunks stay intact.
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return out.toString(charset(conn.getContentType()));
			} finally {
				in.close();
			}
		} finally {
			// disconnect runs even when the status check throws.
			conn.disconnect();
		}
	}

	/** The charset named in the Content-Type header, else UTF-8. */
	private static String charset(String contentType) {
		// For example, text/html; Charset="GBK" is split, its second part matches charset=
		// ignoring case, and GBK is returned once the quotes are removed. An unknown name makes
		// toString throw UnsupportedEncodingException, which is an IOException.
		if (contentType != null) {
			for (String param : contentType.split(";")) {
				param = param.trim();
				if (param.regionMatches(true, 0, "charset=", 0, 8)) {
					return param.substring(8).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}
}
