/*
 * Reuses the parent's cell binding and only adds the long-press handler to each cell.
 */
package com.talvotia.listen_news.newspaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid adapter for the module's subscribed columns in the column manager: the cells of
 * ColumnUnSeletedGridAdapter, where a long press on any cell switches the fragment into
 * column-setting mode.
 */
public class ColumnSelectedGridAdapter extends ColumnUnSeletedGridAdapter {

	private NewsPagerParentFragment fragment;

	public ColumnSelectedGridAdapter(Context context, NewsPagerParentFragment fragment) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		// Set on every call because cells are recycled, and a new listener replaces the old one.
		// Returning true consumes the press, so no click follows it.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				fragment.parentUtil.Start_column_setting();
				return true;
			}
		});
		return convertView;
	}
}
