package com.talvotia.listen_news.core.task;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.talvotia.listen_news.CoverActivity;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class GetCoverImageTask extends Thread {

	private CoverActivity context;
	private String urlStr;
	private String TAG = "GetCoverImageTask";

	public GetCoverImageTask(CoverActivity context, String urlStr) {
		super("Thread-GetCoverImageTask");
		// Priority 9 is just below Thread.MAX_PRIORITY.
		this.setPriority(9);
		this.urlStr = urlStr;
		this.context = context;
	}

	@Override
	public void run() {
		InputStream in = null;

		try {
			if (urlStr == null || !urlStr.startsWith("http://")) {
				context.handler.sendEmptyMessage(2);
				return;
			}

			DefaultHttpClient client = null;
			try {
				BasicHttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
				HttpConnectionParams.setSoTimeout(httpParams, 3000);
				client = new DefaultHttpClient(httpParams);
				HttpGet httpGet = new HttpGet(urlStr);
				httpGet.addHeader("Accept", "*/*");
				httpGet.addHeader("Charset", "utf-8");
				HttpResponse response = client.execute(httpGet);
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == 200) {
					in = response.getEntity().getContent();
					// The body is copied in 4080-byte chunks, so the raw image is never held in
					// memory as one array.
					byte[] buffer = new byte[4080];
					int len = 0;
					// MODE_PRIVATE overwrites the previous cover-img file.
					OutputStream out = context.openFileOutput("cover-img", Context.MODE_PRIVATE);
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}

					out.flush();
					out.close();
					in.close();
					in = null;
					System.gc();
					
					// decode from the saved copy
					in = context.openFileInput("cover-img");
					// BitmapFactory.decodeStream returns null for data it cannot decode, which
					// leaves coverBitmap null.
					context.coverBitmap = BitmapFactory.decodeStream(in);
				}else{
					context.handler.sendEmptyMessage(3);
					return;
				}
				
			} catch (Exception e) {
				Log.d(TAG, "get cover-image error: " + e.getMessage());
				context.handler.sendEmptyMessage(3);
			}

		} finally {
			// Closes whichever stream is still open: the decode stream, or the network stream if
			// copying threw.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					Log.d(TAG, "get cover-image (close stream) error: "+ e.getMessage());
				}
			}
		}
		// On the 200 path this runs after coverBitmap has been assigned, so the handler can read
		// it.
		context.handler.sendEmptyMessage(2);
	}
}
