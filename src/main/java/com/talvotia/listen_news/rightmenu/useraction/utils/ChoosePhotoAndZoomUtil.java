/*
 * Wraps the two activity launches for a head picture. The owning activity receives both results in
 * its onActivityResult and tells them apart by REQUEST_CHOOSE and REQUEST_ZOOM.
 */
package com.talvotia.listen_news.rightmenu.useraction.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picks the head picture: the album is opened with request code 2, the picked picture is then
 * cropped to a square with request code 3, whose result carries the bitmap in the extra "data".
 */
public class ChoosePhotoAndZoomUtil {
	public static final int REQUEST_CHOOSE = 2;
	public static final int REQUEST_ZOOM = 3;

	private Activity activity;

	public ChoosePhotoAndZoomUtil(Activity activity) {
		this.activity = activity;
	}

	public void choosePhotoInAlbum() {
		// The picker returns the picked image's content URI in the result intent, and that URI is
		// what startPhotoZoom takes.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_CHOOSE);
	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// A 1:1 aspect with outputX and outputY of 150 gives a 150 by 150 image. return-data
		// places it in the result intent rather than in a file.
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_ZOOM);
	}
}
