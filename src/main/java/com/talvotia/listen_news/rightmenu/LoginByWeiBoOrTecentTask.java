/*
 * Logs the user in with a third-party open id and access token, off the main thread. onPreExecute
 * shows a progress dialog. doInBackground posts the credentials to NewsUrls.THIRD_PARTY_LOGIN,
 * using HttpsUtils for an https address and HttpUtils otherwise. onPostExecute closes the dialog
 * and parses the reply; a "message" of "1" builds a UserInfo, keeps it in MyApp.mUserInfo, saves
 * it to a file and broadcasts "REFRESH_ICON". Any other reply shows a failure message and finishes
 * the activity.
 */
package com.talvotia.listen_news.rightmenu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.rightmenu.net.HttpUtils;
import com.talvotia.listen_news.rightmenu.net.HttpsUtils;
import com.talvotia.listen_news.rightmenu.useraction.UserInfo;
import com.talvotia.listen_news.rightmenu.useraction.UserLoginActivity;
import com.talvotia.listen_news.rightmenu.useraction.UserSpaceActivity;
import com.talvotia.listen_news.rightmenu.useraction.utils.FileUtils;
import com.talvotia.listen_news.rightmenu.useraction.utils.LoginTaskParser;
import com.talvotia.listen_news.utils.NewsUrls;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginByWeiBoOrTecentTask extends AsyncTask<Void, Void, String>  {
	private String OpenId, Token ,loginType;
	private Activity context; 
	private ProgressDialog progressDialog;
	/**
	 * loginType, the token and the open id are sent to the server exactly as given.
	 */
	public LoginByWeiBoOrTecentTask(Activity context, String OpenId, String Token,String loginType) {
		this.context = context;
		this.OpenId = OpenId;
		this.Token = Token;
		this.loginType = loginType;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is shown on the UI thread before the background work starts, and it is closed
		// in onPostExecute.
		progressDialog = ProgressDialog.show(context, null, "登入中...");
	}
	@Override
	protected String doInBackground(Void... args) {
		String result = null;
		String url = NewsUrls.THIRD_PARTY_LOGIN;
		// An empty login URL skips the request, so the result stays null and onPostExecute takes
		// the failure path.
		if (!TextUtils.isEmpty(url)) {
			ArrayList<String> params = new ArrayList<String>();
			params.add("loginType=" + loginType);
			params.add("accessToken=" + Token);
			params.add("openId=" + OpenId);
			params.add("appId=APP_ID_PLACEHOLDER");
			// Only the address prefix decides the client; the https helper also receives the
			// activity.
			if (url.startsWith("https")) {
				result = HttpsUtils.HttpsRequestPostContent_new(url, params,context);
			} else {
				result = HttpUtils.HTTP_POST(url, params);
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		// A null or empty reply counts as failure: a message is shown and the activity is
		// finished.
		if ((result == null || result.equals(""))) {
			Toast.makeText(context, "登录失败！", Toast.LENGTH_SHORT).show();
			context.finish();
		} else {
			HashMap<String, String> value = LoginTaskParser.parseSingle(result);
			// Success needs a parsed map whose "message" is exactly "1". A missing map, a missing
			// key or any other value falls through to the failure branch.
			if (value != null && value.get("message") != null && value.get("message").equals("1")) {
				UserInfo info = new UserInfo();
				info.setUserid(value.get("userId"));
				info.setUsertoken(value.get("token"));
				info.setNickname(value.get("nickName"));
				info.setEastDayAccount(value.get("eastDayAccount"));
				info.setUserscore(value.get("userScore"));
				info.setUserlevel(value.get("userLevel"));
				info.setHead_img(value.get("figureUrl"));
				// The user is kept in memory for the running app and saved to a file for later
				// launches.
				MyApp.mUserInfo = info;
				FileUtils.saveUserInfo(context, info);
				Intent refreshIconIntent = new Intent("REFRESH_ICON");
				context.sendBroadcast(refreshIconIntent);
				// On success only a UserLoginActivity is finished; it opens the user space first
				// unless FromOtherContext is set. Any other activity stays open after success,
				// although it is finished on failure.
				if (context instanceof UserLoginActivity) {

					if (!((UserLoginActivity) context).FromOtherContext) {
						Intent intent = new Intent(context, UserSpaceActivity.class);
						context.startActivity(intent);
					}

					context.finish();
				}
				
			} else {
				Toast.makeText(context, "登录失败！", Toast.LENGTH_SHORT).show();
				context.finish();			}
		}
	}

}
