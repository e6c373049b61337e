/*
 * Routes every column-list picture through the shared ImageLoader singleton, so caching and
 * background loading follow however that loader was set up.
 */
package com.talvotia.listen_news.imgcaches;

import android.widget.ImageView;

import com.talvotia.listen_news.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Pictures of the older column lists, loaded off the main thread through the app's image loader. */
public class PicUtil {

	/** Shows url in view; the placeholder shows while it loads and when it can't be had. */
	public static void showImageAsyn(ImageView view, String url, int placeholder) {
		// Options.getListOptions builds display options around the placeholder, and the loader
		// swaps in the picture once url's image arrives.
		ImageLoader.getInstance().displayImage(url, view, Options.getListOptions(placeholder));
	}
}
