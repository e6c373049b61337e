/*
 * Every field is a String that Gson reads from the key of the same name; keys absent from the
 * reply stay null.
 */
package com.talvotia.listen_sdk.app.bean;

/**
 * One splash cover: type is the density type, src the image; the rest describe the ad it opens (Gson).
 */
public class TypeAndAddress {
	public String type;
	public String src;
	public String ntype;
	public String nshare;
	public String shareurl;
	public String newsurl;
	public String newstitle;
}
