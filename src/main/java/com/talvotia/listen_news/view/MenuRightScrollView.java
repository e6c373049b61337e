package com.talvotia.listen_news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The ScrollView of the right menu (layout right_fragment): the settings rows scroll in it, and
 * the menu feeds its touches to the gesture detector that closes the menu on a swipe.
 */
public class MenuRightScrollView extends ScrollView {

	public MenuRightScrollView(Context context) {
		super(context);
	}

	public MenuRightScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
