/*
 * Feeds GridAdapter's grid with one cell per GridItem, showing its icon and label. setList
 * replaces the whole list and refreshes the grid at once. getView reuses a recycled cell when it
 * is given one, then fills it from the item at that position.
 */
package com.talvotia.listen_news.rightmenu.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotia.listen_news.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享窗口的平台网格，每格一个 GridItem
 */
public class GridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty, so getCount is 0 before setList. setList keeps the caller's list itself, so it
	 * must not be given null, because getCount calls size() on it.
	 */
	private List<GridItem> list = new ArrayList<GridItem>();

	public GridAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<GridItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GridItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating only when convertView is null lets the grid recycle cells. Both the icon and
		// the text are then rewritten, so a reused cell never shows the previous item.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.share_grid_item, parent, false);
		}
		GridItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.share_item_img)).setImageResource(item.imageId);
		((TextView) convertView.findViewById(R.id.share_item_text)).setText(item.text);
		return convertView;
	}
}
