/*
 * Posts a message to Eastday weibo, first running a login when no access token is stored.
 * eastdayOauth fetches a request token on a worker thread and hands it to a handler that opens
 * LoginActivity. sendWeiboMessage then polls preferences each second until access_token is saved
 * and starts PoEastdayWeiboTask, whose result is shown as a toast. With a stored token, the task
 * starts at once.
 */
package com.talvotia.listen_news.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.net.HttpUtils;
import com.talvotia.listen_news.player.AudioCommon;
import com.talvotia.listen_news.task.PoEastdayWeiboTask;
import com.talvotia.listen_news.utils.PreferencesUtils;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class EastdayWeibo {
	
	/**
	 * Static, and written by the worker thread in eastdayOauth on each fetch.
	 */
	static String oauth_token;//return by eastday wei bo
    static String oauth_signature;
    /**
     * Only the latest polling thread is kept; a new send interrupts the previous one.
     */
    private static Thread pollThread;
    public static void eastdayOauth(final Context context){
    	// A no-argument Handler binds to the calling thread's Looper, so both public methods must
    	// run on a Looper thread such as the main thread.
    	final Handler handler =new Handler(){
    		public void handleMessage(android.os.Message msg){
    			switch(msg.what){
    			case 5:
    				Intent it=new Intent(context,LoginActivity.class);
    				Bundle bundle=new Bundle();
    				bundle.putString("token",(String)msg.obj);
    				it.putExtras(bundle);
    				context.startActivity(it);
    				break;
    			}
    		}
    	};
    	AudioCommon.getInstance().setWeiBoHandler(handler);
    	new Thread(){
    		public void run(){
    			if(PreferencesUtils.getValue(context, "access_token")==null){
    				Calendar ca=Calendar.getInstance();
    				int year=ca.get(Calendar.YEAR);
    				int month=ca.get(Calendar.MONTH);//时期在里面是从0开始的月份，所以要加1
    				int day=ca.get(Calendar.DAY_OF_MONTH);
    				int hour=ca.get(Calendar.HOUR_OF_DAY);
    				int minite=ca.get(Calendar.MINUTE);
    				int second=ca.get(Calendar.SECOND);
    				// MONTH is zero-based, hence the +1. Month index 2, day 5 and 9:07:03 give the
    				// year followed by /03/05%2009:07:03, with %20 as the encoded space.
    				String oauth_timestamp=year+"/"+dealData(month+1)+"/"+dealData(day)+"%20"+dealData(hour)+":"+dealData(minite)+":"+dealData(second);
    				String requestUrl="http://tframe.news.example/api/interface.php?oauth_consumer_key=YOUR_CONSUMER_KEY&oauth_timestamp="+oauth_timestamp+"&oauth_nonce=nonce&oauth_signature_method=HMAC-SHA1&oauth_version=1.0";
    				String ret=com.talvotia.listen_news.net.HttpUtils.requestContentWithGet11(requestUrl);
    				HashMap<String, String> map=new HashMap<String, String>();
    				// If parsing fails, the map stays empty, so oauth_token becomes null and
    				// message 5 still carries that null.
    				jsonParser(ret,map);
    				oauth_token=map.get("oauth_token");
    				oauth_signature=map.get("oauth_signature");
    				Message msg=handler.obtainMessage(5,oauth_token);
    				handler.sendMessage(msg);
    			}
    		}
    	}.start();
    }
    
	public static void sendWeiboMessage(final Context context,final String message,final String imageUrl){
		try{
			if(PreferencesUtils.getValue(context, "access_token")==null){
				eastdayOauth(context);
				final Handler hd=new Handler(){
					public void handleMessage(android.os.Message msg){
						if(msg.what==1){
							Toast.makeText(context, context.getResources().getString(R.string.msg_newsdetail_share_success	),Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(context, context.getResources().getString(R.string.msg_newsdetail_share_fail),Toast.LENGTH_SHORT).show();
						}
					}
				};
				if(pollThread!=null){
					pollThread.interrupt();
				}
				pollThread=new Thread(){
					public void run(){
						// The wait has no limit: only an interrupt ends the loop early, while
						// other exceptions are printed and polling continues.
						while(true){
							try {
								if(PreferencesUtils.getValue(context, "access_token")!=null){
									new Thread(new PoEastdayWeiboTask(hd, context, message,imageUrl)).start();
									break;
								}
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								break;
							} catch (Exception e) {
								e.printStackTrace();
							} 
						}
					}
				};
				pollThread.start();
			}else{
				final Handler handler = new Handler() {  
					    @Override  
					    public void handleMessage(Message msg) {  
					        if (msg.what == 1) {  
					           Toast.makeText(context, context.getResources().getString(R.string.msg_newsdetail_share_success	),Toast.LENGTH_SHORT).show();
					        } else {  
					        	Toast.makeText(context, context.getResources().getString(R.string.msg_newsdetail_share_fail),Toast.LENGTH_SHORT).show();
					        }    
					    }  
				};  
				new Thread(new PoEastdayWeiboTask(handler, context, message,imageUrl)).start();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    /**
     * Fills the map only when status is 1, parsing data again as a JSON object. Both keys are read
     * before either put, so any error is swallowed and leaves the map empty.
     */
    private static void jsonParser(String ret,HashMap<String,String> map){
    	String data;
    	try {
			if(new JSONObject(ret).getInt("status")==1){
				data=new JSONObject(ret).getString("data");
				JSONObject js=new JSONObject(data);
				String oauth_token=js.getString("oauth_token");
				String oauth_signature=js.getString("oauth_signature");
				map.put("oauth_token", oauth_token);
				map.put("oauth_signature", oauth_signature);
			}
		} catch (Exception e) {
			
		}	
    }
	
	/**
	 * Zero-pads one-character values to two digits: 7 gives 07, while 12 stays 12.
	 */
	private static String dealData(int data){
		String str=String.valueOf(data);
		if(str.length()<=1){
			str="0"+str;
		}
		return str;
	}
}
