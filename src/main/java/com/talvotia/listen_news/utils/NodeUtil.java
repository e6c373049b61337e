/*
 * setNodeListOrder stores the ids; reorderNodeList later sorts a fresh list by each id's first
 * index in that string.
 */
package com.talvotia.listen_news.utils;

import android.content.Context;

import com.talvotia.listen_sdk.app.bean.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The order the user gave the news channels: the node ids joined by ',' under "nodeString" in the
 * "NodeListOrder" preferences ("null" before any order was set).
 */
public class NodeUtil {

	private static final String PREFS_NAME = "NodeListOrder";
	private static final String KEY = "nodeString";

	public static void setNodeListOrder(Context context, ArrayList<Node> nodes) {
		StringBuilder sb = new StringBuilder();
		// nodes must not be null; an empty list stores an empty string, which reorderNodeList then
		// ignores.
		for (Node node : nodes) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(node.nodeid);
		}
		// commit writes synchronously, so the order is on disk when this returns.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY, sb.toString()).commit();
	}

	/**
	 * Sorts nodes in place into the saved order; nodes the saved order doesn't hold keep their
	 * order behind the others.
	 */
	public static void reorderNodeList(Context context, ArrayList<Node> nodes) {
		String saved = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString(KEY, "null");
		// With nothing saved, or an empty string saved, nodes keep the order they came in.
		if (nodes == null || "null".equals(saved) || saved.length() == 0) {
			return;
		}
		final HashMap<String, Integer> position = new HashMap<String, Integer>();
		String[] ids = saved.split(",");
		for (int i = 0; i < ids.length; i++) {
			// A repeated id keeps its first position.
			if (!position.containsKey(ids[i])) {
				position.put(ids[i], i);
			}
		}
		Collections.sort(nodes, new Comparator<Node>() {
			@Override
			public int compare(Node a, Node b) {
				Integer pa = position.get(a.nodeid);
				Integer pb = position.get(b.nodeid);
				// Collections.sort is stable, so equal ranks keep their input order. Example:
				// saved "3,1" turns nodes 1, 2, 3 into 3, 1, 2.
				int ia = pa == null ? Integer.MAX_VALUE : pa;
				int ib = pb == null ? Integer.MAX_VALUE : pb;
				return ia < ib ? -1 : (ia > ib ? 1 : 0);
			}
		});
	}
}
