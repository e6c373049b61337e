package com.talvotia.listen_sdk.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A titled list of news inside the today-recommend reply (Gson).
 */
public class NewsList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String typename;
	public ArrayList<News> list;
}
