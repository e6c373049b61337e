package com.talvotia.listen_news.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.talvotia.listen_news.view.OtherGridView;

/**
 * The column manager's grids of subscribed and unsubscribed columns: a grid that shows all its
 * rows inside the scrolling panel, which is what OtherGridView does.
 */
public class MyGridView extends OtherGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
