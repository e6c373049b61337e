package com.talvotia.listen_news.newsdetials;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 处理新闻转跳界面的图片的加载显示的类
 *
 */
public class BitmapUtil {
	
	//单例模式
	private static BitmapUtil bitmapUtil;
	
	/**
	 * 图片的缓存集合
	 */
	private Map<String,SoftReference<Bitmap> > caches;
	/**
	 * 按需创建线程的线程池
	 */
	private ExecutorService executorService;
	
	/**
	 * Values are soft references, so the collector may clear cached bitmaps under memory pressure
	 * and callers must handle a null get().
	 */
	private BitmapUtil(){
		//初始化集合
		caches=new HashMap<String,SoftReference<Bitmap>>();
		//初始化线程池，使用无周期的线程池处理新闻转跳界面的图片异步加载
		executorService=Executors.newCachedThreadPool();
	}
	
	/**
	 * 获取单例的对象
	 */
	public static BitmapUtil getInstace(){
		// The check and creation are not synchronized, so the first call should come from a single
		// thread.
		if(bitmapUtil==null){
			bitmapUtil=new BitmapUtil();
		}
		return bitmapUtil;
	}

	/**
	 * @return the caches
	 */
	public Map<String, SoftReference<Bitmap>> getCaches() {
		return caches;
	}

	/**
	 * @param caches the caches to set
	 */
	public void setCaches(Map<String, SoftReference<Bitmap>> caches) {
		// Replacing the map drops every bitmap cached so far.
		this.caches = caches;
	}

	/**
	 * @return the executorService
	 */
	public ExecutorService getExecutorService() {
		return executorService;
	}

	/**
	 * @param executorService the executorService to set
	 */
	public void setExecutorService(ExecutorService executorService) {
		this.executorService = executorService;
	}
	
	
}
