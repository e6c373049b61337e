/*
 * Gson fills newslist from the reply's newslist key; when that key is absent it stays null.
 */
package com.talvotia.listen_sdk.app.bean;

import java.util.ArrayList;

/**
 * A list of channels (Gson).
 */
public class NodesListData {
	public ArrayList<Node> newslist;
}
