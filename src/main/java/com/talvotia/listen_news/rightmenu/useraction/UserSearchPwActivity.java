/*
 * Resets an account password by phone number in two steps that share one screen. In the first step
 * the phone number is checked and GetAuthcodeTask posts it to the SMS captcha endpoint. When the
 * reply's message is "1", that task starts the resend countdown and switches to the second step.
 * There the captcha and the new password (entered twice) are checked, and SeachPasswordTask posts
 * them to the reset endpoint. On success it stores the returned user id and token in
 * MyApp.mUserInfo and through FileUtils, then closes the activity.
 */
package com.talvotia.listen_news.rightmenu.useraction;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.rightmenu.net.HttpUtils;
import com.talvotia.listen_news.rightmenu.net.HttpsUtils;
import com.talvotia.listen_news.rightmenu.net.NetUtils;
import com.talvotia.listen_news.rightmenu.useraction.utils.FileUtils;
import com.talvotia.listen_news.rightmenu.useraction.utils.GetAuthcodeTaskParser;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.NewsUrls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is the click listener for all four buttons and tells them apart by view id in
 * onClick.
 */
public class UserSearchPwActivity extends Activity implements View.OnClickListener{

	private ImageButton seachpw_activity_back;
	private Button seachpw_getauthcode_btn;
	private Button seachpw_getauthcode_again_btn;
	private Button seachpw_finish_btn;
	
	private EditText seachpw_phonenum_edit;
	private EditText seachpw_password_edit;
	private EditText seachpw_passwod_again_edit;
	private EditText seachpw_auth_code_edit;
	
	/**
	 * Shows the phone number in the second step; GetAuthcodeTask fills it in only after a
	 * successful send.
	 */
	private TextView seachpw_phonenum_tx;

	/**
	 * The first-step and second-step containers are switched so that one is visible at a time: by
	 * a successful captcha send (forward) and by the back key (backward).
	 */
	private LinearLayout seachpw_first_step;
	/**
	 * Root background and overlay frame, both set by swicthNightmode according to
	 * AppSettings.NIGHT_MODE.
	 */
	private LinearLayout user_search_pwd_lt;
	private FrameLayout user_seatch_ft;
	private LinearLayout seachpw_second_step;
	/**
	 * Lets the resend button work; it starts false, so the button does nothing until a countdown
	 * has reached 0 in timeHandler.
	 */
	private boolean isClickable=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usersearchpw_activity_layout);
		seachpw_first_step=(LinearLayout)findViewById(R.id.seachpw_first_step);
		user_search_pwd_lt=(LinearLayout)findViewById(R.id.user_search_pwd_lt);
		user_seatch_ft=(FrameLayout)findViewById(R.id.user_seatch_ft);
		seachpw_second_step=(LinearLayout)findViewById(R.id.seachpw_second_step);
		seachpw_activity_back=(ImageButton)findViewById(R.id.seachpw_activity_back);
		seachpw_getauthcode_btn=(Button)findViewById(R.id.seachpw_getauthcode_btn);
		seachpw_getauthcode_again_btn=(Button)findViewById(R.id.seachpw_getauthcode_again_btn);
		seachpw_finish_btn=(Button)findViewById(R.id.seachpw_finish_btn);
		
		
		seachpw_phonenum_edit=(EditText)findViewById(R.id.seachpw_phonenum_edit);
		seachpw_password_edit=(EditText)findViewById(R.id.seachpw_password_edit);
		seachpw_passwod_again_edit=(EditText)findViewById(R.id.seachpw_password_again_edit);
		seachpw_auth_code_edit=(EditText)findViewById(R.id.seachpw_authcode_edit);
		seachpw_phonenum_tx=(TextView)findViewById(R.id.seachpw_phonenum_tx);
		
		seachpw_activity_back.setOnClickListener(this);
		seachpw_getauthcode_btn.setOnClickListener(this);
		seachpw_finish_btn.setOnClickListener(this);
		seachpw_getauthcode_again_btn.setOnClickListener(this);
		
		// Night mode is applied here and again in onResume, so a setting changed on another screen
		// shows up when the user returns.
		swicthNightmode();
	}

	/**
	 * Remaining seconds, written by the countdown thread and reset to 60 by calcTime.
	 */
	private int time=60;
	
	// Counts down once per second and posts the remaining seconds to timeHandler
	private void calcTime(){
		// Resetting to 60 makes every successful send start a full one-minute wait.
		time=60;
		new Thread(){
			public void run(){
				try {
					while(time>0){
						Thread.sleep(1000);
						time--;
						// The message's what field carries the remaining seconds, for example 59
						// after the first second; the last message carries 0, and then the loop
						// ends.
						timeHandler.sendEmptyMessage(time);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * The Handler is created with the activity on the main thread, so handleMessage runs where the
	 * button can be changed.
	 */
	private Handler timeHandler=new Handler(){
		public void handleMessage(Message msg){
			final int t=msg.what;
			// While seconds remain, the resend button is blocked and shows the count, such as
			// "重新获取(42s)"; at 0 it gets its selector background back and becomes usable.
			if(t>0){
				isClickable=false;
				seachpw_getauthcode_again_btn.setBackgroundResource(R.drawable.get_authcode_again_btn2);
				seachpw_getauthcode_again_btn.setText("重新获取("+t+"s)");
			}else{
				isClickable=true;
				seachpw_getauthcode_again_btn.setBackgroundResource(R.drawable.get_authcode_again_btn_selector2);
				seachpw_getauthcode_again_btn.setText("重新获取");
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seachpw_activity_back:
			finish();
			break;
		case R.id.seachpw_getauthcode_btn:
			// Each failed check shows a toast and breaks out before any network call: first the
			// number must not be empty, then it must be exactly 11 characters (digits are not
			// checked).
			if(seachpw_phonenum_edit.getText().toString().equals("")){
				Toast.makeText(UserSearchPwActivity.this, "请填写手机号码！", Toast.LENGTH_SHORT).show();
				break;
			}else if(seachpw_phonenum_edit.getText().toString().length()!=11){
				Toast.makeText(UserSearchPwActivity.this, "请填写正确手机号码！", Toast.LENGTH_SHORT).show();
				break;
			}
			// The task starts only when NetUtils reports a network; otherwise the user is asked to
			// turn it on.
			if(NetUtils.isNetworkAvailable(UserSearchPwActivity.this)){
				GetAuthcodeTask task=new GetAuthcodeTask();
				task.execute();
			}else{
				Toast.makeText(UserSearchPwActivity.this, "请开启网络！", Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		case R.id.seachpw_finish_btn:
			// The checks run in order: captcha present, both passwords present, passwords equal,
			// no space characters, at least 6 characters. Only the first failure is reported.
			if(seachpw_auth_code_edit.getText().toString().equals("")){
				Toast.makeText(UserSearchPwActivity.this, "请填验证码！", Toast.LENGTH_SHORT).show();
				break;
			}
			
			if(seachpw_password_edit.getText().toString().equals("")
					||seachpw_passwod_again_edit.getText().toString().equals("")){
				Toast.makeText(UserSearchPwActivity.this, "请填写完整信息！", Toast.LENGTH_SHORT).show();
				break;
			}
			if(!seachpw_password_edit.getText().toString().equals(seachpw_passwod_again_edit.getText().toString())){
				Toast.makeText(UserSearchPwActivity.this, "两次填写的密码不一致！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Only the plain space character is rejected; other whitespace passes this check.
			if(seachpw_password_edit.getText().toString().contains(" ")
					||seachpw_passwod_again_edit.getText().toString().contains(" ")){
				Toast.makeText(UserSearchPwActivity.this, "密码不允许填入空字符！", Toast.LENGTH_SHORT).show();
				break;
			}
			if(seachpw_password_edit.getText().toString().length()<6
					||seachpw_passwod_again_edit.getText().toString().length()<6){
				Toast.makeText(UserSearchPwActivity.this, "密码长度请大于等于6位！", Toast.LENGTH_SHORT).show();
				break;
			}
			if(NetUtils.isNetworkAvailable(UserSearchPwActivity.this)){
				SeachPasswordTask task=new SeachPasswordTask();
				task.execute();
			}else{
				Toast.makeText(UserSearchPwActivity.this, "请开启网络！", Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		case R.id.seachpw_getauthcode_again_btn:

			// A tap during the countdown is ignored without any message.
			if(isClickable){
				if(NetUtils.isNetworkAvailable(UserSearchPwActivity.this)){
					GetAuthcodeTask task=new GetAuthcodeTask();
					task.execute();
				}else{
					Toast.makeText(UserSearchPwActivity.this, "请开启网络！", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			break;
		}
	}
	
	private void swicthNightmode() {
		if (AppSettings.NIGHT_MODE) {
			user_seatch_ft.setVisibility(View.VISIBLE);
			user_search_pwd_lt.setBackgroundResource(R.color.night_fmt_background);
		} else {
			user_search_pwd_lt.setBackgroundResource(R.color.fmt_background);
			user_seatch_ft.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Back in the second step returns to the first step and returns true so the activity stays
	 * open; the countdown thread keeps running. In every other case default handling applies.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean b=false;
		if(keyCode==KeyEvent.KEYCODE_BACK&&seachpw_second_step.getVisibility()==View.VISIBLE){
			seachpw_first_step.setVisibility(View.VISIBLE);
			seachpw_second_step.setVisibility(View.GONE);
			b=true;
		}else{
			b=super.onKeyDown(keyCode, event);
		}
		return b;
	}
	protected void onResume() {
        super.onResume();
		swicthNightmode();
	}
	/**
	 * Shows a modal progress dialog, posts the phone number in the background, then acts on the
	 * parsed reply on the UI thread.
	 */
	class GetAuthcodeTask extends AsyncTask<Void, Void, String> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(UserSearchPwActivity.this, null, "请稍后...");
		}

		@Override
		protected String doInBackground(Void... params) {
			// If the URL constant is empty, no request is made, and the null response leads to the
			// "send failed" toast.
			String url =NewsUrls.SEND_SMS_CAPTCHA;
			String response = null;
			if(!TextUtils.isEmpty(url)){
				ArrayList<String> postContents = new ArrayList<String>();
				// Fields are built as "key=value" strings; appId and type are fixed values sent as
				// they stand.
				postContents.add("phoneNumber"+"="+seachpw_phonenum_edit.getText().toString());
				postContents.add("appId"+"="+"0003c");
				postContents.add("type"+"="+"2");
				// The HTTPS helper, which also needs the application context, is used when
				// NewsUrls.isHttpsURL accepts the URL; otherwise the plain HTTP helper is used.
				if(NewsUrls.isHttpsURL(url)){
					response = HttpsUtils.HttpsRequestPostContent_new(url,postContents,getApplicationContext());
				}else{
					response = HttpUtils.HTTP_POST(url,postContents);
				}
				
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			System.out.println(response);
			// The dialog is dismissed before the result is examined, so it closes on every
			// outcome.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if(response==null || response.equals("")){
				Toast.makeText(UserSearchPwActivity.this, "发送失败！", Toast.LENGTH_LONG).show();
				return ;
			}
			HashMap<String, String> loginInfo=GetAuthcodeTaskParser.parseSingle(response);
			// Message "1" means the SMS was sent and the screen moves on; "2" and "3" only show a
			// toast. A reply that parses to null, or has any other message value, leaves the user
			// on step one with no message.
			if(loginInfo!=null&&loginInfo.get("message")!=null&&loginInfo.get("message").equals("1")){
				calcTime();
				seachpw_phonenum_tx.setText("手机号码:   "+seachpw_phonenum_edit.getText().toString());
				seachpw_first_step.setVisibility(View.GONE);
				seachpw_second_step.setVisibility(View.VISIBLE);
				Toast.makeText(UserSearchPwActivity.this, "验证码已发送！", Toast.LENGTH_LONG).show();
				return ;
			}else if(loginInfo!=null&&loginInfo.get("message")!=null&&loginInfo.get("message").equals("2")){
				Toast.makeText(UserSearchPwActivity.this, "用户已存在！", Toast.LENGTH_LONG).show();
			}else if(loginInfo!=null&&loginInfo.get("message")!=null&&loginInfo.get("message").equals("3")){
				Toast.makeText(UserSearchPwActivity.this, "该用户不存在！", Toast.LENGTH_LONG).show();
			}

		}

	}
	
	
	/**
	 * Same structure as GetAuthcodeTask, but it posts the reset request and, on success, signs the
	 * user in with the returned credentials.
	 */
	class SeachPasswordTask extends AsyncTask<Void, Void, String> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(UserSearchPwActivity.this, null, "请稍后...");
		}

		@Override
		protected String doInBackground(Void... params) {
			String url =NewsUrls.RESET_PASSWORD_BY_PHONE;
			String response = null;
			if(!TextUtils.isEmpty(url)){
				ArrayList<String> postContents = new ArrayList<String>();
				postContents.add("phoneNumber"+"="+seachpw_phonenum_edit.getText().toString());
				// The password comes from the confirmation field; onClick has already made sure it
				// equals the first field.
				postContents.add("password"+"="+seachpw_passwod_again_edit.getText().toString());
				postContents.add("appId"+"="+"0003c");
				// The captcha is sent exactly as typed, with no length or format check in this
				// class.
				postContents.add("captcha"+"="+seachpw_auth_code_edit.getText().toString());
				if(NewsUrls.isHttpsURL(url)){
					response = HttpsUtils.HttpsRequestPostContent_new(url,postContents,getApplicationContext());
				}else{
					response = HttpUtils.HTTP_POST(url,postContents);
				}
				
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// An empty or null response, for example from an empty URL constant, is reported as a
			// failed reset.
			if(response==null || response.equals("")){
				Toast.makeText(UserSearchPwActivity.this, "重置密码失败！", Toast.LENGTH_LONG).show();
				return ;
			}
			HashMap<String, String> loginInfo=GetAuthcodeTaskParser.parseSingle(response);
			// On "1", a new UserInfo holding only userId and token replaces MyApp.mUserInfo and is
			// saved before finish(). Unlike the captcha task, any unknown code, or a null parse
			// result, falls through to a generic failure toast.
			if(loginInfo!=null&&loginInfo.get("message")!=null&&loginInfo.get("message").equals("1")){
				UserInfo mUseInfo=new UserInfo();
				mUseInfo.setUserid(loginInfo.get("userId"));
				mUseInfo.setUsertoken(loginInfo.get("token"));
				MyApp.mUserInfo=mUseInfo;
				FileUtils.saveUserInfo(UserSearchPwActivity.this, mUseInfo);
				Toast.makeText(UserSearchPwActivity.this, "重置密码成功", Toast.LENGTH_LONG).show();
				finish();
				return ;
			}else if(loginInfo!=null&&loginInfo.get("message")!=null&&loginInfo.get("message").equals("3")){
				Toast.makeText(UserSearchPwActivity.this, "该用户不存在", Toast.LENGTH_LONG).show();
			}else if(loginInfo!=null&&loginInfo.get("message")!=null&&loginInfo.get("message").equals("4")){
				Toast.makeText(UserSearchPwActivity.this, "验证码错误", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(UserSearchPwActivity.this, "重置密码失败！", Toast.LENGTH_LONG).show();
			}
		}

	}
	
}
