/*
 * An ImageView with only the inflation constructor, so it can be used from layout XML but can't be
 * built in code.
 */
package com.talvotia.listen_news.imgcaches;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The picture of a news row in the older column lists (newslist_item_img). */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
