package com.talvotia.listen_sdk.app.bean;

import java.util.ArrayList;

/**
 * The items of the service channel (Gson).
 */
public class NewsServiceData {
	public ArrayList<News> newslist;
}
