/*
 * Write-only holder: both values are set as strings and nothing here reads them back, so showTime
 * is neither parsed nor checked.
 */
package com.talvotia.listen_news.activity.bean;

/** One danmaku comment: its text and when in the video (ms) it shows. */
public class TanmuBean {
	private String word;
	private String showTime;

	public void setWord(String word) {
		this.word = word;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}
}
