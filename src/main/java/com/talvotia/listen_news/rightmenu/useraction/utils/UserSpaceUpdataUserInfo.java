/*
 * Collects the profile fields, checks only the email, builds a birthday from year and month, and
 * uploads everything in a background task using UserSpaceResetPw's post, closePanel and reLogin
 * helpers. The two gender images act as a radio pair that writes the shared sex field, which the
 * task reads when it builds the form. The fields are public so the activity can fill them with the
 * stored profile.
 */
package com.talvotia.listen_news.rightmenu.useraction.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.rightmenu.useraction.UserSpaceActivity;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.NewsUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人中心的“完善个人资料”面板：姓名、手机、邮箱、性别、生日(年月)。UserSpaceActivity取回并填入
 * 现有资料，保存时提交到UPLOAD_USER_OTHER_INFO。
 */
public class UserSpaceUpdataUserInfo implements View.OnClickListener {
	public LinearLayout userspace_updata_userinfo_linear;
	public EditText updata_userinfo_name_edit, updata_userinfo_phonenum_edit, updata_userinfo_email_edit,
			updata_userinfo_year_edit, updata_userinfo_month_edit;
	public ImageView updata_userinfo_male_btn, updata_userinfo_famale_btn;
	/** 性别：1男 2女 3未填 */
	public int sex = 3;
	private UserSpaceActivity activity;

	public UserSpaceUpdataUserInfo(UserSpaceActivity activity) {
		this.activity = activity;
	}

	public void initial() {
		userspace_updata_userinfo_linear = (LinearLayout) activity.findViewById(R.id.userspace_updata_userinfo_linear);
		updata_userinfo_name_edit = (EditText) activity.findViewById(R.id.updata_userinfo_name_edit);
		updata_userinfo_phonenum_edit = (EditText) activity.findViewById(R.id.updata_userinfo_phonenum_edit);
		updata_userinfo_email_edit = (EditText) activity.findViewById(R.id.updata_userinfo_email_edit);
		updata_userinfo_year_edit = (EditText) activity.findViewById(R.id.updata_userinfo_year_edit);
		updata_userinfo_month_edit = (EditText) activity.findViewById(R.id.updata_userinfo_month_edit);
		updata_userinfo_male_btn = (ImageView) activity.findViewById(R.id.updata_userinfo_male_btn);
		updata_userinfo_famale_btn = (ImageView) activity.findViewById(R.id.updata_userinfo_famale_btn);
		updata_userinfo_male_btn.setOnClickListener(this);
		updata_userinfo_famale_btn.setOnClickListener(this);
		activity.findViewById(R.id.updata_userinfo_commit_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updata_userinfo_male_btn:
			// Selecting one side clears the other side's image, so at most one is marked.
			updata_userinfo_male_btn.setImageResource(R.drawable.alarm_music_selected);
			updata_userinfo_famale_btn.setImageBitmap(null);
			// Only these two taps change sex, so a choice the user never touched is sent as
			// gender=3. The value is not reset after a save.
			sex = 1;
			break;
		case R.id.updata_userinfo_famale_btn:
			updata_userinfo_male_btn.setImageBitmap(null);
			updata_userinfo_famale_btn.setImageResource(R.drawable.alarm_music_selected);
			sex = 2;
			break;
		case R.id.updata_userinfo_commit_btn:
			String email = updata_userinfo_email_edit.getText().toString().trim();
			// An empty email is allowed and is sent empty. A non-empty one must pass
			// NewsUtil.isEmail, or the upload is skipped.
			if (email.length() > 0 && !NewsUtil.isEmail(email)) {
				Toast.makeText(activity, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
				break;
			}
			String year = updata_userinfo_year_edit.getText().toString().trim();
			String month = updata_userinfo_month_edit.getText().toString().trim();
			// 生日按"年-月-日"保存(取回时按"-"分成三段)，面板只有年月，日记为01
			String birthday = year.length() > 0 && month.length() > 0 ? year + "-" + month + "-01" : "";
			// Year "1990" and month "5" become "1990-5-01", with no zero padding. If either the
			// year or the month is empty, the birthday is sent empty. Name and phone are only
			// trimmed, never checked.
			new UploadUserInfoTask(updata_userinfo_name_edit.getText().toString().trim(),
					updata_userinfo_phonenum_edit.getText().toString().trim(), email, birthday).execute();
			break;
		}
	}

	class UploadUserInfoTask extends AsyncTask<Void, Void, String> {
		private String realName, mobilePhone, email, birthday;
		private ProgressDialog progressDialog;

		UploadUserInfoTask(String realName, String mobilePhone, String email, String birthday) {
			this.realName = realName;
			this.mobilePhone = mobilePhone;
			this.email = email;
			this.birthday = birthday;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(activity, null, "请稍后...");
		}

		@Override
		protected String doInBackground(Void... params) {
			ArrayList<String> postParams = new ArrayList<String>();
			postParams.add("accessToken=" + MyApp.mUserInfo.getUsertoken());
			postParams.add("userId=" + MyApp.mUserInfo.getUserid());
			postParams.add("realName=" + realName);
			postParams.add("mobilePhone=" + mobilePhone);
			postParams.add("email=" + email);
			// sex is read from the outer panel when the task runs, so it is whatever was selected
			// at that moment.
			postParams.add("gender=" + sex);
			postParams.add("birthday=" + birthday);
			postParams.add("appId=0003c");
			// Uses the same protocol choice, and the same null result for an empty URL, as the
			// password panel.
			return UserSpaceResetPw.post(activity, NewsUrls.UPLOAD_USER_OTHER_INFO, postParams);
		}

		@Override
		protected void onPostExecute(String str) {
			// Dismissed first so the dialog never outlives the request, whatever the outcome.
			progressDialog.dismiss();
			HashMap<String, String> value = GetUserInfoTaskParser.parseSingle(str);
			String message = value == null ? null : value.get("message");
			// Codes: 1 means saved, which closes the panel, and 10 means an expired login.
			// Anything else, including a null map, shows the failure toast and keeps the panel
			// open.
			if ("1".equals(message)) {
				Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
				UserSpaceResetPw.closePanel(activity, userspace_updata_userinfo_linear);
			} else if ("10".equals(message)) {
				UserSpaceResetPw.reLogin(activity);
			} else {
				Toast.makeText(activity, "保存失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
