/*
 * Lists the alarms and owns their scheduling. save() is the single write path: it stores the row,
 * cancels all eight PendingIntents the alarm could own, and, when the alarm is open, registers one
 * weekly repeating wakeup per ring time, 15 seconds early. registalarmtime and registalarm build
 * parallel lists in the same order (one entry for a one-off alarm, otherwise one per chosen
 * weekday from Monday to Sunday), and save pairs them by index, so both loops must stay alike.
 * Request codes of id*10+day keep each alarm's intents apart.
 */
package com.talvotia.listen_news.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.rightmenu.useraction.utils.Alarm;
import com.talvotia.listen_news.rightmenu.useraction.utils.DbUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 闹钟列表的适配器，并负责闹钟的响铃时间：不重复的闹钟在时间"H:m"的下一次响，重复的闹钟在
 * 所选的每个星期几(repeat1为周一…repeat7为周日)响。AlarmManager每周一次、提前15秒启动AlarmService。
 */
public class AlarmlistFragemtAdapter extends BaseAdapter {
	public static final String ALARM_ACTION = "com.talvotia.listen_news.alarm.AlarmService";
	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	private Context context;
	/**
	 * Starts empty, so getCount is 0 until setAlarms is called.
	 */
	private List<Alarm> alarms = new ArrayList<Alarm>();

	public AlarmlistFragemtAdapter(Context context) {
		this.context = context;
	}

	public void setAlarms(List<Alarm> alarms) {
		this.alarms = alarms;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return alarms.size();
	}

	@Override
	public Alarm getItem(int position) {
		return alarms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled; every field below, including the click listener, is set again, so a
		// reused row shows only the new alarm.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.alarm_list_item, parent, false);
		}
		final Alarm alarm = alarms.get(position);
		int[] hm = hourMinute(alarm);
		((TextView) convertView.findViewById(R.id.alarm_item_time)).setText(String.format("%02d:%02d", hm[0], hm[1]));
		((TextView) convertView.findViewById(R.id.alarm_item_repeat)).setText(repeatText(alarm));
		final CheckBox open = (CheckBox) convertView.findViewById(R.id.alarm_item_open);
		open.setChecked(alarm.getIsOpen() == 1);
		open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The CheckBox has already toggled when onClick runs, so isChecked is the new
				// state; save then registers or cancels the rings.
				alarm.setIsOpen(open.isChecked() ? 1 : 0);
				save(alarm);
			}
		});
		return convertView;
	}

	/** "仅一次"，或所选的星期几，如"周一 周三" */
	public static String repeatText(Alarm alarm) {
		if (alarm.getNeverRepeat() != 0) {
			return "仅一次";
		}
		StringBuffer sb = new StringBuffer();
		int[] repeat = repeats(alarm);
		for (int i = 0; i < 7; i++) {
			if (repeat[i] == 1) {
				// The space goes only between names, for example "周一 周三".
				sb.append(sb.length() == 0 ? "" : " ").append(WEEK[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * 重复的闹钟：每个所选星期几的下一次响铃时间；不重复的：alarm_String2long。与registalarm一一对应。
	 */
	public List<Long> registalarmtime(Alarm alarm) {
		List<Long> times = new ArrayList<Long>();
		if (alarm.getNeverRepeat() != 0) {
			times.add(alarm_String2long(alarm));
			return times;
		}
		int[] repeat = repeats(alarm);
		for (int i = 0; i < 7; i++) {
			if (repeat[i] == 1) {
				Calendar c = today(alarm);
				// 周一(i=0)为Calendar.MONDAY(2)，周日(i=6)为Calendar.SUNDAY(1)
				int day = (i + 1) % 7 + 1;
				// Adds 0 to 6 days to reach the target weekday; for example, today Thursday (5)
				// and target Monday (2) gives (2-5+7)%7 = 4.
				c.add(Calendar.DAY_OF_YEAR, (day - c.get(Calendar.DAY_OF_WEEK) + 7) % 7);
				// A ring on today's weekday whose time has passed moves a week on, so every
				// returned time lies in the future.
				if (c.getTimeInMillis() <= System.currentTimeMillis()) {
					c.add(Calendar.DAY_OF_YEAR, 7);
				}
				times.add(c.getTimeInMillis());
			}
		}
		return times;
	}

	/** 闹钟时间的下一次：今天的这个时间已过则为明天 */
	public long alarm_String2long(Alarm alarm) {
		Calendar c = today(alarm);
		// <= also moves a time equal to now to tomorrow, so the result is always later than now.
		if (c.getTimeInMillis() <= System.currentTimeMillis()) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return c.getTimeInMillis();
	}

	/** 与registalarmtime的时间一一对应，启动AlarmService("value"为闹钟id) */
	public List<PendingIntent> registalarm(Alarm alarm) {
		List<PendingIntent> list = new ArrayList<PendingIntent>();
		if (alarm.getNeverRepeat() != 0) {
			list.add(pendingIntent(alarm, 0));
			return list;
		}
		int[] repeat = repeats(alarm);
		for (int i = 0; i < 7; i++) {
			if (repeat[i] == 1) {
				list.add(pendingIntent(alarm, i + 1));
			}
		}
		return list;
	}

	/**
	 * 保存闹钟，取消它原来的响铃，打开的闹钟按现在的时间重新登记，并通知菜单刷新下个闹钟。
	 */
	public void save(Alarm alarm) {
		SQLiteDatabase db = DbUtils.getDatabase(context);
		DbUtils.AddAlarm(db, alarm);
		db.close();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Codes 0..7 cover the one-off slot and all seven weekdays, so a switch from repeating to
		// one-off, or a dropped weekday, leaves no earlier ring registered.
		for (int i = 0; i <= 7; i++) {
			am.cancel(pendingIntent(alarm, i));
		}
		if (alarm.getIsOpen() == 1) {
			List<Long> times = registalarmtime(alarm);
			List<PendingIntent> pis = registalarm(alarm);
			for (int j = 0; j < pis.size(); j++) {
				// times.get(j) belongs to pis.get(j) because both lists follow the same order;
				// even one-off alarms repeat weekly until inital_unrepeated_alarm closes them.
				am.setRepeating(AlarmManager.RTC_WAKEUP, times.get(j) - 15000,
						AlarmManager.INTERVAL_DAY * 7, pis.get(j));
			}
		}
		// Lets the menu redraw its next-alarm text, which AlarmUtil.next_alarm builds.
		context.sendBroadcast(new Intent("REFRESH_ALARM"));
	}

	/** day为0(不重复)或1..7(周一..周日)，每个闹钟每一天一个请求码 */
	private PendingIntent pendingIntent(Alarm alarm, int day) {
		Intent intent = new Intent(ALARM_ACTION).setPackage(context.getPackageName());
		intent.putExtra("value", alarm.getId());
		// Example: alarm id 3 on Wednesday (day 3) uses code 33; FLAG_UPDATE_CURRENT makes an
		// existing matching intent take the new extras.
		return PendingIntent.getService(context, alarm.getId() * 10 + day, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static int[] repeats(Alarm alarm) {
		return new int[] { alarm.getRepeat1(), alarm.getRepeat2(), alarm.getRepeat3(), alarm.getRepeat4(),
				alarm.getRepeat5(), alarm.getRepeat6(), alarm.getRepeat7() };
	}

	/** 时间"H:m"，如"8:0" */
	public static int[] hourMinute(Alarm alarm) {
		String[] hm = alarm.getTime().split(":");
		// "8:0" gives {8, 0}; a time without ":" or with non-numbers throws.
		return new int[] { Integer.parseInt(hm[0].trim()), Integer.parseInt(hm[1].trim()) };
	}

	private static Calendar today(Alarm alarm) {
		int[] hm = hourMinute(alarm);
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hm[0]);
		c.set(Calendar.MINUTE, hm[1]);
		// Seconds and milliseconds are cleared so the ring falls exactly on the minute and the
		// comparisons with now are exact.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
