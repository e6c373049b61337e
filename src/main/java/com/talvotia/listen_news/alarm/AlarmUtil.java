/*
 * Reads every alarm from the alarm table and uses AlarmlistFragemtAdapter to turn each one into
 * concrete ring times. next_alarm finds the earliest upcoming ring of the open alarms for the menu
 * text. getAlarmData picks the open alarm whose nearest ring lies closest to now, which is taken
 * as the one ringing. inital_unrepeated_alarm closes one-off alarms that have just rung. The last
 * two share distance(), which looks both at the next ring and at the one a period before it.
 */
package com.talvotia.listen_news.alarm;

import android.app.AlarmManager;
import android.content.Context;

import com.talvotia.listen_news.rightmenu.useraction.utils.Alarm;
import com.talvotia.listen_news.rightmenu.useraction.utils.DbUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 闹钟数据：下个闹钟的文字，正在响的闹钟要播放什么，响过的不重复闹钟关闭。
 */
public class AlarmUtil {
	/** AlarmService在闹钟时间前15秒启动，约一分钟内处理完(铃声60秒后停止) */
	private static final long RING_WINDOW = 2 * 60 * 1000;

	/**
	 * "下个闹钟"表示没有打开的闹钟；否则为"下个闹钟,"加最近一次响铃的星期和时间，如"下个闹钟,周三 08:00"。
	 */
	public static String next_alarm(Context context) {
		AlarmlistFragemtAdapter adapter = new AlarmlistFragemtAdapter(context);
		long next = 0;
		for (Alarm alarm : DbUtils.query(DbUtils.getDatabase(context))) {
			if (alarm.getIsOpen() == 1) {
				for (long time : adapter.registalarmtime(alarm)) {
					// next == 0 marks "nothing found yet"; ring times are epoch milliseconds, so a
					// real one is never 0.
					if (next == 0 || time < next) {
						next = time;
					}
				}
			}
		}
		if (next == 0) {
			return "下个闹钟";
		}
		// "EEE" under Locale.CHINA formats the weekday in Chinese, for example "周三 08:00".
		return "下个闹钟," + new SimpleDateFormat("EEE HH:mm", Locale.CHINA).format(new Date(next));
	}

	/**
	 * 正在响的闹钟(响铃时间离现在最近的打开的闹钟)：类型、要播放的栏目id和铃声；没有打开的闹钟时为null。
	 */
	public static AlarmHelper getAlarmData(Context context) {
		AlarmlistFragemtAdapter adapter = new AlarmlistFragemtAdapter(context);
		long now = System.currentTimeMillis();
		Alarm ringing = null;
		long min = Long.MAX_VALUE;
		for (Alarm alarm : DbUtils.query(DbUtils.getDatabase(context))) {
			long distance = distance(adapter, alarm, now);
			// The distance is computed for closed alarms too, but only open ones compete; the
			// strict < keeps the earlier row on a tie.
			if (alarm.getIsOpen() == 1 && distance < min) {
				min = distance;
				ringing = alarm;
			}
		}
		if (ringing == null) {
			return null;
		}
		// A column_id such as "12,34" becomes the list ["12", "34"].
		return new AlarmHelper(ringing.getAlarmtype(), new ArrayList<String>(
				Arrays.asList(ringing.getColumn_id().split(","))), ringing.getMusic_id());
	}

	/**
	 * 刚响过的不重复闹钟关闭(AlarmManager每周重复登记，关闭时取消)。
	 */
	public static void inital_unrepeated_alarm(Context context) {
		AlarmlistFragemtAdapter adapter = new AlarmlistFragemtAdapter(context);
		long now = System.currentTimeMillis();
		for (Alarm alarm : DbUtils.query(DbUtils.getDatabase(context))) {
			if (alarm.getIsOpen() == 1 && alarm.getNeverRepeat() != 0
					&& distance(adapter, alarm, now) <= RING_WINDOW) {
				alarm.setIsOpen(0);
				// save writes the closed state and cancels all the alarm's PendingIntents, so the
				// weekly repeat set by save never fires again.
				adapter.save(alarm);
			}
		}
	}

	/** 离现在最近的一次响铃(下一次或上一次)与现在相差的毫秒数 */
	private static long distance(AlarmlistFragemtAdapter adapter, Alarm alarm, long now) {
		// registalarmtime always gives future times, so time - period is the ring before it.
		// Example: one-off at 08:00, now 08:00:30, next is tomorrow 08:00; time - now is about
		// 23h59m, now - (time - DAY) is 30000 ms, so the distance is 30000, within RING_WINDOW.
		long period = alarm.getNeverRepeat() != 0 ? AlarmManager.INTERVAL_DAY : AlarmManager.INTERVAL_DAY * 7;
		long min = Long.MAX_VALUE;
		for (long time : adapter.registalarmtime(alarm)) {
			min = Math.min(min, Math.min(time - now, now - (time - period)));
		}
		return min;
	}
}
