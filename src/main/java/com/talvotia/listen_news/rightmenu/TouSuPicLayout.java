/*
 * Finds the grid in the activity's layout and gives it a PicAdapter; updateAdapter swaps the
 * picture list and shows the grid.
 */
package com.talvotia.listen_news.rightmenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvotia.interviewtool.bean.FileBean;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.utils.NewsUtil;

import java.util.ArrayList;

/**
 * 投诉表单中已选的图片，每行三张。
 */
public class TouSuPicLayout {

	private TouSuActivity activity;
	private GridView picGridView;
	/**
	 * The adapter reads this field on every call, so replacing it and notifying is enough; the new
	 * list is kept by reference.
	 */
	private ArrayList<FileBean> mList = new ArrayList<FileBean>();
	private PicAdapter mAdapter = new PicAdapter();

	public TouSuPicLayout(TouSuActivity activity) {
		this.activity = activity;
		picGridView = (GridView) activity.findViewById(R.id.picGridView);
		picGridView.setAdapter(mAdapter);
	}

	public void showOrHide(boolean isShow) {
		picGridView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void updateAdapter(ArrayList<FileBean> list) {
		showOrHide(true);
		mList = list;
		mAdapter.notifyDataSetChanged();
	}

	private class PicAdapter extends BaseAdapter {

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every view made here is an ImageView, so a recycled one can be cast back.
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(activity);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Each cell is 100 dp high and fills its column's width.
				iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, NewsUtil.dip2px(activity, 100)));
			}
			ImageLoader.getInstance().displayImage("file://" + mList.get(position).path, iv);
			return iv;
		}
	}
}
