/*
 * Holds one 生活圈 channel banner's JSON values as plain strings; it is Serializable with a fixed
 * serialVersionUID, so instances can be written out and read back as Java objects.
 */
package com.talvotia.listen_sdk.app.bean;

import java.io.Serializable;

/**
 * A banner of the 生活圈 channel (Gson).
 */
public class NewsShenHuoQuanData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String newsid;
	public String parentNodeId;
	public String newstitle;
	public String bannerimgurl;
	public String bannernewurl;
	public String shareurl;
	public String iscomment;
	public String isshare;
}
