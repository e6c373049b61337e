/*
 * Settings hub screen with three entries: a beginner guide, the About Us page and an update check.
 * onCreateView inflates the layout, then onActivityCreated wires the rows and the shared
 * navigation bar to this fragment. onClick either pops back, pushes a new fragment onto the
 * activity or starts a version check.
 */
package com.talvotia.listen_news.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.widget.NavigationView;

public class AssistFragment extends Fragment implements View.OnClickListener
{
	private MainActivity mainActivity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		navigationBtnSetting();
		// Rows are found through the activity, which only works once this fragment's view is
		// attached, so this wiring belongs here and not in onCreateView.
		mainActivity.findViewById(R.id.setting_assist_lead).setOnClickListener(this);
		mainActivity.findViewById(R.id.setting_assist_aboutus).setOnClickListener(this);
		mainActivity.findViewById(R.id.setting_assist_update).setOnClickListener(this);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.setting_assist_layout, container, false);
	}

	private void navigationBtnSetting()
	{
		NavigationView nvg = mainActivity.get_navView();
		nvg.setTitle("辅助设置");
		nvg.changeButtonImage(0, R.drawable.sl_nav_back);
		// Images for buttons 2 and 3 are set although both buttons are hidden below.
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
	public void onClick(View v)
	{
		// One listener serves the navigation bar and all three rows, so each case is told apart by
		// view id.
		switch (v.getId())
		{
			case R.id.btn1:
				mainActivity.popFragment();
				break;
			case R.id.setting_assist_lead:
				mainActivity.pushFragment(new SettingRookieFragment());
				break;
			case R.id.setting_assist_aboutus:
				mainActivity.pushFragment(new AboutusFragment());
				break;
			case R.id.setting_assist_update:
				new VersionManager(mainActivity, 0).getNewVersion();
				break;

			default:
				break;
		}
		
	}
}
