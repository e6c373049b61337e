/*
 * One queued audio item that SQLDataManager saves to currList as Gson JSON, with nodeid and newsid
 * also copied into their own columns so that rows can be found or deleted by node. Because it is
 * Serializable, it can also be put in a Bundle or Intent. Adding or renaming fields therefore
 * changes both the stored JSON and the serialized form.
 */
package com.talvotia.listen_news.activity.bean;

import java.io.Serializable;

/** One item of the audio play queue. */
public class AudioNewsBean implements Serializable {
	/**
	 * Kept fixed so that serialized beans still deserialize after compatible field changes;
	 * changing it makes reading older serialized forms fail.
	 */
	private static final long serialVersionUID = 1L;

	private String newsid;
	private String nodeid;
	private String newstitle;
	private String newsurl;
	private String mp3url;
	private String languagetype;
	/**
	 * Flags kept as the strings the JSON gives, not parsed here.
	 */
	private String iscomment;
	private String isshare;
	private String parentNodeName;
	/**
	 * This field and the three after it have getters but no setters, so only a JSON read fills
	 * them.
	 */
	private String imgurl1;
	private String newstype;
	private String nodetype;
	private String style;
	/** An item of an audio special rather than a news story. */
	private boolean audio;
	/** Played already. */
	private boolean status;

	public String getNewsid() {
		return newsid;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	public String getNodeid() {
		return nodeid;
	}

	public void setNodeid(String nodeid) {
		this.nodeid = nodeid;
	}

	public String getNewstitle() {
		return newstitle;
	}

	public void setNewstitle(String newstitle) {
		this.newstitle = newstitle;
	}

	public String getNewsurl() {
		return newsurl;
	}

	public void setNewsurl(String newsurl) {
		this.newsurl = newsurl;
	}

	public String getMp3url() {
		return mp3url;
	}

	public void setMp3url(String mp3url) {
		this.mp3url = mp3url;
	}

	public String getLanguagetype() {
		return languagetype;
	}

	public void setLanguagetype(String languagetype) {
		this.languagetype = languagetype;
	}

	public String getIscomment() {
		return iscomment;
	}

	public void setIscomment(String iscomment) {
		this.iscomment = iscomment;
	}

	public String getIsshare() {
		return isshare;
	}

	public void setIsshare(String isshare) {
		this.isshare = isshare;
	}

	public String getParentNodeName() {
		return parentNodeName;
	}

	public void setParentNodeName(String parentNodeName) {
		this.parentNodeName = parentNodeName;
	}

	public String getImgurl1() {
		return imgurl1;
	}

	public String getNewstype() {
		return newstype;
	}

	public String getNodetype() {
		return nodetype;
	}

	public String getStyle() {
		return style;
	}

	public void setAudio(boolean audio) {
		this.audio = audio;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
