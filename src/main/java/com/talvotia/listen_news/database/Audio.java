/*
 * Serializable record of one audio entry, marked deprecated: an int id, two String references, an
 * int index, an int dState, a name and a URL, with plain accessors.
 */
package com.talvotia.listen_news.database;

import java.io.Serializable;

@Deprecated
public class Audio implements Serializable
{
	/**
	 * Fixed explicitly so the serial form does not rest on a computed class hash; changing fields
	 * incompatibly while keeping it can break reading stored objects.
	 */
	private static final long serialVersionUID = 1L;
    private int id;
    private String refNid;
    private String refCid;
    private int index;
    private int dState;
    private String name;
    private String url;
	public Audio()
	{
		super();
	}
	/**
	 * Sets all seven fields; the no-argument constructor leaves the numbers at 0 and the Strings
	 * null.
	 */
	public Audio(int id, String refNid, String refCid, int index, int dState, String name, String url)
	{
		super();
		this.id = id;
		this.refNid = refNid;
		this.refCid = refCid;
		this.index = index;
		this.dState = dState;
		this.name = name;
		this.url = url;
	}
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public String getRefNid()
	{
		return refNid;
	}
	public void setRefNid(String refNid)
	{
		this.refNid = refNid;
	}
	public int getIndex()
	{
		return index;
	}
	public void setIndex(int index)
	{
		this.index = index;
	}
	public int getdState()
	{
		return dState;
	}
	public void setdState(int dState)
	{
		this.dState = dState;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getUrl()
	{
		return url;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
	public String getRefCid()
	{
		return refCid;
	}
	public void setRefCid(String refCid)
	{
		this.refCid = refCid;
	}
}
