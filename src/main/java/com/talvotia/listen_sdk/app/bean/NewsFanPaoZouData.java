package com.talvotia.listen_sdk.app.bean;

import java.util.ArrayList;

/**
 * The 粉跑者 list: its news and the special shown at its top (Gson).
 */
public class NewsFanPaoZouData {
	public ArrayList<News> newslist;
	public News specialdetails;
}
