/*
 * Four callbacks that a download batch drives, so a listener can compare progress with size to
 * show how far the batch has come.
 */
package com.talvotia.listen_news.interfaces;

/**
 * Progress of a batch of audio downloads: start, size(items in the batch), progress(items done
 * so far) and the news id of each finished item.
 */
public interface IDownloadStatus {
	void start();

	void size(int size);

	void progress(int who);

	void comleteItemId(String id);
}
