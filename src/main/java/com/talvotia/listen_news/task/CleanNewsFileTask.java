/*
 * On its own thread, deletes every file in the news cache directory whose last change is more than
 * seven days old, and ignores any error.
 */
package com.talvotia.listen_news.task;

import com.talvotia.listen_news.utils.MyConstants;

import java.io.File;

public class CleanNewsFileTask extends Thread {

	@Override
	public void run() {
		try {
			File fdir = new File(MyConstants.PATH_CACHE_NC);
			if (!fdir.exists())
				return;
			File[] flist = fdir.listFiles();
			if (flist == null || flist.length <= 0)
				return;
			// 7*24*60*60*1000 = 604,800,000 ms. The cast makes the arithmetic long.
			long newsTimeDiff = (long) 7 * 24 * 60 * 60 * 1000;// 新闻文件缓存时间差
																// 7天
			for (File f : flist) {
				long lastModifyTime = f.lastModified();
				// A file exactly seven days old is kept, and only strictly older ones are deleted.
				if (System.currentTimeMillis() - lastModifyTime > newsTimeDiff) {
					f.delete();
				}
			}
		} catch (Exception e) {
		}
	}

}
