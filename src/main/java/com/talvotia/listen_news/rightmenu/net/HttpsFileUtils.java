/*
 * Passes url, params and files to HttpFileUtils.UploadIcon and returns its result unchanged; the
 * context plays no part in the upload.
 */
package com.talvotia.listen_news.rightmenu.net;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

/**
 * Multipart uploads to https URLs; the client speaks TLS for https with the platform's trusted
 * certificates, so this is HttpFileUtils.UploadIcon.
 */
public class HttpsFileUtils {

	public static String UploadIcon(Context context, String url, HashMap<String, String> params,
			HashMap<String, File> files) {
		return HttpFileUtils.UploadIcon(url, params, files);
	}
}
