/*
 * Sends each vote as a one-field form body on its own thread. The done marks live in a private
 * SharedPreferences file, one boolean per tab and id.
 */
package com.talvotia.listen_news.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talvotia.listen_news.rightmenu.net.HttpUtils;
import com.talvotia.listen_news.utils.NewsUrls;

import java.util.ArrayList;

/**
 * Praise and step ("踩") of comments and praise of a news story. Which ids the user already
 * praised or stepped is kept on the device by tab ("praise", "step", "news_praise"), so each
 * counts once.
 */
public class NetDataRequest {

	private static final String PREFS_NAME = "praise_step";

	public static boolean hasTabId(Context context, String id, String tab) {
		// The key joins tab and id with '_': tab "praise" and id "42" give "praise_42". Keys never
		// written read as false.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean(tab + "_" + id, false);
	}

	/** 入库: marks id as done under tab. */
	public static void addTabId(Context context, String id, String tab) {
		// commit writes to disk before returning.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(tab + "_" + id, true).commit();
	}

	/** 赞评论 */
	public static void PraiseNetData(Context context, String ancestorId, INetCallBack callBack) {
		// The id is appended as it is, without URL encoding.
		post(NewsUrls.PRAISE_COMMENT, "ancestor_id=" + ancestorId, callBack);
	}

	/** 踩评论 */
	public static void StepNetData(Context context, String ancestorId, INetCallBack callBack) {
		post(NewsUrls.STEP_COMMENT, "ancestor_id=" + ancestorId, callBack);
	}

	/** 赞新闻 */
	public static void NewsPraiseNetData(Context context, String idleaf, INetCallBack callBack) {
		post(NewsUrls.PRAISE_NEWS, "idleaf=" + idleaf, callBack);
	}

	private static void post(final String url, final String param, final INetCallBack callBack) {
		// Bound to the main looper, so callBack runs on the main thread whatever thread called
		// post.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				ArrayList<String> params = new ArrayList<String>();
				params.add(param);
				// The reply isn't read; callBack follows as soon as HTTP_POST returns.
				HttpUtils.HTTP_POST(url, params);
				if (callBack != null) {
					handler.post(new Runnable() {
						public void run() {
							callBack.callBack();
						}
					});
				}
			}
		}.start();
	}
}
