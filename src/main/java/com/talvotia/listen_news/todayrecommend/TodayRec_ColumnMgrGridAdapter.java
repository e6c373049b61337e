/*
 * Shows the subscribed columns in the column manager as a grid of name labels, each with a delete
 * button unless the column is fixed. The adapter draws from its own list, replaced through
 * setlist. A delete click clears the fragment's drag image, takes the column at that position out
 * of MyApplication._all_subscribed_columns, adds it to the fragment's unsub_columns, and asks the
 * grid to redraw.
 */
package com.talvotia.listen_news.todayrecommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.entity.Column;

import java.util.ArrayList;

public class TodayRec_ColumnMgrGridAdapter extends BaseAdapter {
	private ArrayList<Column> list;
	private Context context;
	private LayoutInflater inflater;
	private TodayRecommend fragment;

	public TodayRec_ColumnMgrGridAdapter(Context context,
			TodayRecommend fragment2) {
		this.context = context;
		this.fragment = fragment2;
		inflater = LayoutInflater.from(context);
		list = new ArrayList<Column>();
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call, so a delete button hidden for a fixed column never
		// carries over to another position through a reused view.
		convertView = inflater.inflate(R.layout.griditem_mgr_column_view, null);

		final Column column = list.get(position);
		TextView tv = (TextView) convertView
				.findViewById(R.id.griditem_mgr_column_text);
		ImageView btn = (ImageView) convertView
				.findViewById(R.id.griditem_mgr_column_btn);

		if (column.isFixed()) {
			btn.setVisibility(View.GONE);
		}

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				fragment.delete_dragGridView.removeDragImage();

				Column delete = MyApplication._all_subscribed_columns
						.get(position);
				// Removal by index shifts every later entry down one place.
				MyApplication._all_subscribed_columns.remove(position);
				fragment.unsub_columns.add(delete);

				notifyDataSetChanged();
			}
		});
		tv.setText(column.getClassname());


		return convertView;
	}

	public ArrayList<Column> getlist() {
		return list;
	}

	public void setlist(ArrayList<Column> list) {
		this.list = list;
	}

}
