/*
 * Maps stream URLs to small ids in a static list shared by the whole process, and wraps binding
 * and unbinding of the playback service in a ServiceToken.
 */
package com.talvotia.listen_news.radio.provider;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.ArrayList;

/**
 * 电台播放的工具：绑定MediaPlaybackService，登记电台地址得到open用的id。
 */
public class MusicUtils {
	/** 登记过的电台地址，下标即id */
	private static final ArrayList<String> sUrls = new ArrayList<String>();

	public static class ServiceToken {
		Context mContext;
		ServiceConnection mConnection;
	}

	/** 绑定播放服务，连上后回调callback.onServiceConnected */
	public static ServiceToken bindToService(Context context, ServiceConnection callback) {
		ServiceToken token = new ServiceToken();
		token.mContext = context;
		token.mConnection = callback;
		context.bindService(new Intent(context, MediaPlaybackService.class), callback,
				Context.BIND_AUTO_CREATE);
		return token;
	}

	public static void unbindFromService(ServiceToken token) {
		if (token != null) {
			token.mContext.unbindService(token.mConnection);
		}
	}

	/** 登记电台地址，返回其id；同一地址id不变 */
	public static long insert(Context context, String url) {
		// Locked because callers may be on different threads. Inserting a, b, a returns 0, 1, 0,
		// since indexOf matches by equals.
		synchronized (sUrls) {
			int id = sUrls.indexOf(url);
			if (id < 0) {
				// The list only grows, so an id stays valid for the life of the process.
				sUrls.add(url);
				id = sUrls.size() - 1;
			}
			return id;
		}
	}

	/** id对应的电台地址，没有则为null */
	static String getUrl(long id) {
		synchronized (sUrls) {
			// Negative or too-large ids give null instead of throwing.
			return id >= 0 && id < sUrls.size() ? sUrls.get((int) id) : null;
		}
	}
}
