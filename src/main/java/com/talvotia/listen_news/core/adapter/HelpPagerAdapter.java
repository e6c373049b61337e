/*
 * Shows a help carousel of five images followed by a final page whose button opens the main
 * screen, and on construction resets the stored preferences to defaults. The constructor builds
 * all six page views up front and keeps them in `views`. instantiateItem only attaches those views
 * to the pager, setting each image resource the first time its position is shown. initSettings
 * writes the same default values to the "settings" preferences and to a new AppSettings held by
 * MyApplication, and marks the first launch done. It then fetches the recommend-column XML on a
 * background thread and saves it to a private file.
 */
package com.talvotia.listen_news.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvotia.listen_news.CoverActivity;
import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.net.HttpUtils;
import com.talvotia.listen_news.setting.AppSettings;
import com.talvotia.listen_news.utils.Utils;

import java.io.OutputStream;
import java.util.ArrayList;

public class HelpPagerAdapter extends PagerAdapter {
	private Context ctx;
	private String TAG = "HelpPagerAdapter";
	
	/**
	 * Holds every page in pager order: positions 0–4 are the ImageViews for resIds and position 5
	 * is the inflated last page. The pages are reused, not recreated per visit.
	 */
	private ArrayList<View> views;
	private int[] resIds = new int[] { R.drawable.img_help1,
			R.drawable.img_help2, R.drawable.img_help3, R.drawable.img_help4,
			R.drawable.img_help5 };
	/**
	 * Marks which positions already have their image set, so instantiateItem assigns each drawable
	 * only once; its 8 slots cover positions 0–5 returned by getCount.
	 */
	private boolean[] loadedFlag;

	public HelpPagerAdapter(Context context) {
		loadedFlag = new boolean[8];
		loadedFlag[7] = true;
		this.ctx = context;
		views = new ArrayList<View>();
		View v;
		// The ImageViews start empty; the drawable is assigned later in instantiateItem, so the
		// five images are not all loaded at construction.
		for (int i = 0; i < resIds.length; i++) {
			v = new ImageView(context);
			v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			((ImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
			views.add(v);
		}

		View lastpager = LayoutInflater.from(context).inflate(
				R.layout.helper_lastpager_layout, null);
		// The handler casts ctx to CoverActivity, so the adapter must be built with that activity
		// as its context, or the click throws ClassCastException after MainActivity has been
		// started.
		lastpager.findViewById(R.id.helper_lastpager_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(ctx, MainActivity.class);
						ctx.startActivity(intent);
						((CoverActivity) ctx).finish();
						// Releases the drawables of all six pages, including the last page, once
						// the help screen is being left.
						for (View v : views) {
							Utils.unbindDrawables(v);
						}
					}
				});
		views.add(lastpager);
		
		initSettings(context);
	}

	@Override
	public int getCount() {
		// Five image pages plus the last page gives 6, which must match views.size().
		return resIds.length + 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position);
		// The last page is not an ImageView, so it skips this branch. For example, position 2
		// shown for the first time gets img_help3 and flag 2 becomes true; a later visit only
		// re-adds the view.
		if (!loadedFlag[position] && ImageView.class.isInstance(v)) {
			ImageView iv = (ImageView) v;
			iv.setImageResource(resIds[position]);
			loadedFlag[position] = true;
		}

		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = (View) object;
		// Only detaches the view. It stays in `views` with its image, and loadedFlag stays true,
		// so returning to this page reuses it without reloading.
		container.removeView(v);
	}
	
	private void initSettings(final Context context) {
		// Runs before the background thread below, which reads MyApplication._config for the
		// domain and the recColumn2 URL.
		Utils.loadConfig(context);
		// These keys are overwritten on every construction; commit() writes synchronously, so the
		// values are stored before the constructor returns.
		SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = settings.edit(); 
		editor.putString("key_tencent", ""); 
		editor.putString("key_sina", ""); 
		editor.putString("key_eastday", ""); 
		editor.putString("key_weixin", ""); 
		editor.putString("key_pengyou", ""); 
		editor.putInt("key_font_size", 1); 
		editor.putBoolean("key_push", true);
		editor.putBoolean("key_look_and_listen", false);
		editor.putBoolean("key_auto_offline", true);
		editor.putBoolean("key_download_resource_wifi_only", true);
		editor.commit(); 
		
		// Mirrors the preference values just written, so the in-memory settings match storage
		// without reading it back.
		AppSettings setting = new AppSettings();
		setting.eastdayKey = "";
		setting.sinaKey = "";
		setting.pengyouKey = "";
		setting.weixinKey = "";
		setting.tencentKey = "";
		setting.fontSize = 1;
		setting.autoOffline = true;
		setting.isPushOpen = true;
		setting.lookAndListen = false;
		setting.downloadResourceOnlyWifi = true;
		
		MyApplication._appSettings = setting;
		
		SharedPreferences baseState = context.getSharedPreferences("base"
				, Context.MODE_PRIVATE);
		// Records in the separate "base" preferences file that the first launch has happened.
		baseState.edit().putBoolean("first_launch", false).commit();
		
		new Thread(){
			@Override
			public void run() {
				// The URL is the first XML domain joined with the recColumn2 path; the blocking
				// request runs on this new thread, not the caller's.
				String xmlStr = HttpUtils.requestContentWithGet22(MyApplication._config.getXmldomain().getFirst() 
						+ MyApplication._config.getRecColumn2().getUrl());
				// On a null or empty response nothing is written, so any previously saved
				// "recommend_columns" file keeps its content.
				if(xmlStr == null || "".equals(xmlStr)){
					Log.d(TAG, "get recommend columns xml file failure !");
					return;
				}
				OutputStream output = null; 
	            try {  
	                // MODE_PRIVATE replaces the file's content, and getBytes encodes with the
	                // platform default charset.
	                output = context.openFileOutput("recommend_columns",  
	                        Context.MODE_PRIVATE);  
	                output.write(xmlStr.getBytes());  
	                output.flush();  
	            } catch (Exception e) {  
	            	Log.d(TAG, "get recommend audio xml failure: " + e.getMessage());
	            } finally {
	            	try {
						if (output != null) {
							output.close();
						}
					} catch (Exception e2) {
						Log.d(TAG, "get recommend audio xml (close stream) failure: " + e2.getMessage());
					}
	            }  
			}
		}.start();
	}

}
