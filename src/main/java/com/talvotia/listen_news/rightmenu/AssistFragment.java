/*
 * Builds the auxiliary settings screen, a list of four rows that open the guide activity, push the
 * about-us or recommendation fragments, or start an update check. onCreateView inflates the
 * layout, creates the VersionManager, looks up every row, divider and label in onFindView and then
 * applies the current night-mode setting. Clicks from all four rows and the top back button go to
 * the one onClick switch. The update row is disabled while a check starts and is enabled again by
 * mHandler 800 ms later.
 */
package com.talvotia.listen_news.rightmenu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.fragment.PersonRecommendFragment;
import com.talvotia.listen_news.splash.GuideActivity;
import com.talvotia.listen_news.utils.AppSettings;

// 辅助设置
public class AssistFragment extends BaseFragment implements View.OnClickListener {

	private View mView;
	private View line_1, line_2, line_3, line_4;
	private LinearLayout lead, aboutus, update, recommend;
	private TextView tv1, tv2, tv3, tv4;

	/**
	 * Created once per view creation and reused for every tap on the update row.
	 */
	private VersionManager versionManager;
	/**
	 * Runs on the thread that constructs the fragment and only re-enables the update row, whatever
	 * the message.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			update.setEnabled(true);
		};
	};

	@Override
	public void onShow() {
		mainAct.onFragmentShowing(this, false, "辅助设置", true, "mTopBack");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.setting_assist_layout, container,
				false);
		versionManager = new VersionManager(mainAct, 0);

		onFindView();
		switchMode(AppSettings.NIGHT_MODE);

		return mView;
	}

	/**
	 * Must run before switchMode, because switchMode guards only on mView and dereferences lead,
	 * aboutus, update, recommend and the labels directly.
	 */
	private void onFindView() {
		mView.findViewById(R.id.setting_assist_lead).setOnClickListener(this);
		mView.findViewById(R.id.setting_assist_aboutus)
				.setOnClickListener(this);
		mView.findViewById(R.id.setting_assist_update).setOnClickListener(this);
		mView.findViewById(R.id.setting_assist_recommend).setOnClickListener(
				this);

		lead = (LinearLayout) mView.findViewById(R.id.setting_assist_lead);
		aboutus = (LinearLayout) mView.findViewById(R.id.setting_assist_aboutus);
		update = (LinearLayout) mView.findViewById(R.id.setting_assist_update);
		recommend = (LinearLayout) mView.findViewById(R.id.setting_assist_recommend);

		line_1 = mView.findViewById(R.id.setting_assist_line1);
		line_2 = mView.findViewById(R.id.setting_assist_line2);
		line_3 = mView.findViewById(R.id.setting_assist_line3);
		line_4 = mView.findViewById(R.id.setting_assist_line4);

		tv1 = (TextView) mView.findViewById(R.id.setting_assist_tv1);
		tv2 = (TextView) mView.findViewById(R.id.setting_assist_tv2);
		tv3 = (TextView) mView.findViewById(R.id.setting_assist_tv3);
		tv4 = (TextView) mView.findViewById(R.id.setting_assist_tv4);
	}

	@Override
	public void switchMode(boolean mode) {
		// mView is null until onCreateView has run, so a mode switch before then is ignored.
		if (mView != null) {
			mView.setBackgroundResource(mode ? R.color.night_fmt_background
					: R.color.fmt_background);
			super.setTextViewColor(mode ? getResources().getColor(
					R.color.night_news_read_none) : getResources().getColor(
					R.color.news_read_none), tv1, tv2, tv3, tv4);
			// Only night mode sets a row drawable; switching back to day mode does not restore a
			// day drawable, so the rows keep the night one until the view is rebuilt.
			if (mode) { // 如果是夜间模式
				lead.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.prefer_font_setting_nightmode_bt));
				aboutus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.prefer_font_setting_nightmode_bt));
				update.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.prefer_font_setting_nightmode_bt));
				recommend.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.prefer_font_setting_nightmode_bt));
			}
			// The four divider views are handed to the base class helper in both modes.
			super.updateLineBackgroundDrawable(line_1, line_2, line_3, line_4);
		}
	}

	@Override
	public void onHide() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The extra tells GuideActivity it was opened from this screen rather than from first
		// launch.
		case R.id.setting_assist_lead:
			Intent intent = new Intent(mainAct, GuideActivity.class)
					.putExtra("fromAssistFragment", true);
			startActivity(intent);
			break;

		case R.id.setting_assist_aboutus:
			mainAct.pushFragment(new AboutusFragment());
			break;

		case R.id.setting_assist_update:
			// Disabling the row first means further taps are ignored until mHandler's delayed
			// message arrives; for example a second tap 300 ms after the first does nothing, one
			// after 800 ms starts another check.
			update.setEnabled(false);
			versionManager.getNewVersion();
			mHandler.sendEmptyMessageDelayed(0, 800);
			break;

		case R.id.setting_assist_recommend:
			mainAct.pushFragment(new PersonRecommendFragment());
			break;

		case R.id.topBack:
			mainAct.popFragment();
			break;
		}
	}
}
