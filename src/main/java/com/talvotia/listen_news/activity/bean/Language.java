/*
 * Wrapper whose only field is the language list; SQLDataManager stores and returns it whole as one
 * JSON row.
 */
package com.talvotia.listen_news.activity.bean;

import java.util.List;

/** The languages of the audio news, as the mp3 list JSON gives them. */
public class Language {
	private List<LanguageBean> language;

	public List<LanguageBean> getLanguage() {
		return language;
	}
}
