/*
 * One process-wide concurrent queue of strings. getInstance is synchronized so the lazy creation
 * happens once, even when callers race.
 */
package com.talvotia.listen_news.task;

import java.util.concurrent.ConcurrentLinkedQueue;

/** The app's one queue of audio downloads, by URL. */
public class AudioDownloadQueue extends ConcurrentLinkedQueue<String> {

	private static final long serialVersionUID = 1L;
	private static AudioDownloadQueue instance;

	private AudioDownloadQueue() {
	}

	public static synchronized AudioDownloadQueue getInstance() {
		if (instance == null) {
			instance = new AudioDownloadQueue();
		}
		return instance;
	}

	/** Marks a news id as downloading (the older download tasks and lists). */
	public void enqueue(String id) {
		add(id);
	}

	/** Takes a news id off the queue once its download has ended, done or failed. */
	public void dequeue(String id) {
		// remove takes out one matching entry, so an id enqueued twice stays queued until it is
		// dequeued twice.
		remove(id);
	}
}
