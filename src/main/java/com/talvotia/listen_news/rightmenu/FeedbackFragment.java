/*
 * Collects feedback text and an email address, checks them and posts them with device details to
 * the feedback URL on a worker thread. The top bar's other button (R.id.topOther) submits and the
 * back button (R.id.topBack) cancels. onCreateView inflates the layout, focuses the content field
 * and schedules IMHandler to toggle the soft keyboard. Submitting builds the field list and starts
 * the thread, which stores the reply in result and messages handle so a toast can report the
 * outcome. Both leaving paths hide the keyboard before the fragment is popped, and switchMode
 * recolors the views for day or night mode.
 */
package com.talvotia.listen_news.rightmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.rightmenu.net.HttpUtils;
import com.talvotia.listen_news.rightmenu.push.PushUtil;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.NewsUtil;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class FeedbackFragment extends BaseFragment {

	private View mView;

	private EditText tv , email ;
	private TextView title ;
	private View line ;
	/**
	 * Target of the POST, read by the worker thread started in onClick.
	 */
	private String url = NewsUrls.FEED_BACK ;
	/**
	 * A fresh list of "key=value" strings is built on each submit and handed to
	 * HttpUtils.HTTP_POST.
	 */
	private ArrayList<String> list ;
	/**
	 * Written by the worker thread, then read on the main thread in handle after the message
	 * arrives.
	 */
	private String result ;
	private InputMethodManager imm ;

	@Override
	public void onShow(){
		mainAct.onFragmentShowing(this, false, "意见反馈", false, "mTopBack" , "mTopOther");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.setting_feedback_layout, container, false);
		
		// The top bar's shared other button gets the feedback selector drawable while this page is
		// shown.
		mainAct.mTopOther.setBackgroundResource(R.drawable.setting_feedback_selector);
		
		tv = (EditText)mView.findViewById(R.id.feedback_tv);
		title = (TextView)mView.findViewById(R.id.feedback_title);
		line = mView.findViewById(R.id.feedback_line);			
		
		// Focusing the content field first makes the keyboard toggled later by IMHandler target
		// it.
		tv.requestFocus();
		
		email = (EditText)mView.findViewById(R.id.feedback_email);
		email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		
		// IMHandler runs about 600 ms later on the main thread and toggles the soft keyboard.
		IMHandler.sendEmptyMessageDelayed(0, 600);
		
		
		// Must follow the findViewById calls, since switchMode recolors these fields and does
		// nothing while mView is null.
		switchMode(AppSettings.NIGHT_MODE);
		return mView;
	}
	
	
	/**
	 * Hides the keyboard from the content field's window, then popHandler pops the fragment about
	 * 100 ms later instead of at once.
	 */
	public void doBack(){
		imm = (InputMethodManager) mainAct.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(tv.getWindowToken(), 0); 
		popHandler.sendEmptyMessageDelayed(0, 100);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topOther:
			// Checks run in order: empty content, empty email, then email format. Any failure
			// shows a toast and breaks before anything is sent. Text is trimmed, so
			// whitespace-only input counts as empty.
			if(tv.getText().toString().trim().length() == 0){
				toast("请输入意见内容");
				break ;
			}
			if(email.getText().toString().trim().length() == 0){
				toast("请留下你的邮箱");
				break ;
			}
			if(!NewsUtil.isEmail(email.getText().toString().trim())){
				toast("请输入正确的邮箱");
				break ;
			}
			list = new ArrayList<String>();
			list.add("content="+tv.getText());
			list.add("email="+email.getText().toString());
			list.add("sw_version="+ PushUtil.GetVersion(getActivity()));
			// Joins the SDK string and device model with "--"; an SDK of 19 and a model X give
			// "os_version=19--X".
			list.add("os_version="+Build.VERSION.SDK+"--"+Build.MODEL);
			list.add("dcode="+222);
			list.add("client_type="+0);
			// The network call runs off the main thread, and its outcome returns through handle
			// rather than being used here.
			new Thread(){
				public void run() {
					super.run();
					result = HttpUtils.HTTP_POST(url, list);
					Message msg = handle.obtainMessage();
					handle.sendMessage(msg);
				};
			}.start();
			
			imm = (InputMethodManager) mainAct.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(tv.getWindowToken(), 0); 
			
			// The fragment is popped straight after the thread starts, without waiting for the
			// reply; the toast from handle appears later.
			mainAct.popFragment();
			break;
		case R.id.topBack:
			doBack();
			break ;
		}
	}
	
	private Handler handle = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Any non-empty reply counts as success, whatever its content; a null or empty result
			// shows the failure toast.
			if(result != null && result.length()>0){
				toast("发送成功！");
			} else{
				toast("发送失败！");
			}
		}
	} ;
	
	public Handler IMHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			InputMethodManager imm = (InputMethodManager) email.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard's current state, so whether it opens depends on
			// its state when the message runs.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			
			
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	public void onHide() {
		
	}
	
	
	@Override
	public void switchMode(boolean mode) {
		// mView is null before onCreateView has run, and then nothing is recolored.
		if(mView != null){
			
			mView.setBackgroundResource(mode ? R.color.night_fmt_background : R.color.fmt_background);
			
			int tcolor  = mode ? getResources().getColor(R.color.night_news_read_none) :
								 getResources().getColor(R.color.news_read_none) ;
			
			setTextViewColor(tcolor , title );
								
			tv.setTextColor(tcolor);
			tv.setHintTextColor(mode ? mainAct.getResources().getColor(R.color.feedback_ed_hint_night_background):
			mainAct.getResources().getColor(R.color.feedback_ed_hint_background));
			tv.setBackgroundResource(mode ? R.color.feedback_ed_night_background : R.color.feedback_ed_background);
			
			email.setTextColor(tcolor);
			email.setHintTextColor(mode ? mainAct.getResources().getColor(R.color.feedback_ed_hint_night_background):
									   mainAct.getResources().getColor(R.color.feedback_ed_hint_background));
			email.setBackgroundResource(mode ? R.color.feedback_ed_night_background : R.color.feedback_ed_background);
			
			updateLineBackgroundDrawable(line);
			
		}
	}
	
	public Handler popHandler = new Handler(){
		public void handleMessage(Message msg) {
			mainAct.popFragment();
		}
	};
}
