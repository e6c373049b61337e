/*
 * Runs one offline download pass at a time for its bound clients. startDownload gathers audio news
 * on a worker thread and hands DownloadUtils the first item, and each progress callback moves a
 * shared index on to the next one. beans and done are shared by that thread and the callbacks, so
 * they change only under the service's lock, while the volatile isDownLoad lets stopDownload end
 * the chain at the next callback. The service is DownloadUtils' listener only during a pass and
 * gives that role back to PlayLoad when the chain ends.
 */
package com.talvotia.listen_news.server;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.talvotia.listen_news.activity.bean.AudioNewsBean;
import com.talvotia.listen_news.database.NewsDB;
import com.talvotia.listen_news.interfaces.IDownloadStatus;
import com.talvotia.listen_news.net.HttpUtils;
import com.talvotia.listen_news.utils.DownloadUtils;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.PlayLoad;
import com.talvotia.listen_sdk.app.bean.News;
import com.talvotia.listen_sdk.app.bean.NewsListData;
import com.talvotia.listen_sdk.app.bean.Node;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 离线下载：把用户所选频道的新闻音频预先下载到音频缓存，播放时不用再下载。
 * 新闻由各频道的列表取得，音频交给DownloadUtils一条一条下载，停止下载后不再交下一条；
 * 进度报告给setDownloadStatus的监听：start，size(条数)，progress(已完成条数)，comleteItemId(新闻id)。
 * 下载期间由本服务接收DownloadUtils的回调(完成的新闻id照样告诉PlayLoad)，下载结束后交还PlayLoad。
 */
public class OfflineDownloadServer extends Service implements IDownloadStatus {
	private MyBinder binder = new MyBinder();
	private IDownloadStatus downloadStatus;
	private List<AudioNewsBean> beans = new ArrayList<AudioNewsBean>();
	/**
	 * Set before the worker starts, so a second startDownload is ignored. It is cleared by
	 * stopDownload, by an empty result or by the final callback.
	 */
	private volatile boolean isDownLoad = false;
	/**
	 * The number of items reported finished, which is also the index of the next item to download.
	 */
	private int done = 0;

	public class MyBinder extends Binder {
		public OfflineDownloadServer getOfflineDownload() {
			return OfflineDownloadServer.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void setDownloadStatus(IDownloadStatus downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public boolean isDownLoad() {
		return isDownLoad;
	}

	/** 在后台取得各频道的新闻后开始下载；没有可下载的音频时报告size(0) */
	public void startDownload() {
		if (isDownLoad) {
			return;
		}
		isDownLoad = true;
		new Thread() {
			@Override
			public void run() {
				List<AudioNewsBean> list = getUserNewsAudio();
				synchronized (OfflineDownloadServer.this) {
					beans = list;
					done = 0;
				}
				IDownloadStatus status = downloadStatus;
				if (status != null) {
					status.start();
					status.size(list.size());
				}
				// A stop requested during the fetch still reports the size but downloads nothing.
				// Clearing the flag here lets a later startDownload run again, and DownloadUtils'
				// listener is not switched on this path.
				if (list.isEmpty() || !isDownLoad) {
					isDownLoad = false;
					return;
				}
				DownloadUtils.getInstance().setDownloadStatus(OfflineDownloadServer.this);
				DownloadUtils.getInstance().downloadSingle(list.get(0));
			}
		}.start();
	}

	/** 当前这条下完后不再下载 */
	public void stopDownload() {
		isDownLoad = false;
	}

	/** 用户所选频道列表中有音频的新闻，每条新闻一次 */
	private List<AudioNewsBean> getUserNewsAudio() {
		List<AudioNewsBean> list = new ArrayList<AudioNewsBean>();
		Set<String> ids = new HashSet<String>();
		for (Node node : NewsDB.getInstance(this).getUserNodes()) {
			if (TextUtils.isEmpty(node.nodeurl)) {
				continue;
			}
			String json = HttpUtils.requestContentWithGet11(NewsUrls.getDomainURL(node.nodeurl));
			List<News> newslist = new ArrayList<News>();
			// A failed or unparseable response leaves this channel's list empty, and the loop
			// moves on to the next channel.
			try {
				NewsListData data = new Gson().fromJson(json, NewsListData.class);
				if (data != null && data.newslist != null) {
					newslist = data.newslist;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			for (News news : newslist) {
				// HashSet.add returns false for an id already seen, so news listed in several
				// channels is queued once, under the first channel's nodeid.
				if (!TextUtils.isEmpty(news.mp3url) && ids.add(news.newsid)) {
					AudioNewsBean bean = new AudioNewsBean();
					bean.setNewsid(news.newsid);
					bean.setNodeid(node.nodeid);
					bean.setNewstitle(news.newstitle);
					bean.setMp3url(news.mp3url);
					list.add(bean);
				}
			}
		}
		return list;
	}

	/**
	 * DownloadUtils' own start and size calls are ignored here; startDownload reports those to the
	 * listener itself.
	 */
	@Override
	public void start() {
	}

	@Override
	public void size(int size) {
	}

	/** DownloadUtils下完(或下载失败)一条：报告进度，接着交下一条，全部下完或停止后交还PlayLoad */
	@Override
	public void progress(int who) {
		AudioNewsBean next = null;
		int count;
		synchronized (this) {
			// With three items, the first call makes done 1 and queues beans[1], and the second
			// makes it 2 and queues beans[2]. The third makes it 3, nothing is left, and the
			// listener goes back to PlayLoad. If stopDownload ran in the meantime, the next call
			// finds the flag cleared and ends the chain instead.
			count = ++done;
			if (isDownLoad && done < beans.size()) {
				next = beans.get(done);
			}
		}
		IDownloadStatus status = downloadStatus;
		if (status != null) {
			status.progress(count);
		}
		if (next != null) {
			DownloadUtils.getInstance().downloadSingle(next);
		} else {
			isDownLoad = false;
			DownloadUtils.getInstance().setDownloadStatus(PlayLoad.getInstance(getApplicationContext()));
		}
	}

	@Override
	public void comleteItemId(String id) {
		IDownloadStatus status = downloadStatus;
		if (status != null) {
			status.comleteItemId(id);
		}
		// PlayLoad is told of every finished id even while it is not DownloadUtils' listener.
		PlayLoad.getInstance(getApplicationContext()).comleteItemId(id);
	}
}
