package com.talvotia.listen_news.view;

import android.content.Context;
import android.util.AttributeSet;

import com.talvotia.listen_news.view.interfaces.IRefreshCallback;

/**
 * The pull-to-refresh view of the news lists: CustomScrollView with a footer that can be turned
 * on, the last update time of a node, a refresh started from code, and callbacks while the
 * content moves (the video panel laid over the list follows it).
 */
public class CustomScrollViewTwo extends CustomScrollView {

	private IRefreshCallback mRefreshCallback;
	// named in full: inside a View the short name is View.OnScrollChangeListener
	private com.talvotia.listen_news.view.interfaces.OnScrollChangeListener mOnScrollChangeListener;

	public CustomScrollViewTwo(Context context) {
		super(context);
	}

	public CustomScrollViewTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The header shows the update time saved for this node. */
	public void setNodeId(String nodeId) {
		mNodeId = nodeId;
		setHeadTime();
	}

	/** Turns the pull-up footer on or off. */
	public void setFootView(boolean show) {
		mFootEnabled = show;
	}

	/** false: neither header nor footer can be pulled. */
	public void setEndablePull(boolean enable) {
		mPullEnabled = enable;
	}

	public void setRefreshCallback(IRefreshCallback refreshCallback) {
		mRefreshCallback = refreshCallback;
	}

	public void setOnScrollChangeListenerl(com.talvotia.listen_news.view.interfaces.OnScrollChangeListener listener) {
		mOnScrollChangeListener = listener;
	}

	/** 自动下拉刷新 */
	public void startDownRefresh() {
		startHeadRefresh();
	}

	@Override
	protected void onTopOrBottom(boolean top, boolean bottom) {
		if (mOnScrollChangeListener != null) {
			mOnScrollChangeListener.topOrbottom(top, bottom);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangeListener != null) {
			mOnScrollChangeListener.ScrollChange(l, t, oldl, oldt);
			mOnScrollChangeListener.offset(t > 0, Math.abs(t), t);
		}
		if (mRefreshCallback != null) {
			mRefreshCallback.onRefreshing();
		}
	}
}
