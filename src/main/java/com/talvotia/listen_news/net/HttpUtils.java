package com.talvotia.listen_news.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GETs that return the reply's text. The numbered variants make the same request; each
 * returns null when the request fails or the server answers anything but 200.
 */
public class HttpUtils {

	protected static final int TIMEOUT = 10000;

	public static String requestContentWithGet11(String url) {
		return get(url);
	}

	public static String requestContentWithGet21(String url) {
		return get(url);
	}

	protected static String get(String url) {
		return request(url, null, null);
	}

	/**
	 * A GET, or a POST of body with the given content type when body isn't null. Returns the
	 * reply's text, or null when the request fails or the status isn't 200.
	 */
	protected static String request(String url, String contentType, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			if (body == null) {
				conn.setRequestMethod("GET");
			} else {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return readText(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	protected static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/** The body in the charset the reply names, UTF-8 when it names none. */
	protected static String readText(HttpURLConnection conn) throws Exception {
		String charset = "UTF-8";
		String type = conn.getContentType();
		if (type != null) {
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					charset = part.substring(8).replace("\"", "").trim();
				}
			}
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return new String(out.toByteArray(), charset);
		} finally {
			in.close();
		}
	}
}
