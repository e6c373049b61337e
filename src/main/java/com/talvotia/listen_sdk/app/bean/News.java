package com.talvotia.listen_sdk.app.bean;

import java.io.Serializable;

/**
 * A news item as the server lists it (Gson; the fields are the JSON keys). fromPush, fromSpecial
 * and nextNews are set by the app, not by the server.
 */
public class News implements Serializable {
	private static final long serialVersionUID = 1L;

	public String newsid;
	public String newstitle;
	public String newsurl;
	public String newstype;
	public String nodetype;
	public String parentnodeid;
	public String parentNodeName;
	public String imgurl1;
	public String imgurl2;
	public String imgurl3;
	public String style;
	public String iscomment;
	public String isshare;
	public String shareurl;
	public String createtime;
	public String newstime;
	public String time;
	public String summary;
	public String sourcename;
	public String icontype;
	public String mp3url;
	public String languagetype;
	public String moreurl;
	public String newslink;
	public String newsimg;
	public String newszy;
	public String newstag;

	public boolean fromPush;
	public boolean fromSpecial;
	public News nextNews;

	public void setDate(String newsid, String newstitle, String newsurl,
			String imgurl1, String imgurl2, String imgurl3, String nodetype,
			String iscomment, String isshare, String shareurl, String newstype,
			String parentnodeid, String style, String summary, String createtime) {
		this.newsid = newsid;
		this.newstitle = newstitle;
		this.newsurl = newsurl;
		this.imgurl1 = imgurl1;
		this.imgurl2 = imgurl2;
		this.imgurl3 = imgurl3;
		this.nodetype = nodetype;
		this.iscomment = iscomment;
		this.isshare = isshare;
		this.shareurl = shareurl;
		this.newstype = newstype;
		this.parentnodeid = parentnodeid;
		this.style = style;
		this.summary = summary;
		this.createtime = createtime;
	}

	/** The same news is the same newsid. */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof News) || newsid == null) {
			return false;
		}
		return newsid.equals(((News) o).newsid);
	}

	@Override
	public int hashCode() {
		return newsid == null ? 0 : newsid.hashCode();
	}
}
