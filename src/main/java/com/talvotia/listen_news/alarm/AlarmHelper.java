/*
 * Holds one alarm's settings as three mutable values: an int type, a list of column ID strings and
 * an int music resource; the constructor and setters only assign them, with no checks.
 */
package com.talvotia.listen_news.alarm;

import java.util.ArrayList;

public class AlarmHelper
{
	private int alarmtype;
	private ArrayList<String> columnid;
	private int music_res;
	/**
	 * @param alarmtype	鬧鈴的類型
	 * @param columnid	待播放的欄目ID
	 * @param music_res	鬧鈴音樂的ID
	 */
	public AlarmHelper(int alarmtype, ArrayList<String> columnid, int music_res)
	{
		super();
		this.alarmtype = alarmtype;
		this.columnid = columnid;
		this.music_res = music_res;
	}
	
	public int getAlarmtype()
	{
		return alarmtype;
	}
	public void setAlarmtype(int alarmtype)
	{
		this.alarmtype = alarmtype;
	}
	/**
	 * Returns the list object held, not a copy, so a caller that changes it changes this helper's
	 * state.
	 */
	public ArrayList<String> getColumnid()
	{
		return columnid;
	}
	public void setColumnid(ArrayList<String> columnid)
	{
		this.columnid = columnid;
	}
	public int getMusic_res()
	{
		return music_res;
	}
	public void setMusic_res(int music_res)
	{
		this.music_res = music_res;
	}
	
	
	
	
}
