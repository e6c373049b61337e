/*
 * Lets the user pick small, medium or large body text, stored as 0, 1 or 2 in
 * MyApplication._appSettings.fontSize and in the settings preferences under key_font_size. inital
 * checks the radio button that matches the current size, and tapping a row checks its button and
 * unchecks the other two. changeFont saves whichever button is checked; it runs when the back
 * button is pressed and again in onDestroyView.
 */
package com.talvotia.listen_news.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.widget.NavigationView;

public class FontFragment extends Fragment implements View.OnClickListener
{

	private RadioButton				font_l_rd, font_m_rd, font_s_rd;
	private RelativeLayout			font_l, font_m, font_s;
	private MainActivity				mine;
	private View							_view;

	private SharedPreferences	prefs;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// prefs is only ready after this point; changeFont depends on it, and onDestroyView comes
		// later in the lifecycle.
		prefs = getActivity().getSharedPreferences("settings", 0);
		navigationBtnSetting();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		_view = inflater.inflate(R.layout.setting_font_layout, container, false);
		// mine is set here because onCreateView runs before onActivityCreated, where
		// navigationBtnSetting uses it.
		mine = (MainActivity) getActivity();
		inital();
		return _view;
	}

	private void navigationBtnSetting()
	{
		NavigationView nv = mine.get_navView();

		nv.getBtn0().setVisibility(View.VISIBLE);
		nv.getBtn1().setVisibility(View.GONE);
		nv.getBtn2().setVisibility(View.GONE);
		nv.getBtn3().setVisibility(View.GONE);

		nv.showDivider(0);
		nv.hideDivider(1);
		nv.hideDivider(2);
		nv.hideDivider(3);

		nv.changeButtonImage(0, R.drawable.alarm_back_btn_bg);
		nv.setTitle("正文字体设置");
		nv.setOnclickListener(0, new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Saving before popping stores the choice; onDestroyView then writes the same
				// value again.
				changeFont();
				mine.popFragment();
			}
		});
	}

	public void inital()
	{
		font_l = (RelativeLayout) _view.findViewById(R.id.font_l);
		font_m = (RelativeLayout) _view.findViewById(R.id.font_m);
		font_s = (RelativeLayout) _view.findViewById(R.id.font_s);

		font_l_rd = (RadioButton) _view.findViewById(R.id.font_l_rd);
		font_m_rd = (RadioButton) _view.findViewById(R.id.font_m_rd);
		font_s_rd = (RadioButton) _view.findViewById(R.id.font_s_rd);

		font_l.setOnClickListener(this);
		font_m.setOnClickListener(this);
		font_s.setOnClickListener(this);

		// Buttons ignore taps so only the rows change the selection, and each row case sets all
		// three states itself.
		font_l_rd.setClickable(false);
		font_m_rd.setClickable(false);
		font_s_rd.setClickable(false);

		// For example, fontSize 1 checks font_m_rd; a value outside 0 to 2 leaves all three
		// buttons unchecked.
		if (MyApplication._appSettings.fontSize == 0)
			font_s_rd.setChecked(true);
		else if (MyApplication._appSettings.fontSize == 1)
			font_m_rd.setChecked(true);
		else if (MyApplication._appSettings.fontSize == 2)
			font_l_rd.setChecked(true);
	}

	@Override
	public void onClick(View arg0)
	{

		switch (arg0.getId())
		{
			case R.id.font_l:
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
	public void onDestroyView()
	{
		super.onDestroyView();
		changeFont();
	}

	public void changeFont()
	{

		// Checks run from large to small, and if no button is checked nothing is written; commit
		// writes the preference synchronously.
		if (font_l_rd.isChecked())
		{
			MyApplication._appSettings.fontSize = 2;
			prefs.edit().putInt("key_font_size", 2).commit();
		}
		else if (font_m_rd.isChecked())
		{
			MyApplication._appSettings.fontSize = 1;
			prefs.edit().putInt("key_font_size", 1).commit();

		}
		else if (font_s_rd.isChecked())
		{
			MyApplication._appSettings.fontSize = 0;
			prefs.edit().putInt("key_font_size", 0).commit();
		}
	}
}
