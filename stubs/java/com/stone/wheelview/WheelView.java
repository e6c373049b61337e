/*
 * Stand-in for the com.stone.wheelview.WheelView picker (no registry serves it): a ListView of the adapter's
 * items, DEF_VISIBLE_ITEMS rows high, that reports the picked row through ListView's own listeners.
 */
package com.stone.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class WheelView extends ListView {

	/** Rows shown at once; the app sets it from the screen's height. */
	public static int DEF_VISIBLE_ITEMS = 5;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChoiceMode(CHOICE_MODE_SINGLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ListAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		View row = adapter.getView(0, null, this);
		row.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getMeasuredWidth(), row.getMeasuredHeight() * DEF_VISIBLE_ITEMS);
	}
}
