/*
 * Turns a push's extras into a News and asks in a dialog whether to open it. onCreate calls
 * getPushNews first and finishes at once when it gives null, so no dialog appears. The chosen news
 * goes to MainAct as the "pushNews" extra. Every way out of the dialog (view, cancel, back) calls
 * finish, so the activity never stays behind once the dialog is gone.
 */
package com.talvotia.listen_news.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_sdk.app.bean.News;

import org.json.JSONObject;

/**
 * 应用在前台时收到的推送：以对话框显示推送的新闻标题，确定后由MainAct打开这条新闻。
 * pushBundle是推送的附加数据：标题，以及EXTRA_EXTRA中的JSON(newsId、newsUrl、audioUrl)。
 */
public class PushDialogAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle pushBundle = getIntent().getBundleExtra("pushBundle");
		final News news = getPushNews(pushBundle);
		if (news == null) {
			finish();
			return;
		}
		new AlertDialog.Builder(this).setTitle("推送新闻").setMessage(news.newstitle)
				.setPositiveButton("查看", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(PushDialogAct.this, MainAct.class);
						intent.putExtra("pushNews", news);
						// CLEAR_TOP with SINGLE_TOP reuses a MainAct already in the task, closing
						// the activities above it, rather than stacking a second one.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Back or a touch outside cancels rather than clicks a button, so without
						// this listener the activity would stay open with no dialog.
						finish();
					}
				}).show();
	}

	/** 推送中的新闻，没有新闻地址时为null */
	static News getPushNews(Bundle pushBundle) {
		if (pushBundle == null) {
			return null;
		}
		try {
			// A missing EXTRA_EXTRA or text that is not a JSON object makes this throw, and the
			// catch turns that into null.
			JSONObject jb = new JSONObject(pushBundle.getString(JPushInterface.EXTRA_EXTRA));
			News news = new News();
			news.newsid = jb.optString("newsId");
			news.newsurl = jb.optString("newsUrl");
			news.mp3url = jb.optString("audioUrl");
			// The notification title is preferred, with a fallback to EXTRA_TITLE when it is
			// empty.
			news.newstitle = pushBundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			if (TextUtils.isEmpty(news.newstitle)) {
				news.newstitle = pushBundle.getString(JPushInterface.EXTRA_TITLE);
			}
			news.fromPush = true;
			news.nodetype = "0";
			news.newstype = "0";
			// Only the URL decides. optString gives an empty string for a missing key, so a push
			// with a title and a newsId but no newsUrl gives null, and onCreate finishes without a
			// dialog.
			return TextUtils.isEmpty(news.newsurl) ? null : news;
		} catch (Exception e) {
			return null;
		}
	}
}
