/*
 * Each saveXxx call sets its action code, status and content and goes through save, which stamps
 * the time, network state and user id and broadcasts the log; nothing is stored here. Actions with
 * no status choice always send "1", and those with no content send an empty string.
 */
package com.talvotia.listen_news.userLog;

import android.content.Context;
import android.content.Intent;

import com.talvotia.listen_news.base.MyApp;

/**
 * Records what the user does. Each log goes out as a "SAVE_LOGS" broadcast (extra "userLog");
 * MainAct's receiver stores it in NewsDB and uploads the stored logs in batches.
 */
public class UserLogUtil {
	/** 程序状态: status 1 前台(启动), 2 后台, 3 退出 */
	public static final String ACTION_STATUS = "1";
	/** 阅读新闻: content nodeid,newsid */
	public static final String ACTION_NEWS = "2";
	/** 打开栏目: content nodeid */
	public static final String ACTION_NODE = "3";
	/** 栏目排序: content the ordered nodes */
	public static final String ACTION_SORT = "4";
	/** 发新帖 / 跟帖: content hasText,hasAudio,hasImage */
	public static final String ACTION_NEW_TIE = "5";
	/**
	 * Reply logs share the content format of ACTION_NEW_TIE described above.
	 */
	public static final String ACTION_REPLY_TIE = "6";
	/** 推送开关: status 6 开启, 7 关闭 */
	public static final String ACTION_PUSH_ON_OFF = "7";
	/** 定制推送: status 8 订阅, 9 取消; content title,tag */
	public static final String ACTION_CUSTOMIZE_PUSH = "8";
	/** 点击封面广告 */
	public static final String ACTION_AD = "9";
	/** 收听语音新闻: content newsid */
	public static final String ACTION_MP3 = "10";
	/** 夜间模式: status 1 开, 0 关 */
	public static final String ACTION_NIGHT_MODE = "11";

	public static void saveStatusLog(Context context, String status) {
		save(context, ACTION_STATUS, status, "");
	}

	public static void saveNewsLog(Context context, String nodeid, String newsid) {
		// For example, nodeid "5" and newsid "77" log action "2", status "1" and content "5,77".
		save(context, ACTION_NEWS, "1", join(nodeid, newsid));
	}

	public static void saveNodeLog(Context context, String nodeid) {
		save(context, ACTION_NODE, "1", nodeid);
	}

	public static void saveSortLog(Context context, String nodes) {
		save(context, ACTION_SORT, "1", nodes);
	}

	public static void saveNewTieLog(Context context, String hasText, String hasAudio,
			String hasImage) {
		save(context, ACTION_NEW_TIE, "1", join(hasText, hasAudio, hasImage));
	}

	public static void saveReplyTieLog(Context context, String hasText, String hasAudio,
			String hasImage) {
		save(context, ACTION_REPLY_TIE, "1", join(hasText, hasAudio, hasImage));
	}

	public static void savePushOnOffLog(Context context, String status) {
		save(context, ACTION_PUSH_ON_OFF, status, "");
	}

	public static void saveCustomizePush(Context context, String title, String tag,
			String status) {
		save(context, ACTION_CUSTOMIZE_PUSH, status, join(title, tag));
	}

	public static void saveADLog(Context context, String status) {
		save(context, ACTION_AD, status, "");
	}

	public static void saveMP3Log(Context context, String newsid) {
		save(context, ACTION_MP3, "1", newsid);
	}

	public static void saveNightModeLog(Context context, String status) {
		save(context, ACTION_NIGHT_MODE, status, "");
	}

	private static void save(Context context, String action, String status, String content) {
		UserLogInfo log = new UserLogInfo();
		log.action = action;
		log.status = status;
		// A null content becomes empty, matching the null handling in join and
		// UserLogInfo.toString.
		log.content = content == null ? "" : content;
		// devicetoken is always empty for logs made here.
		log.devicetoken = "";
		log.time = MyApp.getADTime();
		log.iswifi = MyApp.getIsWifi(context);
		log.userid = MyApp.getUserId("-1");
		// The log leaves only by broadcast, so it is saved only if a SAVE_LOGS receiver is
		// registered at that moment.
		Intent intent = new Intent("SAVE_LOGS");
		intent.putExtra("userLog", log);
		context.sendBroadcast(intent);
	}

	/**
	 * Joins with commas and keeps an empty slot for each null, so positions stay fixed: ("1",
	 * null, "0") gives "1,,0". No parts gives an empty string.
	 */
	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(part == null ? "" : part);
		}
		return sb.toString();
	}
}
