/*
 * Plain holder of a language type and a count, with a getter only for the count.
 */
package com.talvotia.listen_news.activity.bean;

/** "All columns" choice of a language: how many items of each column to queue. Stored as JSON. */
public class AllColumnBean {
	private String languageType;
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setLanguageType(String languageType) {
		this.languageType = languageType;
	}
}
