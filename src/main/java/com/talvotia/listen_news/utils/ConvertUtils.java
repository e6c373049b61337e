/*
 * Converts dip values to pixels; NewsUtil.dip2px does the rounding.
 */
package com.talvotia.listen_news.utils;

import android.content.Context;

public class ConvertUtils {

	public static int dip2px(Context context, int dpValue) {
		return NewsUtil.dip2px(context, dpValue);
	}
}
