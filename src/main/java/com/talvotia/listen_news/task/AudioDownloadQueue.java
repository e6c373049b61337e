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
}
