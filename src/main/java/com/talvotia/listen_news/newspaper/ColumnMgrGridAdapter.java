/*
 * Backs a grid of column names in which each cell has a remove button. Tapping that button moves
 * the column at that position out of the fragment's module_sub_columns and into
 * module_unsub_columns, then redraws the grid. The cells themselves are drawn from the adapter's
 * own list, which is set through setlist.
 */
package com.talvotia.listen_news.newspaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.entity.Column;

import java.util.ArrayList;

public class ColumnMgrGridAdapter extends BaseAdapter{

	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Column> list;
	private NewsPagerParentFragment fragment;
	
	public ColumnMgrGridAdapter(Context context, NewsPagerParentFragment fragment){
		this.context = context;
		this.fragment=fragment;
		this.inflater = LayoutInflater.from(this.context);
		this.list = new ArrayList<Column>();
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
		// A fresh cell is inflated on every call and convertView is ignored, so each cell's click
		// listener always belongs to the position it was built for.
		View view = inflater.inflate(R.layout.griditem_mgr_column_view,  null);
		final Column _column = list.get(position);
		TextView tv = (TextView)view.findViewById(R.id.griditem_mgr_column_text);
		ImageView btn = (ImageView)view.findViewById(R.id.griditem_mgr_column_btn);
		// The first column gets no remove button, so it can never be moved out from this grid.
		if(position==0){
			btn.setVisibility(View.GONE);
		}
		btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				fragment.delete_dragGridView.removeDragImage();
				// The column is appended to the end of module_unsub_columns. Entries after
				// position shift down by one, and the redraw rebinds them with their new
				// positions.
				Column c=fragment.module_sub_columns.get(position);
				fragment.module_sub_columns.remove(position);
				fragment.module_unsub_columns.add(c);
				notifyDataSetChanged();
				
			}
		
		});
		tv.setText(_column.getClassname());
		return view;
	}
	
	public ArrayList<Column> getlist(){
		return list;
	}
	
	public void setlist(ArrayList<Column> list){
		this.list = list;
	}

}
