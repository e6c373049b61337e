/*
 * Turns a JSON reply into a flat string map that the screens read by key. parseSingle parses the
 * object, and put walks it recursively, lifting the keys of nested objects to the top level.
 * parseLogResult is parseSingle followed by a lookup of "message".
 */
package com.talvotia.listen_news.rightmenu.useraction.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads the account server's JSON replies: an object whose "message" is the result code
 * ("1" success) beside the reply's other values.
 */
public class LoginTaskParser {

	/**
	 * Every value of the reply object as text; the values of an object nested in it are put in
	 * as well. null when the text is not a JSON object.
	 */
	public static HashMap<String, String> parseSingle(String json) {
		if (json == null) {
			return null;
		}
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			// trim lets surrounding whitespace or line breaks in the reply pass the parser.
			put(map, new JSONObject(json.trim()));
			return map;
		} catch (Exception e) {
			return null;
		}
	}

	private static void put(HashMap<String, String> map, JSONObject obj) {
		Iterator<?> keys = obj.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			Object value = obj.opt(key);
			// Nested objects feed the same map, and a key already present is kept. When a nested
			// object repeats a name, the value met first in keys() order wins. Arrays are not
			// walked; they are stored as their JSON text.
			if (value instanceof JSONObject) {
				put(map, (JSONObject) value);
			} else if (!map.containsKey(key)) {
				// A JSON null is stored as a Java null, so get() returns null just as for a
				// missing key, although containsKey differs.
				map.put(key, value == null || value == JSONObject.NULL ? null : value.toString());
			}
		}
	}

	/** The reply's "message", or null when there is none. */
	public static String parseLogResult(String json) {
		HashMap<String, String> map = parseSingle(json);
		return map == null ? null : map.get("message");
	}
}
