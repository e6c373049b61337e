/*
 * A single callback carrying a column's node id and an isExist flag.
 */
package com.talvotia.listen_news.utils;

/** A player screen told when a column's items are all gone from the play queue. */
public interface IUpdateView {
	void updateUi(String nodeid, boolean isExist);
}
