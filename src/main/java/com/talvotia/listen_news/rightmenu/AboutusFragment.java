/*
 * Shows the about-us page in a WebView with JavaScript turned on, loading NewsUrls.INTRODUCE each
 * time the view is created; the top back button pops the fragment off the host activity's stack.
 */
package com.talvotia.listen_news.rightmenu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.utils.NewsUrls;

// 关于我们的简介界面
@SuppressLint("InflateParams")
public class AboutusFragment extends BaseFragment {
	private WebView webview;

	@Override
	public void onShow() {
		mainAct.onFragmentShowing(this, false, "关于我们", false, "mTopBack");
	}

	@Override
	public void onHide() {

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout root's own layout parameters are not
		// applied by a container.
		View mView = inflater.inflate(R.layout.setting_aboutus_layout, null);
		webview = (WebView) mView.findViewById(R.id.about_us);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(NewsUrls.INTRODUCE);
		return mView;
	}

	@Override
	public void switchMode(boolean mode) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the top back button is handled; clicks from any other id do nothing.
		case R.id.topBack:
			mainAct.popFragment();
			break;
		}
	}

}
