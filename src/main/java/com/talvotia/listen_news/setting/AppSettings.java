/*
 * Mutable holder of user preferences; FontFragment reads and writes fontSize, as 0, 1 or 2,
 * through the shared MyApplication._appSettings instance.
 */
package com.talvotia.listen_news.setting;

public class AppSettings
{
	public int			fontSize				= 1; // 0 = 小字号 1 = 中字号 2 = 大字号
	public boolean	isPushOpen; // 是否接受push
	public boolean	autoOffline; // 自动缓存
	public boolean	lookAndListen; // 边看边听
	public boolean	downloadResourceOnlyWifi; // 流量模式
	public float		offlinePrecent;// 缓存占总容量的百分比
	public String		pengyouKey;
	public String		eastdayKey;
	public String		sinaKey;
	public String		tencentKey;
	public String		weixinKey;
}
