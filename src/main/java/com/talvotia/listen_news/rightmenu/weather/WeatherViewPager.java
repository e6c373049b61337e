/*
 * Adds no behaviour to ViewPager; the two constructors let it be built in code or inflated from a
 * layout with XML attributes.
 */
package com.talvotia.listen_news.rightmenu.weather;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 天气页的ViewPager(weather_setting_layout中的viewPager)。
 */
public class WeatherViewPager extends ViewPager {

	public WeatherViewPager(Context context) {
		super(context);
	}

	public WeatherViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
