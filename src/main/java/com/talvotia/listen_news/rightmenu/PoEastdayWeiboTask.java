/*
 * Posts a message as a form-encoded HTTP POST, signed with the access_token saved in preferences,
 * and reports the result through the caller's Handler. run builds the form body, httpPost sends it
 * and returns the response text or null, and jsonParser turns that text into message 1 when status
 * is 1, or message 2 otherwise. httpPost blocks until the server answers or the connection attempt
 * times out.
 */
package com.talvotia.listen_news.rightmenu;

import android.content.Context;
import android.os.Handler;

import com.talvotia.listen_news.utils.PreferencesUtils;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * @ClassName: PoEastdayWeiboTask
 * @Description: 根据access_token发博
 */
public class PoEastdayWeiboTask implements Runnable {

	private Handler handler;
	private Context context;
	private String message;
	private String imageUrl;

	public PoEastdayWeiboTask(Handler handler, Context context,
			String message, String imageUrl) {
		this.handler = handler;
		this.context = context;
		this.message = message;
		this.imageUrl = imageUrl;
	}

	@Override
	public void run() {
		try {
			String access_token = PreferencesUtils.getValue(context,
					"access_token");
			// The message is URL-encoded as UTF-8 so that characters such as & or = cannot split
			// the form fields; for example "a&b" is sent as "a%26b".
			String encode_msg = URLEncoder.encode(message, "utf-8");
			String content = "oauth_consumer_key=YOUR_CONSUMER_KEY&oauth_token="
					+ access_token
					+ "&m=addblog&a=AddBlog&content="
					+ encode_msg
					+ "&url=" + imageUrl;
			String ret = httpPost(
					"http://weibo-api.example/api/apiexec.php", content);
			// If anything before this line throws, for example a null message in
			// URLEncoder.encode, the catch only prints the trace and the handler gets no message
			// at all.
			jsonParser(handler, ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null response or JSON without an integer status throws, and the catch sends 2, so once
	 * reached this method always sends exactly one message.
	 */
	private void jsonParser(Handler handler, String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			int status = jsonObject.getInt("status");
			if (status == 1) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * 使用httpPost发送
	 */
	public String httpPost(String url, String content) {
		String jsonString = null;
		BasicHttpParams httpParameters = new BasicHttpParams();
		// The 2000 ms limit applies only to setting up the connection.
		int timeoutConnection = 2000;// 2s
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(url);
		try {
			StringEntity reqEntity = new StringEntity(content);
			reqEntity.setContentType("application/x-www-form-urlencoded");
			httppost.setEntity(reqEntity);
			HttpResponse httpResponse = httpclient.execute(httppost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Any other status, or any exception, leaves jsonString null, which jsonParser then
			// reports as message 2.
			if (statusCode == 200) {
				jsonString = EntityUtils.toString(httpResponse.getEntity());
			} else {
				jsonString = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}
}
