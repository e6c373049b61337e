/*
 * Lets the user submit a recommendation code, then locks the input. lockEditText greys out and
 * disables the field whenever AppSettings.RECOMMEND_CODE is non-empty, both on creation and after
 * a reply. Tapping the submit text posts the trimmed code and a device id on a background thread.
 * A result of 1 or -2 updates RECOMMEND_CODE and the "settings" preference, then lockHandler
 * toasts on the main thread and locks the field.
 */
package com.talvotia.listen_news.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.rightmenu.net.HttpUtils;
import com.talvotia.listen_news.rightmenu.net.HttpsUtils;
import com.talvotia.listen_news.rightmenu.useraction.utils.LoginTaskParser;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.NewsUrls;

import java.util.ArrayList;

/**
 * 描述： 个人推荐
 */
public class PersonRecommendFragment extends BaseFragment{
	private View mView;
	private SharedPreferences preSetting;
	private TextView tv_info;
	private TextView tv;
	private EditText et;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Opened after super.onAttach because it goes through mainAct; the upload thread writes
		// here later.
		preSetting = mainAct.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.person_recommend, null);
		tv_info = (TextView) mView.findViewById(R.id.person_info);
		tv = (TextView) mView.findViewById(R.id.person_tv);
		et = (EditText) mView.findViewById(R.id.person_et);
		tv.setOnClickListener(this);
		lockEditText();
		switchMode(AppSettings.NIGHT_MODE);
		return mView;
	}

	public void lockEditText() {
		// An empty code means nothing was accepted yet, so the field stays editable.
		if (!TextUtils.isEmpty(AppSettings.RECOMMEND_CODE)) {
			et.setTextColor(Color.GRAY);
			tv.setTextColor(Color.GRAY);
			et.setText(AppSettings.RECOMMEND_CODE);
			et.setClickable(false);
			et.setFocusable(false);
			tv.setClickable(false);
			tv.setFocusable(false);
			hideSoftInput(et);
		}
	}

	@Override
	public void onShow() {
		mainAct.onFragmentShowing(this, true, "推    荐",false,"mTopBack");
	}

	@Override
	public void onHide() {	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.topBack) {
			hideSoftInput(et);
			mainAct.popFragment();
		}else if(v.getId()==R.id.person_tv){
			String str = et.getText().toString().trim();
			// Blank or whitespace-only input is ignored.
			if(!TextUtils.isEmpty(str)){
				uploadLogs(str);
			}
		}
	}
	
	/**
	 * 提交推荐码
	 * @param content
	 */
	public void uploadLogs(final String content){
		new Thread(){
			public void run() {
				String urlPrefix ="http://login.listen.example/MobileServer/mobile/mobile_uniqueidAndContentValidate.action";
				// The MAC is the device id when present, with the UUID as fallback.
				String userName = TextUtils.isEmpty(NewsConstants.DEVICE_MAC)?NewsConstants.DEVICE_UUID:NewsConstants.DEVICE_MAC;
				ArrayList<String> paramsNameList = new ArrayList<String>();
				paramsNameList.add("uniqueId=" + userName);
				paramsNameList.add("content="+content);
				String resultStr = "";
				// The HTTPS helper is chosen only when the URL checks as HTTPS; otherwise a plain
				// POST is sent.
				if (NewsUrls.isHttpsURL(urlPrefix)) {
					resultStr = HttpsUtils.HttpsRequestPostContent_new(urlPrefix, paramsNameList, mainAct);
				} else {
					resultStr = HttpUtils.HTTP_POST(urlPrefix, paramsNameList);
				}
				// An empty result, or any value other than 1 or -2, changes nothing and gives no
				// feedback.
				String result = LoginTaskParser.parseLogResult(resultStr);
				if (!TextUtils.isEmpty(result)) {
					if ("1".equals(result)) {
						AppSettings.RECOMMEND_CODE=content;
						preSetting.edit().putString("key_recommend_code", content).commit();
						lockHandler.sendEmptyMessage(1);
					}else if ("-2".equals(result)) {
						// Here RECOMMEND_CODE holds the message text, so lockEditText shows that
						// text in the field, while the preference keeps the entered code.
						AppSettings.RECOMMEND_CODE="本机已经推荐过，不允许多次推荐";
						preSetting.edit().putString("key_recommend_code", content).commit();
						lockHandler.sendEmptyMessage(-2);
					}
					
				}
			};
		}.start();
	};
	
	/**
	 * Created with the fragment on the main thread, so replies from the upload thread are handled
	 * on the UI thread; what 1 shows success and any other value the already-recommended text.
	 */
	private Handler lockHandler = new Handler(){
		public void handleMessage(Message msg) {
			String text = msg.what == 1?"推荐成功":"本机已经推荐过，不允许多次推荐";
			toast(text);
			lockEditText();
		};
	};

	@Override
	public void switchMode(boolean night) {
		// mView is null before onCreateView, so early mode switches only take effect when the view
		// is created.
		if (mView != null) {
			mView.setBackgroundResource(night ? R.color.night_fmt_background
					: R.color.fmt_background);
		}
	}
	
	/**
	 * 隐藏键盘
	 */
	public void hideSoftInput(final View v) {
		// Posted through lockHandler so the keyboard is hidden on the main thread even when called
		// after an upload reply.
		lockHandler.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mainAct
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
	}
	
}
