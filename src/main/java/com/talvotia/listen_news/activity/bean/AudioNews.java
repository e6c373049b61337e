/*
 * Read-only holder that SQLDataManager stores as one JSON row keyed by nodeid;
 * getAudioNewsUiDataAll keeps only the newest row per node id.
 */
package com.talvotia.listen_news.activity.bean;

import java.util.List;

/** One audio column with its mp3 items, as the column's mp3 list JSON gives it. */
public class AudioNews {
	private String nodeid;
	private String nodename;
	/**
	 * Null after a Gson read of JSON without this list.
	 */
	private List<AudioNewsBean> nodemp3list;

	public String getNodeid() {
		return nodeid;
	}

	public String getNodename() {
		return nodename;
	}

	public List<AudioNewsBean> getNodemp3list() {
		return nodemp3list;
	}
}
