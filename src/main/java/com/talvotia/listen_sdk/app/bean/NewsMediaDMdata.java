package com.talvotia.listen_sdk.app.bean;

/**
 * One bullet comment (弹幕): its time in the video and its text (Gson).
 */
public class NewsMediaDMdata {
	public String vdate;
	public String content;
}
