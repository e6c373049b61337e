/*
 * Stores the tags as one string set under "tags" in the private "jpush" preferences file; an
 * absent set reads as empty.
 */
package com.talvotia.listen_news.rightmenu;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/** The JPush tags (subscribed push channels) the user chose, kept on the device. */
public class PushUtil {

	private static final String PREFS_NAME = "jpush";
	private static final String KEY_TAGS = "tags";

	/** A copy the caller may change and hand back to setAllTags. */
	public static Set<String> getAllTags(Context context) {
		Set<String> tags = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getStringSet(KEY_TAGS, null);
		// Copied because the set that getStringSet returns must not be changed by the caller.
		return tags == null ? new HashSet<String>() : new HashSet<String>(tags);
	}

	public static void setAllTags(Context context, Set<String> tags) {
		// A copy is stored, so later changes to tags don't reach the stored set.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putStringSet(KEY_TAGS, new HashSet<String>(tags)).commit();
	}
}
