/*
 * A static holder: setLineView replaces the single line view kept for the whole app, so the list
 * that set it last wins.
 */
package com.talvotia.listen_news.libs.slidingmenu;

import android.view.View;

/**
 * The sliding menu's view above the menus. It keeps the line under the picture carousel of the
 * news list shown last, which marks where the carousel (with its own sideways swipes) ends.
 */
public class CustomViewAbove {

	private static View mLineView;

	public static void setLineView(View lineView) {
		mLineView = lineView;
	}
}
