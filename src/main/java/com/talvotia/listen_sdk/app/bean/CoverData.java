package com.talvotia.listen_sdk.app.bean;

import java.util.ArrayList;

/**
 * The splash covers, one per screen density type (Gson).
 */
public class CoverData {
	public ArrayList<TypeAndAddress> androidcover;
}
