/*
 * Edits one Alarm taken from the arguments in place. onCreateView copies its time, weekdays,
 * columns and ringtone into the views. readViews copies the time and weekdays back whenever the
 * view is destroyed or the alarm is saved. The column and ringtone pickers receive the alarm in
 * their own arguments. Saving sets the type and open flag, writes through
 * AlarmlistFragemtAdapter.save and pops back to the previous screen.
 */
package com.talvotia.listen_news.alarm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.activity.bean.AudioColumnBean;
import com.talvotia.listen_news.activity.bean.Languagenodelist;
import com.talvotia.listen_news.activity.database.SQLDataManager;
import com.talvotia.listen_news.rightmenu.useraction.utils.Alarm;

/**
 * 添加或编辑闹钟：时间、重复的星期几、要播放的新闻栏目(AlarmSelectNewsFragment)、铃声
 * (AlarmSelectMusicFragment)。界面上的改动随时写回参数中的"alarm"，保存时存入数据库并打开闹钟。
 */
public class AlarmEditFragment extends Fragment implements View.OnClickListener {
	/**
	 * Index i here, in week and in repeat1 to repeat7 is the same day, so the three orders must
	 * match.
	 */
	private static final int[] WEEK_IDS = { R.id.alarm_edit_week1, R.id.alarm_edit_week2, R.id.alarm_edit_week3,
			R.id.alarm_edit_week4, R.id.alarm_edit_week5, R.id.alarm_edit_week6, R.id.alarm_edit_week7 };
	private Alarm alarm;
	private TimePicker timePicker;
	private CheckBox[] week = new CheckBox[7];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments must hold "alarm"; without it alarm is null and getTime below throws.
		alarm = (Alarm) getArguments().getSerializable("alarm");
		View view = inflater.inflate(R.layout.alarm_edit_fragment, container, false);
		timePicker = (TimePicker) view.findViewById(R.id.alarm_edit_time);
		timePicker.setIs24HourView(true);
		// A new alarm has no time, so the picker keeps its own default.
		if (alarm.getTime() != null) {
			int[] hm = AlarmlistFragemtAdapter.hourMinute(alarm);
			timePicker.setCurrentHour(hm[0]);
			timePicker.setCurrentMinute(hm[1]);
		}
		int[] repeat = { alarm.getRepeat1(), alarm.getRepeat2(), alarm.getRepeat3(), alarm.getRepeat4(),
				alarm.getRepeat5(), alarm.getRepeat6(), alarm.getRepeat7() };
		for (int i = 0; i < 7; i++) {
			week[i] = (CheckBox) view.findViewById(WEEK_IDS[i]);
			// A one-off alarm shows no day ticked, even if old repeat values remain.
			week[i].setChecked(alarm.getNeverRepeat() == 0 && repeat[i] == 1);
		}
		StringBuffer columns = new StringBuffer();
		for (Languagenodelist l : SQLDataManager.getInstance(getActivity()).getLanguagenodelistUiDataAll()) {
			for (AudioColumnBean column : l.getLanguagenodelist()) {
				// Wrapping both sides in commas matches whole ids. With column_id "12,3", node "3"
				// is found as ",3," inside ",12,3,", but node "1" is not.
				if (("," + alarm.getColumn_id() + ",").contains("," + column.getNodeid() + ",")) {
					columns.append(columns.length() == 0 ? "" : " ").append(column.getNodename());
				}
			}
		}
		TextView columnView = (TextView) view.findViewById(R.id.alarm_edit_columns);
		// No match, for example column_id "-1", shows 无.
		columnView.setText("新闻栏目：" + (columns.length() == 0 ? "无" : columns));
		columnView.setOnClickListener(this);
		TextView musicView = (TextView) view.findViewById(R.id.alarm_edit_music);
		// If no music_id entry equals the alarm's, no label is set and the layout's text stays.
		for (int i = 0; i < AlarmSelectMusicFragment.music_id.length; i++) {
			if (AlarmSelectMusicFragment.music_id[i] == alarm.getMusic_id()) {
				musicView.setText("铃声：" + AlarmSelectMusicFragment.music_name[i]);
			}
		}
		musicView.setOnClickListener(this);
		view.findViewById(R.id.alarm_edit_save).setOnClickListener(this);
		return view;
	}

	/** 离开本界面(去选栏目、铃声或保存)前把时间和星期写回alarm */
	@Override
	public void onDestroyView() {
		// Runs when a picker replaces this fragment, because replace with addToBackStack destroys
		// the view but keeps the fragment. Without it, the picker would get the alarm without the
		// changed time and days.
		readViews();
		super.onDestroyView();
	}

	private void readViews() {
		// Minutes are not zero-padded: 7:05 is stored as "7:5".
		alarm.setTime(timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute());
		alarm.setRepeat1(week[0].isChecked() ? 1 : 0);
		alarm.setRepeat2(week[1].isChecked() ? 1 : 0);
		alarm.setRepeat3(week[2].isChecked() ? 1 : 0);
		alarm.setRepeat4(week[3].isChecked() ? 1 : 0);
		alarm.setRepeat5(week[4].isChecked() ? 1 : 0);
		alarm.setRepeat6(week[5].isChecked() ? 1 : 0);
		alarm.setRepeat7(week[6].isChecked() ? 1 : 0);
		// 没有选星期几的闹钟只响一次
		boolean repeat = false;
		for (CheckBox day : week) {
			repeat |= day.isChecked();
		}
		// With no day ticked the alarm is one-off: neverRepeat is 1 and all repeat flags are 0.
		alarm.setNeverRepeat(repeat ? 0 : 1);
	}

	@Override
	public void onClick(View v) {
		// Each picker gets a fresh Bundle holding the current alarm.
		Bundle bundle = new Bundle();
		bundle.putSerializable("alarm", alarm);
		switch (v.getId()) {
		case R.id.alarm_edit_columns:
			AlarmSelectNewsFragment news = new AlarmSelectNewsFragment();
			news.setArguments(bundle);
			((AlarmListActivity) getActivity()).pushFragment(news);
			break;
		case R.id.alarm_edit_music:
			AlarmSelectMusicFragment music = new AlarmSelectMusicFragment();
			music.setArguments(bundle);
			((AlarmListActivity) getActivity()).pushFragment(music);
			break;
		case R.id.alarm_edit_save:
			// Read here because the view is still alive at save time; onDestroyView reads it again
			// after the pop.
			readViews();
			// 选了栏目的是新闻闹钟(1)，否则只响铃声；column_id为以","分隔的栏目id，"-1"或空为没有选
			alarm.setAlarmtype(TextUtils.isEmpty(alarm.getColumn_id()) || alarm.getColumn_id().equals("-1") ? 0 : 1);
			// Saving always turns the alarm on, even one that was off.
			alarm.setIsOpen(1);
			new AlarmlistFragemtAdapter(getActivity()).save(alarm);
			// The pop leads back to the list, where AlarmListActivity reloads the alarms from the
			// database.
			getFragmentManager().popBackStack();
			break;
		}
	}
}
