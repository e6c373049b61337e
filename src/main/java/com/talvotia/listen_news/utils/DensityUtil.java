/*
 * Converts pixels to dip by dividing by screen density and rounding half up.
 */
package com.talvotia.listen_news.utils;

import android.content.Context;

public class DensityUtil {

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
