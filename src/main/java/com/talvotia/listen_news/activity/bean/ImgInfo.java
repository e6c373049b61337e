/*
 * Holder with setters for the XML path and getters only for src and desc. no has a setter but no
 * getter, so once set it is not read through this class.
 */
package com.talvotia.listen_news.activity.bean;

/** One picture of a gallery: from the JSON (Gson) or from the older picture XML (XmlParser). */
public class ImgInfo {
	private String no;
	private String src;
	private String desc;

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	/** The picture's caption (PicBrowseActivity). */
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setNo(String no) {
		this.no = no;
	}
}
