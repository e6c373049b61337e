package com.talvotia.listen_news.view;

import android.content.Context;
import android.util.AttributeSet;

import com.talvotia.listen_news.channelmanager.NodeManangerPullMenu.DragAdapter;
import com.talvotia.listen_news.widget.DragGridView;

/**
 * 可拖动排序的栏目格子. A long press picks up a channel, a copy of it follows the finger, and
 * each cell it is moved over takes its place in the adapter's list (DragAdapter.exchange). The
 * first channel is fixed: it is not picked up and nothing is dropped on it. All rows are shown;
 * the page around the grid scrolls. The dragging itself is DragGridView's.
 */
public class DragGrid extends DragGridView {

	public DragGrid(Context context) {
		this(context, null);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	protected boolean dragAllowed() {
		return true;
	}

	@Override
	protected boolean isMovable(int position) {
		return position != 0;
	}

	@Override
	protected void onDragStart() {
		((DragAdapter) getAdapter()).setShowDropItem(false);
	}

	@Override
	protected void onMove(int from, int to) {
		((DragAdapter) getAdapter()).exchange(from, to);
	}

	@Override
	public void removeDragImage() {
		super.removeDragImage();
		DragAdapter adapter = (DragAdapter) getAdapter();
		adapter.setShowDropItem(true);
		adapter.notifyDataSetChanged();
	}
}
