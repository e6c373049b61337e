/*
 * Runs a background loop that periodically downloads news audio for offline listening and reports
 * progress to the app's UI. onStart resolves the server roots and starts a thread that, every 30
 * minutes, waits for app settings and then fetches the recommended-news index. That fetch happens
 * on Wi-Fi, or on any network after a manual request flagged through Ismanual. recommend_news
 * parses that index, caches its raw text, and collects the items whose audio is not yet stored
 * under the ac directory. download_file queues each item on a single-thread executor, and updata
 * advances the shared _loaddata progress, while UI updates go through MyApplication.SecondMenuUtil
 * only while one of the app's activities is on top.
 */
package com.talvotia.listen_news.setting;

import static com.talvotia.listen_news.MyApplication.Ismanual;
import static com.talvotia.listen_news.MyApplication._all_subscribed_columns;
import static com.talvotia.listen_news.MyApplication._appSettings;
import static com.talvotia.listen_news.MyApplication._config;
import static com.talvotia.listen_news.MyApplication._dQueue;
import static com.talvotia.listen_news.MyApplication._loaddata;
import static com.talvotia.listen_news.MyApplication._refreshTime;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.entity.DownLoadData;
import com.talvotia.listen_news.net.HttpUtils;
import com.talvotia.listen_news.net.NetUtils;
import com.talvotia.listen_news.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class LiftDownLoadService extends Service {
	/**
	 * Index page address: the XML domain's first entry plus the second recommended column's path,
	 * or a fixed default when no subscribed columns are loaded.
	 */
	private String URL;
	private String URL_xml;
	private String URL_img;
	/**
	 * Prefix joined with each item's Audio attribute to form the download address.
	 */
	private String URL_audio;
	private Message msg;
	public static int audioCount = 0;
	/**
	 * Replaced by a new single-thread pool on every download pass, so the items of one pass
	 * download one at a time in list order.
	 */
	private ExecutorService executor_service;
	private SAXReader reader;
	private Document doc;
	/**
	 * Items of the current pass that still need their audio; rebuilt just before each
	 * recommend_news call.
	 */
	List<OfflineSettings> download_url;
	Thread thread_download;
	SQLiteDatabase db = null;
	/**
	 * Number of items queued in the current pass; updata divides 100 by it to get each file's
	 * share of the progress percentage.
	 */
	long size = 0;
	/**
	 * Set to the page URL of the last item queued in a pass.
	 */
	String last_url = "";

	public LiftDownLoadService() {
		msg = new Message();
	}

	@Override
	public void onDestroy() {
		// executor_service stays null until the first pass reaches the network step.
		if (executor_service != null) {
			executor_service.shutdownNow();
			executor_service.shutdown();
			System.out.println("Service Destroy");
		}
		this.msg = null;
		super.onDestroy();
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
		// Picks the server roots once before the thread starts; the loop repeats this choice on
		// every pass, so roots loaded later by the app are used.
		if (_all_subscribed_columns != null) {
			URL = _config.getXmldomain().getFirst()
					+ _config.getRecColumn2().getUrl();
			URL_xml = _config.getXmldomain().getFirst();
			URL_audio = _config.getAudiodomain().getFirst();
			URL_img = _config.getImagedomain().getFirst();
		} else {
			URL = "http://news.example/audio/index.html";
			URL_xml = "http://news.example";
			URL_audio = "http://203.0.113.10/media/auto";
			URL_img = "http://news.example";
		}

		thread_download = new Thread() {
			@Override
			public void run() {
				// Loops for the life of the process; each pass ends with a sleep, so checks happen
				// about every half hour.
				while (true) {
					// Until settings exist, they are loaded from preferences and the pass is
					// skipped, retrying after 60 seconds.
					if (_appSettings == null) {
						if (MyApplication.getInstance() != null) {
							initSettings(MyApplication.getInstance()
									.getApplicationContext());
						}
						try {
							sleep(60000);
						} catch (Exception e) {
							Log.d("LiftDownloadService",
									"sleep 5 second for load appsettings InterruptedException");
						}
						continue;
					}
					if (_all_subscribed_columns != null) {
						URL = _config.getXmldomain().getFirst()
								+ _config.getRecColumn2().getUrl();
						URL_xml = _config.getXmldomain().getFirst();
						URL_audio = _config.getAudiodomain().getFirst();
						URL_img = _config.getImagedomain().getFirst();
					} else {
						URL = "http://news.example/audio/index.html";
						URL_xml = "http://news.example";
						URL_audio = "http://203.0.113.10/media/auto";
						URL_img = "http://news.example";
					}
					// Automatic download needs both a connection and Wi-Fi; otherwise only a
					// pending manual request (Ismanual) starts a pass, and then any network is
					// enough.
					if (NetUtils.isNetworkAvailable(LiftDownLoadService.this)
							&& NetUtils
									.isWifiAvailable(LiftDownLoadService.this)) {// wifi
						// A fresh DownLoadData resets the progress counters for this pass before
						// the total and counts are set.
						_loaddata = new DownLoadData();
						// 执行业务
						InputStream input = HttpUtils.connect_(URL);
						executor_service = Executors.newFixedThreadPool(1);
						download_url = new ArrayList<OfflineSettings>();
						recommend_news(input);
						// 初始化手动下载标志
						Ismanual = false;
					} else if (Ismanual) {
						if (NetUtils
								.isNetworkAvailable(LiftDownLoadService.this)) {
							// 执行业务
							InputStream input = HttpUtils.connect_(URL);
							executor_service = Executors.newFixedThreadPool(1);
							download_url = new ArrayList<OfflineSettings>();
							recommend_news(input);
							// 初始化手动下载标志
							Ismanual = false;
						} else {
							// With no network the manual request is dropped rather than kept for
							// the next pass, and the foreground UI is told with code 3.
							Ismanual = false;
							Message msg = new Message();
							Bundle bd = new Bundle();
							bd.putString("value", "当前没有网络连接！");
							msg.what = 3;
							msg.setData(bd);

							if (isrunning_myactivity()) {
								MyApplication.SecondMenuUtil.upDateUi(3,
										"当前没有网络连接！");
							}
						}
					}

					// 最后一步：30分钟线程睡眠
					try {
						// 1,800,000 ms is 30 minutes.
						sleep(1800000);
					} catch (InterruptedException e) {
						Log.d("LiftDownloadService",
								"sleep 30 minutes InterruptedException");
					}
				}
			}
		};

		thread_download.start();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Does nothing on a null stream, as when the index could not be fetched. Any exception while
	 * parsing or queuing is printed and ends the pass, and items already queued keep downloading.
	 */
	public void recommend_news(InputStream input) {
		reader = new SAXReader();
		if (input != null) {
			try {
				doc = reader.read(input);

				// 产生合集缓存文件
				String recommand_str = HttpUtils
						.requestContentWithGet22(URL);
				// The index is fetched a second time as text and written to the private file
				// recommend_columns, replacing the previous copy. The refresh time is stored only
				// after the write succeeds, and write errors are swallowed.
				if (recommand_str != null && !"".equals(recommand_str)) {
					OutputStream columnOut = null;
					try {
						deleteFile("recommend_columns");
						columnOut = openFileOutput("recommend_columns",
								Context.MODE_PRIVATE);
						columnOut.write(recommand_str.getBytes());
						columnOut.flush();
						_refreshTime.put("recommend-column-refresh-time",
								new java.util.Date().getTime());

					} catch (Exception e) {
					} finally {
						if (columnOut != null) {
							try {
								columnOut.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}

				// Expected shape: a root with class elements carrying id, each holding Newses with
				// News children whose titleurl, id, newstime and Audio attributes describe one
				// item. A class without Newses throws and ends the pass.
				Iterator<Element> iter = doc.getRootElement().elementIterator(
						"class");

				while (iter.hasNext()) {
					Element ele_news = iter.next();
					String refCid = ele_news.attributeValue("id");

					Iterator<Element> iter1 = ele_news.element("Newses")
							.elementIterator("News");

					while (iter1.hasNext()) {
						Element new1 = iter1.next();
						String new_url = new1.attributeValue("titleurl");
						String new_id = new1.attributeValue("id");
						String new_time = new1.attributeValue("newstime");
						String new_audio = new1.attributeValue("Audio");

						// An item is queued only if its id names a direct child of the ac
						// directory and no file of that name is there yet, so stored items are
						// skipped and ids like ../x are refused.
						if (isInAudioDir(new_id) && !File_exist(new_id)) {
							OfflineSettings os = new OfflineSettings(refCid,
									new_url, new_id, new_time, new_audio);
							download_url.add(os);
						}
					}
				}

				// The total goes to _loaddata and to the foreground UI (code 1) before any
				// download begins.
				size = download_url.size(); // 把所有url的个数返回过去
				_loaddata.setFilesize(size);
				msg = new Message();
				Bundle bd = new Bundle();
				bd.putString("filesize", String.valueOf(size));
				msg.setData(bd);
				msg.what = 1;

				if (isrunning_myactivity()) {
					MyApplication.SecondMenuUtil.upDateUi(1,
							String.valueOf(size));
				}
				if (!download_url.isEmpty()) {
					for (int i = 0; i < download_url.size(); i++) {

						download_file(download_url.get(i).getAudioPath(),
								download_url.get(i).getNew_id(), download_url
										.get(i).getRefCid(), download_url.get(i)
										.getNew_time());
						// 判断是否为最后一条新闻
						if (i == download_url.size() - 1) {
							// The offline refresh time is stored when the last item is queued, not
							// when its download finishes, because downloads run asynchronously.
							last_url = download_url.get(i).getNew_url();
							java.util.Date date = new java.util.Date();
							_refreshTime.put("offline-refresh-time",
									date.getTime());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Queues one download on this pass's executor. _dQueue holds the ids currently being
	 * downloaded, so an id already there is not fetched again. The file is saved under ac/ plus
	 * the id.
	 */
	public void download_file(final String url, final String new_id,
			final String refCid, final String new_time) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				if (!_dQueue.contains(new_id)) {
					_dQueue.enqueue(new_id);
					HttpUtils.down_file(URL_audio + url, "ac/" + new_id);
					_dQueue.dequeue(new_id);
				}
				// Progress advances for skipped ids too, so the count still reaches the pass
				// total.
				updata();

				if (url.equals(last_url)) {
					_loaddata.setCount(size);
					executor_service.shutdown();
				}
				// Code 2 tells the foreground UI to refresh after each item.
				msg = new Message();
				Bundle bd = new Bundle();
				bd.putString("value", "UI 更新完成");
				msg.setData(bd);
				msg.what = 2;
				if (isrunning_myactivity()) {
					MyApplication.SecondMenuUtil.upDateUi(2, "UI 更新完成");
				}
			}

		};
		executor_service.execute(run);
	}

	/**
	 * Runs on the executor thread after each item. It adds one to the finished count and adds each
	 * file's equal share of 100 to the loaded percentage: with 4 items each call adds 25, reaching
	 * 100 after the fourth.
	 */
	public void updata() {

		_loaddata.setCount(_loaddata.getCount() + 1);
		double updata = 100.0 / size;
		_loaddata.setLoaded_file(_loaddata.getLoaded_file() + updata);
	}

	/**
	 * True when any of up to 100 running tasks has an activity of this app's package on top; all
	 * UI callbacks in this service are skipped otherwise.
	 */
	public boolean isrunning_myactivity() {
		boolean isrunning = false;
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = manager
				.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals("com.talvotia.listen_news")) {
				isrunning = true;
				break;
			}
		}
		return isrunning;
	}

	/**
	 * Frees space when FileUtils.File_Room() reports 200 or more. It deletes audio files in the
	 * order filesort returns them, together with same-named files in ic and nc, and stops once it
	 * reports 150 or less.
	 */
	public void inital_room() {
		if (FileUtils.File_Room() >= 200) {
			List<File> files = FileUtils.filesort(HttpUtils.SDPATH + "ac");
			FileUtils.filesort(HttpUtils.SDPATH + "nc");
			for (File f : files) {
				f.delete();
				File f_ic = new File(HttpUtils.SDPATH + "ic", f.getName());
				File f_nc = new File(HttpUtils.SDPATH + "nc", f.getName());
				f_ic.delete();
				f_nc.delete();
				if (FileUtils.File_Room() <= 150) {
					break;
				}
			}
		}
	}

	/**
	 * Resolves name against the canonical ac directory and accepts it only if the result's parent
	 * is that directory. For example, "123" maps to ac/123 and passes, while null, nested paths
	 * and names such as ../x are refused, as is any name that fails canonicalization.
	 */
	private boolean isInAudioDir(String name) {
		if (name == null) {
			return false;
		}
		try {
			File base = new File(HttpUtils.SDPATH + "ac").getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			return base.equals(target.getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns true only when both the ac and ic directories can be listed and ac holds a file
	 * named new_id. If either directory is missing, every item counts as absent and is queued.
	 */
	public boolean File_exist(String new_id) {
		boolean exists = false;
		File audio_dir = new File(HttpUtils.SDPATH + "ac");
		File[] flies_ac = audio_dir.listFiles();
		File image_dir = new File(HttpUtils.SDPATH + "ic");
		File[] flies_ic = image_dir.listFiles();
		if (flies_ic != null && flies_ac != null) {
			// 判断音频文件是否存在
			for (File file : flies_ac) {
				if (file.getName().equals(new_id)) {
					exists = true;
					break;
				}

			}
		}
		return exists;
	}

	/**
	 * Builds the app settings from the settings preferences, with the same keys and defaults
	 * PreferFragment uses, and publishes them to _appSettings, which ends the loop's wait.
	 */
	private void initSettings(Context context) {
		SharedPreferences prefs = getSharedPreferences("settings",
				Context.MODE_PRIVATE);

		AppSettings settings = new AppSettings();
		settings.eastdayKey = prefs.getString("key_eastday", "");
		settings.sinaKey = prefs.getString("key_sina", "");
		settings.pengyouKey = prefs.getString("key_pengyou", "");
		settings.weixinKey = prefs.getString("key_weixin", "");
		settings.tencentKey = prefs.getString("key_tencent", "");
		settings.fontSize = prefs.getInt("key_font_size", 1);
		settings.autoOffline = prefs.getBoolean("key_auto_offline", true);
		settings.isPushOpen = prefs.getBoolean("key_push", true);
		settings.lookAndListen = prefs.getBoolean("key_look_and_listen", false);
		settings.downloadResourceOnlyWifi = prefs.getBoolean(
				"key_download_resource_wifi_only", true);

		_appSettings = settings;
	}
}
