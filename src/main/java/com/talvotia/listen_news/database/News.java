/*
 * Deprecated, non-serializable news record with an int id, String nid and refCid, three int fields
 * (readed, tapCount, isOffline), a name and a newstime string. Three constructors fill different
 * subsets of these, and the setters assign directly without validation.
 */
package com.talvotia.listen_news.database;

@Deprecated
public class News
{
	private int id;
	private String nid;
	private String refCid;
	private int readed;
	private int tapCount;
	private int isOffline;
	private String name;
	private String newstime;

	public News()
	{
		super();
	}

	/**
	 * Sets everything except newstime, which stays null.
	 */
	public News(int id, String nid, String refCid, int readed, int tapCount, int isOffline, String name)
	{
		super();
		this.id = id;
		this.nid = nid;
		this.refCid = refCid;
		this.readed = readed;
		this.tapCount = tapCount;
		this.isOffline = isOffline;
		this.name = name;
	}

	/**
	 * Sets all eight fields.
	 */
	public News(int id, String nid, String refCid, int readed, int tapCount, int isOffline, String name, String newstime)
	{
		super();
		this.id = id;
		this.nid = nid;
		this.refCid = refCid;
		this.readed = readed;
		this.tapCount = tapCount;
		this.isOffline = isOffline;
		this.name = name;
		this.newstime = newstime;
	}

	/**
	 * Has the same parameter count as the constructor that omits newstime; the type of the first
	 * argument, String here and int there, decides which one is called. This one leaves id at 0
	 * until setId runs.
	 */
	public News(String nid, String refCid, int readed, int tapCount, int isOffline, String name, String newstime)
	{
		super();
		this.nid = nid;
		this.refCid = refCid;
		this.readed = readed;
		this.tapCount = tapCount;
		this.isOffline = isOffline;
		this.name = name;
		this.newstime = newstime;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getNid()
	{
		return nid;
	}

	public void setNid(String nid)
	{
		this.nid = nid;
	}

	public String getRefCid()
	{
		return refCid;
	}

	public void setRefCid(String refCid)
	{
		this.refCid = refCid;
	}

	public int getReaded()
	{
		return readed;
	}

	public void setReaded(int readed)
	{
		this.readed = readed;
	}

	public int getTapCount()
	{
		return tapCount;
	}

	public void setTapCount(int tapCount)
	{
		this.tapCount = tapCount;
	}

	public int getIsOffline()
	{
		return isOffline;
	}

	public void setIsOffline(int isOffline)
	{
		this.isOffline = isOffline;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getNewstime()
	{
		return newstime;
	}

	public void setNewstime(String newstime)
	{
		this.newstime = newstime;
	}

}
