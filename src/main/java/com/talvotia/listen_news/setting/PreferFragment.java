/*
 * Settings screen whose four switches write the push, read-along, automatic Wi-Fi download and
 * Wi-Fi-only resource flags into the private settings preferences, and whose font size row opens
 * FontFragment. Saved values are loaded into the switches when the activity is created and
 * committed on every toggle. When the view is destroyed, the same four values are copied into
 * MyApplication._appSettings, creating it if absent, so code reading that shared object, such as
 * the background download loop, sees the new choices.
 */
package com.talvotia.listen_news.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.widget.NavigationView;
import com.stone.switchwidget.Switch;

public class PreferFragment extends Fragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private MainActivity mainActivity;
	private SharedPreferences preSetting;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The activity is needed for preferences, views and the navigation bar, so setup happens
		// here rather than in onCreateView.
		mainActivity = (MainActivity) getActivity();
		preSetting = mainActivity.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		navigationBtnSetting();
		getActivity().findViewById(R.id.setting_font_size).setOnClickListener(
				this);

		Switch pushSwitch = (Switch) getActivity().findViewById(
				R.id.setting_push_switch);
		// Each switch gets its listener before its saved state is applied; the defaults match
		// those used by LiftDownLoadService.initSettings.
		pushSwitch.setOnCheckedChangeListener(this);
		pushSwitch.setChecked(preSetting.getBoolean("key_push", true));

		Switch lookReadSwitch = (Switch) getActivity().findViewById(
				R.id.setting_look_read_switch);
		lookReadSwitch.setOnCheckedChangeListener(this);
		lookReadSwitch.setChecked(preSetting.getBoolean("key_look_and_listen",
				false));

		Switch wifiAutoDownSwitch = (Switch) getActivity().findViewById(
				R.id.setting_wifi_auto_down_switch);
		wifiAutoDownSwitch.setOnCheckedChangeListener(this);
		wifiAutoDownSwitch.setChecked(preSetting.getBoolean(
				"key_auto_offline", true));

		Switch wifiResSwitch = (Switch) getActivity().findViewById(
				R.id.setting_wifi_res_switch);
		wifiResSwitch.setOnCheckedChangeListener(this);
		wifiResSwitch.setChecked(preSetting.getBoolean(
				"key_download_resource_wifi_only", true));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The switch height is a static shared by all switches and is set before the layout is
		// inflated. It is one sixteenth of the screen height, less 15 pixels on screens taller
		// than 900, so 1280 gives 65 and 800 gives 50.
		final int h = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		if(h > 900){
			Switch.switchHeight = h/16 - 15;
		}else{
			Switch.switchHeight = h/16 ;
		}
		return inflater.inflate(R.layout.setting_prefer_layout, container,
				false);
	}

	/**
	 * Shows only the first navigation button, as back, and routes its clicks to onClick; the
	 * images set for buttons 2 and 3 stay hidden.
	 */
	private void navigationBtnSetting() {
		NavigationView nvg = mainActivity.get_navView();
		nvg.setTitle("偏好设置");
		nvg.changeButtonImage(0, R.drawable.sl_nav_back);
		

		nvg.changeButtonImage(2, R.drawable.sl_nav_write);
		nvg.changeButtonImage(3, R.drawable.sl_nav_share);

		nvg.getBtn0().setVisibility(View.VISIBLE);
		nvg.getBtn1().setVisibility(View.GONE);
		nvg.getBtn2().setVisibility(View.GONE);
		nvg.getBtn3().setVisibility(View.GONE);

		nvg.showDivider(0);
		nvg.hideDivider(1);
		nvg.hideDivider(2);
		nvg.hideDivider(3);

		nvg.setOnclickListener(0, this);
	}

	@Override
	public void onClick(View v) {
		// R.id.btn1 pops this fragment, and the font size row pushes FontFragment.
		switch (v.getId()) {
		case R.id.btn1:
			mainActivity.popFragment();
			break;
		case R.id.setting_font_size:
			mainActivity.pushFragment(new FontFragment());
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// preSetting is assigned in onActivityCreated, so toggles before then are not saved;
		// commit writes synchronously before the handler returns.
		if (preSetting != null) {
			switch (buttonView.getId()) {
			case R.id.setting_push_switch:
				preSetting.edit().putBoolean("key_push", isChecked).commit();
				break;
			case R.id.setting_look_read_switch:
				preSetting.edit().putBoolean("key_look_and_listen", isChecked)
						.commit();
				break;
			case R.id.setting_wifi_auto_down_switch:
				preSetting.edit().putBoolean("key_auto_offline", isChecked)
						.commit();
				break;
			case R.id.setting_wifi_res_switch:
				preSetting.edit()
						.putBoolean("key_download_resource_wifi_only", isChecked)
						.commit();
				break;
			}
		}
	}

	@Override
	public void onDestroyView() {
		SharedPreferences prefs = mainActivity.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		// Only the four switch values are refreshed here; other fields of an existing _appSettings
		// keep their values.
		if (MyApplication._appSettings == null) {
			AppSettings settings = new AppSettings();
			MyApplication._appSettings = settings;
		}
		MyApplication._appSettings.autoOffline = prefs.getBoolean(
				"key_auto_offline", true);
		MyApplication._appSettings.isPushOpen = prefs.getBoolean("key_push",
				true);
		MyApplication._appSettings.lookAndListen = prefs.getBoolean(
				"key_look_and_listen", false);
		MyApplication._appSettings.downloadResourceOnlyWifi = prefs.getBoolean(
				"key_download_resource_wifi_only", true);

		super.onDestroyView();
	}

}
