package com.talvotia.listen_news.activity.bean;

/** One picture of a gallery. */
public class ImgInfo {
	private String src;

	public String getSrc() {
		return src;
	}
}
