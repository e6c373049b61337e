/*
 * Binds each Column's class name to one text cell and reads from whatever list setlist last gave
 * it.
 */
package com.talvotia.listen_news.newspaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.entity.Column;

import java.util.ArrayList;

/**
 * Grid adapter for the columns not subscribed, in the column manager. A tap on a cell is handled
 * by the grid's OnItemClickListener, which moves the column to the subscribed list.
 */
public class ColumnUnSeletedGridAdapter extends BaseAdapter {

	/**
	 * Starts empty, so the grid shows no cells before setlist is called.
	 */
	private ArrayList<Column> list = new ArrayList<Column>();
	private LayoutInflater inflater;

	public ColumnUnSeletedGridAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused; its text is set again below, so no stale name remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.griditem_select_column_view, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.griditem_select_column_text);
		// The class name is the only field of Column shown in the cell.
		tv.setText(list.get(position).getClassname());
		return convertView;
	}

	/**
	 * The list is kept by reference, so the caller's later changes show after
	 * notifyDataSetChanged.
	 */
	public void setlist(ArrayList<Column> list) {
		this.list = list;
	}
}
