package com.talvotia.listen_sdk.app.bean;

import java.io.Serializable;

/**
 * A category of the 名医坐堂 channel (Gson).
 */
public class MingYiZuoTangCategory implements Serializable {
	private static final long serialVersionUID = 1L;

	public String nodename;
	public String nodeurl;
	public String isshare;
}
