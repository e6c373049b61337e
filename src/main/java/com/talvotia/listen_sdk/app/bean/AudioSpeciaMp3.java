package com.talvotia.listen_sdk.app.bean;

/**
 * One track of an audio special (Gson).
 */
public class AudioSpeciaMp3 {
	public String nodeid;
	public String newstitle;
	public String mp3url;
	public String languagetype;
}
