/*
 * Holder for one language's columns. SQLDataManager writes languageType into the JSON before
 * storing, so rows read back carry it even when the fetched JSON did not.
 */
package com.talvotia.listen_news.activity.bean;

import java.util.List;

/** The audio columns of one language, as the column list JSON gives them. */
public class Languagenodelist {
	private String languageType;
	private List<AudioColumnBean> languagenodelist;

	public String getLanguageType() {
		return languageType;
	}

	public List<AudioColumnBean> getLanguagenodelist() {
		return languagenodelist;
	}
}
