package com.talvotia.listen_sdk.app.bean;

import java.util.ArrayList;

/**
 * A channel's news list and the big images shown above it (Gson).
 */
public class NewsListData {
	public ArrayList<News> newslist;
	public ArrayList<News> bigimagelist;
}
