/*
 * Checks connectivity in three ways: the system's active network state, a real HTTP request to a
 * public site, and the Wi-Fi network state. All methods are static and keep no state. The HTTP
 * check uses one-second connect and read timeouts and blocks its caller, so on Android it must run
 * off the main thread.
 */
package com.talvotia.listen_news.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtils {
	
	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cmgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isAvailable = false;
		// getSystemService can return null, and that case is reported as no network.
		if (cmgr != null) {
			NetworkInfo ni = cmgr.getActiveNetworkInfo();
			// A network can be known to the system without being connected, for example while it
			// is still connecting; only a connected one counts.
			if (ni != null && ni.isConnected())
				isAvailable = true;
		}
		return isAvailable;
	}
	
	/**
	 * 请求外部网址，通过返回码判断是否真的连接上
	 */
	public static boolean isNetworkAvailable1() {
		
		HttpURLConnection conn = null;
		try {
			URL url = new URL("http://www.baidu.com");  
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(1000);// 超时时间设置为1000 ms
			conn.setReadTimeout(1000);
			conn.connect();
			// 判断请求状态码
			int responseCode = conn.getResponseCode();
			// Any other status, including a redirect such as 302, counts as unavailable.
			if(responseCode == HttpURLConnection.HTTP_OK){//请求成功，服务器返回码200
				return true;
			}else{//请求失败
				return false;
			}
		} catch (Exception e) {
			// Timeouts, DNS failures and I/O errors end up here and fall through to return false.
			Log.d("NetUtils", "-> method=isNetworkAvailable1() error-message: " + e.getMessage());
		} finally {// 断开连接
			if(conn!=null){
				conn.disconnect();
			}
		}
		return false;
		
	}
	/**
	 * 判断wifi是否可用
	 */
	public static boolean isWifiAvailable(Context context){
		boolean avaliable = false;
		// Unlike isNetworkAvailable, a null context returns false instead of throwing.
		if(context==null)
			return avaliable;
		ConnectivityManager cmgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cmgr==null)
			return avaliable;
		NetworkInfo info = cmgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(info!=null)
			if(info.isAvailable()&&info.isConnected()){
				avaliable = true;
			}
		return avaliable;
	}
}
