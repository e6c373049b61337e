/*
 * Switches the today-recommend fragment between its normal view and the column manager by toggling
 * the visibility of the fragment's public views. Open_column_mgr and Close_column_mgr work as a
 * pair: opening stores the sliding menu's touch mode in fragment.currentTouchMode and closing
 * restores it, so close must follow open. Start_column_setting and Finish_column_setting switch
 * between the manager bar and the delete-and-drag area and set the static DragGridView.canDrag,
 * which every DragGridView shares.
 */
package com.talvotia.listen_news.todayrecommend;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.talvotia.listen_news.utils.ViewAnimationUtil;
import com.talvotia.listen_news.widget.DragGridView;

public class TodayRecommendUtil {
	public TodayRecommend fragment;
	public Context context;

	public TodayRecommendUtil(TodayRecommend todayRecommend, Context context) {
		this.fragment = todayRecommend;
		this.context = context;
	}

	/**
	 * The fragment stays null with this constructor, and every method reads it, so it must be
	 * assigned before any method is called.
	 */
	public TodayRecommendUtil(Context context) {
		this.context = context;
	}

	public void Open_column_mgr() {
		ViewAnimationUtil.showText(fragment.tx);
		ViewAnimationUtil.showColumnMgr(fragment.manager_linear);
		fragment.tx.setVisibility(View.VISIBLE);
		fragment.manager_linear.setVisibility(View.VISIBLE);
		fragment.todayColumnLayout.setVisibility(View.GONE);
		fragment.todayRecommendListView.setVisibility(View.GONE);
		fragment.open_column_mgr_btn.setVisibility(View.GONE);
		// Saved before it is overwritten so that Close_column_mgr can put it back.
		fragment.currentTouchMode = fragment.sm.getTouchModeAbove();
		// 2: no touch handling on the above view while the manager is open
		fragment.sm.setTouchModeAbove(2);
	}

	public void Close_column_mgr() {
		ViewAnimationUtil.hideText(fragment.tx);
		ViewAnimationUtil.hideColumnMgr(fragment.manager_linear);
		fragment.tx.setVisibility(View.GONE);
		fragment.manager_linear.setVisibility(View.GONE);
		fragment.todayColumnLayout.setVisibility(View.VISIBLE);
		fragment.todayRecommendListView.setVisibility(View.VISIBLE);
		fragment.open_column_mgr_btn.setVisibility(View.VISIBLE);
		fragment.sm.setTouchModeAbove(fragment.currentTouchMode);
	}

	public void Finish_column_setting() {
		//返回原初始状态
		fragment.manager_linear.setVisibility(View.VISIBLE);
		fragment.delect_drag_liner.setVisibility(View.GONE);
		DragGridView.canDrag = false;
	}

	public void Start_column_setting() {
		fragment.manager_linear.setVisibility(View.GONE);
		fragment.delect_drag_liner.setVisibility(View.VISIBLE);
		Vibrator mVibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 50 milliseconds as feedback that editing has started.
		mVibrator.vibrate(50);
		DragGridView.canDrag = true;
	}
}
