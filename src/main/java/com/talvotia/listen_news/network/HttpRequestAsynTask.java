/*
 * Runs one GET or POST in doInBackground and records the outcome in code, which onPostExecute
 * reads to choose between doPostExecute and the two IHttpError calls. The network check comes
 * first, so with no connection nothing is sent.
 */
package com.talvotia.listen_news.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talvotia.listen_news.net.NetUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request off the main thread. execute takes, in this order: url, request body, charset,
 * a flag that is not read, method ("HTTP_GET" or "HTTP_POST") and timeout in milliseconds. A 200
 * reply's text goes to doPostExecute on the main thread; anything else goes to the IHttpError.
 */
public abstract class HttpRequestAsynTask extends AsyncTask<String, Void, String> {

	/**
	 * Not a real HTTP status; getResponseCode also returns -1 when the reply can't be read as
	 * HTTP, and that case takes the same no-network path.
	 */
	private static final int NET_ERROR = -1;

	private Context context;
	private IHttpError httpError;
	/**
	 * Written on the worker thread and read in onPostExecute; AsyncTask makes the worker's writes
	 * visible there.
	 */
	private int code;

	public HttpRequestAsynTask(Context context, IHttpError httpError) {
		this.context = context;
		this.httpError = httpError;
	}

	protected abstract void doPostExecute(String result);

	@Override
	protected String doInBackground(String... params) {
		if (!NetUtils.isNetworkAvailable(context)) {
			code = NET_ERROR;
			return null;
		}
		String url = param(params, 0, "");
		String body = param(params, 1, "");
		String charset = param(params, 2, "UTF-8");
		boolean post = "HTTP_POST".equalsIgnoreCase(param(params, 4, "HTTP_GET"));
		int timeout = 10000;
		try {
			// A timeout that isn't a number keeps 10000.
			timeout = Integer.parseInt(param(params, 5, "10000"));
		} catch (NumberFormatException e) {
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (post) {
				// The body is encoded in the same charset that the Content-Type header announces.
				byte[] bytes = body.getBytes(charset);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + charset);
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			}
			code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				data.write(buffer, 0, count);
			}
			in.close();
			// Decoded with the caller's charset; the reply's own Content-Type is not consulted.
			return new String(data.toByteArray(), charset);
		} catch (Exception e) {
			// Any failure, including a malformed url or an unknown charset, is reported as no
			// network.
			code = NET_ERROR;
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String param(String[] params, int index, String def) {
		// Missing, null and empty entries all take the default, so execute(url) alone means a GET
		// in UTF-8 with a 10000 ms timeout.
		if (params == null || params.length <= index || TextUtils.isEmpty(params[index])) {
			return def;
		}
		return params[index];
	}

	@Override
	protected void onPostExecute(String result) {
		// Success needs status 200; any other outcome goes to httpError, and when that is null the
		// failure is silent.
		if (code == HttpURLConnection.HTTP_OK) {
			doPostExecute(result);
		} else if (httpError != null) {
			if (code == NET_ERROR) {
				httpError.errorNetError(context);
			} else {
				httpError.errorHttpCode(context, code);
			}
		}
	}
}
