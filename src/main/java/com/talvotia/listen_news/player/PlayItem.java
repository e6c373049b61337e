/*
 * Holds one news audio entry for the play queue: identifiers, title, audio name and URL, details
 * URL, a state value and a position index. Instances are Serializable, and compareTo orders them
 * by index ascending, the value PlayQueue.updateItemIndex writes as each item's list position.
 */
package com.talvotia.listen_news.player;

import java.io.Serializable;

/**
 * 播放项
 */
public class PlayItem implements Comparable<PlayItem>,Serializable {
	/**
	 * Fixed serial version, so serialized items stay readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String cid;
	private String nid;
	private int d_state;
	private String title;
	private String audioName;
	private String audioUrl;
	/**
	 * Position used for ordering; PlayQueue.addFront renumbers it so it matches the item's place
	 * in the queue.
	 */
	private int index;
	private String newsDetailsUrl;
	private String cname;

	public PlayItem() {
		super();
	}

	/**
	 * Each larger constructor sets the same fields plus more; any field a constructor does not
	 * take keeps its default, 0 for index and null for the URLs and cname.
	 */
	public PlayItem(int id, String cid, String nid, int d_state, String title, String audioName,String audioUrl ) {
		super();
		this.id = id;
		this.cid = cid;
		this.nid = nid;
		this.d_state = d_state;
		this.title = title;
		this.audioName = audioName;
		this.audioUrl = audioUrl;
	}
	
	public PlayItem(int id, String cid, String nid, int d_state, String title, String audioName,String audioUrl, int index ) {
		super();
		this.id = id;
		this.cid = cid;
		this.nid = nid;
		this.d_state = d_state;
		this.title = title;
		this.audioName = audioName;
		this.audioUrl = audioUrl;
		this.index = index;
	}
	
	public PlayItem(int id, String cid, String nid, int d_state, String title, String audioName,String audioUrl, int index ,String  newsDetailsUrl) {
		super();
		this.id = id;
		this.cid = cid;
		this.nid = nid;
		this.d_state = d_state;
		this.title = title;
		this.audioName = audioName;
		this.audioUrl = audioUrl;
		this.index = index;
		this.newsDetailsUrl = newsDetailsUrl;
	}
	
	public PlayItem(int id, String cid, String nid, int d_state, String title, String audioName, String audioUrl, int index ,String  newsDetailsUrl,String cname  ) {
		super();
		this.id = id;
		this.cid = cid;
		this.nid = nid;
		this.d_state = d_state;
		this.title = title;
		this.audioName = audioName;
		this.audioUrl = audioUrl;
		this.index = index;
		this.newsDetailsUrl = newsDetailsUrl;
		this.cname = cname;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public int getD_state() {
		return d_state;
	}

	public void setD_state(int d_state) {
		this.d_state = d_state;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAudioName() {
		return audioName;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getNewsDetailsUrl() {
		return newsDetailsUrl;
	}

	public void setNewsDetailsUrl(String newsDetailsUrl) {
		this.newsDetailsUrl = newsDetailsUrl;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	@Override
	public int compareTo(PlayItem another) {
		// Returns 1, -1 or 0 by comparing index values directly; for indexes 2 and 5 it gives -1.
		// Comparing instead of subtracting keeps extreme values such as Integer.MIN_VALUE from
		// overflowing into the wrong sign.
		return this.index > another.getIndex() ? 1 : (this.index < another.getIndex() ? -1 : 0);
	}
}
