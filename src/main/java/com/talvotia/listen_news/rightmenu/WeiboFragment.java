/*
 * Screen for binding share accounts. It shows each account's state as an image plus a button
 * reading "绑定" or "取消绑定". At creation inital reads the state from ShareSDK's platform validity and
 * from stored tokens, passing integer codes to bind or unbind. The Sina button removes a stored
 * token or broadcasts "BIND_SINA". The Tencent Weibo button removes the account or starts
 * authorization, noting in flag which row handler should mark bound when the listener's message
 * arrives. switchMode recolors the labels, buttons and divider lines.
 */
package com.talvotia.listen_news.rightmenu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.share.ShareActionListener;
import com.talvotia.listen_news.utils.AppSettings;

/**
 * 功能：分享账号设置
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class WeiboFragment extends BaseFragment {

	private View mView;
	private Button weibo_tc_btn , weibo_sina_btn ;
	
	private View line_view1, line_view2, line_view3, line_view4;
	
	private ImageView weibo_tc_img , weibo_sina_img ;
	private TextView tv1 , tv2 , tv11  , tv22;
	
	@Override
	public void onShow() {
		mainAct.onFragmentShowing(this, false, "分享账号设置", false, "mTopBack");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.setting_weibo_layout, container, false);
		
		inital();
		
		switchMode(AppSettings.NIGHT_MODE);
		return mView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.weibo_sina_btn:
				// The Sina row counts as bound whenever "access_sina_token" is non-empty.
				// Unbinding clears the token, while binding is left to whatever handles the
				// broadcast, so this method does not change the row in that branch.
				if (!TextUtils.isEmpty(PreferencesUtils.getValue(getActivity(), "access_sina_token"))) {
					PreferencesUtils.removeValue(getActivity(), "access_sina_token");
					unbind(4372);
				} else {
					Intent intent = new Intent("BIND_SINA");
					mainAct.sendBroadcast(intent);
				}
				break;
				
			case R.id.weibo_tc_btn:
				// The platform is kept in share_pf, and its listener wraps handler so
				// authorization results come back to the main thread as messages.
				share_pf = ShareSDK.getPlatform(mainAct, TencentWeibo.NAME);
				share_pf.setPlatformActionListener(new ShareActionListener(handler));
				if(share_pf.isValid()){
					share_pf.removeAccount();
					unbind(4371);
				} else {
					share_pf.authorize();
					// authorize completes later, so flag tells handler which row to mark bound
					// when message 4662 arrives.
					flag = 4371 ;
				}
				break;

			case R.id.topBack:
				mainAct.popFragment();
				break;
			}
	}
	private Platform share_pf ;
	private int flag ;
	@SuppressWarnings("deprecation")
	public void inital(){
		weibo_tc_img = (ImageView)mView.findViewById(R.id.weibo_tc_img);
		weibo_sina_img = (ImageView)mView.findViewById(R.id.weibo_sina_img);	
		
		weibo_tc_btn = (Button)mView.findViewById(R.id.weibo_tc_btn);
		weibo_sina_btn = (Button)mView.findViewById(R.id.weibo_sina_btn);
		
		tv1 = (TextView)mView.findViewById(R.id.setting_weibo_tv1);
		tv11 = (TextView)mView.findViewById(R.id.setting_weibo_tv11);
		tv2 = (TextView)mView.findViewById(R.id.setting_weibo_tv2);
		tv22 = (TextView)mView.findViewById(R.id.setting_weibo_tv22);
		
		line_view1 = mView.findViewById(R.id.setting_weibo_v1);
		line_view2 = mView.findViewById(R.id.setting_weibo_v2);
		line_view3 = mView.findViewById(R.id.setting_weibo_v3);
		line_view4 = mView.findViewById(R.id.setting_weibo_v4);
		
		//判断腾讯是否登录
		Platform tc_weibo = ShareSDK.getPlatform(getActivity(), TencentWeibo.NAME);
		// Code 4371 drives the Tencent Weibo image and button, and code 4372 drives the Sina pair,
		// as the switches in bind and unbind show.
		if(tc_weibo.isValid()){
			bind(4371);
		} else{
			unbind(4371);
		}
		
		
		//判断新浪是否绑定登录
		if(!TextUtils.isEmpty(PreferencesUtils.getValue(getActivity(), "access_sina_token"))){
			
			bind(4372) ;
			
		} else{
			unbind(4372);
		}

		//判断微信是否登录
		Platform wechat = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
		if(wechat.isValid()){
			bind(4370);
		}
		else{
			unbind(4370);
		}
		
		if(!TextUtils.isEmpty(PreferencesUtils.getValue(getActivity(), "access_token"))){
			bind(4369);
		} else{
			unbind(4369);
		}
		
		// Only the Tencent and Sina buttons get listeners here.
		weibo_tc_btn.setOnClickListener(this);
		weibo_sina_btn.setOnClickListener(this);

	}
	
	@SuppressWarnings({ "deprecation", "unused" })
	private void bind(int arg){
		String txt = "取消绑定";
		switch (arg) {
		case 4371:
			weibo_tc_img.setImageResource(R.drawable.setting_weibo_tc_bd);
			weibo_tc_btn.setText(txt);
			break;
		case 4372:
			weibo_sina_img.setImageResource(R.drawable.setting_weibo_sina_bright);
			weibo_sina_btn.setText(txt);
			break;
			
		}
		
	}
	
	@SuppressWarnings({ "deprecation", "unused" })
	private void unbind(int arg){
		String txt = "绑定";
		switch (arg) {
		case 4371:
			weibo_tc_img.setImageResource(R.drawable.setting_weibo_tc);
			weibo_tc_btn.setText(txt);
			break;
		case 4372:
			weibo_sina_img.setImageResource(R.drawable.setting_weibo_sina);
			weibo_sina_btn.setText(txt);
			break;
		}
	}
	
	Handler handler = new Handler() {
		 @Override
	     public void handleMessage(Message msg) {
		   // On message 4662 the row saved in flag is marked bound. flag starts at 0, which
		   // matches no case in bind, so before any authorize call only the toast is visible.
		   if (msg.what == 4662) {
			   bind(flag);
				toast(R.string.msg_settings_authorization_success);
		   } else if (msg.what == 7) {
				toast(R.string.msg_settings_authorization_success);
			   // 4369 has no case in bind, so this branch changes no view and only the toast
			   // shows.
			   bind(4369);
	        }
	     }
	};

	@Override
	public void onHide() {
	}

	@Override
	public void switchMode(boolean mode) {
		// mView is null before onCreateView, and then nothing is recolored.
		if (mView != null) {

			mView.setBackgroundResource(mode ? R.color.night_fmt_background
					: R.color.fmt_background);
			
			int color = mode ? getResources().getColor(R.color.night_news_read_none)
						   :	getResources().getColor(R.color.news_read_none);
			setTextViewColor(color , tv1 , tv11 , tv2 , tv22 );
			// The two buttons are colored separately because they are not part of the
			// setTextViewColor call above.
			weibo_tc_btn.setTextColor(color);
			weibo_sina_btn.setTextColor(color);

			updateLineBackgroundDrawable(line_view1, line_view2, line_view3, line_view4);
		
		}
	}

}
