/*
 * Serializable news item carrying string fields for id, titles, URLs, times, article type and
 * icon, plus a NewsClass, a source name, a timestamp and an attached PicNews. Two constructors
 * fill different subsets; nc, sourcename and picNews are set only through setters. updateFlag is a
 * public field with no accessor.
 */
package com.talvotia.listen_news.entity;

import com.talvotia.listen_news.piclist.bean.PicNews;

import java.io.Serializable;

public class News implements Serializable
{
	/**
	 * Fixed at 1 so the serial form does not rest on a computed class hash.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String oldtitle;
	private String titleurl;
	private String newstime;
	private String audiourl;
	private String articletpye;
	private String icontype;
	private String imgurl;
	private NewsClass nc;
	private String sourcename;
	private String timestamp;
	/**
	 * Like nc, this field is not transient, so serializing a News with it set needs its type to be
	 * Serializable too.
	 */
	private PicNews picNews;

	/**
	 * Starts at Integer.MIN_VALUE instead of 0, so a flag that was never assigned can be told
	 * apart from 0 or other ordinary values.
	 */
	public int updateFlag = Integer.MIN_VALUE;

	public News()
	{
		super();
	}

	/**
	 * Here timestamp comes before newstime, both Strings, so a swap still compiles; articletpye,
	 * icontype and imgurl stay null.
	 */
	public News(String id, String title, String oldtitle, String titleurl,
			String timestamp, String newstime, String audiourl)
	{
		super();
		this.id = id;
		this.title = title;
		this.oldtitle = oldtitle;
		this.titleurl = titleurl;
		this.timestamp = timestamp;
		this.newstime = newstime;
		this.audiourl = audiourl;
	}

	/**
	 * Sets the display fields but not timestamp, which stays null.
	 */
	public News(String id, String title, String oldtitle, String titleurl,
			String newstime, String audiourl, String articletpye,
			String icontype, String imgurl)
	{
		super();
		this.id = id;
		this.title = title;
		this.oldtitle = oldtitle;
		this.titleurl = titleurl;
		this.newstime = newstime;
		this.audiourl = audiourl;
		this.articletpye = articletpye;
		this.icontype = icontype;
		this.imgurl = imgurl;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getOldtitle()
	{
		return oldtitle;
	}

	public void setOldtitle(String oldtitle)
	{
		this.oldtitle = oldtitle;
	}

	public String getTitleurl()
	{
		return titleurl;
	}

	public void setTitleurl(String titleurl)
	{
		this.titleurl = titleurl;
	}

	public String getNewstime()
	{
		return newstime;
	}

	public void setNewstime(String newstime)
	{
		this.newstime = newstime;
	}

	public String getAudiourl()
	{
		return audiourl;
	}

	public void setAudiourl(String audiourl)
	{
		this.audiourl = audiourl;
	}

	public String getArticletpye()
	{
		return articletpye;
	}

	public void setArticletpye(String articletpye)
	{
		this.articletpye = articletpye;
	}

	public String getIcontype()
	{
		return icontype;
	}

	public void setIcontype(String icontype)
	{
		this.icontype = icontype;
	}

	public String getImgurl()
	{
		return imgurl;
	}

	public void setImgurl(String imgurl)
	{
		this.imgurl = imgurl;
	}

	public NewsClass getNc()
	{
		return nc;
	}

	public void setNc(NewsClass nc)
	{
		this.nc = nc;
	}

	public String getSourcename()
	{
		return sourcename;
	}

	public void setSourcename(String sourcename)
	{
		this.sourcename = sourcename;
	}

	public String getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(String timestamp)
	{
		this.timestamp = timestamp;
	}

	public PicNews getPicNews()
	{
		return picNews;
	}

	public void setPicNews(PicNews picNews)
	{
		this.picNews = picNews;
	}

}
