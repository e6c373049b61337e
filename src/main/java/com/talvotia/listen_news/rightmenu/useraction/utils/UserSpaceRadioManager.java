/*
 * Wires the radio management panel of the user space screen: initial binds the panel and title
 * views and listens on the add button, and a tap hands the radio list over to the main screen by
 * broadcast before closing the user space.
 */
package com.talvotia.listen_news.rightmenu.useraction.utils;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.rightmenu.useraction.UserSpaceActivity;

/**
 * 个人中心的“电台管理”面板：显示电台列表名，添加电台时发OPEN_DETAIL广播("RadioManager:::列表名")，
 * 由MainAct打开添加电台界面，个人中心随之关闭。
 */
public class UserSpaceRadioManager implements View.OnClickListener {
	public LinearLayout userspace_radio_manager_linear;
	private UserSpaceActivity activity;
	private String radioListTitle;

	public UserSpaceRadioManager(UserSpaceActivity activity, String radioListTitle) {
		this.activity = activity;
		this.radioListTitle = radioListTitle;
	}

	/**
	 * Must run after the activity has set its content view, since every lookup goes through
	 * activity.findViewById.
	 */
	public void initial() {
		userspace_radio_manager_linear = (LinearLayout) activity.findViewById(R.id.userspace_radio_manager_linear);
		((TextView) activity.findViewById(R.id.userspace_radio_title)).setText(radioListTitle);
		activity.findViewById(R.id.userspace_radio_add).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent("OPEN_DETAIL");
		intent.putExtra("data", "RadioManager:::" + radioListTitle);
		activity.sendBroadcast(intent);
		activity.finish();
	}
}
