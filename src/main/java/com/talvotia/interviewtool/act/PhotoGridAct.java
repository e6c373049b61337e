/*
 * Lists the photos in the image folder as a grid of checkable thumbnails and returns the chosen
 * ones to the caller. processLogic reads the folder once into mFileList. Taps toggle
 * FileBean.isChecked and add the bean to mSelectedList or remove it, and the adapter redraws from
 * isChecked. The intent's maxCount caps the selection, and the current list goes into the result
 * after every accepted tap.
 */
package com.talvotia.interviewtool.act;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvotia.interviewtool.bean.FileBean;
import com.talvotia.interviewtool.util.InterviewUtils;
import com.talvotia.listen_news.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 选择拍照保存的照片（InterviewUtils.PATH_IMAGE），最多 maxCount 张；每次选择都设为结果 "FileBeanList"，返回即带回。
 */
public class PhotoGridAct extends BaseAct {

	private GridView mGridView;
	private MyAdapter mAdapter = new MyAdapter();
	private ArrayList<FileBean> mFileList = new ArrayList<FileBean>();
	private ArrayList<FileBean> mSelectedList = new ArrayList<FileBean>();
	private int maxCount;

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
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileBean bean = mFileList.get(position);
				if (bean.isChecked) {
					bean.isChecked = false;
					// remove matches by FileBean.equals, that is, by path.
					mSelectedList.remove(bean);
				} else if (mSelectedList.size() < maxCount) {
					bean.isChecked = true;
					mSelectedList.add(bean);
				} else {
					toast("当前最多只能选择" + maxCount + "项");
					return;
				}
				// Setting the result on every change means that leaving by finish or back always
				// returns the latest selection; a refused tap returns before this and leaves the
				// result unchanged.
				setResult(RESULT_OK, new Intent().putExtra("FileBeanList", mSelectedList));
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void processLogic() {
		maxCount = getIntent().getIntExtra("maxCount", 0);
		// listFiles returns null for a missing or unreadable folder, which leaves the grid empty.
		File[] files = new File(InterviewUtils.PATH_IMAGE).listFiles();
		if (files != null) {
			for (File file : files) {
				// 照片没有类型码
				mFileList.add(new FileBean(null, file.getName(), getLongTime(file.lastModified()), file.getAbsolutePath(), file.length(), "", false));
			}
		}
		// For example, on the same day a photo modified at 10:00:00 sorts before one at 09:59:59,
		// because "10" is greater than "09" as a string.
		Collections.sort(mFileList);// 新的在前
		mGridView.setAdapter(mAdapter);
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
			View view = convertView;
			if (view == null) {
				view = View.inflate(PhotoGridAct.this, R.layout.photo_grid_item, null);
			}
			FileBean bean = mFileList.get(position);
			ImageLoader.getInstance().displayImage("file://" + bean.path, (ImageView) view.findViewById(R.id.iv_icon));
			((ImageView) view.findViewById(R.id.iv_status)).setImageResource(bean.isChecked ? R.drawable.icon_grid_checked : R.drawable.icon_grid_normal);
			return view;
		}
	}
}
