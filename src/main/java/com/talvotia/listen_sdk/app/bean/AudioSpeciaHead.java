package com.talvotia.listen_sdk.app.bean;

import java.io.Serializable;

/**
 * The head of an audio special: the news it opens and its picture (Gson).
 */
public class AudioSpeciaHead implements Serializable {
	private static final long serialVersionUID = 1L;

	public String newsid;
	public String nodeid;
	public String detailurl;
	public String imgurl;
}
