/*
 * A plain Serializable bean with a getter and setter for each string field and no logic of its
 * own.
 */
package com.talvotia.listen_news.entity;

import java.io.Serializable;

/**
 * The special (专题) a News belongs to: id, order, name, its news list's URL, its picture and its
 * former title. Serializable, as News that holds it is.
 */
public class NewsClass implements Serializable
{
	/**
	 * Keeping this fixed at 1 lets a serialized copy be read back after compatible field changes;
	 * for example, a newly added field then reads as null.
	 */
	private static final long serialVersionUID = 1L;
	private String classid;
	private String no;
	private String classname;
	private String classurl;
	private String imgurl;
	private String oldtitle;

	public String getClassid()
	{
		return classid;
	}
	public void setClassid(String classid)
	{
		this.classid = classid;
	}
	public String getNo()
	{
		return no;
	}
	public void setNo(String no)
	{
		this.no = no;
	}
	public String getClassname()
	{
		return classname;
	}
	public void setClassname(String classname)
	{
		this.classname = classname;
	}
	public String getClassurl()
	{
		return classurl;
	}
	public void setClassurl(String classurl)
	{
		this.classurl = classurl;
	}
	public String getImgurl()
	{
		return imgurl;
	}
	public void setImgurl(String imgurl)
	{
		this.imgurl = imgurl;
	}
	public String getOldtitle()
	{
		return oldtitle;
	}
	public void setOldtitle(String oldtitle)
	{
		this.oldtitle = oldtitle;
	}
}
