/*
 * Gson fills both private fields by reflection, so no setters are needed. The getters return them
 * unchanged, or null when the key is missing.
 */
package com.talvotia.listen_sdk.app.bean;

/**
 * The head of a special's page: its picture and title (Gson).
 */
public class SpecialDetails {
	private String imgurl;
	private String oldtitle;

	public String getImgurl() {
		return imgurl;
	}

	public String getOldtitle() {
		return oldtitle;
	}
}
