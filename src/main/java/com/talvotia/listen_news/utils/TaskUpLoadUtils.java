package com.talvotia.listen_news.utils;

import android.content.Context;
import android.os.Build;

import com.talvotia.listen_news.rightmenu.net.HttpUtils;
import com.talvotia.listen_news.rightmenu.push.PushUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * The background upload of crash logs. UpErrorLog sends every log in the folder as one report to
 * the feedback address of the URL config, the form of the feedback screen, and deletes the logs
 * once the server has answered. isRun tells whether an upload is under way; cancleTask drops it.
 */
public class TaskUpLoadUtils {

	private static TaskUpLoadUtils instance;

	private Context context;
	private Thread task;
	private volatile boolean cancelled;

	private TaskUpLoadUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized TaskUpLoadUtils getInstance(Context context) {
		if (instance == null) {
			instance = new TaskUpLoadUtils(context);
		}
		return instance;
	}

	public synchronized boolean isRun() {
		return task != null && task.isAlive() && !cancelled;
	}

	/** The report of a running upload is not sent, and its logs stay for the next start. */
	public synchronized void cancleTask() {
		cancelled = true;
	}

	/** Uploads the crash logs in dir on a worker thread; does nothing while one is running. */
	public synchronized void UpErrorLog(final String dir) {
		if (task != null && task.isAlive()) {
			return;
		}
		cancelled = false;
		task = new Thread() {
			public void run() {
				upload(dir);
			}
		};
		task.start();
	}

	void upload(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null || files.length == 0) {
			return;
		}
		StringBuilder report = new StringBuilder("崩溃报告:\n\n");
		for (File f : files) {
			if (f.isFile()) {
				report.append(read(f)).append("\n\n**************\n\n");
			}
		}
		ArrayList<String> params = new ArrayList<String>();
		params.add("content=" + report);
		params.add("email=");
		params.add("sw_version=" + PushUtil.GetVersion(context));
		params.add("os_version=" + Build.VERSION.SDK_INT + "--" + Build.MODEL);
		params.add("dcode=1");
		params.add("client_type=0");
		if (cancelled) {
			return;
		}
		String result = HttpUtils.HTTP_POST(NewsUrls.FEED_BACK, params);
		if (result != null && !cancelled) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private static String read(File file) {
		try {
			return InputStreamUtils.InputStreamTOString(new FileInputStream(file));
		} catch (Exception e) {
			return "";
		}
	}
}
