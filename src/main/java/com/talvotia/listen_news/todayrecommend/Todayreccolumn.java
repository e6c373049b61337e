/*
 * Plain data holder for one item with nine String fields, each exposed by a getter and a setter.
 * Nothing is validated or defaulted, so every field stays null until its setter is called.
 */
package com.talvotia.listen_news.todayrecommend;

public class Todayreccolumn {
	/**
	 * Values are kept exactly as given. Even id and newstime are strings, so any parsing,
	 * comparison or ordering is left to the caller.
	 */
	private String id;
	private String title;
	private String oldtitle;
	private String newstime;
	private String imgurl;
	private String articletype;
	private String titleurl;
	private String module;
	private String parentclassid;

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

	public String getOldtitle() {
		return oldtitle;
	}

	public void setOldtitle(String oldtitle) {
		this.oldtitle = oldtitle;
	}

	public String getNewstime() {
		return newstime;
	}

	public void setNewstime(String newstime) {
		this.newstime = newstime;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getArticletype() {
		return articletype;
	}

	public void setArticletype(String articletype) {
		this.articletype = articletype;
	}

	public String getTitleurl() {
		return titleurl;
	}

	public void setTitleurl(String titleurl) {
		this.titleurl = titleurl;
	}
	public String getModule() {
		return module;
	}
	public void setModule(String module) {
		this.module = module;
	}
	public String getParentclassid() {
		return parentclassid;
	}
	public void setParentclassid(String parentclassid) {
		this.parentclassid = parentclassid;
	}

}
