/*
 * A single process-wide queue. enqueue adds items under the queue lock and starts a worker thread
 * only when none is running, so later calls extend the running batch. The worker polls until the
 * queue is empty and clears running under the same lock, so an item added at that moment is either
 * polled or starts a new worker. total and done count one batch and reset only when a new one
 * begins.
 */
package com.talvotia.listen_news.utils;

import com.talvotia.listen_news.activity.bean.AudioNewsBean;
import com.talvotia.listen_news.interfaces.IDownloadStatus;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Fetches queued audio items into the audio cache ahead of playing, one at a time on a worker
 * thread, where MediaPlayerUtils finds them. The listener hears start() when a batch begins,
 * size() with the items queued, progress() with the items done so far and each item's news id
 * when it is in the cache.
 */
public class DownloadUtils {

	private static DownloadUtils instance;

	private final LinkedList<AudioNewsBean> queue = new LinkedList<AudioNewsBean>();
	private IDownloadStatus downloadStatus;
	private boolean running = false;
	private int total = 0;
	private int done = 0;

	private DownloadUtils() {
	}

	public static synchronized DownloadUtils getInstance() {
		if (instance == null) {
			instance = new DownloadUtils();
		}
		return instance;
	}

	public void setDownloadStatus(IDownloadStatus downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public void downloadList(List<AudioNewsBean> beans) {
		if (beans != null) {
			enqueue(beans.toArray(new AudioNewsBean[beans.size()]));
		}
	}

	public void downloadSingle(AudioNewsBean bean) {
		if (bean != null) {
			enqueue(bean);
		}
	}

	private void enqueue(AudioNewsBean... beans) {
		boolean startWorker;
		int size;
		synchronized (queue) {
			// Example: 3 items queued, then 2 more while the worker runs, report size 3 and then
			// 5, and progress runs from 1 to 5.
			if (!running) {
				total = 0;
				done = 0;
			}
			for (AudioNewsBean bean : beans) {
				queue.add(bean);
			}
			total += beans.length;
			size = total;
			startWorker = !running;
			running = true;
		}
		// Read once, so a listener cleared on another thread between the check and the call is
		// never called as null.
		IDownloadStatus status = downloadStatus;
		if (status != null) {
			if (startWorker) {
				status.start();
			}
			status.size(size);
		}
		if (startWorker) {
			new Thread() {
				public void run() {
					work();
				}
			}.start();
		}
	}

	private void work() {
		while (true) {
			AudioNewsBean bean;
			synchronized (queue) {
				bean = queue.poll();
				if (bean == null) {
					running = false;
					return;
				}
			}
			String url = NewsUrls.getAudioURL(bean.getMp3url());
			File file = MediaPlayerUtils.cacheFile(NewsConstants.CACHE_AUDIO, url);
			// A cached file counts as done without a fetch; a failed fetch still advances progress
			// but reports no id.
			boolean ok = file.exists()
					|| MediaPlayerUtils.download(url, file, null) == java.net.HttpURLConnection.HTTP_OK;
			int count;
			synchronized (queue) {
				count = ++done;
			}
			IDownloadStatus status = downloadStatus;
			if (status != null) {
				status.progress(count);
				if (ok) {
					status.comleteItemId(bean.getNewsid());
				}
			}
		}
	}
}
