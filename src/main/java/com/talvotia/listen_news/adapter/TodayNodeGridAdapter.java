/*
 * Fills grid cells from the Node list given to setList and reuses recycled cells through the
 * ViewHolder kept in each view's tag. Each getView binds the holder to the node at that position,
 * so whatever handles a click can take the node from the clicked cell's tag. Neither setList nor
 * setNodeResultZero calls notifyDataSetChanged, so the grid shows their changes only once the
 * caller does.
 */
package com.talvotia.listen_news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.Options;
import com.talvotia.listen_sdk.app.bean.Node;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 今日推荐的栏目格子: the eight nodes recommended to the user, each with its picture, name and
 * how many new items it has. The cell's tag is its ViewHolder, which holds the node.
 */
public class TodayNodeGridAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Never null, because setList swaps null for an empty list.
	 */
	private ArrayList<Node> mList = new ArrayList<Node>();

	public TodayNodeGridAdapter(Context c) {
		mContext = c;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across setList calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mList.get(position);
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			// Inflated without a parent, so the layout root's layout params are dropped.
			view = View.inflate(mContext, R.layout.node_grid_item, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) view.findViewById(R.id.node_grid_item_icon);
			holder.tv_name = (TextView) view.findViewById(R.id.node_grid_item_name);
			holder.tv_count = (TextView) view.findViewById(R.id.node_grid_item_count);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Rebound on every call, since a recycled cell may still hold the node of another
		// position.
		holder.node = node;
		ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(node.nodeimg), holder.iv_icon,
				Options.getOptions());
		holder.tv_name.setText(node.nodename);
		holder.tv_count.setText(String.valueOf(node.resultCount));
		// INVISIBLE rather than GONE keeps the space, so cells with and without a count line up;
		// the text is set even when hidden.
		holder.tv_count.setVisibility(node.resultCount > 0 ? View.VISIBLE : View.INVISIBLE);
		return view;
	}

	public void setList(ArrayList<Node> list) {
		// The list is kept, not copied, so the caller's later changes to it show up here.
		mList = list == null ? new ArrayList<Node>() : list;
	}

	/** 数据没有变化时，各栏目的新内容数清零 */
	public void setNodeResultZero() {
		for (Node node : mList) {
			// Changes the Node objects themselves, so anyone else holding them also sees 0.
			node.resultCount = 0;
		}
	}

	public static class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_name;
		public TextView tv_count;
		public Node node;
	}
}
