/*
 * Holds app-wide constants that other code reads by name: remote configuration and crash-report
 * URLs, the database file name, version and table names, preferences file names and keys, names of
 * cached XML and serialized files, cache directory names, and durations in milliseconds. The
 * SD-card cache paths are built by appending directory names to FileUtils.getSDCardPath(). They
 * are therefore fixed once, when the class is first initialized, and do not follow a later change
 * of that path. Some values repeat across groups: "all_columns" is both PREFS_KEY_ALL_COLUMN and
 * FILE_NAME_XML_ALL_COLUMNS, so searching by value finds both.
 */
package com.talvotia.listen_news.utils;

/**
 * Holds only static fields, so callers read them through the class name. Fields set from literals
 * are compile-time constants that javac copies into every class using them, so changing one takes
 * effect only after those classes are recompiled. The PATH_ fields call a method and are read at
 * run time instead; for example, an SD path of "/sdcard" gives PATH_CACHE_NC
 * "/sdcard/listen.news/nc".
 */
public final class MyConstants {
	/**
	 * 配置文件地址
	 */
	public static final String URL_CONFIG = "http://config.example/node2/n80/n82/index82_t28.html";
	/**
	 * crash log url
	 */
	public static final String URL_CRASH = "http://feedback.example/WebInterface/feedback.aspx";
	/***************************** xml存放路径 *****************************************/
	/**
	 * 缓存Xml文件的文件夹名
	 */
	public static final String DIR_CACHE_ROOT = "/listen.news";
	/**
	 * sd根目录
	 */
	public static final String PATH_CACHE_ROOT = FileUtils.getSDCardPath() + DIR_CACHE_ROOT;
	/***************************** 数据库相关 *****************************************/
	/**
	 * 数据库文件名
	 */
	public static final String DB_NAME = "data.db";
	/**
	 * 数据库版本
	 */
	public static final int DB_VERSION = 2;
	/**
	 * 数据库表名
	 */
	public static final String DB_TBNM_NEWS = "news"; // 新闻ByOnline
	/**
	 * Each DB_TBNM_ value is an SQL table name inside the DB_NAME database. Renaming one makes the
	 * code query a different table, so an existing database would no longer match until its schema
	 * is changed to the same name.
	 */
	public static final String DB_TBNM_NEWSSTATE = "news_state"; // 新闻状态
	/**
	 * Alarm records are kept in their own table, separate from the news tables above.
	 */
	public static final String DB_TBNM_ALARM = "alarm"; // 闹钟表
	/**
	 * City and province names go in two separate tables, one each.
	 */
	public static final String DB_TBNM_CITY = "city"; // 城市表
	public static final String DB_TBNM_PROVINCE = "province"; // 省份表
	/**
	 * The play list has its own table, apart from the "news" table.
	 */
	public static final String DB_TBNM_PLAYLIST = "playlist"; // 播放列表

	/**
	 * Table name for audio records, part of the same database as the tables above.
	 */
	public static final String DB_TBNM_AUDIO = "audio";
	/***************************** prefs名 *****************************************/
	/**
	 * 基本设置文件名
	 */
	public static final String PREFS_NAME_BASE = "base";
	/**
	 * 设置文件名
	 */
	public static final String PREFS_NAME_SETTINGS = "settings";
	/**
	 * 栏目文件名
	 */
	public static final String PREFS_NAME_COLUMNS = "columns";
	/***************************** prefs名 *****************************************/
	/***************************** base prefs key *****************************************/
	/**
	 * 首次启动程序
	 */
	public static final String PREFS_KEY_FIRST_LAUNCH = "first_launch";
	/**
	 * 数据库初始化完成标识
	 */
	public static final String PREFS_KEY_DB_INITIALIZED = "db_initialized";
	/**
	 * 栏目xml文件下载地址
	 */
	public static final String PREFS_KEY_COVER_XML_ADDR = "cover_xml_addr";
	/**
	 * 所有栏目
	 */
	public static final String PREFS_KEY_ALL_COLUMN = "all_columns";
	/**
	 * 所有子栏目
	 */
	public static final String PREFS_KEY_ALL_SUB_COULUMN = "all_sub_columns";
	/**
	 * 新闻栏目
	 */
	public static final String PREFS_KEY_NEWS_COLUMN = "news_columns";
	/**
	 * 已订阅的新闻栏目
	 */
	public static final String PREFS_KEY_NEWS_COLUMN_SUBSCRIBED = "news_columns_subscribed";
	/**
	 * 图集栏目
	 */
	public static final String PREFS_KEY_PHOTOS_COLUMN = "photos_columns";
	/**
	 * 已订阅的图集栏目
	 */
	public static final String PREFS_KEY_PHOTOS_COLUMN_SUBSCRIBED = "photos_columns_subscribed";
	/**
	 * 精彩电台栏目
	 */
	public static final String PREFS_KEY_INTEREST_COLUMN = "interest_column";
	/**
	 * 已订阅的兴趣栏目
	 */
	public static final String PREFS_KEY_INTEREST_COLUMN_SUBSCRIBES = "interest_columns_subscribed";
	/**
	 * 栏目封面信息xml文件名
	 */
	public static final String FILE_NAME_FILE_COVER = "cover-img";
	/***************************** base prefs key *****************************************/
	/***************************** xml prefs key *****************************************/
	/**
	 * 配置文件
	 */
	public static final String FILE_NAME_XML_CONFIG = "config";
	/**
	 * 远程服务器封面文件名
	 */
	public static final String FILE_NAME_XML_COVER = "cover";
	/**
	 * 获得的所有栏目
	 */
	public static final String FILE_NAME_XML_ALL_COLUMNS = "all_columns";
	/**
	 * 属于推荐栏目的所有栏目
	 */
	public static final String FILE_NAME_XML_RECOMMEND_COLUMNS = "recommend_columns";
	/**
	 * 会话序列化文件名
	 */
	public static final String FILE_NAME_SESSION = "session.ser";
	/**
	 * 今日热点序列化文件名
	 */
	public static final String FILE_NAME_TODAYRECOMMEND = "todayrecommend";
	/***************************** xml prefs key *****************************************/
	/***************************** settings prefs key *****************************************/
	/**
	 * wifi 下自动下载离线新闻
	 */
	public static final String PREFS_KEY_WIFI_AUTO_OFFLINE = "key_auto_offline";
	/**
	 * 图片服务器地址
	 */
	public static final String PREFS_KEY_IMAGE_SERVER = "image-server";
	/**
	 * 离线刷新时间
	 */
	public static final String MAP_KEY_OFFLINE_REFRESH_TIME = "offline-refresh-time";
	/**
	 * 所有栏目刷新时间
	 */
	public static final String MAP_KEY_ALL_COLUMN_REFRESH_TIME = "all-column-refresh-time";
	/**
	 * 推荐栏目刷新时间
	 */
	public static final String MAP_KEY_RECOMMEND_COLUMN_REFRESH_TIME = "recommend-column-refresh-time";
	/**
	 * 正反面框下载控制
	 */
	public static final String PREFS_KEY_DOWNLOAD_RESOURCE_WIFI_ONLY = "key_download_resource_wifi_only";
	/**
	 * 字体大小控制
	 */
	public static final String PREFS_KEY_FONTSIZE = "key_font_size";
	/**
	 * 看听控制
	 */
	public static final String PREFS_KEY_LOOK_AND_LISTEN = "key_look_and_listen";
	/**
	 * 推送控制
	 */
	public static final String PREFS_KEY_PUSH = "key_push";
	/***************************** settings prefs key *****************************************/
	/**
	 * 正反面框下载路径
	 */
	public static final String DIR_DOWNLOAD_IC = "/download/";
	/***************************** cache目录 *****************************************/
	/**
	 * 正反面框缓存目录
	 */
	public static final String DIR_CACHE_IC = "/ic";
	/**
	 * 普通新闻图片缓存目录
	 */
	public static final String DIR_CACHE_NC = "/nc";
	/**
	 * 广告图片缓存目录
	 */
	public static final String DIR_CACHE_AC = "/ac";
	/**
	 * 新闻列表缓存文件夹
	 */
	public static final String DIR_CACHE_NEWSLIST = "/newslist";
	/**
	 * 栏目图片路径
	 */
	public static final String DIR_CACHE_COLUMN_ICON = "/c_icon";
	/***************************** cache目录 *****************************************/
	/**
	 * 日志目录
	 */
	public static final String DIR_CACHE_LOG = "/log";
	/**
	 * SD卡news目录
	 */
	public static final String PATH_CACHE_NC = FileUtils.getSDCardPath() + DIR_CACHE_ROOT + DIR_CACHE_NC;
	/**
	 * SD卡正反面框目录
	 */
	public static final String PATH_CACHE_IC = FileUtils.getSDCardPath() + DIR_CACHE_ROOT + DIR_CACHE_IC;
	/**
	 * SD卡广告目录
	 */
	public static final String PATH_CACHE_AC = FileUtils.getSDCardPath() + DIR_CACHE_ROOT + DIR_CACHE_AC;
	/**
	 * SD卡离线新闻目录
	 */
	public static final String PATH_CACHE_NEWSLIST = FileUtils.getSDCardPath() + DIR_CACHE_ROOT
			+ DIR_CACHE_NEWSLIST;
	/**
	 * SD卡栏目图标目录
	 */
	public static final String PATH_CACHE_COLUMN_ICON = FileUtils.getSDCardPath() + DIR_CACHE_ROOT
			+ DIR_CACHE_COLUMN_ICON;
	/**
	 * SD卡日志目录
	 */
	public static final String PATH_CACHE_LOG = FileUtils.getSDCardPath() + DIR_CACHE_ROOT
			+ DIR_CACHE_LOG;
	/**
	 * 音频文件扩展名
	 */
	public static final String CONST_AUDIO_EXTENSION = ".mp3";
	/**
	 * The value is 1024 * 40 = 40960. The product is computed in int and then widened to long,
	 * which is exact here but would overflow for factors whose product passes 2147483647. The time
	 * constants below are milliseconds: 600000 = 10 * 60 * 1000, 86400000 = 24 * 60 * 60 * 1000,
	 * and 30000 = 30 * 1000.
	 */
	public static final long CONST_FILE_SIZE = 1024 * 40;
	/**
	 * 文章10分钟刷新一次
	 */
	public static final long CONST_ARTICLE_REFRESH_TIME = 600000;
	/**
	 * 一天的时间
	 */
	public static final long CONST_ONE_DAY = 86400000;
	/**
	 * 30秒
	 */
	public static final long CONST_TIME_DIFF = 30000;

	/**
	 * 栏目xml名
	 */
	public static final String CONST_COLUMNS_FILE_NAME = "columns.xml";

	/**
	 * 配置xml名
	 */
	public static final String CONST_CONFIG_FILE_NAME = "config.xml";
	/**
	 * 分享平台 key
	 */
	public static final String PREFS_KEY_EASTDAY = "key_eastday";
	/**
	 * Like the settings keys, these share-platform keys use the "key_" prefix. They must stay
	 * distinct from every other key stored in the same preferences file, or two settings would
	 * overwrite each other.
	 */
	public static final String PREFS_KEY_TENCENT = "key_tencent";
	public static final String PREFS_KEY_SINA = "key_sina";
	public static final String PREFS_KEY_WEIXIN = "key_weixin";
	/**
	 * The last of the five share-platform keys; a platform added here needs its own unique "key_"
	 * string.
	 */
	public static final String PREFS_KEY_PENGYOU = "key_pengyou";

}
