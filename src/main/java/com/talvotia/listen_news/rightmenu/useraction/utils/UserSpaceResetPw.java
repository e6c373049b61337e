/*
 * Checks the password-change form and sends it in a background task, then turns the server's
 * message code into a toast, a closed panel or a fresh login. The click handler runs its checks in
 * a fixed order and starts ResetPwTask only when all of them pass. The static helpers post,
 * closePanel and reLogin are shared with the profile panel, which calls them for its own upload.
 * The task reads the token and user id from MyApp.mUserInfo.
 */
package com.talvotia.listen_news.rightmenu.useraction.utils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.rightmenu.net.HttpUtils;
import com.talvotia.listen_news.rightmenu.net.HttpsUtils;
import com.talvotia.listen_news.rightmenu.useraction.UserLoginActivity;
import com.talvotia.listen_news.rightmenu.useraction.UserSpaceActivity;
import com.talvotia.listen_news.utils.NewsUrls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人中心的“修改密码”面板：原密码、新密码、确认新密码，提交到UPDATE_USER_PWD。
 */
public class UserSpaceResetPw implements View.OnClickListener {
	public LinearLayout userspace_resetpw_linear;
	public EditText userspace_pastpw_edit, userspace_newpw_edit, userspace_checknewpw_edit;
	private UserSpaceActivity activity;

	public UserSpaceResetPw(UserSpaceActivity activity) {
		this.activity = activity;
	}

	public void initial() {
		userspace_resetpw_linear = (LinearLayout) activity.findViewById(R.id.userspace_resetpw_linear);
		userspace_pastpw_edit = (EditText) activity.findViewById(R.id.userspace_pastpw_edit);
		userspace_newpw_edit = (EditText) activity.findViewById(R.id.userspace_newpw_edit);
		userspace_checknewpw_edit = (EditText) activity.findViewById(R.id.userspace_checknewpw_edit);
		activity.findViewById(R.id.userspace_resetpw_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The first failing check wins. For example, "abc12" typed twice gives the length toast,
		// while "abc 123" typed twice gives the space toast before the length is looked at. Only
		// the plain space character counts.
		String past = userspace_pastpw_edit.getText().toString();
		String pw = userspace_newpw_edit.getText().toString();
		String check = userspace_checknewpw_edit.getText().toString();
		// 与找回密码相同的规则，按顺序检查
		if (past.equals("") || pw.equals("") || check.equals("")) {
			toast("请填写完整信息！");
		} else if (!pw.equals(check)) {
			toast("两次填写的密码不一致！");
		} else if (pw.contains(" ")) {
			toast("密码不允许填入空字符！");
		} else if (pw.length() < 6) {
			toast("密码长度请大于等于6位！");
		} else {
			new ResetPwTask(past, pw).execute();
		}
	}

	private void toast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	/** 按地址的协议POST表单，返回服务器的回复，失败为null */
	static String post(UserSpaceActivity activity, String url, ArrayList<String> params) {
		// A null or empty URL returns null without a request, and the callers then treat that as a
		// failed reply. The HTTPS branch passes the application context rather than the activity.
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		if (NewsUrls.isHttpsURL(url)) {
			return HttpsUtils.HttpsRequestPostContent_new(url, params, activity.getApplicationContext());
		}
		return HttpUtils.HTTP_POST(url, params);
	}

	/** 关闭面板，回到个人中心菜单 */
	static void closePanel(UserSpaceActivity activity, View panel) {
		// Makes the menu and logout button visible again in place of the panel.
		panel.setVisibility(View.GONE);
		activity.user_space_menu.setVisibility(View.VISIBLE);
		activity.user_logout_btn.setVisibility(View.VISIBLE);
	}

	/** 回复10：登录已失效，清除用户并重新登录(同UserSpaceActivity) */
	static void reLogin(UserSpaceActivity activity) {
		Toast.makeText(activity, "权限失效,请重新登录！", Toast.LENGTH_SHORT).show();
		// The user is dropped first, both in memory and in the stored userinfo file, before the
		// login screen starts. The REFRESH_ICON broadcast with type LOGOUT is sent after this
		// screen is finished.
		MyApp.mUserInfo = null;
		activity.deleteFile("userinfo");
		activity.startActivity(new Intent(activity, UserLoginActivity.class));
		activity.finish();
		Intent refreshIconIntent = new Intent("REFRESH_ICON");
		refreshIconIntent.putExtra("type", "LOGOUT");
		activity.sendBroadcast(refreshIconIntent);
	}

	class ResetPwTask extends AsyncTask<Void, Void, String> {
		private String oldPassword, newPassword;
		private ProgressDialog progressDialog;

		ResetPwTask(String oldPassword, String newPassword) {
			this.oldPassword = oldPassword;
			this.newPassword = newPassword;
		}

		@Override
		protected void onPreExecute() {
			// A modal wait dialog; onPostExecute dismisses it first, whatever the outcome.
			progressDialog = ProgressDialog.show(activity, null, "请稍后...");
		}

		@Override
		protected String doInBackground(Void... params) {
			ArrayList<String> postParams = new ArrayList<String>();
			// MyApp.mUserInfo must be set when the task runs, or these lines throw.
			postParams.add("accessToken=" + MyApp.mUserInfo.getUsertoken());
			postParams.add("userId=" + MyApp.mUserInfo.getUserid());
			postParams.add("oldPassword=" + oldPassword);
			postParams.add("newPassword=" + newPassword);
			postParams.add("appId=0003c");
			return post(activity, NewsUrls.UPDATE_USER_PWD, postParams);
		}

		@Override
		protected void onPostExecute(String str) {
			progressDialog.dismiss();
			HashMap<String, String> value = GetAuthcodeTaskParser.parseSingle(str);
			String message = value == null ? null : value.get("message");
			// Message codes: 1 means success, 0 a wrong old password and 10 an expired login. Any
			// other value, a null map or a missing message falls to the generic failure toast.
			if ("1".equals(message)) {
				toast("修改密码成功");
				closePanel(activity, userspace_resetpw_linear);
			} else if ("0".equals(message)) {
				toast("原密码错误！");
			} else if ("10".equals(message)) {
				reLogin(activity);
			} else {
				toast("修改密码失败！");
			}
		}
	}
}
