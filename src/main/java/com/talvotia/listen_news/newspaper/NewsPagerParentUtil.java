/*
 * Switches a NewsPagerParentFragment between its normal pager layout and a column-management
 * panel, and between that panel's browse and drag-to-edit states, by writing directly to the
 * fragment's public view fields. Open_column_mgr saves the fragment's above touch mode before
 * overriding it, and Close_column_mgr puts that saved mode back, so the two are meant to be called
 * as a pair.
 */
package com.talvotia.listen_news.newspaper;

import android.app.Service;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.talvotia.listen_news.utils.ViewAnimationUtil;
import com.talvotia.listen_news.widget.DragGridView;

public class NewsPagerParentUtil {
	public Context context;
	public NewsPagerParentFragment fragment;
	public NewsPagerParentUtil(Context context,NewsPagerParentFragment fragment){
		this.context = context;
		this.fragment = fragment;
	}
	// 打开栏目管理panel
	public void Open_column_mgr() {
		ViewAnimationUtil.showText(fragment.tx);
		ViewAnimationUtil.showColumnMgr(fragment.manager_linear);
		fragment.tx.setVisibility(View.VISIBLE);
		fragment.manager_linear.setVisibility(View.VISIBLE);
		fragment.inditcator.setVisibility(View.GONE);
		fragment.fragmentViewPager.setVisibility(View.GONE);
		fragment.open_column_mgr_btn.setVisibility(View.GONE);
		fragment.close_column_mgr_btn.setVisibility(View.GONE);
		// Stores the current above touch mode on the fragment so Close_column_mgr can restore it
		// after the panel is dismissed.
		fragment.currentTouchMode = fragment.sm.getTouchModeAbove();
		fragment.sm.setTouchModeAbove(2);
	}

	// 关闭栏目管理界面
	public void Close_column_mgr() {
		ViewAnimationUtil.hideText(fragment.tx);
		ViewAnimationUtil.hideColumnMgr(fragment.manager_linear);
		fragment.tx.setVisibility(View.GONE);
		fragment.manager_linear.setVisibility(View.GONE);
		fragment.inditcator.setVisibility(View.VISIBLE);
		fragment.fragmentViewPager.setVisibility(View.VISIBLE);
		fragment.open_column_mgr_btn.setVisibility(View.VISIBLE);
		fragment.close_column_mgr_btn.setVisibility(View.GONE);
		// Restores whatever Open_column_mgr saved, so calling this without a prior open applies
		// the fragment's initial currentTouchMode value instead.
		fragment.sm.setTouchModeAbove(fragment.currentTouchMode);
	}
	public void Finish_column_setting() {
		fragment.finish_column_mgr.setVisibility(View.GONE);
		fragment.close_column_mgr_btn.setVisibility(View.GONE);
		fragment.manager_linear.setVisibility(View.VISIBLE);
		fragment.delect_drag_liner.setVisibility(View.GONE);
		// canDrag is read through the class, so turning it off stops dragging for every
		// DragGridView, not only this fragment's grid.
		DragGridView.canDrag = false;
	}
	public void Start_column_setting() {
		fragment.finish_column_mgr.setVisibility(View.GONE);
		fragment.close_column_mgr_btn.setVisibility(View.GONE);
		fragment.manager_linear.setVisibility(View.GONE);
		fragment.delect_drag_liner.setVisibility(View.VISIBLE);
		// Gives a short vibration as feedback when edit mode starts; vibrate takes its duration in
		// milliseconds, here 50.
		Vibrator vib = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
		vib.vibrate(50);
		DragGridView.canDrag = true;
	}
	
	
}
