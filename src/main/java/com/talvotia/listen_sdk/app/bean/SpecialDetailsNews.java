/*
 * SpecialDetailsResult builds this from a reply, with Gson filling the fields from the
 * specialdetails and newslist keys. Either getter returns null when its key is absent.
 */
package com.talvotia.listen_sdk.app.bean;

import java.util.List;

/**
 * A special's page: its head and its news, grouped by newstype and parentnodeid (Gson).
 */
public class SpecialDetailsNews {
	private SpecialDetails specialdetails;
	private List<News> newslist;

	public SpecialDetails getSpecialdetails() {
		return specialdetails;
	}

	public List<News> getNewslist() {
		return newslist;
	}
}
