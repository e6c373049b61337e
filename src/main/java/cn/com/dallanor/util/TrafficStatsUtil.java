/*
 * Reports, through ConnectivityManager, whether an active network exists and is available; no
 * active network gives false. PushService uses the result to choose between polling and cancelling
 * its alarm.
 */
package cn.com.dallanor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络管理类
 */
public class TrafficStatsUtil {

    /**
     * 检查网络是否可用
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cManager.getActiveNetworkInfo();
        return ni != null && ni.isAvailable();
    }
    
}
