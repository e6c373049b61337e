/*
 * Holds one special as Gson reads it. Every field is a String, so numbers and flags such as
 * iscomment stay as text, and the class is Serializable, so an instance can be written with Java
 * serialization.
 */
package com.talvotia.listen_sdk.app.bean;

import java.io.Serializable;

/**
 * A special (专题) as the special list gives it (Gson; the fields are the JSON keys).
 * parentNodeId, parentNodeName and specialName are set by the app.
 */
public class Special implements Serializable {
	/**
	 * Fixed at 1L. Changing it makes instances serialized before the change fail to read back.
	 */
	private static final long serialVersionUID = 1L;

	public String classid;
	public String classname;
	public String classurl;
	public String classtime;
	public String imgurl;
	public String iscomment;
	public String isshare;
	public String shareurl;
	public String nodetype;
	public String newstype;
	public String style;
	public String parentNodeId;
	public String parentNodeName;
	/** The title shown on the special's page. */
	public String specialName;

	/**
	 * No-argument constructor, used by Gson and by callers that set the fields one by one.
	 */
	public Special() {
	}

	/**
	 * Sets every field except parentNodeName, which stays null. The arguments are not in field
	 * order (parentNodeId comes first), so match them by position.
	 */
	public Special(String parentNodeId, String classid, String classtime,
			String classname, String classurl, String imgurl, String iscomment,
			String nodetype, String newstype, String style, String isshare,
			String shareurl, String specialName) {
		this.parentNodeId = parentNodeId;
		this.classid = classid;
		this.classtime = classtime;
		this.classname = classname;
		this.classurl = classurl;
		this.imgurl = imgurl;
		this.iscomment = iscomment;
		this.nodetype = nodetype;
		this.newstype = newstype;
		this.style = style;
		this.isshare = isshare;
		this.shareurl = shareurl;
		this.specialName = specialName;
	}
}
