/*
 * MediaPlayerUtils makes each of these calls only while a listener is set.
 */
package com.talvotia.listen_news.utils;

/**
 * What MediaPlayerUtils reports about playback, relayed by MusicServer to the player screens.
 * Times are in milliseconds.
 */
public interface IDataUpdate {
	/** Download of the item at url: status is the percentage loaded, timer the bytes so far. */
	void BufferUpdate(String url, int status, int timer);

	/**
	 * Sent about once a second while playing, with the item's URL.
	 */
	void currentTime(String url, int time);

	/**
	 * Sent once an item is prepared, and again by requestData.
	 */
	void duration(int time);

	/** Playback ended; isPlay is false when it ended because it was stopped. */
	void Completion(boolean isPlay, int index);

	/**
	 * Follows stopMusic when a player was loaded.
	 */
	void playEnd();

	void playStats(boolean isPlay);

	/** errorcode is the HTTP status of a failed download, or -1. */
	void error(String error, int errorcode);

	/** Asks the screens to show a hint, e.g. "default" for the mobile-data prompt. */
	void hintView(String... views);

	/**
	 * Sent before a freshly downloaded item starts playing.
	 */
	void downloadCompletion();
}
