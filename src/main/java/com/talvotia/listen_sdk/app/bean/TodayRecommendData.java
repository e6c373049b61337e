/*
 * Gson maps each public field to the reply key of the same name. The two newslist and two
 * imageslist fields are separate NewsList values, and any key missing from the reply leaves its
 * field null.
 */
package com.talvotia.listen_sdk.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The today-recommend reply: all channels, the fixed one, the big images and the news lists (Gson).
 */
public class TodayRecommendData implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<Node> allnodes;
	public ArrayList<Node> fixnode;
	public ArrayList<News> bigimages;
	public NewsList newslist;
	public NewsList newslist2;
	public NewsList imageslist;
	public NewsList imageslist2;
}
