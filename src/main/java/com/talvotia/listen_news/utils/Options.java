/*
 * Every set starts from base(): memory and disk caching, EXIF orientation applied, and RGB_565
 * pixels, which take half the memory of ARGB_8888 but have no transparency. The variants add
 * placeholders, a view reset on reuse, sampling or rounded corners.
 */
package com.talvotia.listen_news.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal Image Loader display options; the int arguments are the placeholder drawable shown
 * while loading, for an empty URI and on failure.
 */
public class Options {

	public static DisplayImageOptions getOptions() {
		// No placeholder drawables at all.
		return base().build();
	}

	public static DisplayImageOptions getOptions(int placeholder) {
		return withPlaceholder(placeholder).build();
	}

	/** For list rows without a placeholder (the older picture lists). */
	public static DisplayImageOptions getListOptions() {
		// IN_SAMPLE_POWER_OF_2 decodes at a power-of-two reduction near the view size, keeping
		// long lists light on memory.
		return base().resetViewBeforeLoading(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	}

	/** For list rows: scaled down to the view and the placeholder cleared when a row is reused. */
	public static DisplayImageOptions getListOptions(int placeholder) {
		return withPlaceholder(placeholder).resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	}

	public static DisplayImageOptions getRoundListOptions(int placeholder) {
		// Corners are rounded with radius 8 px, without the sampling of the list options.
		return withPlaceholder(placeholder).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(8)).build();
	}

	/** Head pictures: the corners rounded so far that a square picture shows as a circle. */
	public static DisplayImageOptions getCircleOptions() {
		return base().displayer(new RoundedBitmapDisplayer(1000)).build();
	}

	private static DisplayImageOptions.Builder withPlaceholder(int placeholder) {
		return base().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder);
	}

	private static DisplayImageOptions.Builder base() {
		// A fresh builder each call, so callers can extend it without affecting other sets.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565);
	}
}
