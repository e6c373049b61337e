/*
 * Preference screen whose switches mirror the static flags in AppSettings. onCreateView sizes the
 * Switch class from the display height, inflates the layout and finds the labels and divider
 * lines. onActivityCreated opens the "settings" SharedPreferences, attaches this fragment as
 * listener and sets each switch from its flag. onCheckedChanged writes a change both to the
 * AppSettings flag and to its preference key. The push switch also resumes or stops JPush, and the
 * night switch broadcasts "NIGHT_MODE", logs the choice and locks itself for 500 ms until
 * restoreHandler re-enables it.
 */
package com.talvotia.listen_news.rightmenu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.libs.switchLib.Switch;
import com.talvotia.listen_news.userLog.UserLogUtil;
import com.talvotia.listen_news.utils.AppSettings;

/**
 * 功能：偏好设置主界面
 */
public class PreferFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

	private View mView;
	private SharedPreferences preSetting;

	private TextView tv1, tv2, tv3, tv4, tv5;
	private View line_1, line_2, line_3, line_4, line_5, line_6;
	private Switch nightSwitch;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// preSetting is assigned before the switches are set below; onCheckedChanged ignores any
		// change while it is still null.
		preSetting = mainAct.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		// 字体调节
		getActivity().findViewById(R.id.setting_font_size)
				.setOnClickListener(this);

		// 推送开关
		Switch pushSwitch = ((Switch) (getActivity()
				.findViewById(R.id.setting_push_switch)));
		pushSwitch.setOnCheckedChangeListener(this);
		// The listener is attached before setChecked, so a reported change is stored back with the
		// same value. The night-mode case guards against this with its equality check.
		pushSwitch.setChecked(AppSettings.ENABLE_PUSH);

		// 浏览听开关
		Switch lookReadSwitch = ((Switch) (getActivity()
				.findViewById(R.id.setting_look_read_switch)));
		lookReadSwitch.setOnCheckedChangeListener(this);
		lookReadSwitch.setChecked(AppSettings.ENABLE_LOOK_LISTEN);

		// Wifi下自动缓存新闻
		Switch wifiAutoDownSwitch = ((Switch) (getActivity()
				.findViewById(R.id.setting_wifi_auto_down_switch)));
		wifiAutoDownSwitch.setOnCheckedChangeListener(this);
		wifiAutoDownSwitch.setChecked(AppSettings.WIFI_AUTO_OFFLINE);

		// 仅wifi下载资源
		Switch wifiResSwitch = ((Switch) (getActivity()
				.findViewById(R.id.setting_wifi_res_switch)));
		wifiResSwitch.setOnCheckedChangeListener(this);
		wifiResSwitch.setChecked(AppSettings.DOWNLOAD_ONLY_WIFI);

		// 夜间模式开关
		nightSwitch = ((Switch) (getActivity()
				.findViewById(R.id.setting_night_mode_switch)));
		nightSwitch.setOnCheckedChangeListener(this);
		nightSwitch.setChecked(AppSettings.NIGHT_MODE);
	}

	@Override
	public void onShow() {
		mainAct.onFragmentShowing(this, false, "偏好设置", false, "mTopBack");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.setting_prefer_layout, container,
				false);
		
		// Switch.switchHeight is a static value shared by every Switch. A height of 1280 gives
		// 1280 / 16 - 15 = 65, while 800 gives 800 / 16 = 50.
		int h = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		if(h>900 )
			Switch.switchHeight = h / 16 - 15 ;
		else
			Switch.switchHeight = h / 16 ;
		

		onFindView();

		switchMode(AppSettings.NIGHT_MODE);
		return mView;
	}

	/**
	 * 功能：findviewbyid
	 */
	private void onFindView() {
		line_1 = mView.findViewById(R.id.setting_prefer_line1);
		line_2 = mView.findViewById(R.id.setting_prefer_line2);
		line_3 = mView.findViewById(R.id.setting_prefer_line3);
		line_4 = mView.findViewById(R.id.setting_prefer_line4);
		line_5 = mView.findViewById(R.id.setting_prefer_line5);
		line_6 = mView.findViewById(R.id.setting_prefer_line6);

		tv1 = (TextView) mView.findViewById(R.id.setting_prefer_tv1);
		tv2 = (TextView) mView.findViewById(R.id.setting_prefer_tv2);
		tv3 = (TextView) mView.findViewById(R.id.setting_prefer_tv3);
		tv4 = (TextView) mView.findViewById(R.id.setting_prefer_tv4);
		tv5 = (TextView) mView.findViewById(R.id.setting_prefer_tv5);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_font_size:
			// Opens the font size page on top of this one; the font row's listener is attached in
			// onActivityCreated.
			mainAct.pushFragment(new FontFragment());
			break;
		case R.id.topBack:
			mainAct.popFragment();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// preSetting is null until onActivityCreated has run, and then changes are neither applied
		// nor stored.
		if (null != preSetting) {
			switch (buttonView.getId()) {
			case R.id.setting_push_switch:
				AppSettings.ENABLE_PUSH = isChecked;
				// commit writes the preference synchronously, so the stored value matches
				// AppSettings by the time the next line runs.
				preSetting.edit().putBoolean("key_enable_push", isChecked).commit();
				mainAct.updateJPushStatus();
				if (isChecked) {
					JPushInterface.resumePush(this.getActivity());
					// JPush's setSilenceTime takes a start hour and minute and an end hour and
					// minute, here 22:00 to 6:00.
					JPushInterface.setSilenceTime(this.getActivity(), 22, 0, 6, 0);
				} else {
					JPushInterface.stopPush(this.getActivity());
				}
				break;
			case R.id.setting_look_read_switch:
				AppSettings.ENABLE_LOOK_LISTEN = isChecked;
				preSetting.edit().putBoolean("key_enable_look_listen", isChecked).commit();
				break;
			case R.id.setting_wifi_auto_down_switch:
				AppSettings.WIFI_AUTO_OFFLINE = isChecked;
				preSetting.edit().putBoolean("key_wifi_auto_offline", isChecked).commit();
				break;
			case R.id.setting_wifi_res_switch:
				AppSettings.DOWNLOAD_ONLY_WIFI = isChecked;
				preSetting.edit().putBoolean("key_download_only_wifi", isChecked).commit();
				break;
			case R.id.setting_night_mode_switch:

				// Acting only on a real change keeps setChecked with the current value from
				// broadcasting or logging again.
				if (AppSettings.NIGHT_MODE != isChecked) {
					// The switch stays unclickable and unfocusable until restoreHandler runs about
					// 500 ms later.
					nightSwitch.setClickable(false);
					nightSwitch.setFocusable(false);
					restoreHandler.sendEmptyMessageDelayed(0, 500);

					AppSettings.NIGHT_MODE = isChecked;
					preSetting.edit().putBoolean("key_night_mode", isChecked).commit();
					// Other components learn of the mode change through a broadcast with action
					// "NIGHT_MODE"; this fragment does not restyle itself here.
					Intent intent = new Intent("NIGHT_MODE");
					mainAct.sendBroadcast(intent);

					// Logs "1" when night mode is turned on and "0" when it is turned off.
					UserLogUtil
							.saveNightModeLog(mainAct, isChecked ? "1" : "0");
				}

				break;
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onHide() {

	}

	@Override
	public void switchMode(boolean mode) {
		if (mView != null) {
			mView.setBackgroundResource(mode ? R.color.night_fmt_background
					: R.color.fmt_background);
			int tcolor = mode ? getResources().getColor(
					R.color.night_news_read_none) : getResources().getColor(
					R.color.news_read_none);
			// Five labels and six divider lines are restyled, matching the views found in
			// onFindView.
			setTextViewColor(tcolor, tv1, tv2, tv3, tv4, tv5);
			updateLineBackgroundDrawable(line_1, line_2, line_3, line_4, line_5,
					line_6);

		}
	}

	private Handler restoreHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Null check, because the message may be handled after onActivityCreated has not set
			// nightSwitch.
			if (null != nightSwitch) {
				nightSwitch.setClickable(true);
				nightSwitch.setFocusable(true);
			}
		};
	};

}
