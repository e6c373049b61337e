/*
 * Mutable holder for a set of settings: a version string, three ServerDomain objects, an introduce
 * URL, a marks string and seven MainResource objects. Three constructors of increasing length fill
 * the leading fields in the same order, and there is also a no-argument one; whatever a
 * constructor omits stays null until its setter runs. Objects are stored by reference, so a caller
 * holding a ServerDomain or MainResource shares it with this Config.
 */
package com.talvotia.listen_news.entity;

public class Config
{
	private String version;
	/**
	 * xmldomain, imagedomain and audiodomain share one type, so each constructor's three
	 * ServerDomain arguments must be passed in that order; a swap still compiles.
	 */
	private ServerDomain xmldomain;
	private ServerDomain imagedomain;
	private ServerDomain audiodomain;
	private String introduceurl;
	private String marks;
	private MainResource cover;
	private MainResource todayrecnodes;
	private MainResource todayreccloumn;
	private MainResource newscolumn;
	private MainResource picturescolumn;
	private MainResource amusingcolumn;
	private MainResource recColumn2;

	/**
	 * Sets all thirteen fields; after cover, the MainResource arguments run todayrecnodes,
	 * todayreccloumn, newscolumn, picturescolumn, amusingcolumn, recColumn2, all of the same type,
	 * so a misordered argument still compiles.
	 */
	public Config(String version, ServerDomain xmldomain,
			ServerDomain imagedomain, ServerDomain audiodomain,
			String introduceurl, String marks, MainResource cover,
			MainResource todayrecnodes,MainResource todayreccloumn,
			MainResource newscolumn,
			MainResource picturescolumn, MainResource amusingcolumn,MainResource recColumn2)
	{
		super();
		this.version = version;
		this.xmldomain = xmldomain;
		this.imagedomain = imagedomain;
		this.audiodomain = audiodomain;
		this.introduceurl = introduceurl;
		this.marks = marks;
		this.cover = cover;
		this.todayrecnodes = todayrecnodes;
		this.todayreccloumn = todayreccloumn;
		this.newscolumn = newscolumn;
		this.picturescolumn = picturescolumn;
		this.amusingcolumn = amusingcolumn;
		this.recColumn2=recColumn2;
	}

	/**
	 * Leaves every field null.
	 */
	public Config()
	{
		super();
	}

	/**
	 * Sets only the six leading fields; cover and the other MainResource fields stay null.
	 */
	public Config(String version, ServerDomain xmldomain,
			ServerDomain imagedomain, ServerDomain audiodomain,
			String introduceurl, String marks)
	{
		super();
		this.version = version;
		this.xmldomain = xmldomain;
		this.imagedomain = imagedomain;
		this.audiodomain = audiodomain;
		this.introduceurl = introduceurl;
		this.marks = marks;
	}

	/**
	 * Adds cover to the six-field form; the other six MainResource fields stay null.
	 */
	public Config(String version, ServerDomain xmldomain,
			ServerDomain imagedomain, ServerDomain audiodomain,
			String introduceurl, String marks, MainResource cover)
	{
		super();
		this.version = version;
		this.xmldomain = xmldomain;
		this.imagedomain = imagedomain;
		this.audiodomain = audiodomain;
		this.introduceurl = introduceurl;
		this.marks = marks;
		this.cover = cover;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public ServerDomain getXmldomain()
	{
		return xmldomain;
	}

	public void setXmldomain(ServerDomain xmldomain)
	{
		this.xmldomain = xmldomain;
	}

	public ServerDomain getImagedomain()
	{
		return imagedomain;
	}

	public void setImagedomain(ServerDomain imagedomain)
	{
		this.imagedomain = imagedomain;
	}

	public ServerDomain getAudiodomain()
	{
		return audiodomain;
	}

	public void setAudiodomain(ServerDomain audiodomain)
	{
		this.audiodomain = audiodomain;
	}

	public String getIntroduceurl()
	{
		return introduceurl;
	}

	public void setIntroduceurl(String introduceurl)
	{
		this.introduceurl = introduceurl;
	}

	public String getMarks()
	{
		return marks;
	}

	public void setMarks(String marks)
	{
		this.marks = marks;
	}

	public MainResource getCover()
	{
		return cover;
	}

	public void setCover(MainResource cover)
	{
		this.cover = cover;
	}

	public MainResource getTodayreccloumn()
	{
		return todayreccloumn;
	}

	public void setTodayreccloumn(MainResource todayreccloumn)
	{
		this.todayreccloumn = todayreccloumn;
	}

	public MainResource getNewscolumn()
	{
		return newscolumn;
	}

	public void setNewscolumn(MainResource newscolumn)
	{
		this.newscolumn = newscolumn;
	}

	public MainResource getPicturescolumn()
	{
		return picturescolumn;
	}

	public void setPicturescolumn(MainResource picturescolumn)
	{
		this.picturescolumn = picturescolumn;
	}

	public MainResource getAmusingcolumn()
	{
		return amusingcolumn;
	}

	public void setAmusingcolumn(MainResource amusingcolumn)
	{
		this.amusingcolumn = amusingcolumn;
	}

	public MainResource getTodayrecnodes()
	{
		return todayrecnodes;
	}

	public void setTodayrecnodes(MainResource todayrecnodes)
	{
		this.todayrecnodes = todayrecnodes;
	}

	public MainResource getRecColumn2()
	{
		return recColumn2;
	}

	/**
	 * Like the other setters, stores the reference as given, with no null check.
	 */
	public void setRecColumn2(MainResource recColumn2)
	{
		this.recColumn2 = recColumn2;
	}



}
