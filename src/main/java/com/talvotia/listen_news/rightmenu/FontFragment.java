/*
 * Lets the user pick one of three body-text sizes and saves the choice. Each size row is a
 * clickable layout whose click checks its own radio button and unchecks the other two. The initial
 * check comes from AppSettings.FONT_SIZE (0, 1 or 2). changeFont turns the checked button back
 * into that number and writes it to the static setting and to the "settings" preferences. The save
 * runs on the top-bar back click and again in onDestroyView, and it needs prefs from
 * onActivityCreated and the buttons from onCreateView.
 */
package com.talvotia.listen_news.rightmenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.utils.AppSettings;

/**
 * 字体设置Fragment
 * 
 */
public class FontFragment extends BaseFragment {
	private SharedPreferences prefs;
	private RadioButton font_l_rd, font_m_rd, font_s_rd;
	private RelativeLayout font_l, font_m, font_s;
	private View _view;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 // changeFont writes through this preferences object, so a save is only possible once this
		 // has run.
		 prefs = getActivity().getSharedPreferences("settings",Context.MODE_PRIVATE); 
		 
	}
	@Override
	public void onShow() {
		mainAct.onFragmentShowing(this, false, "正文字体设置", false,"mTopBack");
	}

	@Override
	public void onHide() {
	}
	@Override
	public void switchMode(boolean isNight) {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.setting_font_layout, container, false);
		
		inital();
		return _view;		
	}
	
	public void inital() {
		font_l = (RelativeLayout) _view.findViewById(R.id.font_l);
		font_m = (RelativeLayout) _view.findViewById(R.id.font_m);
		font_s = (RelativeLayout) _view.findViewById(R.id.font_s);

		font_l_rd = (RadioButton) _view.findViewById(R.id.font_l_rd);
		font_m_rd = (RadioButton) _view.findViewById(R.id.font_m_rd);
		font_s_rd = (RadioButton) _view.findViewById(R.id.font_s_rd);
		
		font_l.setOnClickListener(this);
		font_m.setOnClickListener(this);
		font_s.setOnClickListener(this);		

		// The buttons are display-only, so a tap lands on the surrounding row, whose click handler
		// keeps exactly one button checked.
		font_l_rd.setClickable(false);
		font_m_rd.setClickable(false);
		font_s_rd.setClickable(false);

		// 0 小, 1 中, 2 大
		if (AppSettings.FONT_SIZE == 0) {
			// A FONT_SIZE outside 0 to 2 leaves every button unchecked, and changeFont then saves
			// nothing.
			font_s_rd.setChecked(true);
		} else if (AppSettings.FONT_SIZE == 1) {
			font_m_rd.setChecked(true);
		} else if (AppSettings.FONT_SIZE == 2) {
			font_l_rd.setChecked(true);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The host's top-bar back button; the size is saved on the way out.
		case R.id.topBack:
			changeFont();
			mainAct.popFragment();
			break;
		case R.id.font_l:
			// Each row case checks its own button and clears the other two, so after any row tap
			// exactly one is checked.
			font_l_rd.setChecked(true);
			font_m_rd.setChecked(false);
			font_s_rd.setChecked(false);
			break;
		case R.id.font_m:
			font_m_rd.setChecked(true);
			font_l_rd.setChecked(false);
			font_s_rd.setChecked(false);
			break;
		case R.id.font_s:
			font_s_rd.setChecked(true);
			font_m_rd.setChecked(false);
			font_l_rd.setChecked(false);
			break;
		default:
			break;
		}
	}
	@Override
	public void onDestroyView() {
		 super.onDestroyView();
		// Saving here as well keeps the choice when the fragment is closed some way other than the
		// top-bar back button.
		changeFont();
	}
	public void changeFont() {

		// The mapping mirrors the one in inital: large is stored as 2, medium as 1 and small as 0.
		// For example, a checked medium button gives FONT_SIZE 1 and "key_font_size" 1.
		if (font_l_rd.isChecked()) {
			AppSettings.FONT_SIZE = 2;
			prefs.edit().putInt("key_font_size", 2).commit();
		} else if (font_m_rd.isChecked()) {
			AppSettings.FONT_SIZE = 1;
			prefs.edit().putInt("key_font_size", 1).commit(); 
		} else if (font_s_rd.isChecked()) {
			AppSettings.FONT_SIZE = 0;
			prefs.edit().putInt("key_font_size", 0).commit(); 
		}
	}
}
