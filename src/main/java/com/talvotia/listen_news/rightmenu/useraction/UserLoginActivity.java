/*
 * Screen for signing in with a phone number and password, signing in through Sina or Tencent
 * Weibo, and registering by phone with an SMS code. Phone login, the SMS request and registration
 * each run a PostTask, which posts a form off the main thread and hands the parsed reply, tagged
 * with its request kind, to onResult. onResult either shows a toast for the server's code or calls
 * saveUser. Weibo sign-in goes through ShareSDK: its listener reports authorization to
 * authHandler, which starts LoginByWeiBoOrTecentTask. The login and registration panels share one
 * screen, and back returns from registration to login before it closes anything.
 */
package com.talvotia.listen_news.rightmenu.useraction;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.rightmenu.LoginByWeiBoOrTecentTask;
import com.talvotia.listen_news.rightmenu.net.HttpUtils;
import com.talvotia.listen_news.rightmenu.net.HttpsUtils;
import com.talvotia.listen_news.rightmenu.net.NetUtils;
import com.talvotia.listen_news.rightmenu.useraction.utils.FileUtils;
import com.talvotia.listen_news.rightmenu.useraction.utils.LoginTaskParser;
import com.talvotia.listen_news.share.ShareActionListener;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.NewsUrls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 登录：手机号和密码登录(USER_LOGIN)，新浪/腾讯微博登录(LoginByWeiBoOrTecentTask)，忘记密码
 * (UserSearchPwActivity)，手机号注册(SEND_SMS_CAPTCHA取验证码，REGISTER_BY_PHONE注册并登录)。
 * 登录成功保存用户并广播REFRESH_ICON，FromOtherContext为false时打开个人中心。
 */
public class UserLoginActivity extends Activity implements View.OnClickListener {

	/** 从其他界面进入登录时由调用者置为true：登录成功后只关闭本界面，不打开个人中心；本界面关闭时复位 */
	public static boolean FromOtherContext = false;

	/**
	 * Request kinds that PostTask carries back to onResult. They choose the progress text, whether
	 * a "1" reply saves a user, and which failure toast appears.
	 */
	private static final int LOGIN = 1;
	private static final int SEND_SMS = 2;
	private static final int REGISTER = 3;
	/** ShareActionListener在授权成功时发出的消息 */
	private static final int AUTHORIZED = 4662;

	private EditText username_edit, password_edit;
	private EditText phonenum_edit, authcode_edit, register_password_edit, register_password_again_edit;
	private LinearLayout userlogin_lt, login_linear, register_linear;
	private FrameLayout userlogin_ft;
	private TextView title;

	/** 正在登录或注册的账号(手机号)，服务器的回复没有账号名时作为用户名 */
	private String account;
	/**
	 * Set by loginByPlatform and read later by authHandler when AUTHORIZED arrives, so they always
	 * describe the platform clicked last.
	 */
	private Platform platform;
	private String platformName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlogin_activity_layout);
		userlogin_lt = (LinearLayout) findViewById(R.id.userlogin_lt);
		userlogin_ft = (FrameLayout) findViewById(R.id.userlogin_ft);
		login_linear = (LinearLayout) findViewById(R.id.userlogin_login_linear);
		register_linear = (LinearLayout) findViewById(R.id.userlogin_register_linear);
		title = (TextView) findViewById(R.id.userlogin_title);
		username_edit = (EditText) findViewById(R.id.userlogin_username_edit);
		password_edit = (EditText) findViewById(R.id.userlogin_password_edit);
		phonenum_edit = (EditText) findViewById(R.id.register_phonenum_edit);
		authcode_edit = (EditText) findViewById(R.id.register_authcode_edit);
		register_password_edit = (EditText) findViewById(R.id.register_password_edit);
		register_password_again_edit = (EditText) findViewById(R.id.register_password_again_edit);

		// All eight controls of both panels share this activity as their listener, and onClick
		// tells them apart by id.
		int[] ids = { R.id.userlogin_activity_back, R.id.userlogin_login_btn, R.id.userlogin_register_tx,
				R.id.userlogin_searchpw_tx, R.id.userlogin_sina_btn, R.id.userlogin_tencent_btn,
				R.id.register_getauthcode_btn, R.id.register_finish_btn };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		// Applied here and again in onResume, so a night-mode change made on another screen shows
		// when this one returns.
		switchNightmode();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userlogin_activity_back:
			// The on-screen back button acts like the hardware key: from registration it returns
			// to the login panel, otherwise it closes the screen.
			if (!backToLogin()) {
				finish();
			}
			break;
		case R.id.userlogin_login_btn:
			String name = username_edit.getText().toString().trim();
			// The password is not trimmed and is sent as typed, spaces included. Only the phone
			// entry is trimmed.
			String password = password_edit.getText().toString();
			if (name.equals("")) {
				toast("请填写手机号码！");
			} else if (password.equals("")) {
				toast("请填写密码！");
			} else if (checkNetwork()) {
				// Remembered before sending, so saveUser can fall back to it when the reply has no
				// eastDayAccount.
				account = name;
				// Each entry is a name=value string that HttpUtils.formBody splits at its first
				// '=' and URL-encodes, so a password containing '=' arrives intact.
				new PostTask(LOGIN, NewsUrls.USER_LOGIN, "userName=" + name, "password=" + password,
						"appId=0003c").execute();
			}
			break;
		case R.id.userlogin_register_tx:
			login_linear.setVisibility(View.GONE);
			register_linear.setVisibility(View.VISIBLE);
			title.setText("注册");
			break;
		case R.id.userlogin_searchpw_tx:
			startActivity(new Intent(this, UserSearchPwActivity.class));
			break;
		case R.id.userlogin_sina_btn:
			loginByPlatform(SinaWeibo.NAME);
			break;
		case R.id.userlogin_tencent_btn:
			loginByPlatform(TencentWeibo.NAME);
			break;
		case R.id.register_getauthcode_btn:
			String phone = phonenum_edit.getText().toString().trim();
			if (phone.equals("")) {
				toast("请填写手机号码！");
			} else if (phone.length() != 11) {
				toast("请填写正确手机号码！");
			} else if (checkNetwork()) {
				// type 1：注册(找回密码为2)
				new PostTask(SEND_SMS, NewsUrls.SEND_SMS_CAPTCHA, "phoneNumber=" + phone, "appId=0003c",
						"type=1").execute();
			}
			break;
		case R.id.register_finish_btn:
			register();
			break;
		}
	}

	/** 验证码和密码按找回密码的规则检查，通过后注册 */
	private void register() {
		String phone = phonenum_edit.getText().toString().trim();
		String password = register_password_edit.getText().toString();
		String again = register_password_again_edit.getText().toString();
		// The checks run in this order and stop at the first failure, so only one toast shows. An
		// empty phone entry is caught by the length test.
		if (phone.length() != 11) {
			toast("请填写正确手机号码！");
		} else if (authcode_edit.getText().toString().equals("")) {
			toast("请填验证码！");
		} else if (password.equals("") || again.equals("")) {
			toast("请填写完整信息！");
		} else if (!password.equals(again)) {
			toast("两次填写的密码不一致！");
		} else if (password.contains(" ")) {
			toast("密码不允许填入空字符！");
		} else if (password.length() < 6) {
			toast("密码长度请大于等于6位！");
		} else if (checkNetwork()) {
			// Registering also signs the user in: a "1" reply to REGISTER goes to saveUser, which
			// falls back to this phone number for eastDayAccount.
			account = phone;
			new PostTask(REGISTER, NewsUrls.REGISTER_BY_PHONE, "phoneNumber=" + phone, "password=" + password,
					"appId=0003c", "captcha=" + authcode_edit.getText().toString()).execute();
		}
	}

	/** 以新浪/腾讯微博账号登录：已授权的直接登录，否则先授权 */
	private void loginByPlatform(String name) {
		// Checked before ShareSDK is touched, so when offline neither platform nor platformName
		// changes.
		if (!checkNetwork()) {
			return;
		}
		platformName = name;
		platform = ShareSDK.getPlatform(this, name);
		// Both branches below meet in authHandler: the listener posts AUTHORIZED after a fresh
		// authorization, and the valid branch posts it directly.
		platform.setPlatformActionListener(new ShareActionListener(authHandler));
		// When the platform already holds a valid authorization, no authorize step is shown, and
		// the id and token stored in platform.getDb() are used.
		if (platform.isValid()) {
			authHandler.sendEmptyMessage(AUTHORIZED);
		} else {
			platform.authorize();
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there. Every message
	 * other than AUTHORIZED is ignored.
	 */
	private Handler authHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == AUTHORIZED) {
				// 个人中心据此不允许第三方账号改昵称和密码
				getSharedPreferences("settings", MODE_PRIVATE).edit().putBoolean("is_third_login", true).commit();
				// Both the stored preference and the in-memory flag are set, so the running app
				// and later starts agree. saveUser clears both after a phone login.
				AppSettings.IS_THRID_LOGIN = true;
				new LoginByWeiBoOrTecentTask(UserLoginActivity.this, platform.getDb().getUserId(),
						platform.getDb().getToken(), platformName).execute();
			}
		}
	};

	/** 服务器回复"1"：保存用户，广播REFRESH_ICON，打开个人中心(FromOtherContext时不打开)，关闭本界面 */
	private void saveUser(HashMap<String, String> value) {
		UserInfo info = new UserInfo();
		info.setUserid(value.get("userId"));
		info.setUsertoken(value.get("token"));
		info.setNickname(value.get("nickName"));
		info.setEastDayAccount(value.get("eastDayAccount") != null ? value.get("eastDayAccount") : account);
		info.setUserscore(value.get("userScore"));
		info.setUserlevel(value.get("userLevel"));
		info.setHead_img(value.get("figureUrl"));
		// The user is set in memory first and then written to the userinfo file, so the running
		// app and a restart see the same user. A failed write is only logged inside saveUserInfo.
		MyApp.mUserInfo = info;
		FileUtils.saveUserInfo(this, info);
		getSharedPreferences("settings", MODE_PRIVATE).edit().putBoolean("is_third_login", false).commit();
		AppSettings.IS_THRID_LOGIN = false;
		// Sent only after the user is stored, so any receiver that reads the user then sees the
		// new one.
		sendBroadcast(new Intent("REFRESH_ICON"));
		if (!FromOtherContext) {
			startActivity(new Intent(this, UserSpaceActivity.class));
		}
		// The screen always closes here; FromOtherContext only decides whether the user space
		// opens first.
		finish();
	}

	private void onResult(int what, HashMap<String, String> value) {
		// A null map, from a failed request or a reply that is not JSON, has no message and falls
		// through to the failure toast.
		String message = value == null ? null : value.get("message");
		// For SEND_SMS, "1" only confirms the code was sent. For LOGIN and REGISTER it comes with
		// the user fields that saveUser stores.
		if ("1".equals(message)) {
			if (what == SEND_SMS) {
				toast("验证码已发送！");
			} else {
				saveUser(value);
			}
		} else if ("0".equals(message)) {
			toast("密码错误！");
		} else if ("2".equals(message)) {
			toast("用户已存在！");
		} else if ("3".equals(message)) {
			toast("该用户不存在！");
		} else if ("4".equals(message)) {
			toast("验证码错误");
		} else {
			// Any other or missing code, for example message "5", gets the failure toast named
			// after the request kind.
			toast(what == LOGIN ? "登录失败！" : what == SEND_SMS ? "发送失败！" : "注册失败！");
		}
	}

	private boolean checkNetwork() {
		// Every request path calls this first, so the toast is the only feedback when the device
		// is offline.
		if (!NetUtils.isNetworkAvailable(this)) {
			toast("请开启网络！");
			return false;
		}
		return true;
	}

	/** 注册界面返回登录界面；不在注册界面时返回false */
	private boolean backToLogin() {
		// The registration panel's visibility is the only record of which panel is showing.
		if (register_linear.getVisibility() != View.VISIBLE) {
			return false;
		}
		register_linear.setVisibility(View.GONE);
		login_linear.setVisibility(View.VISIBLE);
		title.setText("登录");
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when it switched panels; otherwise the default handling closes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && backToLogin()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		switchNightmode();
	}

	@Override
	protected void onDestroy() {
		// The flag is static and outlives this activity, so it is reset here to keep a later login
		// that is opened without it from inheriting it.
		FromOtherContext = false;
		super.onDestroy();
	}

	private void switchNightmode() {
		if (AppSettings.NIGHT_MODE) {
			// The userlogin_ft layer is visible only in night mode, and the background colour
			// follows the same flag.
			userlogin_ft.setVisibility(View.VISIBLE);
			userlogin_lt.setBackgroundResource(R.color.night_fmt_background);
		} else {
			userlogin_ft.setVisibility(View.INVISIBLE);
			userlogin_lt.setBackgroundResource(R.color.fmt_background);
		}
	}

	private void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 按地址的协议POST表单，回复交给onResult */
	class PostTask extends AsyncTask<Void, Void, String> {
		private int what;
		private String url;
		private ArrayList<String> params;
		private ProgressDialog progressDialog;

		/**
		 * The varargs are copied into an ArrayList because the HTTP helpers take that type.
		 */
		PostTask(int what, String url, String... params) {
			this.what = what;
			this.url = url;
			this.params = new ArrayList<String>(Arrays.asList(params));
		}

		@Override
		protected void onPreExecute() {
			// Shown before the request and dismissed in onPostExecute. LOGIN shows a sign-in text;
			// the other kinds show a wait text.
			progressDialog = ProgressDialog.show(UserLoginActivity.this, null,
					what == LOGIN ? "登入中..." : "请稍后...");
		}

		@Override
		protected String doInBackground(Void... args) {
			// An empty URL skips the network entirely and yields null, which onResult treats as a
			// failure.
			if (TextUtils.isEmpty(url)) {
				return null;
			}
			// https and plain URLs both end in HttpUtils.HTTP_POST; this branch only chooses the
			// entry point.
			if (NewsUrls.isHttpsURL(url)) {
				return HttpsUtils.HttpsRequestPostContent_new(url, params, getApplicationContext());
			}
			return HttpUtils.HTTP_POST(url, params);
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// The dialog is dismissed first, so a toast or the next screen is not hidden behind
			// it. parseSingle returns null for a null or non-JSON result.
			onResult(what, LoginTaskParser.parseSingle(result));
		}
	}
}
