/*
 * One player at a time: each play request releases the previous MediaPlayer before making a new
 * one and bumps requestId, so post() drops a download still finishing for an older request.
 * playStatus goes from STATUS_NORMAL to PLAY on start, between PLAY and PAUSE through playMusic,
 * and to STOP on completion or stopMusic. The once-a-second progressTask runs only while the
 * status is PLAY. Downloads run on their own thread and come back through the main-thread handler;
 * player and status are shared without locks.
 */
package com.talvotia.listen_news.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plays the news audio for MusicServer. An item is played from the audio cache, where it is
 * kept under the last part of its URL; playDownload fetches it into the cache first when it isn't
 * there. Hint sounds (the ding between items, the end of the list) play through the same player
 * and mark the hint status, so that their completion can be told from an item's. Every event goes
 * to the IDataUpdate on the main thread.
 */
public class MediaPlayerUtils {

	/** 播放状态 */
	public enum Table {
		PLAY, PAUSE, STOP
	}

	/** 提示音状态 */
	public enum HintTable {
		NORMAL, SINGLE, LOADING, FINISH
	}

	/** getPlayStatus before anything was played */
	public static final String STATUS_NORMAL = "normal";

	private static final int TIMEOUT = 15000;
	private static MediaPlayerUtils instance;

	private Context context;
	/**
	 * Bound to the main looper, so posted results and progress ticks run on the UI thread
	 * whichever thread built the instance.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer player;
	private IDataUpdate onDataUpdate;
	private String cachePath = NewsConstants.CACHE_AUDIO;
	private String playStatus = STATUS_NORMAL;
	private String hintStatus = HintTable.NORMAL.toString();
	private boolean receviceMsg = true;
	private String currentUrl = "";
	/** Counts play requests, so that a download finishing after a newer request is dropped. */
	private int requestId = 0;

	private Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			// Reschedules itself only while playing; start() posts it again after a pause.
			// receviceMsg mutes the report but not the loop.
			if (player != null && Table.PLAY.toString().equals(playStatus)) {
				if (receviceMsg && onDataUpdate != null) {
					onDataUpdate.currentTime(currentUrl, player.getCurrentPosition());
				}
				handler.postDelayed(this, 1000);
			}
		}
	};

	private MediaPlayerUtils(Context context) {
		// The application context is kept, so the singleton holds no Activity alive.
		this.context = context.getApplicationContext();
	}

	public static synchronized MediaPlayerUtils getInstance(Context context) {
		if (instance == null) {
			instance = new MediaPlayerUtils(context);
		}
		return instance;
	}

	public void setOnDataUpdate(IDataUpdate onDataUpdate) {
		this.onDataUpdate = onDataUpdate;
	}

	public void setCahcePath(String path) {
		this.cachePath = path;
	}

	/** Whether the periodic play position is sent (while a player screen shows). */
	public void setReceviceMsg(boolean receviceMsg) {
		this.receviceMsg = receviceMsg;
	}

	public String getPlayStatus() {
		return playStatus;
	}

	public String getHintStatus() {
		return hintStatus;
	}

	public void setHintStatus(String hintStatus) {
		this.hintStatus = hintStatus;
	}

	public boolean getIsPlay() {
		return player != null && Table.PLAY.toString().equals(playStatus);
	}

	public int getDuration() {
		return player == null ? 0 : player.getDuration();
	}

	/** Plays the cached copy of url, downloading it into the cache first when it isn't there. */
	public void playDownload(final String url) {
		// Example: a download for A (id 1) is running when B (id 2) is requested; A's results
		// arrive with id 1 and post() drops them.
		final int id = ++requestId;
		currentUrl = url;
		final File file = cacheFile(cachePath, url);
		if (file.exists()) {
			playFile(file);
			return;
		}
		// The old item stops now instead of playing on during the download.
		releasePlayer();
		new Thread() {
			public void run() {
				// download blocks this thread; each progress step is posted to the main thread.
				final int code = download(url, file, new Progress() {
					@Override
					public void onProgress(final int percent, final int bytes) {
						post(id, new Runnable() {
							public void run() {
								if (onDataUpdate != null) {
									onDataUpdate.BufferUpdate(url, percent, bytes);
								}
							}
						});
					}
				});
				// Success and failure both go through post, so a superseded request neither plays
				// nor reports.
				post(id, new Runnable() {
					public void run() {
						if (code == HttpURLConnection.HTTP_OK) {
							if (onDataUpdate != null) {
								onDataUpdate.downloadCompletion();
							}
							playFile(file);
						} else if (onDataUpdate != null) {
							onDataUpdate.error("下载失败", code);
						}
					}
				});
			}
		}.start();
	}

	/** Plays only from the cache, as when there is no network; an uncached item is a 404. */
	public void playCache(String url) {
		// Bumped here too, so an earlier download still running won't start playing over this
		// item.
		++requestId;
		currentUrl = url;
		File file = cacheFile(cachePath, url);
		if (file.exists()) {
			playFile(file);
		} else {
			releasePlayer();
			if (onDataUpdate != null) {
				onDataUpdate.error("没有缓存", HttpURLConnection.HTTP_NOT_FOUND);
			}
		}
	}

	/** Plays a raw sound resource and marks the hint status until it has ended. */
	public void playHint(int resId, String status) {
		++requestId;
		releasePlayer();
		hintStatus = status;
		// MediaPlayer.create prepares the player and returns null when the resource can't be
		// played; completion is then reported at once.
		player = MediaPlayer.create(context, resId);
		if (player == null) {
			complete();
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				complete();
			}
		});
		start();
	}

	private void playFile(File file) {
		releasePlayer();
		// Items reset the hint status, so only a hint played last leaves another value there.
		hintStatus = HintTable.NORMAL.toString();
		try {
			player = new MediaPlayer();
			player.setDataSource(file.getAbsolutePath());
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					complete();
				}
			});
			// prepare runs synchronously on the calling thread; the duration is known only after
			// it.
			player.prepare();
			if (onDataUpdate != null) {
				onDataUpdate.duration(player.getDuration());
			}
			start();
		} catch (Exception e) {
			// An unreadable file is dropped, so the next try downloads it again.
			file.delete();
			// With player cleared, getIsPlay is false and playMusic does nothing until the next
			// request.
			releasePlayer();
			if (onDataUpdate != null) {
				onDataUpdate.error("播放失败", -1);
			}
		}
	}

	private void start() {
		player.start();
		playStatus = Table.PLAY.toString();
		if (onDataUpdate != null) {
			onDataUpdate.playStats(true);
		}
		// Removing first leaves one progress loop, even when resuming before a pending tick runs.
		handler.removeCallbacks(progressTask);
		handler.post(progressTask);
	}

	private void complete() {
		// The player stays loaded, so seeking still works; playMusic then does nothing, since
		// onlyPlay resumes only from PAUSE.
		playStatus = Table.STOP.toString();
		if (onDataUpdate != null) {
			onDataUpdate.playStats(false);
			onDataUpdate.Completion(true, -1);
		}
	}

	/** 播放/暂停 */
	public void playMusic() {
		if (player == null) {
			return;
		}
		if (Table.PLAY.toString().equals(playStatus)) {
			pauseMusic();
		} else {
			onlyPlay();
		}
	}

	/** Resumes a paused item; does nothing otherwise. */
	public void onlyPlay() {
		if (player != null && Table.PAUSE.toString().equals(playStatus)) {
			start();
		}
	}

	public void pauseMusic() {
		if (player != null && Table.PLAY.toString().equals(playStatus)) {
			player.pause();
			playStatus = Table.PAUSE.toString();
			if (onDataUpdate != null) {
				onDataUpdate.playStats(false);
			}
		}
	}

	public void stopMusic() {
		++requestId;
		// playEnd goes out only when a player was loaded, so a second stop reports nothing.
		boolean wasPlaying = player != null;
		releasePlayer();
		playStatus = Table.STOP.toString();
		if (wasPlaying && onDataUpdate != null) {
			onDataUpdate.playStats(false);
			onDataUpdate.playEnd();
		}
	}

	public boolean seektoMusic(int time) {
		// A paused or stopped item can still be sought; only before the first play is there
		// nothing to seek.
		if (player == null || STATUS_NORMAL.equals(playStatus)) {
			return false;
		}
		player.seekTo(time);
		return true;
	}

	/** Sends the present state again, for a screen that has just come up. */
	public void requestData() {
		if (onDataUpdate == null) {
			return;
		}
		if (player != null) {
			onDataUpdate.duration(player.getDuration());
			onDataUpdate.currentTime(currentUrl, player.getCurrentPosition());
		}
		onDataUpdate.playStats(getIsPlay());
	}

	private void releasePlayer() {
		// A pending tick is cancelled along with the player it would read.
		handler.removeCallbacks(progressTask);
		if (player != null) {
			try {
				// stop throws in some player states; ignoring that lets release still run.
				player.stop();
			} catch (Exception e) {
			}
			player.release();
			player = null;
		}
	}

	private void post(final int id, final Runnable task) {
		handler.post(new Runnable() {
			public void run() {
				// Checked when the task runs, not when it is posted, so a request made in between
				// still wins.
				if (id == requestId) {
					task.run();
				}
			}
		});
	}

	interface Progress {
		void onProgress(int percent, int bytes);
	}

	/** Where url's audio is kept in dir: under the last part of its path. */
	static File cacheFile(String dir, String url) {
		// The query is cut first: a path ending a/b.mp3?x=1 gives b.mp3. A URL ending in '/' gives
		// an empty name, so its MD5 is used instead.
		String name = url == null ? "" : url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		if (TextUtils.isEmpty(name)) {
			name = MD5Util.getMD5Str(url);
		}
		return new File(dir, name);
	}

	/**
	 * Fetches url into file through a ".tmp" file that is renamed when complete; returns the
	 * HTTP status, or -1 when no answer came or the file couldn't be written.
	 */
	static int download(String url, File file, Progress progress) {
		HttpURLConnection conn = null;
		// The thread id in the name keeps concurrent fetches of one URL from sharing a temp file;
		// both playDownload and DownloadUtils call this.
		File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
		try {
			File dir = file.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// Any other status is returned as is, before anything is written.
				return code;
			}
			// -1 when the length is unknown; progress then isn't reported.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int loaded = 0;
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					loaded += count;
					if (progress != null && total > 0) {
						// long arithmetic keeps loaded * 100 from overflowing int past about 21
						// MB; 5,000,000 of 20,000,000 bytes gives 25.
						progress.onProgress((int) (loaded * 100L / total), loaded);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// The rename publishes a whole file, so an exists() check doesn't meet a partial
			// download; a failed rename gives -1.
			return tmp.renameTo(file) ? code : -1;
		} catch (Exception e) {
			return -1;
		} finally {
			// Runs on every path; after a successful rename the temp file is gone and this does
			// nothing.
			tmp.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
