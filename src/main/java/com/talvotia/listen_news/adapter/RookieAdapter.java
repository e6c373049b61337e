/*
 * Builds one ImageView per help picture before the super constructor runs, so helpViews must be
 * static and use only the context it is given. The finished page list is handed to
 * TipsPagerAdapter.
 */
package com.talvotia.listen_news.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.rightmenu.weather.TipsPagerAdapter;

import java.util.ArrayList;

/**
 * 新手引导的翻页适配器：每页一张帮助图片(与引导页GuideActivity相同的img_help1至img_help5)。
 */
public class RookieAdapter extends TipsPagerAdapter {

	/**
	 * The order here is the page order; adding an id adds a page.
	 */
	private static final int[] resIds = new int[] { R.drawable.img_help1,
			R.drawable.img_help2, R.drawable.img_help3, R.drawable.img_help4,
			R.drawable.img_help5 };

	public RookieAdapter(Context context) {
		super(helpViews(context));
	}

	private static ArrayList<View> helpViews(Context context) {
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < resIds.length; i++) {
			ImageView iv = new ImageView(context);
			// FIT_XY stretches each picture to fill the page, ignoring its aspect ratio.
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(resIds[i]);
			views.add(iv);
		}
		return views;
	}
}
