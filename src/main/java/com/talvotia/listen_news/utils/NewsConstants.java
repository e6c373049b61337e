/*
 * Computed once when the class loads: PATH_ROOT reads the external storage path at that moment,
 * and every other path is built on it. The three mutable ids start empty and are assigned later.
 */
package com.talvotia.listen_news.utils;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Paths, device ids and keys shared by the app. The directory constants end with "/" because
 * callers append file names to them; NewsUtil.initDir creates the directories. DEVICE_MAC,
 * DEVICE_UUID and JPUSH_ALIAS are filled by MyApp when the process starts.
 */
public class NewsConstants {
	/**
	 * DEBUG alone gates showLog: with true, every message goes to Logcat at debug level.
	 */
	public static final boolean DEBUG = true;
	public static final String TAG = "listen_news";

	/** sd卡上的根目录 */
	public static final String PATH_ROOT = Environment.getExternalStorageDirectory().getPath()
			+ "/listen.news";
	public static final String CACHE_IMAGE = PATH_ROOT + "/image/";
	public static final String CACHE_AUDIO = PATH_ROOT + "/audio/";
	public static final String CACHE_MEDIA = PATH_ROOT + "/media/";
	/** 封面广告图 */
	public static final String PATH_AD = PATH_ROOT + "/ad/";
	/** 崩溃日志 */
	public static final String ERROR_PATH = PATH_ROOT + "/error/";
	/** 录音(报料)和语音跟帖 */
	public static final String PATH_RECORD = PATH_ROOT + "/record/";
	public static final String PATH_VOICE = PATH_ROOT + "/voice/";
	/**
	 * A file path, not a folder, so it has no closing slash; ICON_PATH below likewise.
	 */
	public static final String CACHE_WEATHER_ICON = PATH_ROOT + "/weather_icon.png";
	/** 分享用的应用图标 */
	public static final String ICON_PATH = PATH_ROOT + "/icon.png";

	public static final String MODEL = Build.MODEL;
	public static final String SYSVERSION = Build.VERSION.RELEASE;

	/**
	 * Not final: assigned while running.
	 */
	public static String DEVICE_MAC = "";
	public static String DEVICE_UUID = "";
	public static String JPUSH_ALIAS = "";

	public static void showLog(String msg) {
		showLog(TAG, msg);
	}

	public static void showLog(String tag, String msg) {
		if (DEBUG) {
			// String.valueOf lets a null message print as "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	/**
	 * A new file path for a recording made on the post screen; the recordings folder is the one
	 * the audio list of the interview tool shows.
	 */
	public static String getAudioPath() {
		return newFile(PATH_RECORD, ".mp3");
	}

	/** A new file path for a voice reply in a news detail. */
	public static String getAudioPath2() {
		return newFile(PATH_VOICE, ".mp3");
	}

	static String newFile(String dir, String suffix) {
		// The folder is made first, so the returned path can be opened for writing right away.
		new java.io.File(dir).mkdirs();
		// One-second resolution: two calls within the same second return the same path.
		String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
				.format(new Date());
		return dir + name + suffix;
	}
}
