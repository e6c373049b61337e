/*
 * Narrows the base drag grid for the menu. Dragging is always allowed, each move step is handed to
 * DragAdapter.exchange, and every removal of the drag image is announced by broadcast. The gesture
 * detector only sees touches while no cell is being dragged.
 */
package com.talvotia.listen_news.libs.draggridview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 左侧菜单中可拖动排序的栏目格子: the column manager's drag grid, always draggable. Each cell the
 * picked-up cell is moved over takes its place in the DragAdapter's order. On release
 * mDragPosition holds where the cell was dropped and "LIST_RE_ORDERED" is broadcast, on which
 * the menu saves the new order. Every touch is also handed to the gesture detector set (the menu
 * closes on a fling to the left).
 */
public class DragGridView extends com.talvotia.listen_news.widget.DragGridView {

	private GestureDetector mGestureDetector;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		mGestureDetector = gestureDetector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While a cell is dragged the detector is skipped, so a drag to the left isn't read as a
		// fling. The event itself always reaches the grid.
		if (mGestureDetector != null && !isDragging()) {
			mGestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected boolean dragAllowed() {
		return true;
	}

	/**
	 * Assumes the adapter is a DragAdapter; any other adapter throws ClassCastException on the
	 * first move.
	 */
	@Override
	protected void onMove(int from, int to) {
		((DragAdapter) getAdapter()).exchange(from, to);
	}

	@Override
	public void removeDragImage() {
		super.removeDragImage();
		// Sent after the base class's cleanup, on every call, whether or not the order changed.
		getContext().sendBroadcast(new Intent("LIST_RE_ORDERED"));
	}
}
