/*
 * Holds one row of the city table: the city code used for weather queries and its display name.
 */
package com.talvotia.listen_news.database;

/**
 * One row of the city table: cid is the city code the weather service takes.
 */
public class City
{
	private String cid;
	private String name;

	public City(String cid, String name)
	{
		super();
		this.cid = cid;
		this.name = name;
	}

	public String getCid()
	{
		return cid;
	}

	public String getName()
	{
		return name;
	}
}
