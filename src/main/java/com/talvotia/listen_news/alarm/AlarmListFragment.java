/*
 * Shows the alarms in a plain ListView backed by AlarmlistFragemtAdapter, whose row switches turn
 * alarms on and off. The adapter starts empty and is refilled from the alarm table on every
 * resume, so coming back from editing shows the changes.
 */
package com.talvotia.listen_news.alarm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvotia.listen_news.rightmenu.useraction.utils.DbUtils;

/**
 * 闹钟列表(旧版左侧菜单的闹钟项压入内容区的界面)：与AlarmListActivity同一个列表，
 * 每行的开关即开关闹钟，回到此界面时重新读出闹钟。
 */
public class AlarmListFragment extends Fragment {
	private AlarmlistFragemtAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		adapter = new AlarmlistFragemtAdapter(getActivity());
		ListView listView = new ListView(getActivity());
		listView.setAdapter(adapter);
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onCreateView always runs before onResume, so the adapter exists here; each resume
		// replaces the list with a fresh query.
		adapter.setAlarms(DbUtils.query(DbUtils.getDatabase(getActivity())));
	}
}
