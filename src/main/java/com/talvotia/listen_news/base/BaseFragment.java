/*
 * Base of the fragments hosted by MainAct. A fragment in the detail container (newsdetailID)
 * configures the title bar in onShow when resumed and undoes it in onHide when paused; title bar
 * clicks come to onClick, where the back button pops the detail stack. It also keeps per-channel
 * refresh times in MyApp._refreshTime, hides or shows the bottom navigation from list scrolling,
 * and pushes the common web page fragment.
 */
package com.talvotia.listen_news.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.activity.CommonWebViewHtmlFragment;
import com.talvotia.listen_news.utils.AppSettings;

/**
 * MainAct中各fragment的基类。压入详情栈(newsdetailID)的fragment在onResume时onShow()设置标题栏，
 * onPause时onHide()；标题栏按钮的点击交给onClick。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	/** 栏目刷新间隔：30秒内再次显示不刷新 */
	private static final long NODE_UPDATE_INTERVAL = 30 * 1000;

	public MainAct mainAct;
	public boolean isRefreshFooter = false;
	private int mLastFirstItem = 0;
	private int mLastTop = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast holds only when the host is MainAct; any other activity throws
		// ClassCastException here.
		mainAct = (MainAct) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fragments placed in other containers get no onShow or onHide from here.
		if (getId() == R.id.newsdetailID)
			onShow();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getId() == R.id.newsdetailID)
			onHide();
	}

	/** 显示时设置标题栏 */
	public abstract void onShow();

	public abstract void onHide();

	/** 切换日间/夜间模式 */
	public abstract void switchMode(boolean isNight);

	/** 标题栏返回键回退详情栈 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.topBack)
			mainAct.popFragment();
	}

	public void toast(String msg) {
		Toast.makeText(mainAct, msg, Toast.LENGTH_SHORT).show();
	}

	public void toast(int resId) {
		Toast.makeText(mainAct, resId, Toast.LENGTH_SHORT).show();
	}

	/** support-v4 r7没有子FragmentManager，嵌套的fragment放在Activity的FragmentManager中 */
	public FragmentManager getChildFragmentManager() {
		// Nested fragments therefore share the activity's FragmentManager with their parent and
		// its back stack.
		return getFragmentManager();
	}

	public void setTextViewColor(int color, TextView... tvs) {
		for (TextView tv : tvs) {
			if (tv != null)
				tv.setTextColor(color);
		}
	}

	@SuppressWarnings("deprecation")
	public void updateLineBackgroundDrawable(View... views) {
		// One drawable is made per call and set on every given view.
		Drawable drawable = getLineBackgroundDrable();
		for (View view : views) {
			if (view != null)
				view.setBackgroundDrawable(drawable);
		}
	}

	/** 分隔线：夜间lv_divider2，日间lv_divider1 */
	@SuppressWarnings("deprecation")
	public Drawable getLineBackgroundDrable() {
		return getResources().getDrawable(
				AppSettings.NIGHT_MODE ? R.drawable.lv_divider2 : R.drawable.lv_divider1);
	}

	/** 栏目从未刷新或上次刷新已超过30秒 */
	public boolean needUpdateNode(String nodeid) {
		Long time = MyApp._refreshTime.get(nodeid);
		// Example: saved at t, shown again at t+20s gives false; at t+31s gives true; a channel
		// never saved gives true.
		return time == null || System.currentTimeMillis() - time > NODE_UPDATE_INTERVAL;
	}

	public void saveNodeUpdateTime(String nodeid) {
		MyApp._refreshTime.put(nodeid, System.currentTimeMillis());
	}

	/** 列表上滑隐藏底部导航，下滑显示 */
	public void onScrollShowOrHide(int firstVisibleItem, ListView listView) {
		View first = listView.getChildAt(0);
		int top = first == null ? 0 : first.getTop();
		// Hides when the list moved further down: a later first item, or the same item with its
		// top higher up. Shows when it moved back; with both values unchanged nothing happens.
		if (firstVisibleItem > mLastFirstItem
				|| (firstVisibleItem == mLastFirstItem && top < mLastTop)) {
			mainAct.hideNaviga();
		} else if (firstVisibleItem < mLastFirstItem || top > mLastTop) {
			mainAct.showNaviga();
		}
		// The last position is kept per fragment, so a fragment with two lists compares one list's
		// position with the other's.
		mLastFirstItem = firstVisibleItem;
		mLastTop = top;
	}

	/** 打开通用网页(如评论页) */
	public void openCommonWebViewAct(String newsid, String zhuid, String url,
			String title, boolean showShare, boolean showCommentBtn,
			boolean showCommentView, String uploadType, boolean fromPlayer,
			boolean fromSSB) {
		CommonWebViewHtmlFragment fragment = new CommonWebViewHtmlFragment();
		Bundle bundle = new Bundle();
		bundle.putString("zhuid", zhuid);
		bundle.putString("url", url);
		bundle.putString("title", title);
		bundle.putBoolean("showShare", showShare);
		bundle.putBoolean("showCommentBtn", showCommentBtn);
		bundle.putBoolean("showCommentView", showCommentView);
		// The key is spelled "uploadTYpe"; the reading side must use the same spelling.
		bundle.putString("uploadTYpe", uploadType);
		bundle.putBoolean("fromPlayer", fromPlayer);
		bundle.putBoolean("fromSSB", fromSSB);
		fragment.setArguments(bundle);
		mainAct.pushFragment(fragment);
	}
}
