/*
 * Builds and shows the dialog in the constructor; only the positive button changes anything.
 */
package com.talvotia.listen_news.rightmenu;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talvotia.listen_sdk.app.bean.News;

import java.util.Set;

/**
 * 定制推送：订阅或取消订阅一个推送栏目（news.newstag）。
 * 确认后先改本地保存的标签，再由 JPushActivity.setJPushTAG 交给 JPush（失败时它改回本地标签）。
 */
public class PushCustomizedDialog {

	public PushCustomizedDialog(final JPushActivity activity, final News news) {
		// Decided once, when the dialog opens, so the button does what the message offered.
		final boolean isAdd = !PushUtil.getAllTags(activity).contains(news.newstag);
		new AlertDialog.Builder(activity)
				.setTitle(news.newstitle)
				.setMessage(isAdd ? "订阅该栏目的推送？" : "取消订阅该栏目的推送？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Read again on click, so tags changed while the dialog was open are kept.
						Set<String> tagSet = PushUtil.getAllTags(activity);
						if (isAdd) {
							tagSet.add(news.newstag);
						} else {
							tagSet.remove(news.newstag);
						}
						PushUtil.setAllTags(activity, tagSet);
						activity.setJPushTAG(isAdd, news.newstag, news.newstitle);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
