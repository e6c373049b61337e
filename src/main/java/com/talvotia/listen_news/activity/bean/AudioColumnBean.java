/*
 * Holder filled from the column list JSON and read by SQLDataManager and AlarmEditFragment. nodeid
 * is the key that a column's audio news are stored and looked up by, and nodename is the text the
 * alarm editor shows.
 */
package com.talvotia.listen_news.activity.bean;

/** An audio column of a language, as the column list JSON gives it. */
public class AudioColumnBean {
	/**
	 * Matched as a whole id against the comma-separated column_id of an alarm.
	 */
	private String nodeid;
	private String nodename;
	private String linkurl;
	private int audiocount;
	private String languagetype;

	public String getNodeid() {
		return nodeid;
	}

	public void setNodeid(String nodeid) {
		this.nodeid = nodeid;
	}

	public String getNodename() {
		return nodename;
	}

	public void setNodename(String nodename) {
		this.nodename = nodename;
	}

	public String getLinkurl() {
		return linkurl;
	}

	/** How many items of the column are queued. */
	public int getAudiocount() {
		return audiocount;
	}

	public void setAudiocount(int audiocount) {
		this.audiocount = audiocount;
	}

	public void setLanguagetype(String languagetype) {
		this.languagetype = languagetype;
	}
}
