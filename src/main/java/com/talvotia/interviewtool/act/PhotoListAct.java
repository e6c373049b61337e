/*
 * Shows every file in the image folder as a read-only grid of cropped thumbnails, newest
 * modification first. processLogic loads and sorts the list once when the screen is created, so
 * photos taken later appear only when the screen is opened again.
 */
package com.talvotia.interviewtool.act;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvotia.interviewtool.util.InterviewUtils;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * 拍照保存的照片（InterviewUtils.PATH_IMAGE），新的在前，每行三张。
 */
public class PhotoListAct extends BaseAct {

	private GridView mGridView;
	private ArrayList<File> mFileList = new ArrayList<File>();

	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.photo_list_act_interview);
	}

	@Override
	protected void findViewById() {
		mGridView = (GridView) findViewById(R.id.gridView);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		// listFiles returns null for a missing or unreadable folder, which leaves the grid empty.
		File[] files = new File(InterviewUtils.PATH_IMAGE).listFiles();
		if (files != null) {
			mFileList.addAll(Arrays.asList(files));
		}
		Collections.sort(mFileList, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				// Comparing f2 to f1 gives descending order, and Long.compareTo avoids the
				// overflow that a subtraction cast to int could cause. For example, with f1 at
				// 1000 and f2 at 2000 it returns 1, so the 2000 file comes first.
				return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
			}
		});
		mGridView.setAdapter(new MyAdapter());
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFileList.size();
		}

		@Override
		public Object getItem(int position) {
			return mFileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each cell is a bare ImageView, so a recycled convertView can be cast directly.
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(PhotoListAct.this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The height is a third of MyApp.mWidth, fixed when the view is first created.
				iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, MyApp.mWidth / 3));
			}
			ImageLoader.getInstance().displayImage("file://" + mFileList.get(position).getAbsolutePath(), iv);
			return iv;
		}
	}
}
