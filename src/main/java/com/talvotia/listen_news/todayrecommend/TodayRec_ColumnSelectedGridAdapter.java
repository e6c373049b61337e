/*
 * Shows the selected columns as a grid of name labels. A long press on any cell starts column
 * editing through TodayRecommendUtil, which hides the manager bar, shows the delete-and-drag area,
 * vibrates and enables dragging. The list is not created here, so setlist must be called before
 * the grid asks for getCount or getView.
 */
package com.talvotia.listen_news.todayrecommend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.entity.Column;

import java.util.ArrayList;

public class TodayRec_ColumnSelectedGridAdapter extends BaseAdapter {

	private ArrayList<Column> list;
	private MainActivity context;
	private LayoutInflater inflater;
	private TodayRecommend fragment;
	private TodayRecommendUtil todayRecUtil;

	public TodayRec_ColumnSelectedGridAdapter(MainActivity context,
			TodayRecommend fragment) {
		super();
		this.context = context;
		this.fragment = fragment;
		// One helper per adapter, bound to the same fragment and activity, serves the long press
		// of every cell.
		todayRecUtil= new TodayRecommendUtil(fragment,context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.griditem_select_column_view,
				null);

		Column column = list.get(position);
		TextView tv = (TextView) convertView
				.findViewById(R.id.griditem_select_column_text);
		tv.setText(column.getClassname());
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				todayRecUtil.Start_column_setting();
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});

		return convertView;
	}

	public ArrayList<Column> getlist() {
		return list;
	}

	public void setlist(ArrayList<Column> list) {
		this.list = list;
	}

}
