/*
 * Holds the older screens' process-wide state as public static fields that any class may read or
 * replace, plus an instance-level sound table. getInstance returns whichever instance last ran
 * onCreate.
 */
package com.talvotia.listen_news;

import android.media.SoundPool;
import android.view.View;

import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.core.FirstMenuCoreUtil;
import com.talvotia.listen_news.core.SecondMenuCoreUtil;
import com.talvotia.listen_news.entity.Column;
import com.talvotia.listen_news.entity.Config;
import com.talvotia.listen_news.entity.DownLoadData;
import com.talvotia.listen_news.player.Player;
import com.talvotia.listen_news.setting.AppSettings;
import com.talvotia.listen_news.task.AudioDownloadThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The older version's name of the app's Application, base/MyApp: what both versions share
 * (_dQueue, _refreshTime, _dp, alarm_player) is MyApp's, reached through this subclass. It adds
 * the older screens' state: the XML config (_config, which hides MyApp's interview-tool config),
 * the columns, the player and the side menus. The manifest names MyApp, so getInstance() stays
 * null unless the older version runs this class as its Application.
 */
public class MyApplication extends MyApp {
	private static MyApplication instance;
	public static Config _config;
	public static Player _player;
	public static MainActivity _activity;
	public static AppSettings _appSettings;
	public static List<Column> _allcolumns;
	public static ArrayList<Column> _all_subscribed_columns;
	/**
	 * These two maps start empty; the other static fields stay null, 0 or false until other code
	 * assigns them.
	 */
	public static HashMap<String, Long> _columns_refresh_time = new HashMap<String, Long>();
	public static HashMap<String, Boolean> _isClearMap = new HashMap<String, Boolean>();
	public static int _UndragNumn;
	public static DownLoadData _loaddata;
	public static boolean Ismanual;
	public static AudioDownloadThreadPool _audioThreadPool;
	public static FirstMenuCoreUtil FirstMenuUtil;
	public static SecondMenuCoreUtil SecondMenuUtil;
	public static View FirstMenuView;
	public static View SecondMenuView;
	/** The player's cues, loaded once per process by MainActivity: raw resource id to SoundPool id. */
	public SoundPool _sp;
	/**
	 * The sound resources to load; soundIds is filled with their SoundPool ids under the same
	 * resource keys.
	 */
	public int[] soundKeys = { R.raw.a_play_finish, R.raw.a_ding01 };
	public HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set after super.onCreate, so MyApp's startup has finished before getInstance returns
		// this instance.
		instance = this;
	}
}
