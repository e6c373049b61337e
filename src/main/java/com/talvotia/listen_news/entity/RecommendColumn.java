/*
 * A mutable bean linking a column's id and name to its News items. setNewses keeps the given list
 * itself, so later changes to that list show through getNewses.
 */
package com.talvotia.listen_news.entity;

import java.util.List;

/**
 * A column of the day's recommended audio (recommend_columns XML): its id and name and the news
 * listed under it.
 */
public class RecommendColumn
{
	private String id;
	private String classname;
	private List<News> newses;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getClassname()
	{
		return classname;
	}

	public void setClassname(String classname)
	{
		this.classname = classname;
	}

	public List<News> getNewses()
	{
		return newses;
	}

	public void setNewses(List<News> newses)
	{
		this.newses = newses;
	}
}
