/*
 * A single callback that gives the detail screen the reply's upload type, its text and its list of
 * file paths in one call.
 */
package com.talvotia.listen_news.interfaces;

import java.util.ArrayList;

/** Hands a reply composed on another screen (type, content, file paths) back to a news detail. */
public interface IDetailResult {
	void onResult(String uploadType, String content, ArrayList<String> paths);
}
