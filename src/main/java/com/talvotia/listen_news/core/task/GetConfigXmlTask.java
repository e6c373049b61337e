/*
 * Loads the app configuration with a three-step fallback: the network, then the private "config"
 * file, then the bundled config.xml asset. A non-empty network response overwrites the cached
 * file. The parsed result goes into the static MyApplication._config. On success the task starts
 * GetTodayRecnodesXmlTask and saves image-server and cover_xml_addr to the "base" preferences,
 * which GetCoverXmlTask reads later. When cacheData is true the task also starts GetCoverXmlTask
 * in cache-only mode. This casts context to CoverActivity, so callers passing true must pass that
 * activity.
 */
package com.talvotia.listen_news.core.task;

import android.content.Context;
import android.util.Log;

import com.talvotia.listen_news.CoverActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.core.parser.ConfigParser;
import com.talvotia.listen_news.net.HttpUtils;
import com.talvotia.listen_news.utils.FileUtils;

import java.io.IOException;
import java.io.OutputStream;

public class GetConfigXmlTask extends Thread {

	private Context context;
	/**
	 * Passed on to GetTodayRecnodesXmlTask; it also decides whether the cached cover.xml is
	 * refreshed at the end of run.
	 */
	private boolean cacheData;
	private String TAG = "GetConfigXmlTask";
	
	public GetConfigXmlTask(Context context,boolean cacheData){
		this.context = context;
		this.cacheData = cacheData;
		this.setPriority(MAX_PRIORITY);
	}
	
	@Override
	public void run() {
		String res = HttpUtils.requestContentWithGet21("http://news.example/node2/n80/n82/index82_t28.html");
		
		// An empty body counts as a failed fetch, the same as null.
		if(res==null||"".equals(res)){
			// fall back to the last cached copy
			res = FileUtils.getFileContentFromInternal(context,"config");
		}else{
			OutputStream out = null;
			try {
				// MODE_PRIVATE replaces the file rather than appending, so the cache only ever
				// holds the latest response.
				out = context.openFileOutput("config", Context.MODE_PRIVATE);
				out.write(res.getBytes());
				out.flush();
			}catch(Exception ex){
				Log.d(TAG, "获取config.xml error: "+ ex.getMessage());
			}finally {
				if(out!=null){
					try {
						out.close();
					} catch (Exception ex) {
						Log.d(TAG, "获取config.xml close stream error: "+ ex.getMessage());
					}
				}
			}
		}

		// The cached file can also be missing or empty, for example on first launch, so the asset
		// is the last source of raw text.
		if(res==null||"".equals(res)){
			try {
				res = HttpUtils.convertStream2String1(context.getAssets().open("config.xml"));
			} catch (IOException e) {
				Log.d(TAG, "get config from assets error: "+ e.getMessage());
			}
		}
		
		ConfigParser parser = new ConfigParser();
		MyApplication._config = parser.parseSingle(res);
		
		// Text that was fetched or cached but does not parse still yields null here, so the asset
		// is parsed as a fallback.
		if(MyApplication._config==null){
			try {
				String res1 = HttpUtils.convertStream2String1(context.getAssets().open("config.xml"));
				if(res1!=null&&!"".equals(res1)){
					MyApplication._config = parser.parseSingle(res1);
				}
			} catch (IOException e) {
				Log.d(TAG, "get config from assets error: "+ e.getMessage());
			}
		}
		
		if(MyApplication._config!=null){
			new GetTodayRecnodesXmlTask(context, this.cacheData).start();
			// image-server stores the first image domain. cover_xml_addr joins the first XML
			// domain and the cover URL with no separator added between them.
			context.getSharedPreferences("base", Context.MODE_PRIVATE)
				.edit().putString("image-server", MyApplication._config.getImagedomain().getFirst())
				.putString("cover_xml_addr", 
						MyApplication._config.getXmldomain().getFirst()+MyApplication._config.getCover().getUrl()).commit();
		}else{
			// This is the final attempt. If it also parses to null, no follow-up task starts and
			// the stored preferences keep their earlier values.
			try {
				res = HttpUtils.convertStream2String1(context.getAssets().open("config.xml"));
			} catch (IOException e) {
				Log.d(TAG, "get config from assets error: "+ e.getMessage());
			}
			MyApplication._config = parser.parseSingle(res);
			if(MyApplication._config!=null){
				new GetTodayRecnodesXmlTask(context, this.cacheData).start();
				context.getSharedPreferences("base", Context.MODE_PRIVATE)
					.edit().putString("image-server", MyApplication._config.getImagedomain().getFirst())
					.putString("cover_xml_addr", 
							MyApplication._config.getXmldomain().getFirst()+MyApplication._config.getCover().getUrl()).commit();
			}
		}
		
		if(this.cacheData){
			// A dpi of -1 makes GetCoverXmlTask only re-cache cover.xml, without choosing or
			// loading an image.
			new GetCoverXmlTask((CoverActivity)context, -1).start();
		}
		
	}

}
