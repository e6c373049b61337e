/*
 * Reuses HttpUtils' open for picture downloads and its request for uploads, after building the
 * multipart body in memory.
 */
package com.talvotia.listen_news.rightmenu.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/** File transfers: pictures fetched by URL and multipart uploads. */
public class HttpFileUtils extends HttpUtils {

	/** The picture at url, or null when it can't be fetched or decoded. */
	public static Bitmap getHttpBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null when the data is not a picture it can decode.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Failures here are not printed, unlike in the upload.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Posts params as text parts and files as file parts of one multipart/form-data request
	 * (httpmime builds the body); returns the reply's text, or null when the upload fails or the
	 * status isn't 200.
	 */
	public static String UploadIcon(String url, HashMap<String, String> params,
			HashMap<String, File> files) {
		try {
			Charset utf8 = Charset.forName("UTF-8");
			// Browser-compatible mode writes only Content-Disposition for each part; the null
			// boundary lets httpmime make one.
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
					null, utf8);
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// A null value is sent as an empty text part.
					entity.addPart(e.getKey(),
							new StringBody(e.getValue() == null ? "" : e.getValue(), utf8));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> e : files.entrySet()) {
					entity.addPart(e.getKey(), new FileBody(e.getValue()));
				}
			}
			// The whole body, files included, is built in memory first, so request can send it
			// with a fixed Content-Length.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			entity.writeTo(body);
			// The content type carries the boundary the body was written with, so it must come
			// from the same entity.
			return request(url, entity.getContentType().getValue(), body.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
