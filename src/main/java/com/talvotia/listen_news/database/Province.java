/*
 * An immutable pair of province key and display name, set once by the constructor and only read
 * after that.
 */
package com.talvotia.listen_news.database;

/**
 * One row of the province table: pid is the key its cities point at.
 */
public class Province
{
	private String pid;
	private String name;

	public Province(String pid, String name)
	{
		super();
		this.pid = pid;
		this.name = name;
	}

	public String getPid()
	{
		return pid;
	}

	public String getName()
	{
		return name;
	}
}
