/*
 * Keeps the column nodes in one list that the grid's drags reorder in place. Each drag step
 * removes a node and reinserts it, then redraws the grid. getView binds the picture, name and
 * count from whichever node is at that position now.
 */
package com.talvotia.listen_news.libs.draggridview;

import android.content.Context;
import android.view.LayoutInflater;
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
 * 左侧菜单的栏目格子: each cell shows a node's picture, its name and how many new items it has
 * (resultCount), and carries the node as its tag. DragGridView moves cells with exchange; the
 * order the user has made is read back with getOrderedList.
 */
public class DragAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Node> mNodeList = new ArrayList<Node>();

	public DragAdapter(Context context) {
		mContext = context;
	}

	public void setNodeList(ArrayList<Node> nodeList) {
		// A null list becomes empty, so getCount and getView never meet null. A non-null list is
		// kept as given, so later drags reorder the caller's own list. This setter doesn't call
		// notifyDataSetChanged, so the caller must.
		mNodeList = nodeList == null ? new ArrayList<Node>() : nodeList;
	}

	/** 当前(拖动后)的顺序 */
	public ArrayList<Node> getOrderedList() {
		// Returns a copy, so the caller can keep it while later drags go on reordering mNodeList.
		return new ArrayList<Node>(mNodeList);
	}

	/** 栏目打开后，其新内容数清零 */
	public void updateNodeResultCount(String nodeid) {
		// Every node with this id is cleared, not only the first. nodeid must not be null, because
		// equals is called on it.
		for (Node node : mNodeList) {
			if (nodeid.equals(node.nodeid)) {
				node.resultCount = 0;
			}
		}
		notifyDataSetChanged();
	}

	/** 把from位置的栏目移到to位置，其间的依次挪一位 */
	public void exchange(int from, int to) {
		// Removing first shifts the later items left, and the node is then inserted at to. For
		// example, [A,B,C,D] with from 0 and to 2 gives [B,C,A,D]. Both indexes must be in range.
		Node node = mNodeList.remove(from);
		mNodeList.add(to, node);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNodeList.size();
	}

	@Override
	public Node getItem(int position) {
		return mNodeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a cell's id changes whenever cells are moved.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old texts and tag until the lines below overwrite them.
		// Inflating with a null parent drops the root's layout params.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.node_grid_item, null);
		}
		Node node = mNodeList.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.node_grid_item_icon);
		TextView name = (TextView) convertView.findViewById(R.id.node_grid_item_name);
		TextView count = (TextView) convertView.findViewById(R.id.node_grid_item_count);
		ImageLoader.getInstance().displayImage(NewsUrls.getImageURL(node.nodeimg), icon, Options.getOptions());
		name.setText(node.nodename);
		count.setText(String.valueOf(node.resultCount));
		// INVISIBLE rather than GONE keeps the count's space in the layout, so cells with a count
		// and cells without one keep the same shape.
		count.setVisibility(node.resultCount > 0 ? View.VISIBLE : View.INVISIBLE);
		// The tag lets click handlers take the node straight from the cell view.
		convertView.setTag(node);
		return convertView;
	}
}
