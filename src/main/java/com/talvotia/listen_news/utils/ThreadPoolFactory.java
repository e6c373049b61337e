package com.talvotia.listen_news.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared pool for the app's background loads. */
public class ThreadPoolFactory {

	private static ExecutorService pool;

	public static synchronized ExecutorService getInstance() {
		if (pool == null) {
			pool = Executors.newFixedThreadPool(3);
		}
		return pool;
	}
}
