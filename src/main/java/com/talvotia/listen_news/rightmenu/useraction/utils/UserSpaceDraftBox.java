/*
 * Fills the activity's draftboxLayout with either an empty notice or a list of recorded files, and
 * plays one file at a time through a MediaPlayer. drafts holds the files in the same order as the
 * list rows, so a row position indexes it directly. playing remembers which row is sounding, so a
 * second tap on that row only stops playback.
 */
package com.talvotia.listen_news.rightmenu.useraction.utils;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotia.interviewtool.util.InterviewUtils;
import com.talvotia.listen_news.rightmenu.useraction.UserSpaceActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * 个人中心的草稿箱：列出录好的音频(InterviewUtils.PATH_AUDIO，新的在前)，点击播放，再点停止。
 * 列表放进UserSpaceActivity的draftboxLayout，关闭时由UserSpaceActivity移除并stopPlay()。
 */
public class UserSpaceDraftBox implements AdapterView.OnItemClickListener {
	private UserSpaceActivity activity;
	private ArrayList<File> drafts = new ArrayList<File>();
	private MediaPlayer player;
	/**
	 * -1 means nothing is playing. stopPlay always resets it, so it never points at a released
	 * player.
	 */
	private int playing = -1;

	public UserSpaceDraftBox(UserSpaceActivity activity) {
		this.activity = activity;
	}

	public void initail() {
		// Cleared first, so opening the box again does not list the same files twice.
		drafts.clear();
		File[] files = new File(InterviewUtils.PATH_AUDIO).listFiles();
		if (files != null) {
			drafts.addAll(Arrays.asList(files));
		}
		Collections.sort(drafts, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				// Newest first, because f2 is compared with f1: modification times 200 and 100 put
				// the 200 file at the top.
				return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
			}
		});
		// 草稿箱打开时draftboxLayout中总有一个子view，返回键据此关闭它
		if (drafts.isEmpty()) {
			TextView empty = new TextView(activity);
			empty.setPadding(24, 24, 24, 24);
			empty.setText("草稿箱为空");
			activity.draftboxLayout.addView(empty);
			return;
		}
		ArrayList<String> names = new ArrayList<String>();
		for (File file : drafts) {
			names.add(file.getName());
		}
		ListView listView = new ListView(activity);
		listView.setAdapter(new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
		activity.draftboxLayout.addView(listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Read before stopPlay, because stopPlay resets playing to -1.
		boolean same = position == playing;
		stopPlay();
		if (same) {
			return;
		}
		try {
			player = new MediaPlayer();
			player.setDataSource(drafts.get(position).getAbsolutePath());
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The end of playback releases the player as well, so the next tap on the same
					// row plays the file again.
					stopPlay();
				}
			});
			// prepare runs synchronously before start; a file that cannot be played throws here
			// and ends in the catch.
			player.prepare();
			player.start();
			// Set only after start succeeds, so a file that failed never counts as playing.
			playing = position;
		} catch (Exception e) {
			stopPlay();
			Toast.makeText(activity, "无法播放", Toast.LENGTH_SHORT).show();
		}
	}

	public void stopPlay() {
		if (player != null) {
			player.release();
			player = null;
		}
		playing = -1;
	}
}
