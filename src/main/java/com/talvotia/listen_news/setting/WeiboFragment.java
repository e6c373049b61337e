/*
 * Settings screen that shows and toggles linked sharing accounts. inital reads each platform's
 * current state and calls bind or unbind with an int code that picks which image and button to
 * restyle: 4369 the east row, 4371 the tc row, 4372 the sina row. Clicking a linked row removes
 * the account and calls unbind at once. Clicking an unlinked row starts authorization and records
 * the code in flag, and the result comes back through handler, which restyles the row with bind.
 * onActivityCreated sets up MainActivity's shared navigation bar, leaving one visible button.
 */
package com.talvotia.listen_news.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.player.AudioCommon;
import com.talvotia.listen_news.share.EastdayWeibo;
import com.talvotia.listen_news.share.ShareActionListener;
import com.talvotia.listen_news.utils.PreferencesUtils;
import com.talvotia.listen_news.widget.NavigationView;

@SuppressLint({"HandlerLeak", "NewApi"})
public class WeiboFragment extends Fragment implements View.OnClickListener{
	
	private ImageView weibo_east_img,weibo_tc_img,weibo_sina_img;
	private Button weibo_east_btn,weibo_tc_btn,weibo_sina_btn;
	private MainActivity mine;
	private Platform share_pf;
	private View _view;
	// Code of the ShareSDK platform whose authorization is pending; handler reads it on message
	// 4662 to know which row to mark linked.
	private int flag;
	
	// Receives results from ShareActionListener and, for the east flow, from AudioCommon; 4662
	// restyles the row saved in flag, while 7 always restyles the 4369 row.
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 4662){
				bind(flag);
				Toast.makeText(getActivity(), mine.getResources().getString(R.string.msg_settings_authorization_success), Toast.LENGTH_SHORT).show();
			}else if(msg.what==7){
				Toast.makeText(getActivity(), mine.getResources().getString(R.string.msg_settings_authorization_success), Toast.LENGTH_SHORT).show();
				bind(4369);
			}
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mine is set only here, so handler and onClick depend on onActivityCreated having run.
		mine = (MainActivity) getActivity();
		NavigationView nv = mine.get_navView();
		nv.getBtn0().setVisibility(View.VISIBLE);
		nv.getBtn1().setVisibility(View.GONE);
		nv.getBtn2().setVisibility(View.GONE);
		nv.getBtn3().setVisibility(View.GONE);
		nv.showDivider(0);
		nv.hideDivider(1);
		nv.hideDivider(2);
		nv.hideDivider(3);
		nv.changeButtonImage(0, R.drawable.alarm_back_btn_bg);
		// Button 0, the only one left visible, routes its clicks to onClick.
		nv.setOnclickListener(0, this);
		nv.setTitle("分享账号设置");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.setting_weibo_layout, container, false);
		// inital looks widgets up in _view, so _view must be assigned first.
		inital();
		return _view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			mine.popFragment();
			break;
		case R.id.weibo_sina_btn:
			share_pf = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
			// Single sign-on is enabled only for the sina platform.
			share_pf.SSOSetting(true);
			share_pf.setPlatformActionListener(new ShareActionListener(handler));
			// isValid decides the toggle: a valid account is removed and the row restyled at once
			// with no callback, otherwise authorize starts and flag remembers the row for handler.
			if(share_pf.isValid()){
				share_pf.removeAccount();
				unbind(4372);
			}else{
				share_pf.authorize();
				flag = 4372;
			}
			break;
		case R.id.weibo_tc_btn:
			share_pf = ShareSDK.getPlatform(getActivity(), TencentWeibo.NAME);
			share_pf.setPlatformActionListener(new ShareActionListener(handler));
			if(share_pf.isValid()){
				share_pf.removeAccount();
				unbind(4371);
			}else{
				share_pf.authorize();
				flag = 4371;
			}
			break;
		case R.id.weibo_east_btn:
			// The east account counts as linked exactly when a stored access_token preference
			// exists, not through ShareSDK.
			if(PreferencesUtils.getValue(getActivity(), "access_token")!=null){
				PreferencesUtils.removeValue(getActivity(),"access_token");
				unbind(4369);
			}else{
				EastdayWeibo.eastdayOauth(getActivity());
				// Hands over this fragment's handler so the result of the east OAuth flow can
				// reach it.
				AudioCommon.getInstance().setWeiBoHandler(handler);
			}
			break;
		}
	}
	public void inital(){
		weibo_east_img = (ImageView) _view.findViewById(R.id.weibo_east_img);
		weibo_tc_img = (ImageView) _view.findViewById(R.id.weibo_tc_img);
		weibo_sina_img = (ImageView) _view.findViewById(R.id.weibo_sina_img);
		weibo_east_btn = (Button) _view.findViewById(R.id.weibo_east_btn);
		weibo_tc_btn = (Button) _view.findViewById(R.id.weibo_tc_btn);
		weibo_sina_btn = (Button) _view.findViewById(R.id.weibo_sina_btn);
		
		Platform tc_weibo = ShareSDK.getPlatform(getActivity(), TencentWeibo.NAME);
		if(tc_weibo.isValid()){
			bind(4371);
		}
		else{
			unbind(4371);
		}
		Platform sina_weibo = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
		if(sina_weibo.isValid()){
			bind(4372);
		}
		else{
			unbind(4372);
		}
		Platform wechat = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
		if(wechat.isValid()){
			bind(4370);
		}
		else{
			unbind(4370);
		}
		// Same access_token test as onClick, so both places agree on the east row's state.
		if(PreferencesUtils.getValue(getActivity(), "access_token")!=null){
			bind(4369);
		}else{
			unbind(4369);
		}
		
		// Only these three buttons get listeners.
		weibo_east_btn.setOnClickListener(this);
		weibo_tc_btn.setOnClickListener(this);
		weibo_sina_btn.setOnClickListener(this);
	}
	// Shows the bright image and the unlink label for the row matching arg; codes without a case
	// change nothing.
	private void bind(int arg){
		String tip = "取消绑定";
		switch (arg) {
		case 4369:
			weibo_east_img.setImageResource(R.drawable.setting_weibo_east_bright);
			weibo_east_btn.setText(tip);
			
			break;
		case 4371:
			weibo_tc_img.setImageResource(R.drawable.setting_weibo_tc_bd);
			weibo_tc_btn.setText(tip);
			break;
		case 4372:
			weibo_sina_img.setImageResource(R.drawable.setting_weibo_sina_bright);
			weibo_sina_btn.setText(tip);
			break;

		default:
			break;
		}
	}
	// Mirror of bind: restores the plain image and the link label for the matching row, ignoring
	// unknown codes.
	private void unbind(int arg){
		String tip = "绑定";
		switch (arg) {
		case 4369:
			weibo_east_img.setImageResource(R.drawable.setting_weibo_east);
			weibo_east_btn.setText(tip);
			break;
		case 4371:
			weibo_tc_img.setImageResource(R.drawable.setting_weibo_tc);
			weibo_tc_btn.setText(tip);
			break;
		case 4372:
			weibo_sina_img.setImageResource(R.drawable.setting_weibo_sina);
			weibo_sina_btn.setText(tip);
			break;
		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
