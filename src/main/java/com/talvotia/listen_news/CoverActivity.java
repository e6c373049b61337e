/*
 * Chooses the branch to show from the first-launch flag and sends every exit from the cover branch
 * through startMain. This way the main screen opens only once and receives the launching intent's
 * extras.
 */
package com.talvotia.listen_news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.talvotia.listen_news.core.adapter.HelpPagerAdapter;
import com.talvotia.listen_news.core.task.GetConfigXmlTask;
import com.talvotia.listen_news.core.task.GetCoverXmlTask;
import com.talvotia.listen_news.utils.MyConstants;

/**
 * 旧版的启动界面(封面)：先取配置(GetConfigXmlTask，随后更新栏目与缓存的cover.xml)。
 * 首次启动时显示帮助页(HelpPagerAdapter)，由其最后一页进入MainActivity；以后按屏幕密度取封面图
 * (GetCoverXmlTask、GetCoverImageTask：图取好发2，取不到发3)，显示封面后进入MainActivity。
 * 推送通知打开本界面时(isPush)，其extras一并交给MainActivity。
 */
public class CoverActivity extends Activity {
	public Bitmap coverBitmap;
	private ImageView coverView;
	private boolean mainStarted = false;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 2 with a loaded bitmap shows the cover and opens the main screen 2000 ms
			// later; 3, or 2 without a bitmap, opens it at once.
			if (msg.what == 2 && coverBitmap != null) {
				coverView.setImageBitmap(coverBitmap);
				postDelayed(new Runnable() {
					@Override
					public void run() {
						startMain();
					}
				}, 2000);
			} else {
				startMain();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag defaults to true, so a fresh install shows the help pages; nothing here sets
		// it.
		boolean firstLaunch = getSharedPreferences("base", MODE_PRIVATE).getBoolean(
				MyConstants.PREFS_KEY_FIRST_LAUNCH, true);
		new GetConfigXmlTask(this, true).start();
		if (firstLaunch) {
			ViewPager pager = new ViewPager(this);
			pager.setAdapter(new HelpPagerAdapter(this));
			setContentView(pager);
		} else {
			coverView = new ImageView(this);
			coverView.setScaleType(ImageView.ScaleType.FIT_XY);
			setContentView(coverView);
			new GetCoverXmlTask(this, getResources().getDisplayMetrics().densityDpi).start();
		}
	}

	/** 只进入一次：取图失败时先后收到3和2 */
	private void startMain() {
		// mainStarted guards against a second message and the delayed runnable, so MainActivity
		// starts once and this activity finishes once.
		if (!mainStarted) {
			mainStarted = true;
			Intent intent = new Intent(this, MainActivity.class);
			if (getIntent().getExtras() != null) {
				intent.putExtras(getIntent().getExtras());
			}
			startActivity(intent);
			finish();
		}
	}
}
