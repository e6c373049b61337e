/*
 * Builds a horizontal, centred footer row with a loading icon that spins without end, followed by
 * a "refreshing" text label. All setup happens in the constructor, and the view keeps no state
 * afterwards.
 */
package com.talvotia.listen_news.newsdetials;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 新闻转跳页底部刷新显示的类
 * 
 */
public class CustomFootView extends LinearLayout {

	public CustomFootView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		// 初始化底部刷新的图标
		ImageView exe = new ImageView(context);

		// 设置转动动画效果的初始参数
		RotateAnimation animation = new RotateAnimation(0f, 359f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// Linear interpolation keeps the speed constant, so each repeated turn joins the next
		// without easing pauses, at one full turn per second.
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(RotateAnimation.INFINITE);
		animation.setDuration(1000);

		// 设置底部刷新图标
		exe.setImageBitmap(BitmapFactory.decodeStream(getClass()
				.getResourceAsStream("loading1.png")));
		// 启动刷新动画效果
		exe.startAnimation(animation);
		// 显示刷新的图标
		addView(exe);

		// 提示文字
		TextView hint = new TextView(context);
		hint.setText("正在刷新");
		hint.setTextSize(14);
		hint.setTextColor(Color.BLACK);

		// 设置文字的大小呈现边距
		float density = context.getResources().getDisplayMetrics().density;
		// Converts 6 dp to pixels with rounding; at density 2.0 this gives (int)(12.5) = 12 px of
		// gap between the icon and the text.
		int padding = (int) (6 * density + 0.5f);
		hint.setPadding(padding, 0, 0, 0);

		// 显示刷新的提示文字
		addView(hint);
	}

}
