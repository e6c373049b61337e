/*
 * Plain holder with no logic; every field starts null and the setters store values unchecked.
 */
package com.talvotia.listen_news.piclist.bean;

/** The gallery's own news: id, title, time and the picture shared with it. */
public class Newsinfo {
	private String id;
	private String title;
	/**
	 * Kept as the text it arrives as; nothing here parses it.
	 */
	private String newstime;
	private String sharepicurl;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getNewstime() {
		return newstime;
	}
	public void setNewstime(String newstime) {
		this.newstime = newstime;
	}
	public String getSharepicurl() {
		return sharepicurl;
	}
	public void setSharepicurl(String sharepicurl) {
		this.sharepicurl = sharepicurl;
	}
}
