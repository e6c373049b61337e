/*
 * Sends GET and POST requests through HttpURLConnection and hands back text, bytes, a stream or a
 * saved file. Every connection comes from open, which sets both timeouts. Text calls go through
 * request, which writes any body, checks for status 200 and decodes with readText; byte calls go
 * through fetch. Each path disconnects in a finally block, so callers never hold a live
 * connection. Failures are printed and become null, or nothing for void calls.
 */
package com.talvotia.listen_news.net;

import com.talvotia.listen_news.utils.MyConstants;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Plain GETs that return the reply's text. The numbered variants make the same request; each
 * returns null when the request fails or the server answers anything but 200.
 */
public class HttpUtils {

	/**
	 * Milliseconds; open applies it to connecting and to each read separately, so a slow reply can
	 * take longer than this in total.
	 */
	protected static final int TIMEOUT = 10000;

	public static String requestContentWithGet11(String url) {
		return get(url);
	}

	public static String requestContentWithGet21(String url) {
		return get(url);
	}

	public static String requestContentWithGet22(String url) {
		return get(url);
	}

	/** The stream's text read as UTF-8; null when it can't be read. The stream is closed. */
	public static String convertStream2String1(InputStream in) {
		try {
			// The inner finally closes the stream even when reading fails, and the outer catch
			// also turns a failing close into null.
			try {
				return new String(readAll(in), "UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Makes the older screens' cache folders on the SD card (MyConstants.PATH_CACHE_*). */
	public static void createdir() {
		String[] dirs = { MyConstants.PATH_CACHE_ROOT, MyConstants.PATH_CACHE_NC, MyConstants.PATH_CACHE_IC,
				MyConstants.PATH_CACHE_AC, MyConstants.PATH_CACHE_NEWSLIST, MyConstants.PATH_CACHE_COLUMN_ICON,
				MyConstants.PATH_CACHE_LOG };
		for (String dir : dirs) {
			// mkdirs also makes missing parents and returns false when the folder exists; the
			// result is not read, so calling this again is harmless.
			new File(dir).mkdirs();
		}
	}

	/** Posts the crash report's fields to url as a form (UTF-8). */
	public static void crashReport(String url, List<NameValuePair> params) {
		try {
			// URLEncodedUtils joins the pairs with '&' and percent-encodes them, so the pair (q,
			// "a b") becomes "q=a+b". The reply is discarded and a failure is only printed.
			request(url, "application/x-www-form-urlencoded; charset=UTF-8",
					URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The older version's cache folder (MyConstants.PATH_CACHE_ROOT) with a closing "/": ac, ic, nc lie in it. */
	public static final String SDPATH = MyConstants.PATH_CACHE_ROOT + "/";

	/** A GET whose reply is read whole and handed back as a stream; null when it fails or isn't 200. */
	public static InputStream connect_(String url) {
		byte[] data = fetch(url);
		// The reply is read in full and the connection closed before this returns, so the caller
		// reads only memory and has nothing to disconnect.
		return data == null ? null : new ByteArrayInputStream(data);
	}

	/** Saves the file at url as SDPATH + path; a failed download leaves no file. */
	public static void down_file(String url, String path) {
		byte[] data = fetch(url);
		if (data == null) {
			return;
		}
		File file = new File(SDPATH + path);
		// A path such as "ic/a.png" needs the folder SDPATH + "ic" to exist before the file can be
		// opened.
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Opening the FileOutputStream already emptied any earlier file, so after a failed
			// write this delete leaves no file at all, not the old one.
			file.delete();
		}
	}

	/** The reply's bytes to a GET; null when it fails or isn't 200. */
	protected static byte[] fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return readAll(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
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
				// Sends Content-Length from body.length and streams the body instead of buffering
				// it; like the method and headers, this must be set before getOutputStream
				// connects.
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
			// Takes the last charset= parameter: text/html; charset="GBK" gives GBK once the
			// 8-character prefix and the quotes are dropped. A name the JVM doesn't know makes new
			// String throw, which request turns into null.
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					charset = part.substring(8).replace("\"", "").trim();
				}
			}
		}
		InputStream in = conn.getInputStream();
		try {
			return new String(readAll(in), charset);
		} finally {
			in.close();
		}
	}

	/**
	 * Leaves the stream open for the caller to close; an empty stream yields an empty array, not
	 * null.
	 */
	protected static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}
}
