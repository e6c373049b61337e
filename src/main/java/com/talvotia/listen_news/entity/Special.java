/*
 * Keeps two appendable, replaceable lists, of news classes and of news items, and is serializable.
 */
package com.talvotia.listen_news.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 专辑所属 POJO
 */
public class Special implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<NewsClass> newsClasss = new ArrayList<NewsClass>();

	private List<News> newss = new ArrayList<News>();

	
	public List<NewsClass> getNewsClasss() {
		return newsClasss;
	}

	/**
	 * Keeps the given list itself, so later adds append to it; a null list makes addNewsClasss
	 * throw NullPointerException.
	 */
	public void setNewsClasss(List<NewsClass> newsClasss) {
		this.newsClasss = newsClasss;
	}
	
	public void addNewsClasss(NewsClass newsClass){
		this.newsClasss.add(newsClass);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<News> getNewss() {
		return newss;
	}

	public void setNewss(List<News> newss) {
		this.newss = newss;
	}
	public void addNewss(News news){
		this.newss.add(news);
	}

}
