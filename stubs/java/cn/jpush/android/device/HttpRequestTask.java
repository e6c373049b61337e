// Stand-in for the push SDK's cn.jpush.android.device.HttpRequestTask (JPush, outside code): posts the data
// of HttpUtils2.requestAsync to its URL and tells the callback whether a 2xx reply came, with the reply.
package cn.jpush.android.device;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpRequestTask implements Runnable {

	private final String url;
	private final String data;
	private final HttpCallback callback;

	public HttpRequestTask(String url, String data, HttpCallback callback) {
		this.url = url;
		this.data = data;
		this.callback = callback;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			OutputStream out = connection.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			boolean ok = status >= 200 && status < 300;
			InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					body.write(buffer, 0, read);
				}
				in.close();
			}
			callback.onResult(ok, body.toString("UTF-8"));
		} catch (Exception e) {
			callback.onResult(false, "");
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
