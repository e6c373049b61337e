package com.talvotia.listen_news.activity.bean;

/** One picture of a gallery. */
public class ImgInfo {
	private String src;
	private String desc;

	public String getSrc() {
		return src;
	}

	/** The picture's caption (PicBrowseActivity). */
	public String getDesc() {
		return desc;
	}
}
