/*
 * Wraps a thread pool that runs audio download jobs, together with a manual shutdown flag that
 * callers can read and reset.
 */
package com.talvotia.listen_news.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AudioDownloadThreadPool {

	private ExecutorService pool;

	private boolean isShutdown = false;// 是否手动关闭

	public AudioDownloadThreadPool(int threadSize) {
		// The queue is unbounded, so jobs beyond the 4 core threads wait in the queue, and
		// threadSize*64 is never reached. CallerRunsPolicy then matters only after shutdown, when
		// it drops the job.
		pool = new ThreadPoolExecutor(4, threadSize*64,1000, TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>(),new ThreadPoolExecutor.CallerRunsPolicy());
	}

	public void put(Runnable runnable) {
		pool.execute(runnable);
	}

	public @Deprecated
	ExecutorService getPool() {
		return pool;
	}

	public synchronized void shutdown() {
		if (pool != null && !pool.isShutdown()) {
			// Jobs already queued still run. The flag is set only when this call actually shuts
			// the pool.
			pool.shutdown();// 执行完成后再关闭(不接受新任务)
			this.isShutdown = true;
		}
	}

	public synchronized void setShutdown(boolean isShutdown) {
		this.isShutdown = isShutdown;
	}

	public synchronized boolean isShutdown() {
		return isShutdown;
	}

}
