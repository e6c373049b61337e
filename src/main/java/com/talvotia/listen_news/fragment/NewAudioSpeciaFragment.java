/*
 * Shows one audio special from a single JSON payload: an optional head image above a list of audio
 * titles. NodeDataFragment.loadDatas feeds setDatas the cached JSON first and the network reply
 * after it, and each good parse replaces mHead and the contents of mp3List. Both click handlers
 * read those fields, so they act on whatever payload was shown last.
 */
package com.talvotia.listen_news.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.Options;
import com.talvotia.listen_news.utils.PlayLoad;
import com.talvotia.listen_sdk.app.bean.AudioSpeciaHead;
import com.talvotia.listen_sdk.app.bean.AudioSpeciaMp3;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 有声专题(栏目类型6)：头图点击打开专题详情，音频列表点击从该条起播放整个列表
 */
public class NewAudioSpeciaFragment extends NodeDataFragment {
	private View mView;
	private ImageView mHeadImageView;
	private ListView mListView;
	private AudioSpeciaHead mHead;
	/**
	 * The adapter wraps this very list, so setDatas changes it in place; reassigning the field
	 * would leave the ListView showing the old rows.
	 */
	private ArrayList<AudioSpeciaMp3> mp3List = new ArrayList<AudioSpeciaMp3>();
	private ArrayAdapter<AudioSpeciaMp3> mAdapter;

	/** 有声专题数据(Gson)：头图与音频列表 */
	private static class AudioSpeciaData {
		/**
		 * Gson maps JSON keys to these field names, so the payload must use head and newslist.
		 */
		AudioSpeciaHead head;
		ArrayList<AudioSpeciaMp3> newslist;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.news_audio_specia_fragment, null);
		mHeadImageView = (ImageView) mView.findViewById(R.id.audio_specia_head_iv);
		mHeadImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainAct.openNewsDetail(mHead);
			}
		});
		mListView = (ListView) mView.findViewById(R.id.audio_specia_listview);
		mAdapter = new ArrayAdapter<AudioSpeciaMp3>(mainAct, android.R.layout.simple_list_item_1, mp3List) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setText(getItem(position).newstitle);
				tv.setTextColor(getResources().getColor(
						AppSettings.NIGHT_MODE ? R.color.night_news_read_none : R.color.news_read_none));
				return tv;
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The copy keeps the play queue fixed if a later setDatas clears mp3List; tapping
				// the third row passes position 2.
				PlayLoad.getInstance(mainAct).PlayAudioSpeciaList(new ArrayList<AudioSpeciaMp3>(mp3List), position);
			}
		});
		// This must come after the adapter is set, because switchMode touches mListView and
		// mAdapter once mView exists.
		switchMode(AppSettings.NIGHT_MODE);
		loadDatas();
		return mView;
	}

	/** 解析并显示头图与音频列表，json为空或解析不了时返回false */
	@Override
	protected boolean setDatas(String json) {
		AudioSpeciaData data = null;
		try {
			data = new Gson().fromJson(json, AudioSpeciaData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning before the clear keeps the previous rows, and the caller then does not cache
		// this payload.
		if (data == null || data.newslist == null) {
			return false;
		}
		mHead = data.head;
		if (mHead != null) {
			mHeadImageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(mHead.imgurl), mHeadImageView,
					Options.getOptions(R.drawable.loading_640x320));
		} else {
			mHeadImageView.setVisibility(View.GONE);
		}
		mp3List.clear();
		mp3List.addAll(data.newslist);
		mAdapter.notifyDataSetChanged();
		return true;
	}

	@Override
	public void switchMode(boolean isNight) {
		if (mView != null) {
			mView.setBackgroundResource(isNight ? R.color.night_fmt_background : R.color.fmt_background);
			// The rows read AppSettings.NIGHT_MODE rather than isNight, so this refresh recolours
			// them only once that setting holds the new mode.
			mListView.setDivider(getLineBackgroundDrable());
			mAdapter.notifyDataSetChanged();
		}
	}
}
