/*
 * An immutable value built once through the constructor; callers read the XML location back
 * through getUrl.
 */
package com.talvotia.listen_news.entity;

/**
 * One home resource of config.xml (cover, todayrecnodes, newscolumn ...): the url of its XML and
 * the test server's url.
 */
public class MainResource
{
	private String url;
	private String test;

	public MainResource(String url, String test)
	{
		super();
		this.url = url;
		this.test = test;
	}

	public String getUrl()
	{
		return url;
	}
}
