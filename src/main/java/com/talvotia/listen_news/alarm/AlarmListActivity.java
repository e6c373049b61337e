/*
 * Shows the alarms from DbUtils in a list and swaps the editor and picker fragments into
 * alarm_content. onBackStackChanged reloads from the database each time the back stack empties, so
 * changes saved by AlarmEditFragment appear on return. The add button shows only while the stack
 * is empty.
 */
package com.talvotia.listen_news.alarm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.rightmenu.useraction.utils.Alarm;
import com.talvotia.listen_news.rightmenu.useraction.utils.DbUtils;

/**
 * 闹钟界面(右侧菜单的闹铃)：闹钟列表，开关闹钟，添加或点击编辑闹钟(AlarmEditFragment)，
 * 编辑、选栏目、选铃声的界面依次压在列表上。
 */
public class AlarmListActivity extends FragmentActivity implements View.OnClickListener,
		FragmentManager.OnBackStackChangedListener {
	private AlarmlistFragemtAdapter adapter;
	private View addButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_list_activity);
		adapter = new AlarmlistFragemtAdapter(this);
		ListView listView = (ListView) findViewById(R.id.alarm_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's Alarm goes to the editor in a Bundle.
				edit(adapter.getItem(position));
			}
		});
		addButton = findViewById(R.id.alarm_add);
		addButton.setOnClickListener(this);
		findViewById(R.id.alarm_back).setOnClickListener(this);
		getSupportFragmentManager().addOnBackStackChangedListener(this);
		adapter.setAlarms(DbUtils.query(DbUtils.getDatabase(this)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alarm_back:
			onBackPressed();
			break;
		case R.id.alarm_add:
			// 新闹钟：id接在最后，默认铃声同默认闹钟
			Alarm alarm = new Alarm();
			// The new id is one past the largest shown: ids 1, 4 and 2 give 5, and an empty list
			// gives Alarm's initial id plus one.
			for (int i = 0; i < adapter.getCount(); i++) {
				alarm.setId(Math.max(alarm.getId(), adapter.getItem(i).getId()));
			}
			alarm.setId(alarm.getId() + 1);
			// music_id needs at least two entries for this default.
			alarm.setMusic_id(AlarmSelectMusicFragment.music_id[1]);
			edit(alarm);
			break;
		}
	}

	private void edit(Alarm alarm) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("alarm", alarm);
		AlarmEditFragment fragment = new AlarmEditFragment();
		fragment.setArguments(bundle);
		pushFragment(fragment);
	}

	/** 压入编辑、选栏目或选铃声的界面 */
	public void pushFragment(Fragment fragment) {
		// Each push adds a back stack entry, so Back returns one screen at a time and the stack is
		// empty only when the list shows.
		getSupportFragmentManager().beginTransaction().replace(R.id.alarm_content, fragment)
				.addToBackStack(null).commit();
	}

	/** 回到列表时重新读出闹钟 */
	@Override
	public void onBackStackChanged() {
		// An empty back stack means the list is showing.
		boolean list = getSupportFragmentManager().getBackStackEntryCount() == 0;
		addButton.setVisibility(list ? View.VISIBLE : View.GONE);
		if (list) {
			adapter.setAlarms(DbUtils.query(DbUtils.getDatabase(this)));
		}
	}
}
