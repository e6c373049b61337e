package com.talvotia.listen_sdk.app.bean;

import java.util.ArrayList;

/**
 * The bullet comments of a video (Gson).
 */
public class NewsMediaDMlist {
	public ArrayList<NewsMediaDMdata> contentlist;
}
