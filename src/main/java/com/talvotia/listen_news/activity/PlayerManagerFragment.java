/*
 * Builds the audio broadcast screen on PlayLoad, which holds the language list, the cached column
 * and column-audio maps, the play list and the MusicServer, with SQLDataManager as database
 * fallback and store. Language tabs switch the column list; tapping a column either removes its
 * items from the play list, database and play state, or finds its audio in memory, then the
 * database, then the network on a background thread, and adds the first getCount items. Both lists
 * are adapters over that shared state, redrawn by refresh, which also shows the playing title.
 * onShow registers this fragment for MusicServer callbacks and turns message delivery on; onHide
 * turns it off.
 */
package com.talvotia.listen_news.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.activity.bean.AllColumnBean;
import com.talvotia.listen_news.activity.bean.AudioColumnBean;
import com.talvotia.listen_news.activity.bean.AudioNews;
import com.talvotia.listen_news.activity.bean.AudioNewsBean;
import com.talvotia.listen_news.activity.bean.Language;
import com.talvotia.listen_news.activity.bean.LanguageBean;
import com.talvotia.listen_news.activity.bean.Languagenodelist;
import com.talvotia.listen_news.activity.database.SQLDataManager;
import com.talvotia.listen_news.activity.database.SqlDataHelp;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.rightmenu.net.HttpUtils;
import com.talvotia.listen_news.server.MusicServer;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.IDataUpdate;
import com.talvotia.listen_news.utils.IUpdateView;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.PlayLoad;
import com.talvotia.listen_news.utils.SettingShareData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音播报：按语种列出音频栏目，勾选的栏目在播放列表中(点击加入或移出，条数按播放器设置，
 * 追加或覆盖按设置的addtype)；下方是播放列表(点击播放，"原文"打开新闻)和播放条(播放/暂停、
 * 下一条、进度)。标题栏右侧按钮打开播放器设置。播放状态由MusicServer回调。
 */
public class PlayerManagerFragment extends BaseFragment implements IDataUpdate, IUpdateView {

	private View mView;
	private PlayLoad dataLoad;
	private SQLDataManager dataManager;
	/**
	 * Created on the main thread, so background loads post their results back through it.
	 */
	private Handler handler = new Handler();

	private LinearLayout tabLayout;
	private TextView titleTv;
	private TextView timeTv;
	private SeekBar seekBar;
	private ImageButton playBtn;

	private List<LanguageBean> languages = new ArrayList<LanguageBean>();
	/** 当前显示的语种 */
	private String languageType = "";
	private List<AudioColumnBean> columns = new ArrayList<AudioColumnBean>();
	private ColumnAdapter columnAdapter = new ColumnAdapter();
	private CurrAdapter currAdapter = new CurrAdapter();
	/**
	 * Total length in ms from the duration callback, kept so currentTime can print position over
	 * total.
	 */
	private int duration = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.player_manager_fragment, null);
		dataLoad = PlayLoad.getInstance(mainAct);
		dataManager = SQLDataManager.getInstance(mainAct);
		tabLayout = (LinearLayout) mView.findViewById(R.id.player_tab_layout);
		titleTv = (TextView) mView.findViewById(R.id.player_title);
		timeTv = (TextView) mView.findViewById(R.id.player_time);
		seekBar = (SeekBar) mView.findViewById(R.id.player_seekbar);
		playBtn = (ImageButton) mView.findViewById(R.id.player_play);

		ListView columnListView = (ListView) mView.findViewById(R.id.player_column_list);
		columnListView.setAdapter(columnAdapter);
		columnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggleColumn(columns.get(position));
			}
		});
		ListView currListView = (ListView) mView.findViewById(R.id.player_curr_list);
		currListView.setAdapter(currAdapter);
		currListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (dataLoad.getServices() != null) {
					// The row position is the play list index, because CurrAdapter shows
					// getCurrList in order.
					dataLoad.getServices().checkPlay(position);
				}
			}
		});

		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataLoad.playOrPause();
			}
		});
		mView.findViewById(R.id.player_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dataLoad.getServices() != null) {
					dataLoad.getServices().playNext();
				}
			}
		});
		mView.findViewById(R.id.player_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearList();
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (dataLoad.getServices() != null) {
					dataLoad.getServices().seekTo(seekBar.getProgress());
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		// With no language data loaded in PlayLoad yet, no tabs are made and the column list stays
		// empty.
		initLanguageTab(dataLoad.getLanguage());
		switchMode(AppSettings.NIGHT_MODE);
		return mView;
	}

	/** 每个语种一个标签，先选第一个 */
	private void initLanguageTab(Language language) {
		if (language == null || language.getLanguage() == null) {
			return;
		}
		languages = language.getLanguage();
		for (int i = 0; i < languages.size(); i++) {
			View view = View.inflate(mainAct, R.layout.play_language_tab_layout, null);
			((TextView) view.findViewById(R.id.language_tv)).setText(languages.get(i).getLanguagename());
			// The last tab hides its divider.
			if (i == languages.size() - 1) {
				view.findViewById(R.id.tab_xu_line).setVisibility(View.GONE);
			}
			final int index = i;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectLanguage(index);
				}
			});
			// Zero width with weight 1 gives every tab an equal share of the bar.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			tabLayout.addView(view, params);
		}
		if (!languages.isEmpty()) {
			selectLanguage(0);
		}
	}

	/** 显示语种的栏目：先用内存中的，没有时读数据库 */
	private void selectLanguage(int index) {
		LanguageBean languageBean = languages.get(index);
		languageType = languageBean.getLanguagetype();
		// Memory first, then the database; if both miss, the column list becomes empty.
		Languagenodelist languagenodelist = dataLoad.getColumnMap().get(languageBean.getLanguagetype());
		if (languagenodelist == null) {
			languagenodelist = dataManager.getLanguagenodelistUiData(languageBean);
		}
		columns = languagenodelist == null || languagenodelist.getLanguagenodelist() == null
				? new ArrayList<AudioColumnBean>() : languagenodelist.getLanguagenodelist();
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View tab = tabLayout.getChildAt(i);
			((TextView) tab.findViewById(R.id.language_tv)).setTextColor(i == index ? 0xff005bac
					: getResources().getColor(AppSettings.NIGHT_MODE ? R.color.night_news_read_none
							: R.color.news_read_none));
			// The selected tab turns blue and loses its bottom line; the others keep the normal
			// color and line.
			tab.findViewById(R.id.tab_bottom_line).setVisibility(i == index ? View.GONE : View.VISIBLE);
		}
		columnAdapter.notifyDataSetChanged();
	}

	/** 栏目在播放列表中则移出，否则取栏目的音频加入 */
	private void toggleColumn(final AudioColumnBean column) {
		// Removal and play index updates go through the service, so nothing is changed while it is
		// missing.
		if (dataLoad.getServices() == null) {
			toast("播放器正在启动，请稍候");
			return;
		}
		String nodeid = column.getNodeid();
		// A column counts as added when its nodeid is in CurrMap; removal clears play marks, the
		// stored rows and the in-memory items, then fixes the play index.
		if (dataLoad.getCurrMap().containsKey(nodeid)) {
			dataLoad.delIsPlay(nodeid);
			dataManager.delData(SqlDataHelp.Table.currList.toString(), nodeid);
			dataLoad.delNodeCurrList(nodeid);
			dataLoad.checkPlayIndex();
			refresh();
			return;
		}
		AudioNews audioNews = dataLoad.getColumnNewsMap().get(nodeid);
		if (audioNews == null) {
			audioNews = dataManager.getAudioNewsUiData(column);
		}
		if (audioNews != null) {
			addColumn(column, audioNews);
			return;
		}
		// Last resort: fetch the column's JSON, parse it with Gson and store it in the database
		// off the main thread; any exception gives null.
		new Thread() {
			public void run() {
				AudioNews news = null;
				try {
					String result = HttpUtils.requestContentWithGet11(NewsUrls.getDomainURL(column.getLinkurl()));
					news = new Gson().fromJson(result, AudioNews.class);
					if (news != null) {
						dataManager.saveAudioNews(news, true);
					}
				} catch (Exception e) {
					news = null;
				}
				final AudioNews loaded = news;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A reply without nodemp3list counts as a failure.
						if (loaded == null || loaded.getNodemp3list() == null) {
							toast("栏目音频获取失败");
						} else {
							// Cached in memory even when the view is gone, so a later tap finds it
							// without a request.
							dataLoad.getColumnNewsMap().put(loaded.getNodeid(), loaded);
							if (mView != null) {
								addColumn(column, loaded);
							}
						}
					}
				});
			}
		}.start();
	}

	/** 栏目的前几条加入播放列表：追加，或按设置覆盖原列表 */
	private void addColumn(AudioColumnBean column, AudioNews audioNews) {
		// 复制一份再截取，缓存的栏目数据不变
		Gson gson = new Gson();
		// The JSON round trip makes a deep copy, so trimming its list leaves the cached AudioNews
		// unchanged.
		AudioNews news = gson.fromJson(gson.toJson(audioNews), AudioNews.class);
		List<AudioNewsBean> list = news.getNodemp3list();
		int count = getCount(column);
		// Keeps the first count items, e.g. 12 items with count 5 leave indexes 0 to 4; a count of
		// 0 or less empties the list and gives the toast below.
		while (list.size() > count) {
			list.remove(list.size() - 1);
		}
		if (list.isEmpty()) {
			toast("该栏目暂无音频");
			return;
		}
		// addtype defaults to true, meaning append.
		boolean append = SettingShareData.getInstance(mainAct).getKeyValueBoolean("addtype", true);
		List<AudioNewsBean> added = new ArrayList<AudioNewsBean>();
		// Items already in the play list by newsid are left out of what is stored, so no row is
		// saved twice.
		for (AudioNewsBean bean : list) {
			if (!dataLoad.getCurrMap().containsKey(bean.getNewsid())) {
				added.add(bean);
			}
		}
		dataLoad.saveCurrList(news, append);
		// 追加时saveCurrList不存库
		if (append) {
			dataManager.saveCurrAudioNews(added);
		}
		refresh();
	}

	/**
	 * 栏目加入的条数：所在语种设了全部栏目的条数时用它，否则用该栏目设的条数，都没设时用栏目默认的条数
	 * (同PlayerSettingsFragment的显示)。
	 */
	int getCount(AudioColumnBean column) {
		// A language-wide entry wins over everything; a stored per-column entry counts only when
		// it carries a nodeid.
		SettingShareData shareData = SettingShareData.getInstance(mainAct);
		Gson gson = new Gson();
		AllColumnBean allColumnBean = gson.fromJson(shareData.getKeyValueString(languageType, ""),
				AllColumnBean.class);
		if (allColumnBean != null) {
			return allColumnBean.getCount();
		}
		AudioColumnBean saved = gson.fromJson(shareData.getKeyValueString(column.getNodeid(), ""),
				AudioColumnBean.class);
		if (saved != null && saved.getNodeid() != null) {
			return saved.getAudiocount();
		}
		return column.getAudiocount();
	}

	/** 清空播放列表 */
	private void clearList() {
		if (dataLoad.getServices() == null) {
			return;
		}
		// Stops playback, clears the stored and in-memory list, then resets the play index and
		// title.
		dataLoad.stopMusic();
		dataManager.delAllData(SqlDataHelp.Table.currList.toString());
		dataLoad.clearCurrlist();
		dataLoad.checkPlayIndex();
		titleTv.setText("");
		refresh();
	}

	private void refresh() {
		if (mView == null) {
			return;
		}
		columnAdapter.notifyDataSetChanged();
		currAdapter.notifyDataSetChanged();
		// Scans the whole list; if several were marked playing, the last one's title stays.
		for (AudioNewsBean bean : dataLoad.getCurrList()) {
			if (dataLoad.isPlay(bean.getNewsid())) {
				titleTv.setText(bean.getNewstitle());
			}
		}
	}

	/**
	 * Example: 125400 ms gives 125 s, shown as 02:05; minutes are not capped, so 3725 s shows
	 * 62:05.
	 */
	private static String formatTime(int ms) {
		int s = ms / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	@Override
	public void onShow() {
		mainAct.onFragmentShowing(this, false, "语音播报", false, "mTopBack", "mTopOther");
		// The generic top button is given the settings icon every time the screen shows.
		mainAct.mTopOther.setBackgroundResource(R.drawable.player_setting);
		MusicServer services = dataLoad.getServices();
		if (services != null) {
			services.setOnUpDataListener(this);
			services.setUpdateView(this);
		}
		// Turns message delivery on and asks PlayLoad for fresh data on every show.
		dataLoad.setPlayReveiveMsg(true);
		dataLoad.requestData();
		refresh();
	}

	@Override
	public void onHide() {
		dataLoad.setPlayReveiveMsg(false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.topOther) {
			mainAct.pushFragment(new PlayerSettingsFragment());
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void switchMode(boolean isNight) {
		if (mView == null) {
			return;
		}
		mView.setBackgroundResource(isNight ? R.color.night_fmt_background : R.color.fmt_background);
		mView.findViewById(R.id.player_bar).setBackgroundResource(
				isNight ? R.color.night_darker_gray : R.color.bottom_bar_background);
		int color = getResources().getColor(isNight ? R.color.night_news_read_none : R.color.news_read_none);
		setTextViewColor(color, titleTv, (TextView) mView.findViewById(R.id.player_curr_label));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mView = null;
	}

	// ===== MusicServer的回调(主线程)；界面关闭后MusicServer仍持有本对象，所以先判断mView =====

	@Override
	public void BufferUpdate(String url, int status, int timer) {
		if (mView != null) {
			// status is the buffered percentage.
			timeTv.setText("缓冲" + status + "%");
		}
	}

	@Override
	public void currentTime(String url, int time) {
		if (mView != null) {
			// Progress is in ms, the same unit as the max set from duration.
			seekBar.setProgress(time);
			timeTv.setText(formatTime(time) + "/" + formatTime(duration));
		}
	}

	@Override
	public void duration(int time) {
		// Stored before the view check, so the total is known even while no view exists.
		duration = time;
		if (mView != null) {
			seekBar.setMax(time);
		}
	}

	@Override
	public void Completion(boolean isPlay, int index) {
		refresh();
	}

	@Override
	public void playEnd() {
		refresh();
	}

	@Override
	public void playStats(boolean isPlay) {
		if (mView != null) {
			playBtn.setImageResource(isPlay ? R.drawable.pause : R.drawable.player_play);
			refresh();
		}
	}

	@Override
	public void error(String error, int errorcode) {
		if (mView != null) {
			toast(error);
		}
	}

	/**
	 * "default"：移动网络下仅WiFi播放，询问是否继续。界面已关闭时仍要询问(MusicServer不会移除本对象)，
	 * 这时同MusicServer没有监听者时一样由服务显示。
	 */
	@Override
	public void hintView(String... views) {
		MusicServer services = dataLoad.getServices();
		if (services != null) {
			services.dialog_3g(mView != null ? mainAct : services);
		}
	}

	@Override
	public void downloadCompletion() {
		refresh();
	}

	/** 栏目的音频已全部播完移出 */
	@Override
	public void updateUi(String nodeid, boolean isExist) {
		refresh();
	}

	private class ColumnAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return columns.size();
		}

		@Override
		public Object getItem(int position) {
			return columns.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mainAct).inflate(R.layout.player_column_item, null);
			}
			AudioColumnBean column = columns.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.player_column_name);
			name.setText(column.getNodename());
			name.setTextColor(getResources().getColor(
					AppSettings.NIGHT_MODE ? R.color.night_news_read_none : R.color.news_read_none));
			((CheckBox) convertView.findViewById(R.id.player_column_cb)).setChecked(
					dataLoad.getCurrMap().containsKey(column.getNodeid()));
			return convertView;
		}
	}

	private class CurrAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Guards against calls before onCreateView has set dataLoad.
			return dataLoad == null ? 0 : dataLoad.getCurrList().size();
		}

		@Override
		public Object getItem(int position) {
			return dataLoad.getCurrList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mainAct).inflate(R.layout.player_curr_item, null);
			}
			final AudioNewsBean bean = dataLoad.getCurrList().get(position);
			TextView name = (TextView) convertView.findViewById(R.id.player_curr_name);
			name.setText(bean.getNewstitle());
			// 正在播放的一条显示为蓝色
			name.setTextColor(dataLoad.isPlay(bean.getNewsid()) ? 0xff005bac : getResources().getColor(
					AppSettings.NIGHT_MODE ? R.color.night_news_read_none : R.color.news_read_none));
			((TextView) convertView.findViewById(R.id.player_curr_column)).setText(
					dataLoad.getColumnName(bean.getNodeid()));
			View detail = convertView.findViewById(R.id.player_curr_detail);
			// 可听专题的条目没有新闻地址("url")
			boolean hasNews = !TextUtils.isEmpty(bean.getNewsurl()) && !"url".equals(bean.getNewsurl());
			detail.setVisibility(hasNews ? View.VISIBLE : View.GONE);
			detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the item's news through the main activity.
					mainAct.openNewsDetail(bean);
				}
			});
			return convertView;
		}
	}
}
