/*
 * Decodes in two passes: bounds first, then pixels at a sample size chosen from them.
 */
package com.talvotia.listen_news.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {

	/** Longest side, in pixels, of the thumbnails decoded for the photo grid. */
	private static final int THUMB_SIZE = 200;

	/**
	 * Decodes a local image scaled down by a power of two so that its longest side is close to
	 * THUMB_SIZE; null when the file can't be decoded.
	 */
	public static Bitmap getImageFromLocal2(String path) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int longest = Math.max(opts.outWidth, opts.outHeight);
			int sample = 1;
			// Example: an image 1600 px wide gives 2, 4, then 8, since 1600/8 = 200 still
			// qualifies and 1600/16 doesn't.
			while (longest / (sample * 2) >= THUMB_SIZE) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, opts);
		} catch (Throwable e) {
			return null;
		}
	}
}
