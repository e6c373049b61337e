/*
 * Mutable static fields act as shared in-memory settings. The initial values hold until SplashAct
 * copies in the stored preferences, and they apply again after a process restart until that copy
 * is made.
 */
package com.talvotia.listen_news.utils;

/**
 * App-wide settings read across the app. SplashAct.initSettings copies them from the "settings"
 * preferences before MainAct starts; screens that change a setting write both the preference and
 * the field here.
 */
public class AppSettings {
	public static boolean NIGHT_MODE = false; // 夜间模式
	public static boolean ENABLE_PUSH = true; // 接收推送
	/**
	 * Only 0, 1 and 2 have a meaning given here.
	 */
	public static int FONT_SIZE = 1; // 0 = 小字号 1 = 中字号 2 = 大字号
	public static boolean KEY_WATCH_MEDIA_ONLY_WIFI = true; // 仅wifi下观看视频
	public static boolean KEY_DOWNLOAD_MEDIA_ONLY_WIFI = true; // 仅wifi下缓存视频
	public static boolean IS_THRID_LOGIN = false; // 第三方登录
	/**
	 * Cache limits in megabytes.
	 */
	public static int SAVE_MEDIA_SIZE = 500; // 视频缓存上限(M)
	public static int SAVE_AUDIO_SIZE = 500; // 音频缓存上限(M)
	public static boolean DOWNLOAD_ONLY_WIFI = true; // 流量模式
	public static String RECOMMEND_CODE = ""; // 推荐码
	public static boolean ENABLE_LOOK_LISTEN = false; // 边看边听
	public static boolean WIFI_AUTO_OFFLINE = true; // wifi下自动离线
}
