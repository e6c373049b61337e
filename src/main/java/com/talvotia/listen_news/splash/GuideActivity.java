/*
 * Builds the guide pager in code from image pages plus one inflated final page, and enter decides
 * where to go when that page's button is tapped.
 */
package com.talvotia.listen_news.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.rightmenu.weather.TipsPagerAdapter;

import java.util.ArrayList;

/**
 * 引导页：左右滑动的帮助图片，最后一页的按钮进入应用。
 * 首次安装时由 SplashAct 打开：看完后记下 FirstInstall，回到 SplashAct（fromGuide）加载配置后进入 MainAct；
 * 从辅助设置打开（fromAssistFragment）时看完直接关闭。
 */
public class GuideActivity extends Activity {

	private int[] resIds = new int[] { R.drawable.img_help1,
			R.drawable.img_help2, R.drawable.img_help3, R.drawable.img_help4,
			R.drawable.img_help5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ArrayList<View> views = new ArrayList<View>();
		// Each help image fills its page with FIT_XY, stretched without keeping its aspect ratio.
		for (int i = 0; i < resIds.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(resIds[i]);
			views.add(iv);
		}
		// Inflated with no parent; the pager adds it to its container when the page is
		// instantiated.
		View lastpager = LayoutInflater.from(this).inflate(
				R.layout.helper_lastpager_layout, null);
		lastpager.findViewById(R.id.helper_lastpager_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						enter();
					}
				});
		views.add(lastpager);

		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new TipsPagerAdapter(views));
		setContentView(pager);
	}

	private void enter() {
		// Only the first-install path records the flag and reopens SplashAct with fromGuide.
		// commit writes synchronously, so the flag is stored before SplashAct starts. Both paths
		// finish this screen.
		if (!getIntent().getBooleanExtra("fromAssistFragment", false)) {
			getSharedPreferences("base", MODE_PRIVATE).edit()
					.putBoolean(MyApp.FirstInstallFlag, true).commit();
			startActivity(new Intent(this, SplashAct.class).putExtra("fromGuide", true));
		}
		finish();
	}
}
