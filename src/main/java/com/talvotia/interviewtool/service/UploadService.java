/*
 * Runs the InterviewDB upload queue on one background thread at a time. Both MyBinder.addQueue and
 * starting the service call startUpload, which launches a worker unless one is already running.
 * The worker keeps taking the oldest waiting task, marks it uploading, posts the file, then marks
 * it done or failed.
 */
package com.talvotia.interviewtool.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.talvotia.interviewtool.act.InterviewDB;
import com.talvotia.interviewtool.bean.FileBean;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.rightmenu.net.HttpFileUtils;
import com.talvotia.listen_news.utils.NewsUrls;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * 上传采访文件：任务存在 InterviewDB，一个线程按加入顺序逐个上传到 NewsUrls.UPLOAD_MP3，
 * 服务器回 message 为 "1" 记为完成，否则记为失败。
 */
public class UploadService extends Service {

	private InterviewDB mDB;
	private MyBinder mBinder = new MyBinder();
	private boolean isUploading = false;

	public class MyBinder extends Binder {

		/** 文件和留言加入上传队列 */
		public void addQueue(FileBean bean) {
			mDB.addTask(bean);
			startUpload();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mDB = InterviewDB.getInstance(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startUpload();
		return super.onStartCommand(intent, flags, startId);
	}

	private synchronized void startUpload() {
		// isUploading is read and written only under the service's lock, here and in nextTask, so
		// at most one worker runs.
		if (isUploading) {
			return;
		}
		isUploading = true;
		new Thread() {
			public void run() {
				FileBean bean;
				while ((bean = nextTask()) != null) {
					mDB.updateTaskStatus(bean.path, InterviewDB.STATUS_UPLOADING);
					mDB.updateTaskStatus(bean.path, upload(bean) ? InterviewDB.STATUS_DONE : InterviewDB.STATUS_ERROR);
				}
			}
		}.start();
	}

	/** 下一个等待的任务；没有了就结束上传线程 */
	private synchronized FileBean nextTask() {
		FileBean bean = mDB.selectNextTask();
		// The flag is cleared in the same locked step that finds the queue empty. A task added
		// just after that starts a new worker, and one added just before is picked up by this
		// loop.
		if (bean == null) {
			isUploading = false;
		}
		return bean;
	}

	private boolean upload(FileBean bean) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Without a logged-in user the request carries no userid or token.
		if (MyApp.mUserInfo != null) {
			params.put("userid", MyApp.mUserInfo.getUserid());
			params.put("token", MyApp.mUserInfo.getUsertoken());
		}
		params.put("type", bean.type);
		params.put("content", bean.content);
		HashMap<String, File> files = new HashMap<String, File>();
		files.put("file", new File(bean.path));
		String result = HttpFileUtils.UploadIcon(NewsUrls.UPLOAD_MP3, params, files);
		try {
			return result != null && "1".equals(new JSONObject(result).optString("message"));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
