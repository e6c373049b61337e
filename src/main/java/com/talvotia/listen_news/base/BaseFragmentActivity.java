/*
 * Base of the stand-alone activities outside MainAct: a do-nothing click listener for subclasses
 * to override, a short toast, and day/night colouring of texts and divider lines.
 */
package com.talvotia.listen_news.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.utils.AppSettings;

/**
 * 独立界面(如推送设置)的Activity基类：点击监听、提示、日夜间颜色。
 */
public abstract class BaseFragmentActivity extends Activity implements View.OnClickListener {

	/**
	 * Empty so that subclasses which register themselves as listener only override what they need.
	 */
	@Override
	public void onClick(View v) {
	}

	public abstract void switchMode(boolean isNight);

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void setTextViewColor(int color, TextView... tvs) {
		for (TextView tv : tvs) {
			if (tv != null)
				tv.setTextColor(color);
		}
	}

	/** 分隔线：夜间lv_divider2，日间lv_divider1 */
	@SuppressWarnings("deprecation")
	public void updateLineBackgroundDrawable(View... views) {
		// The same drawable is set on every view given, null views skipped.
		Drawable drawable = getResources().getDrawable(
				AppSettings.NIGHT_MODE ? R.drawable.lv_divider2 : R.drawable.lv_divider1);
		for (View view : views) {
			if (view != null)
				view.setBackgroundDrawable(drawable);
		}
	}
}
