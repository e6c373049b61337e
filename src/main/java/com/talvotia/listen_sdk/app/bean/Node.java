/*
 * Holds one news channel as Gson fills it from JSON, plus four fields that the app sets itself.
 * Two channels count as equal when they have the same nodeid, whatever their other fields hold,
 * and hashCode follows the same rule. Because of this, lists and hash-based collections treat two
 * separately built copies of a channel as one entry.
 */
package com.talvotia.listen_sdk.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A news channel (Gson; the fields are the JSON keys). resultCount, imgChanged, imgDownChanged
 * and fromSHQTv are set by the app.
 */
public class Node implements Serializable {
	/**
	 * A fixed version id lets a serialized Node be read back after the class changes, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String nodeid;
	public String nodename;
	public String nodetype;
	public String newstype;
	public String nodeimg;
	public String nodeimgdown;
	public String nodeurl;
	public String noderemark;
	public int fixed;
	public ArrayList<News> aboutlist;
	public String isNew;
	public String iscomment;
	public String isshare;
	public String domaintype;
	public String isselect;
	public String objcount;
	public String imgurl1;
	public String resumeurl;

	public int resultCount;
	public boolean imgChanged;
	public boolean imgDownChanged;
	public boolean fromSHQTv;

	/**
	 * Gson uses a no-argument constructor when one exists; the app-set fields then stay at 0 and
	 * false.
	 */
	public Node() {
	}

	/**
	 * Sets the JSON fields only. isselect, objcount, imgurl1 and resumeurl stay null, and the four
	 * app-set fields keep their defaults.
	 */
	public Node(String nodeid, String nodename, String nodetype, String newstype,
			String nodeimg, String nodeimgdown, String nodeurl, String noderemark,
			int fixed, ArrayList<News> aboutlist, String isNew, String iscomment,
			String isshare, String domaintype) {
		this.nodeid = nodeid;
		this.nodename = nodename;
		this.nodetype = nodetype;
		this.newstype = newstype;
		this.nodeimg = nodeimg;
		this.nodeimgdown = nodeimgdown;
		this.nodeurl = nodeurl;
		this.noderemark = noderemark;
		this.fixed = fixed;
		this.aboutlist = aboutlist;
		this.isNew = isNew;
		this.iscomment = iscomment;
		this.isshare = isshare;
		this.domaintype = domaintype;
	}

	/** The same channel is the same nodeid. */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// A Node whose nodeid is null is equal to no other object, only to itself through the
		// identity check above.
		if (!(o instanceof Node) || nodeid == null) {
			return false;
		}
		return nodeid.equals(((Node) o).nodeid);
	}

	@Override
	public int hashCode() {
		// Equal nodes share a nodeid and so share a hash; a null nodeid hashes to 0.
		return nodeid == null ? 0 : nodeid.hashCode();
	}
}
