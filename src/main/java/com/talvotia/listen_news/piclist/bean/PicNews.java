/*
 * Plain holder with one getter and setter per field; every field starts null and nothing is
 * checked.
 */
package com.talvotia.listen_news.piclist.bean;

import java.io.Serializable;

/**
 * A gallery in a picture column's list: its title, the URL of its picture XML (titleurl) and the
 * first three pictures shown in the row. Serializable, as the News that holds it is.
 */
public class PicNews implements Serializable {
	/**
	 * Fixed, so saved or passed instances stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String titleurl;
	private String newstime;
	/**
	 * Three separate fields rather than a list, so a row holds at most three picture URLs, and any
	 * of them is null until set.
	 */
	private String imgurl1;
	private String imgurl2;
	private String imgurl3;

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
	public String getTitleurl() {
		return titleurl;
	}
	public void setTitleurl(String titleurl) {
		this.titleurl = titleurl;
	}
	public String getNewstime() {
		return newstime;
	}
	public void setNewstime(String newstime) {
		this.newstime = newstime;
	}
	public String getImgurl1() {
		return imgurl1;
	}
	public void setImgurl1(String imgurl1) {
		this.imgurl1 = imgurl1;
	}
	public String getImgurl2() {
		return imgurl2;
	}
	public void setImgurl2(String imgurl2) {
		this.imgurl2 = imgurl2;
	}
	public String getImgurl3() {
		return imgurl3;
	}
	public void setImgurl3(String imgurl3) {
		this.imgurl3 = imgurl3;
	}
}
