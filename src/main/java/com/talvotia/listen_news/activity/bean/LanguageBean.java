/*
 * Read-only language entry filled from JSON. SQLDataManager uses languagetype as the key for
 * looking up a language's stored column list.
 */
package com.talvotia.listen_news.activity.bean;

public class LanguageBean {
	private String languagetype;
	private String languagename;
	/** Where the language's column list is. */
	private String linkurl;

	public String getLanguagetype() {
		return languagetype;
	}

	public String getLanguagename() {
		return languagename;
	}

	public String getLinkurl() {
		return linkurl;
	}
}
