/*
 * Picks the ringtone of the Alarm passed in the "alarm" argument. Tapping a row writes
 * music_id[position] into that Alarm and redraws the list, so the selected icon moves to the
 * tapped row. The OK button only pops the back stack and nothing is saved here, so the choice
 * stays in the Alarm object read from the arguments. music_id and music_name are parallel arrays:
 * index i names the raw resource at index i.
 */
package com.talvotia.listen_news.alarm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.rightmenu.useraction.utils.Alarm;

/**
 * 选闹钟的铃声：点一行即为参数中"alarm"的铃声(music_id)，确定回到编辑界面。
 */
public class AlarmSelectMusicFragment extends Fragment {
	/** 铃声(raw资源)，music_id[1]为默认闹钟的铃声 */
	public static int[] music_id = { R.raw.alarm_tiankongzhicheng, R.raw.a_alarm01 };
	/**
	 * Must stay the same length as music_id, because getCount uses music_id.length while getItem
	 * and getView index both arrays.
	 */
	public static String[] music_name = { "天空之城", "闹铃" };
	private Alarm alarm;
	private LayoutInflater _inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this._inflater = inflater;
		// The arguments must hold an "alarm"; without one, getView's alarm.getMusic_id() throws.
		alarm = (Alarm) getArguments().getSerializable("alarm");
		View view = inflater.inflate(R.layout.alarm_list_select_news_layout, container, false);
		ListView listview = (ListView) view.findViewById(R.id.alarm_select_news_listview);
		final ListAdapter adapter = new ListAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				alarm.setMusic_id(music_id[position]);
				adapter.notifyDataSetChanged();
			}
		});
		view.findViewById(R.id.alarm_select_news_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		return view;
	}

	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return music_id.length;
		}

		@Override
		public Object getItem(int position) {
			return music_name[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated anew rather than reusing convertView, so a row never keeps the
			// selected icon from another position; only the row whose id matches gets it.
			View item = _inflater.inflate(R.layout.alarm_select_news_item_layout, null);
			((TextView) item.findViewById(R.id.alarm_select_news_item_name)).setText(music_name[position]);
			ImageView selected = (ImageView) item.findViewById(R.id.alarm_select_news_item__btn);
			if (music_id[position] == alarm.getMusic_id()) {
				selected.setImageResource(R.drawable.alarm_music_selected);
			}
			return item;
		}
	}
}
