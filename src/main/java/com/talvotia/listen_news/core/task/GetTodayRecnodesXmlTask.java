/*
 * Fetches the column list XML, caches it in the internal file "all_columns" and publishes the
 * parsed list as MyApplication._allcolumns. The download is tried first, then the cached file,
 * then the bundled asset columns.xml. The subscription is rebuilt from the comma-separated
 * "all_sub_columns" preference. Every column's refresh time is back-dated so it counts as stale.
 * When only one column is subscribed, or cacheData is set, the subscription is replaced by the
 * recommended columns, with fixed ones first, and written back to the preferences.
 */
package com.talvotia.listen_news.core.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.core.parser.TodayRecnodesParser;
import com.talvotia.listen_news.entity.Column;
import com.talvotia.listen_news.net.HttpUtils;
import com.talvotia.listen_news.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class GetTodayRecnodesXmlTask extends Thread{

	private String TAG="GetTodayRecnodesXmlTask";
	private Context context;
	private ArrayList<Column> subscription;
	/**
	 * When true, the subscription is always reset to the recommended columns, whatever the
	 * preferences held.
	 */
	private boolean cacheData;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private StringBuffer sb;

	public GetTodayRecnodesXmlTask(Context context,boolean cacheData){
		this.context=context;
		this.cacheData=cacheData;
		this.prefs=context.getSharedPreferences("columns", Context.MODE_PRIVATE);
	}

	public void run(){
		String xml = HttpUtils.requestContentWithGet22(MyApplication._config.getXmldomain().getFirst()+MyApplication._config.getTodayrecnodes().getUrl());
		TodayRecnodesParser trudp = new TodayRecnodesParser();
		ArrayList<Column> columns;
		OutputStream out = null;
		if(xml==null||"".equals(xml)){
			xml=FileUtils.getFileContentFromInternal(context, "all_columns");
			columns = (ArrayList<Column>) trudp.parseMulti(xml);
		}else{
			try {
				out = context.openFileOutput("all_columns",Context.MODE_PRIVATE);
				out.write(xml.getBytes());
				out.flush();
			} catch (Exception e) {
				Log.d(TAG, "write file to <app>/files/columns error: "+e.getMessage());
			}finally{
				try {
					if(out != null){
						out.close();
					}
				} catch (Exception e) {
					Log.d(TAG, "write file to <app>/files/columns (close stream) error: "+e.getMessage());
				}
			}
			
			columns = (ArrayList<Column>) trudp.parseMulti(xml);
			// A download that fails to parse falls back to the previously cached copy, which this
			// run has already overwritten with the new XML.
			if(columns==null){
				xml=FileUtils.getFileContentFromInternal(context, "all_columns");
				columns = (ArrayList<Column>) trudp.parseMulti(xml);
			}
		} 
		if(columns == null){
			try {
				InputStream in = context.getAssets().open("columns.xml");
				xml = HttpUtils.convertStream2String1(in);
				if(xml!= null && !xml.equals("")){
					columns = (ArrayList<Column>) trudp.parseMulti(xml);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(columns!=null){
			MyApplication._allcolumns=columns;
			subscription=new ArrayList<Column>();
			// The default "4" yields a single classid. The subscribed list follows the preference
			// order, not the parsed column order.
			String sub=prefs.getString("all_sub_columns", "4");
			String[] subs=sub.split(",");
			if(subs.length!=0){
				for(int i=0;i<subs.length;i++){
					for(Column c:columns){
						if(c.getClassid().equals(subs[i])){
							subscription.add(c);
						}
					}
				}
			}
			MyApplication._all_subscribed_columns=subscription;

			int len_c=columns.size();
			HashMap<String,Long> rt=MyApplication._refreshTime;
			// Subtracting 30001 ms makes the next 30-second staleness check succeed. Example: now
			// 100000 stores 69999, so 30001 ms have elapsed on the very next check.
			long now=new Date().getTime()-30000L-1;
			for(int i=0;i<len_c;i++){
				Column c=columns.get(i);
				rt.put(c.getClassid(), now);
				MyApplication._isClearMap.put(c.getClassid(),false);
			}
			// 只订阅了一个栏目时，改为订阅全部推荐栏目（固定栏目排在前面）
			if(MyApplication._all_subscribed_columns.size()==1){
				editor=prefs.edit();
				sb=new StringBuffer();
				subscription=new ArrayList<Column>();
				for(Column c:columns){
					if(c.isRecommand()){
						subscription.add(c);
					}
				}
				// Moves each fixed column down to index current by adjacent swaps, keeping the
				// relative order of the others. Example: [A,F,B,G] with F and G fixed becomes
				// [F,A,B,G] with current at 1, then [F,G,A,B].
				int current=0;
				for(int i=0;i<subscription.size();i++){
					Column c=subscription.get(i);
					if(c.isFixed()){
						if(i<current){
							for(int j=i;j<current;j++){
								Collections.swap(subscription, j, j+1);
							}
							subscription.set(current, c);
							current++;
						}else if(i>current){
							for(int j=i;j>current;j--){
								Collections.swap(subscription, j, j-1);
							}
							subscription.set(current, c);
							current++;
						}else{
							current++;
						}
					}
				}
				// Builds the comma list stored back in the preferences, e.g. "F,G,A,B" as
				// classids.
				for(Column c:subscription){
					if(sb.length()!=0)sb.append(",");
					sb.append(c.getClassid());
				}
				editor.putString("all_sub_columns", sb.toString());
				// commit() writes synchronously, so the new list is on disk before the
				// subscription is republished.
				editor.commit();
				MyApplication._all_subscribed_columns=subscription;
			}

			// Repeats the same recommended-first rebuild and persistence when cacheData is true,
			// replacing the subscription chosen above.
			if(cacheData){
				editor=prefs.edit();
				sb=new StringBuffer();
				subscription=new ArrayList<Column>();
				for(Column c:columns){
					if(c.isRecommand()){
						subscription.add(c);
					}
				}
				int current=0;
				for(int i=0;i<subscription.size();i++){
					Column c=subscription.get(i);
					if(c.isFixed()){
						if(i<current){
							for(int j=i;j<current;j++){
								Collections.swap(subscription, j, j+1);
							}
							subscription.set(current, c);
							current++;
						}else if(i>current){
							for(int j=i;j>current;j--){
								Collections.swap(subscription, j, j-1);
							}
							subscription.set(current, c);
							current++;
						}else{
							current++;
						}
					}
				}
				for(Column c:subscription){
					if(sb.length()!=0)sb.append(",");
					sb.append(c.getClassid());
				}
				editor.putString("all_sub_columns", sb.toString());
				editor.commit();
				MyApplication._all_subscribed_columns=subscription;
			}
		}
	}
}
