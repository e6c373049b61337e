/*
 * Reports whether LiftDownLoadService is running by scanning up to 100 running services for its
 * fully qualified class name. That name is a string literal, so it must change if the service is
 * renamed or moved.
 */
package com.talvotia.listen_news.setting;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

 public final class OfflineManager {
	 public static boolean  Isrunning_OfflineService(Context context){
		 
		 boolean isrunning = false;  
		 ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
		 List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(100);  
	            for (ActivityManager.RunningServiceInfo info : list) {  
	                if (info.service.getClassName().equals("com.talvotia.listen_news.setting.LiftDownLoadService")) {  
	                    isrunning = true;  
	                    break;  
	                }  
	            }
		 return isrunning;
	 }
	 
}
