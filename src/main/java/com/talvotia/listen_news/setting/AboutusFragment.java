/*
 * Shows an About Us page by loading a fixed web address into a WebView. While attached, it also
 * turns the activity's shared navigation bar into a single back button that pops this fragment.
 * onCreateView builds the page, and onActivityCreated, which runs after it, fetches the activity
 * and sets up the bar.
 */
package com.talvotia.listen_news.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.widget.NavigationView;

import org.dom4j.io.SAXReader;

public class AboutusFragment extends Fragment
{
	private SAXReader					reader;
	private View							_view;
	private MainActivity			mine;
	private WebView						webview;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The activity is fetched here rather than in onCreateView, so navigationBtnSetting must
		// run after this assignment.
		mine = (MainActivity) getActivity();
		navigationBtnSetting();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		_view = inflater.inflate(R.layout.setting_aboutus_layout, container, false);
		webview = (WebView) _view.findViewById( R.id.about_us);
		// JavaScript is enabled so scripts on the loaded page can run inside the WebView.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl("http://203.0.113.1/e/action/ListInfo/index.php?classid=270&clienttype=2");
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
		nv.setTitle("关于我们");
		nv.setOnclickListener(0, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mine.popFragment();
			}
		});
	}



	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
