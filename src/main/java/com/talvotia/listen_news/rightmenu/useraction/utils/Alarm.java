/*
 * Carries one alarm's settings as plain fields, filled either by the full constructor or by the
 * no-argument constructor followed by setters. No method checks, converts or links any value, so
 * each getter returns exactly what was last stored.
 */
package com.talvotia.listen_news.rightmenu.useraction.utils;

import java.io.Serializable;

/**
 * One alarm row. Values built by the no-argument constructor read as unset: id 0, column_id "-1",
 * music_id -1, alarmtype -1.
 */
public class Alarm implements Serializable
{
	private int id = 0;
	/**
	 * Has no initializer, so an Alarm made by the no-argument constructor returns null from
	 * getTime until setTime is called.
	 */
	private String time;
	/**
	 * Stored as int, not boolean. The default alarm passes 0 here.
	 */
	private int isOpen;
	/**
	 * Gets Java's int default of 0 on the no-argument path, as isOpen does.
	 */
	private int neverRepeat;
	/**
	 * Seven separate repeat flags, each 0 unless set.
	 */
	private int repeat1 = 0;
	private int repeat2 = 0;
	private int repeat3 = 0;
	private int repeat4 = 0;
	private int repeat5 = 0;
	private int repeat6 = 0;
	private int repeat7 = 0;
	/**
	 * A single String, unlike the ArrayList of column ids that AlarmHelper holds.
	 */
	private String column_id = "-1";
	private int music_id = -1;
	private int alarmtype = -1;

	public Alarm()
	{
		super();
	}

	/**
	 * The arguments follow the field order. For example, the default alarm passes 1, "8:0", 0, 1,
	 * seven 0s, "4", a music id and 1.
	 */
	public Alarm(int id, String time, int isOpen, int neverRepeat, int repeat1, int repeat2, int repeat3, int repeat4, int repeat5, int repeat6, int repeat7, String column_id, int music_id, int alarmtype)
	{
		super();
		this.id = id;
		this.time = time;
		this.isOpen = isOpen;
		this.neverRepeat = neverRepeat;
		this.repeat1 = repeat1;
		this.repeat2 = repeat2;
		this.repeat3 = repeat3;
		this.repeat4 = repeat4;
		this.repeat5 = repeat5;
		this.repeat6 = repeat6;
		this.repeat7 = repeat7;
		// Stored as passed, so a null argument replaces the "-1" default and getColumn_id then
		// returns null.
		this.column_id = column_id;
		this.music_id = music_id;
		this.alarmtype = alarmtype;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getTime()
	{
		return time;
	}

	/**
	 * No format is checked: "8:0" is kept as is, not padded.
	 */
	public void setTime(String time)
	{
		this.time = time;
	}

	public int getIsOpen()
	{
		return isOpen;
	}

	public void setIsOpen(int isOpen)
	{
		this.isOpen = isOpen;
	}

	public int getNeverRepeat()
	{
		return neverRepeat;
	}

	public void setNeverRepeat(int neverRepeat)
	{
		this.neverRepeat = neverRepeat;
	}

	public int getRepeat1()
	{
		return repeat1;
	}

	public void setRepeat1(int repeat1)
	{
		this.repeat1 = repeat1;
	}

	public int getRepeat2()
	{
		return repeat2;
	}

	public void setRepeat2(int repeat2)
	{
		this.repeat2 = repeat2;
	}

	public int getRepeat3()
	{
		return repeat3;
	}

	public void setRepeat3(int repeat3)
	{
		this.repeat3 = repeat3;
	}

	public int getRepeat4()
	{
		return repeat4;
	}

	public void setRepeat4(int repeat4)
	{
		this.repeat4 = repeat4;
	}

	public int getRepeat5()
	{
		return repeat5;
	}

	public void setRepeat5(int repeat5)
	{
		this.repeat5 = repeat5;
	}

	public int getRepeat6()
	{
		return repeat6;
	}

	public void setRepeat6(int repeat6)
	{
		this.repeat6 = repeat6;
	}

	public int getRepeat7()
	{
		return repeat7;
	}

	public void setRepeat7(int repeat7)
	{
		this.repeat7 = repeat7;
	}

	public String getColumn_id()
	{
		return column_id;
	}

	public void setColumn_id(String column_id)
	{
		// Accepts any string, including "-1", which puts the column back to its unset value.
		this.column_id = column_id;
	}

	public int getMusic_id()
	{
		return music_id;
	}

	public void setMusic_id(int music_id)
	{
		this.music_id = music_id;
	}

	public int getAlarmtype()
	{
		return alarmtype;
	}

	/**
	 * Accepts any int; passing -1 brings the type back to the value the no-argument constructor
	 * leaves.
	 */
	public void setAlarmtype(int alarmtype)
	{
		this.alarmtype = alarmtype;
	}

}
