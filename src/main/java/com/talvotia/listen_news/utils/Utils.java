/*
 * Static helpers that fill application-wide state on MyApplication: the parsed Config, the
 * AppSettings read from the "settings" preferences, the full and subscribed column lists, and play
 * items queued onto the shared player with matching audio download tasks. loadConfig tries
 * internal storage first, then the bundled config.xml asset, then the network, and writes a
 * downloaded copy back to internal storage. addToFront trims a news list to 100 entries and hands
 * each entry to a per-item helper that picks a cache state and may queue a DownloadAudioTask.
 * Smaller helpers write a preference string, compute a power-of-two image sample size and release
 * view drawables recursively.
 */
package com.talvotia.listen_news.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.core.parser.ConfigParser;
import com.talvotia.listen_news.core.parser.TodayRecnodesParser;
import com.talvotia.listen_news.entity.Column;
import com.talvotia.listen_news.entity.Config;
import com.talvotia.listen_news.entity.News;
import com.talvotia.listen_news.net.HttpUtils;
import com.talvotia.listen_news.net.NetUtils;
import com.talvotia.listen_news.player.PlayItem;
import com.talvotia.listen_news.setting.AppSettings;
import com.talvotia.listen_news.task.DownloadAudioTask;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 辅助方法
 * 
 */
public final  class Utils {

	/**
	 * 获取配置信息对象, 解析失败则使用内置的config.xml
	 * 
	 * @param c
	 */
	public static void loadConfig(Context c) {
		// Declared outside the try so the finally block can close the config file stream whether
		// or not the write succeeds.
		OutputStream out = null;
		try {

			// Does work only while _config is unset, so once a config has been stored, later calls
			// return without reading anything.
			if (MyApplication._config == null) {
				String temp = FileUtils.getFileContentFromInternal(c,
						"config");// 先从内部存储读

				// Falls back to the bundled asset when the internal copy is missing or empty.
				if (temp == null || "".equals(temp)) {

					temp = HttpUtils.convertStream2String1(c.getAssets().open("config.xml")); // 没文件从assets下读
                       
				}
				
				//文件为空 且 网络通畅情况下
				if ((temp == null || "".equals(temp)) && NetUtils.isNetworkAvailable(c)) { // 再从服务器下载

					// This download is reached only when both the internal file and the asset
					// yielded nothing and a network is reported available.
					String url1 = "http://listen.talvotia.com/node2/n80/n82/index82_t28.html" ;
					temp = HttpUtils.requestContentWithGet22(url1);
					
					// Only non-empty downloads are saved, under the same private file name
					// "config" that the first read uses, so the next call starts from this copy.
					if (temp != null && !"".equals(temp)) { // 保存到内部存储
						out = c.openFileOutput("config",
								Context.MODE_PRIVATE);
						out.write(temp.getBytes());
						out.flush();
					}
				}

				if (temp != null && !"".equals(temp)) { // 有配置内容
					ConfigParser parser = new ConfigParser();
					Config cfg = parser.parseSingle(temp);

					// A null parse result is treated as unusable content: the asset copy is then
					// parsed instead, and the centered toast appears only if that also fails,
					// leaving _config null.
					if (cfg != null) {
						MyApplication._config = cfg;
					}else{
						//使用内置的config.xml
						String cc=HttpUtils.convertStream2String1(c.getAssets().open("config.xml")); 
						Config confg = parser.parseSingle(cc); 
						if (confg == null) {
							final Toast toast = Toast
									.makeText(
											c,
											c.getResources().getString(
													R.string.msg_err_occured),
											Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}else {
							MyApplication._config = confg; 
						}
					}
					
				} else {
					// 没有任何配置信息，毋需继续执行.
					final Toast toast = Toast.makeText(c, c.getResources()
							.getString(R.string.msg_err_occured),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		} catch (Exception e) {
			// Any exception, such as a missing asset or a network failure, is only logged, so
			// _config may still be null after return.
			Log.d("Utils", "init config object error: " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					Log.d("Utils", "init config object (close stream)error: "
							+ e.getMessage());
				}
			}
		}

	}

	/**
	 * 加载系统设置项
	 * 
	 * @param c
	 */
	public static void loadAppSettings(Context c) {
		// Each field gets a default when its key is absent: font size 1, auto offline true, push
		// true, look-and-listen false, Wi-Fi-only downloads true, and empty strings for the share
		// keys.
		SharedPreferences sp = c.getSharedPreferences(
				"settings", Context.MODE_PRIVATE);
		AppSettings settings = new AppSettings();
		settings.eastdayKey = sp.getString("key_eastday", "");
		settings.sinaKey = sp.getString("key_sina", "");
		settings.pengyouKey = sp.getString("key_pengyou", "");
		settings.weixinKey = sp.getString("key_weixin", "");
		settings.tencentKey = sp.getString("key_tencent", "");
		settings.fontSize = sp.getInt("key_font_size", 1);
		settings.autoOffline = sp.getBoolean("key_auto_offline",
				true);
		settings.isPushOpen = sp.getBoolean("key_push", true);
		settings.lookAndListen = sp.getBoolean("key_look_and_listen", false);
		settings.downloadResourceOnlyWifi = sp.getBoolean("key_download_resource_wifi_only", true);
		// Replaces the global settings object with a fresh one on every call.
		MyApplication._appSettings = settings;
	}

	/**
	 * @param column
	 *            播放条目所属的频道
	 * @param array
	 */
	public static void addToFront(Column column, List<News> array) {
		// A null or empty list adds nothing to the player.
		if (null==array || array.size()<=0) {
			return;
		}
		
		int ll=array.size();
		// Caps the batch at the first 100 items; for example, a 250-item list adds only items 0 to
		// 99.
		if(ll> 100){
			ll=100; //限制播放队列最大追加条数
		}
		
		// Only the first item is passed isPlay true; the flag drops to false after the first pass,
		// so every later item is queued as non-playing.
		boolean flag = true; 
		for(int i=0;i<ll;i++){
			addToFront(column, array.get(i), flag);
			if (flag) {
				flag = false;
			}
		}
	}

	/**
	 * 将新闻条目加入到播放器
	 * 
	 * @param column
	 *            news所属的频道
	 * @param news
	 *            新闻条目
	 * @param isPlay
	 *            是否需要播放
	 */
	private static void addToFront(Column column, News news,
			boolean isPlay) {
		// The cached audio file is named by the news id inside the cache directory, and that same
		// path is stored in the PlayItem.
		String path = MyConstants.PATH_CACHE_AC + File.separator + news.getId();
		int state = 0;
		DownloadAudioTask daTask = null;

		File f = new File(path);

		// State 1 marks an already cached file. For the item to play, a task is always created,
		// with state 2 if its id is already in the download queue and 0 otherwise. For other
		// items, a task is created with state 2 only when the id is not yet queued; an id that is
		// already queued keeps state 0 and gets no new task.
		if (f.exists()) {
			state = 1;
		} else {
			if (isPlay) { // 需要播放
				daTask = new DownloadAudioTask(news, true);
				if (MyApplication._dQueue.contains(news.getId())) {
					state = 2;
				} else {
					state = 0;
				}

			} else {
				if (!MyApplication._dQueue.contains(news.getId())) {
					daTask = new DownloadAudioTask(news, false);
					state = 2;
				}
			}
		}

		// The index argument is the player's current index plus one, for example 4 when index 3 is
		// current.
		PlayItem item = new PlayItem(0, column.getClassid(), news.getId(),
				state, news.getTitle(), path, news.getAudiourl(),
				MyApplication._player.getCurrentIndex() + 1, news.getTitleurl(),
				column.getClassname());
		// The item is added to the player before its download task is put on the audio pool.
		MyApplication._player.addFront(item);
		if (daTask != null) {
			MyApplication._audioThreadPool.put(daTask);
		}

	}

	/**
	 * Writes one string under the key into the named private preferences file; commit writes
	 * synchronously, and its boolean result is ignored.
	 */
	public static void setValue(Context context,String prefs_name,String key,String value)
	{
		SharedPreferences  sp = context.getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = sp.edit();
	    edit.putString(key, value);
	    edit.commit();
	}
	

	
	//获取缩放比例
	public static int getImageScale(String imagePath) {  
		int scale=1;  
		BitmapFactory.Options options = new BitmapFactory.Options();  
		// Only the bounds are decoded, so no pixel memory is allocated; outWidth and outHeight
		// carry the image size.
		options.inJustDecodeBounds=true;  
		BitmapFactory.decodeFile(imagePath, options);  
		// Doubles the scale until the width is under 480 and the height is under 960. For a
		// 2000x1500 image, the width goes 1000 at scale 2, 500 at 4, then 250 at 8, while 1500/8
		// is 187, so the result is 8.
		while (  options.outWidth/scale >=480|| options.outHeight/scale>=960) {  
			scale*=2;  
		}  

		return scale;    
	}
	

	/**
	 * 初始化频道
	 * 
	 * @param context
	 */
	public static void inital_columns(MainActivity context) {
		TodayRecnodesParser pp = new TodayRecnodesParser();
		// Columns come first from the internal file "all_columns"; the bundled columns.xml asset
		// is parsed only when that yields null or an empty list.
		ArrayList<Column> all_columns =(ArrayList<Column>) pp.parseMulti(FileUtils.getFileContentFromInternal(context, "all_columns"));
		if(all_columns==null || all_columns.isEmpty()){ 
		
		    try {
			   String ss = HttpUtils.convertStream2String1(context.getAssets().open("columns.xml"));
			   if(ss!=null && !ss.equals("")){
				   all_columns =(ArrayList<Column>) pp.parseMulti(ss);
			   }
			} catch (IOException e) {
			  e.printStackTrace();
			}
		}
		
		   MyApplication._allcolumns = all_columns;
		
		   SharedPreferences sp = context.getSharedPreferences("columns", Context.MODE_PRIVATE);	
		   ArrayList<Column> ssc=new ArrayList<Column>(); 
		   // Subscribed ids are stored comma-separated, defaulting to "4". Each id is matched
		   // against every column, so the subscribed list follows the stored id order, and a
		   // repeated id adds the same column again.
		   String[] ss1 = sp.getString("all_sub_columns", "4").split(",");
		   if(ss1.length!=0) {
				for(int i=0;i<ss1.length;i++){
					for(Column c: MyApplication._allcolumns){
						if(c.getClassid().equals(ss1[i])){
							
							ssc.add(c);
						}
					}
				}	
		   }
		
		   MyApplication. _all_subscribed_columns=ssc;
	}
	
	

	  /**
	   * Walks the view tree depth first, detaching background callbacks and clearing image views,
	   * then empties each ViewGroup after its children are handled. AdapterView subtrees are
	   * neither descended into nor emptied, since AdapterView does not support removeAllViews.
	   */
	  public static void unbindDrawables(View view) {  
       	  if(view!=null){
                if (view.getBackground() != null) {   
                    view.getBackground().setCallback(null);   
                 }  
	            if(view instanceof ImageView){  
	            	((ImageView) view).setImageBitmap(null);
	            	if(((ImageView) view).getDrawable()!=null){
		    			Bitmap recycle_bitmap= ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
		    			if(recycle_bitmap!=null){
		    				recycle_bitmap.recycle();
		    			}
	            	}
	            }
	             if (view instanceof ViewGroup && !(view instanceof AdapterView)) {   
	                 for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {   
	                       unbindDrawables(((ViewGroup) view).getChildAt(i));  
	                  }  
	                   if(view!=null){
	            		   ((ViewGroup) view).removeAllViews();
	            	   }
	             }  
       	  }
    }  
	
	
}
