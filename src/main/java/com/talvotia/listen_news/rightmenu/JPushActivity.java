/*
 * Shows a grid of push topics the user can subscribe to, plus an on/off switch for receiving
 * pushes. onCreate builds the views and calls getDatas, which fetches the topic list for
 * JPUSH_NODE. The result comes back through onApplicationLoaded or onApplicationError, and both
 * hand it to setDatas, which caches the JSON in NewsDB, parses it with Gson and refreshes the
 * adapter. TagSet holds the locally stored subscribed tags from PushUtil; it is reloaded in
 * onResume and after a successful tag change, and each grid row shows a marker when its newstag is
 * in it. setJPushTAG sends the whole stored tag set to JPush and restores the stored set if the
 * call fails.
 */
package com.talvotia.listen_news.rightmenu;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.talvotia.interviewtool.net.NetUtils;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragmentActivity;
import com.talvotia.listen_news.database.NewsDB;
import com.talvotia.listen_news.userLog.UserLogUtil;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.Options;
import com.talvotia.listen_news.view.OtherGridView;
import com.talvotia.listen_sdk.app.bean.News;
import com.talvotia.listen_sdk.app.bean.NewsListData;
import com.talvotia.listen_sdk.app.bean.Node;
import com.talvotia.listen_sdk.app.model.LogicFactory.LogicType;
import com.talvotia.listen_sdk.app.model.NewsListResult;
import com.talvotia.listen_sdk.frame.interfaces.IApplication;
import com.talvotia.listen_sdk.frame.interfaces.IApplicationListener;
import com.talvotia.listen_sdk.frame.interfaces.ILogicObj;
import com.talvotia.listen_sdk.frame.model.Application;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class JPushActivity extends BaseFragmentActivity implements IApplicationListener{
	/**
	 * Fixed node for this screen: its nodeurl gives the fetch address and its nodeid is the cache
	 * key used in setDatas.
	 */
	private  static final Node JPUSH_NODE = new Node("13690000","定制推送","5","0","","",NewsUrls.CPUSH,"",0,null,null,"0","0","0");
	private TextView topTitle;
	private ImageView topBack, jpush_switch;
	private OtherGridView gridView;
	private LinearLayout mView;
	private SharedPreferences preSetting;
	private ArrayList<News> PushNewsList = new ArrayList<News>();
	public GridAdapter adapter;
	private Set<String> TagSet ;
	private ProgressDialog progressDialog ;
	private NewsDB mDB;
	/**
	 * Static, so other classes can read it; it becomes true when a subscribe or unsubscribe
	 * starts, and nothing here sets it back to false.
	 */
	public static boolean isDingYueAction = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDB = NewsDB.getInstance(this);
		preSetting = getSharedPreferences("settings",MODE_PRIVATE);
		setContentView(R.layout.jpush_layout);
		mView=(LinearLayout)findViewById(R.id.jpush_layout);
		topTitle=(TextView)findViewById(R.id.topTitle);
		topTitle.setText("定制推送");
		topBack=(ImageView)findViewById(R.id.topBack);
		topBack.setOnClickListener(this);
		jpush_switch = (ImageView)findViewById(R.id.jpush_switch);
		jpush_switch.setOnClickListener(this);
		// The switch image shows the current push setting when the screen opens.
		if(AppSettings.ENABLE_PUSH) jpush_switch.setBackgroundResource(R.drawable.checkbox_open);
		else jpush_switch.setBackgroundResource(R.drawable.checkbox_close);
 		gridView = (OtherGridView)findViewById(R.id.gridView);
 		adapter = new GridAdapter();
		gridView.setAdapter(adapter);

		getDatas();
	}

	private void getDatas(){
		// A fresh Application is made for each fetch, with this activity as its listener, so the
		// reply arrives through onApplicationLoaded or onApplicationError.
		IApplication app = new Application();
        app.addLogicListener(this);
        String url = NewsUrls.getDomainURL(JPUSH_NODE.nodeurl);
        app.getDatas(url, LogicType.newsList);	
	}
	/**
	 * 订阅或取消订阅
	 * @param isAdd 是否订阅 true 是 false 否
	 * @param newsTAG  tag标识 
	 * @param title 标题
	 */
	public void setJPushTAG(final boolean isAdd,final String  newsTAG,final String title){ 
		// newsTAG is not added or removed here. The stored set is expected to already reflect the
		// change, because on failure the callback removes newsTAG after a failed add and adds it
		// back after a failed remove.
		isDingYueAction = true;
		if(isAdd){
			progressDialog = ProgressDialog.show(this, "", "订阅中......", true);
		}else {
			progressDialog = ProgressDialog.show(this, "", "取消订阅中......", true);
		}
		Set<String> tagSet = PushUtil.getAllTags(this) ;
		// Tags that JPush would reject are dropped, and the filtered set is saved back so the
		// local copy matches what is sent.
		tagSet = JPushInterface.filterValidTags(tagSet);
		PushUtil.setAllTags(this, tagSet);
		// The alias and the complete tag set are sent together, so the server receives every
		// subscription at once rather than only newsTAG.
		JPushInterface.setAliasAndTags(this, NewsConstants.JPUSH_ALIAS, tagSet, new TagAliasCallback() {
			
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				NewsConstants.showLog("JPush Set arg0 : "+arg0);
				// A result code of 0 means success. On failure the dialog is closed right away; on
				// success it is closed further down, after the dismiss listener is attached.
				if(arg0 != 0 && progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				if(arg0 != 0){
					if(isAdd){
						Toast.makeText(JPushActivity.this, "订阅失败", Toast.LENGTH_SHORT).show();
						// Rollback example: if adding "x" fails, "x" is removed from the stored
						// set, so the screen and later calls match the last set the server
						// accepted.
						Set<String> tagSet = PushUtil.getAllTags(JPushActivity.this) ;
						tagSet.remove(newsTAG);
						PushUtil.setAllTags(JPushActivity.this, tagSet) ;
					}else {
						Toast.makeText(JPushActivity.this, "取消订阅失败", Toast.LENGTH_SHORT).show();
						Set<String> tagSet = PushUtil.getAllTags(JPushActivity.this) ;
						tagSet.add(newsTAG);
						PushUtil.setAllTags(JPushActivity.this, tagSet) ;
					}
				}else {
					// The dialog is dismissed after this listener is attached, so the badge refresh
					// and log entry run on that dismiss.
					progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// TagSet is reloaded before redrawing so the marker on the changed row
							// updates.
							TagSet = PushUtil.getAllTags(JPushActivity.this) ;
							adapter.notifyDataSetChanged();
							if(isAdd){
								// Subscribing is logged with action "8" and unsubscribing with
								// "9".
								UserLogUtil.saveCustomizePush(JPushActivity.this, title, newsTAG, "8") ;	
							}else {
								UserLogUtil.saveCustomizePush(JPushActivity.this, title, newsTAG, "9") ;	
							}
						}
					});
					progressDialog.dismiss();
				}
			}
		});
	}
	
	public class GridAdapter extends BaseAdapter {

		private ImageView item_image,item_image_isHaveGot;
		private TextView item_title, item_time;

		@Override
		public int getCount() {
			// The list can be null when the parsed JSON has no newslist, so a null list counts as
			// empty.
			return PushNewsList == null?0:PushNewsList.size();
		}

		@Override
		public News getItem(int position) {
			if (PushNewsList == null || PushNewsList.size() == 0) {
				return null;
			}
			return PushNewsList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is not reused. The view fields
			// are overwritten each time, so they only refer to the row being built.
			View view = LayoutInflater.from(JPushActivity.this).inflate(R.layout.jpush_item, null);
			item_image = (ImageView) view.findViewById(R.id.item_image);
			item_title = (TextView) view.findViewById(R.id.item_title);
			item_time = (TextView) view.findViewById(R.id.item_time);
			item_image_isHaveGot =(ImageView) view.findViewById(R.id.isDingYueID);
			// getView reads TagSet, which onResume fills; onResume runs after onCreate, so the set
			// is loaded before rows are drawn. INVISIBLE keeps the marker's space, so rows line up
			// whether or not they are subscribed.
			if(TagSet.contains(PushNewsList.get(position).newstag)){
				item_image_isHaveGot.setVisibility(View.VISIBLE);
			}else {
				item_image_isHaveGot.setVisibility(View.INVISIBLE);
			}
			
			final News news = getItem(position);
			ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(news.imgurl1), item_image, Options.getOptions(R.drawable.loading_195x130));
			item_title.setText(news.newstitle);
			item_time.setText(news.newstime);
			
			item_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Push must be on and a network available before the dialog opens; each failed
					// check shows a message and stops.
					if(!AppSettings.ENABLE_PUSH ){
						Toast.makeText(JPushActivity.this, "请打开推送开关再进行订制", Toast.LENGTH_SHORT).show();
						return ;
					}
					if(!NetUtils.isNetworkAvailable(JPushActivity.this)){
						Toast.makeText(JPushActivity.this, "请开启网络！", Toast.LENGTH_SHORT).show();
						return ;
					}
					new PushCustomizedDialog(JPushActivity.this,news);
				}
			});
			
			return view;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TagSet = new HashSet<String>(); 
		// Reloading on every resume picks up subscriptions changed while this screen was in the
		// background.
		TagSet = PushUtil.getAllTags(this) ;
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onApplicationLoaded(ILogicObj obj, LogicType type) {
		// Only newsList replies are handled. A reply with an error passes null JSON and false, so
		// the list stays as it was and the cache is not read.
		if (type == LogicType.newsList) {
			if(obj.isHasError()){
				setDatas(true,null,false);
			}else{
				NewsListResult result = (NewsListResult) obj;
				setDatas(true,result.mJsonStr,false);
			}
		}
	}

	@Override
	public void onApplicationError(LogicType type) {
		// This is the only path that passes true for the third flag, so only a failed request
		// falls back to the cached JSON.
		setDatas(true,null,true);
	}
	private void setDatas(boolean needHideDialog, String jsonStr,boolean isfrist) {
		// With empty JSON, the cache is read only when the third flag is true, and the method
		// stops if that is empty too. For example, on a network error the last list saved under
		// "13690000" is shown again.
		if (TextUtils.isEmpty(jsonStr)) {
			if(isfrist)
				jsonStr = mDB.getFromDataCache(JPUSH_NODE.nodeid);
			if (TextUtils.isEmpty(jsonStr)) {
				return;
			}
		}else{
			// Each non-empty response replaces the cached copy for this node before it is parsed.
			mDB.addToDataCache(JPUSH_NODE.nodeid, jsonStr);
		}
		
		NewsListData data = getDataByJson(jsonStr);
		if(data == null){
			return;
		}
		// The list reference the adapter reads is replaced, and notifyDataSetChanged makes the
		// grid redraw from it.
		PushNewsList = data.newslist;
 		adapter.notifyDataSetChanged();

	}

	public NewsListData getDataByJson(String json) {
		NewsListData data = null;
		// Any parse error is caught and null is returned; setDatas treats null as no data and
		// keeps the current list.
		try {
			Gson g = new Gson();
			data = g.fromJson(json, NewsListData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	@Override
	public void onClick(View v){
		
		switch (v.getId()) {

		case R.id.topBack:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.jpush_switch:
			// Turning push off stops JPush. Turning it on resumes JPush and sets a silent period
			// from 22:00 to 6:00.
			if(AppSettings.ENABLE_PUSH){
				AppSettings.ENABLE_PUSH = false;
				jpush_switch.setBackgroundResource(R.drawable.checkbox_close);
				JPushInterface.stopPush(this);
				//用户行为日志
				UserLogUtil.savePushOnOffLog(this, "7");//推送接收关闭
			}else{
				AppSettings.ENABLE_PUSH = true;
				jpush_switch.setBackgroundResource(R.drawable.checkbox_open);
				JPushInterface.resumePush(this);
				// 22:00 到 6:00 静默
				JPushInterface.setSilenceTime(this,22, 0,6,0);
				//用户行为日志
				UserLogUtil.savePushOnOffLog(this, "6");//推送接收开启

			}

			// The new state is saved under "key_enable_push" and announced with an "UPDATE_JPUSH"
			// broadcast for any receiver registered for that action.
			preSetting.edit().putBoolean("key_enable_push", AppSettings.ENABLE_PUSH).commit();
			Intent it = new Intent("UPDATE_JPUSH");
			sendBroadcast(it);
			break;
		default:
			break;
		}
	}
	@Override
	public void switchMode(boolean isNight) {		
	}

}
