/*
 * Fills the play queue when an alarm rings, by loading the saved current list through the PlayLoad
 * singleton.
 */
package com.talvotia.listen_news.alarm;

import android.content.Context;

import com.talvotia.listen_news.utils.PlayLoad;

/**
 * 闹钟响铃时的播放列表准备。
 */
public class AlarmReceiverUtil {

	/**
	 * 从保存的播放列表(currList表)读入播放队列，闹钟的新闻接在它后面；PlayLoad.init在后台读入，
	 * 此时可能还没读完。
	 */
	public static void PlayQueueInital(Context context) {
		PlayLoad.getInstance(context).loadCurrList();
	}
}
