/*
 * Keeps its own copy of the comments and a pause flag beside the danmaku view. start shows the
 * view, and onPause and onResume set and clear the flag. onDestroy empties the list, then stops
 * and releases the view, so it belongs last.
 */
package com.talvotia.listen_news.utils;

import android.content.Context;
import android.view.View;

import com.talvotia.listen_news.activity.bean.TanmuBean;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * Loads a video's danmaku (its comments, each with the time it shows) into the danmaku view,
 * starting from the video's position, and adds comments posted while it runs. Drawing them is the
 * danmaku renderer's work (a stand-in here, which draws none); this keeps the comments, where
 * the video stands and whether it is paused, and ties the view's life to the screen's.
 */
public class DanmakuViewLoad {

	private IDanmakuView danmakuView;
	/**
	 * A private copy, so later changes to the caller's list aren't seen here.
	 */
	private List<TanmuBean> items = new ArrayList<TanmuBean>();
	/** Position of the video, ms, the danmaku starts from. */
	private long startTime;
	private boolean paused = false;

	public DanmakuViewLoad(Context context, IDanmakuView danmakuView, List<TanmuBean> items,
			long startTime) {
		this.danmakuView = danmakuView;
		// A null list simply leaves items empty.
		if (items != null) {
			this.items.addAll(items);
		}
		this.startTime = startTime;
	}

	public void start() {
		paused = false;
		// The view may be null; each call that touches it checks first.
		if (danmakuView != null) {
			danmakuView.setVisibility(View.VISIBLE);
		}
	}

	/** A comment just posted, shown at the video's present position. */
	public void setadd(TanmuBean bean) {
		if (bean != null) {
			items.add(bean);
		}
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}

	public void onDestroy() {
		items.clear();
		if (danmakuView != null) {
			danmakuView.stop();
			danmakuView.release();
		}
	}
}
