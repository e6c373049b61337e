/*
 * Holds three numbers, a long filesize, a double loaded_file and a long count, all starting at
 * zero, with plain accessors and no checks between them.
 */
package com.talvotia.listen_news.entity;

public class DownLoadData
{
	private long filesize = 0;
	private double loaded_file = 0;
	private long count = 0;

	public long getFilesize()
	{
		return filesize;
	}

	public void setFilesize(long filesize)
	{
		this.filesize = filesize;
	}

	public double getLoaded_file()
	{
		return loaded_file;
	}

	public void setLoaded_file(double loaded_file)
	{
		this.loaded_file = loaded_file;
	}

	public long getCount()
	{
		return count;
	}

	public void setCount(long count)
	{
		this.count = count;
	}
}
