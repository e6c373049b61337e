/*
 * Issues HTTP GET requests through Apache HttpClient and builds a new client for each attempt.
 * httpGet returns the body as text, or one of several marker strings from the decoded table when a
 * request fails. isInvalidResponse tests a result against those markers, so callers should check
 * with it rather than testing for null. Byte downloads go through an outer loop of whole download
 * rounds and an inner loop of attempts within each round. requestAsync runs a HttpRequestTask on a
 * new thread. The public requesting flag is shared state; the methods here only ever set it to
 * true, just before each request.
 */
package cn.jpush.android.device;

import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public final class HttpUtils2 {

	/**
	 * Decoded once when the class loads. Its entries serve as the header name and value, the
	 * charset, the user agent, log prefixes, and the marker results returned by httpGet.
	 */
	private static final String[] strings;

	public static boolean requesting = false;

	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		strings = decoded;
	}

	// XORs each character with a repeating five-value key
	private static String decode(String value) {
		// The key comes from index modulo 5: for example index 3 uses key 80.
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 120;
				break;
			case 1:
				key = 77;
				break;
			case 2:
				key = 81;
				break;
			case 3:
				key = 80;
				break;
			default:
				key = 67;
				break;
			}
			chars[index] = (char) (key ^ chars[index]);
		}
		return new String(chars).intern();
	}

	/**
	 * Outcomes: a 2xx response returns the body text, or strings[2] when the body is null or
	 * cannot be read. 400 returns strings[1]; 401, 404, 406, 408 and 409 return strings[2]; any
	 * other 4xx returns null. 5xx and all other codes return strings[2]. An exception, or a
	 * missing response or status line, leads to a retry, and the fifth such failure aborts the
	 * request and returns strings[5].
	 */
	public static String httpGet(final String httpUrl,
			final int ExceptionsDepth, final long timeout_millis) {
		String result = null;
		new StringBuilder(strings[13]).append(httpUrl).toString();
		Logger.rotate();

		long timeout_millis_tmp = timeout_millis;

		// The value is clamped to 200–60000 ms, and anything outside becomes 2000: for example 100
		// becomes 2000 while 5000 stays. It sets only the pause between retries; the client's own
		// timeouts are fixed at 30 s.
		if (timeout_millis_tmp < 200L || timeout_millis_tmp > 60000L) {
			timeout_millis_tmp = 2000L;
		}
		int maxExceptionTry = 0;
		final HttpGet get = new HttpGet(httpUrl);
		// One HttpGet, with this header, is reused by every retry.
		get.addHeader(strings[7], strings[8]);

		while (true) {
			HttpResponse response = null;
			try {
				requesting = true;
				response = createHttpClient().execute(get);
				// A null response or status line skips the status handling and goes on to the
				// retry counter, just as an exception does.
				if ((response != null) && (response.getStatusLine() != null)) {
					int statusCode = response.getStatusLine().getStatusCode();
					if ((statusCode >= 200) && (statusCode < 300)) {
						HttpEntity entity = null;
						try {
							entity = response.getEntity();
							result = EntityUtils.toString(entity, strings[9]);
							if (result == null) {
								Logger.upload();
								result = strings[2];
							}
							return result;
						} catch (Exception e) {
							Logger.archive();
							result = strings[2];
						} finally {
							// The entity is consumed whether or not reading it succeeded, which
							// releases its underlying stream.
							if ((response != null) && (entity != null)) {
								try {
									entity.consumeContent();
								} catch (IOException e) {

									Logger.cleanup();
								}
							}
						}
						// Reached only when reading the body threw, in which case result holds
						// strings[2].
						return result;
					} else if ((statusCode >= 400) && (statusCode < 500)) {
						if (HttpStatus.SC_BAD_REQUEST == statusCode) {
							new StringBuilder(strings[12]).append(httpUrl)
									.toString();
							Logger.rotate();
							result = strings[1];
						} else if (HttpStatus.SC_UNAUTHORIZED == statusCode) {
							new StringBuilder(strings[6]).append(httpUrl)
									.toString();

							Logger.rotate();
							result = strings[2];
						} else if (HttpStatus.SC_NOT_FOUND == statusCode) {
							new StringBuilder(strings[10]).append(httpUrl)
									.toString();
							Logger.rotate();
							result = strings[2];
						} else if (HttpStatus.SC_NOT_ACCEPTABLE == statusCode) {
							new StringBuilder(strings[4]).append(httpUrl)
									.toString();
							Logger.rotate();
							result = strings[2];
						} else if (HttpStatus.SC_REQUEST_TIMEOUT == statusCode) {
							new StringBuilder(strings[14]).append(httpUrl)
									.toString();
							Logger.rotate();
							result = strings[2];
						} else if (HttpStatus.SC_CONFLICT == statusCode) {
							new StringBuilder(strings[11]).append(httpUrl)
									.toString();
							Logger.rotate();
							result = strings[2];
						}
						// For 4xx codes not listed above, such as 403, result is still the null it
						// started as.
						return result;
					} else if ((statusCode >= 500) && (statusCode < 600)) {
						new StringBuilder(strings[0]).append(statusCode)
								.append(strings[3]).append(httpUrl).toString();
						Logger.rotate();
						return strings[2];
					} else {
						new StringBuilder(strings[15]).append(statusCode)
								.append(strings[3]).append(httpUrl).toString();
						Logger.rotate();
						return strings[2];
					}
				}
			} catch (Exception qe) {
				Logger.upload();
			}

			// Each failure sleeps the same fixed interval. With 2000 ms that means up to 5
			// attempts and 4 pauses of 2 s before the abort. An interrupted sleep still goes on to
			// the next attempt.
			maxExceptionTry++;
			if (maxExceptionTry < 5) {
				try {
					Thread.sleep(timeout_millis_tmp);
					continue;
				} catch (InterruptedException e) {
					continue;
				}
			}
			get.abort();
			result = strings[5];
			return result;

		}
	}

	/**
	 * Every call returns a new client set to HTTP/1.1, with the table's charset and user agent,
	 * TCP_NODELAY, and 30000 ms connect and socket timeouts.
	 */
	public static DefaultHttpClient createHttpClient() {
		final BasicHttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, strings[9]);
		HttpProtocolParams.setUserAgent(params, strings[17]);

		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);

		final DefaultHttpClient client = new DefaultHttpClient(params);
		return client;
	}

	/**
	 * The class lock covers only the checks and the thread start, not the request. An empty url or
	 * null data calls the callback at once on the caller's thread with false and an empty string.
	 */
	public static synchronized void requestAsync(final String url,
			final String data, final HttpCallback httpCallback) {

		new StringBuilder(strings[21]).append(url).toString();

		Logger.flush();
		if (TextUtils.isEmpty(url) || (data == null)) {
			httpCallback.onResult(false, "");
		} else {

			String fullUrl = url.trim();
			Thread thread = new Thread(new HttpRequestTask(fullUrl, data,
					httpCallback));
			thread.start();
		}
	}

	public static boolean isInvalidResponse(final String fullUrl) {
		// A null result, which httpGet returns for unlisted 4xx codes, also counts as invalid,
		// because TextUtils.isEmpty accepts null.
		if ((TextUtils.isEmpty(fullUrl)) || (fullUrl.equals(strings[2]))
				|| (fullUrl.equals(strings[1]))
				|| (fullUrl.equals(strings[5]))
				|| (fullUrl.equals(strings[16]))) {

			return true;
		}
		return false;
	}

	/**
	 * Runs whole download rounds until one returns bytes, with no pause between rounds. A
	 * retryTimes of 0 or less returns null without a request. For example, retryTimes 3 and depth
	 * 2 allow up to 6 requests.
	 */
	public static byte[] downloadBytesWithRetry(final String httpUrl,
			final int ExceptionsDepth, final long timeout_millis,
			int retryTimes) {
		byte[] bytes = null;

		for (int i = 0; i < retryTimes; ++i) {
			bytes = downloadBytesOnce(httpUrl, ExceptionsDepth, timeout_millis);
			if (bytes != null) {
				break;
			}
		}

		return bytes;
	}

	public static byte[] download(String httpUrl, int ExceptionsDepth, long timeout_millis, int retryTimes) {
		return downloadBytesWithRetry(httpUrl, ExceptionsDepth, timeout_millis, retryTimes);
	}

	private static byte[] downloadBytesOnce(final String httpUrl,
			final int ExceptionsDepth, final long timeout_millis) {

		// A depth outside 1–10 becomes 1, which means a single attempt.
		int _ExceptionsDepth = ExceptionsDepth;
		if((_ExceptionsDepth <= 0) || (_ExceptionsDepth > 10))
		{
			_ExceptionsDepth = 1;
		}

		long _tmp = timeout_millis;
		if (_tmp < 200 || _tmp > 60000) {
			_tmp = 2000L;
		}

		byte[] bytes = null;

		new StringBuilder(strings[20]).append(httpUrl).toString();
		Logger.rotate();

		HttpGet get;

		try {
			// A URL that HttpGet refuses to parse returns null at once, without any request.
			get = new HttpGet(httpUrl);
		} catch (Exception e) {
			return bytes;
		}

		get.addHeader(strings[7], strings[8]);

		int maxExceptionTry = 0;

		// Only an exception or a null response leads to another attempt; any received status ends
		// the loop.
		while (true) {
			HttpResponse response = null;
			try {
				requesting = true;
				response = createHttpClient().execute(get);
				if (response != null) {
					int statusCode = response.getStatusLine().getStatusCode();

					if (HttpStatus.SC_OK == statusCode) {
						HttpEntity entity = null;
						try {

							entity = response.getEntity();
							if (entity == null) {

								Logger.rotate();
								break;
							}
							final Header header = response
									.getFirstHeader(strings[19]);
							final String val = (header != null) ? header
									.getValue() : null;
							int contentLength = 0;
							// A missing header leaves contentLength at 0, and a non-numeric value
							// throws into the catch below. Both cases yield null.
							if (val != null) {
								contentLength = Integer.parseInt(val);
							}
							bytes = EntityUtils.toByteArray(response
									.getEntity());
							// Bytes are kept only when a positive Content-Length is present and
							// the body is at least that long. For example, a header of 1024 with
							// 1000 bytes read gives null.
							if (contentLength == 0) {

								Logger.rotate();
								bytes = null;
							} else if (!(bytes.length < contentLength)) {

							} else {

								Logger.rotate();
								bytes = null;
							}
						} catch (Exception e) {

							Logger.upload();
							bytes = null;
						} finally {
							if (entity != null) {
								try {
									entity.consumeContent();
								} catch (IOException e) {

									Logger.upload();
								}
							}
						}
						break;
					} else if (HttpStatus.SC_BAD_REQUEST == statusCode) {
						new StringBuilder(strings[18]).append(httpUrl)
								.toString();

						Logger.rotate();
						break;
					} else if (HttpStatus.SC_NOT_FOUND == statusCode) {
						new StringBuilder(strings[10]).append(httpUrl)
								.toString();

						Logger.rotate();
						break;
					} else {
						new StringBuilder(strings[15]).append(statusCode)
																	.append(strings[3]).append(httpUrl).toString();
						Logger.rotate();
						break;
					}
				}

			} catch (Exception qe) {

				Logger.upload();
			}

			maxExceptionTry++;
			// The backoff grows linearly. With depth 3 and 2000 ms, failures sleep 2000 ms, then
			// 4000 ms, and the third failure aborts. An interrupted sleep falls through and loops
			// again.
			if (maxExceptionTry < _ExceptionsDepth) {
				try {
					Thread.sleep(maxExceptionTry * _tmp);
					continue;
				} catch (InterruptedException e) {
				}
			} else {
				get.abort();
				break;
			}
		}

		return bytes;
	}
}
