/*
 * Shows every upload task in InterviewDB with its file name and a status label, reloading from the
 * database while the screen is in front. onResume starts a self-rescheduling Handler loop and
 * onPause cancels it, so no queries run while the screen is hidden.
 */
package com.talvotia.interviewtool.act;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotia.interviewtool.bean.UploadTaskBean;
import com.talvotia.listen_news.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 上传列表：InterviewDB 中的上传任务及其状态，页面显示时每秒刷新。
 */
public class ProgressAct extends BaseAct {

	private ListView mListView;
	private InterviewDB mDB;
	private ArrayList<UploadTaskBean> mTaskBeans = new ArrayList<UploadTaskBean>();
	private MyAdapter mAdapter = new MyAdapter();

	/**
	 * Created on the main thread, so handleMessage runs there. Each run replaces mTaskBeans with a
	 * fresh newest-first list, notifies the adapter, then posts itself again in 1000 ms.
	 */
	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			mTaskBeans = mDB.selectAllTasks();
			mAdapter.notifyDataSetChanged();
			sendEmptyMessageDelayed(0, 1000);
		};
	};

	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.progress_act_interview);
		mDB = InterviewDB.getInstance(this);
	}

	@Override
	protected void findViewById() {
		mListView = (ListView) findViewById(R.id.lv_local_image);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onPause() {
		// Removing what 0 drops the pending refresh and ends the loop; the message sent in
		// onResume restarts it with an immediate load.
		refreshHandler.removeMessages(0);
		super.onPause();
	}

	/**
	 * Maps InterviewDB status codes to labels; 0 and any unknown value fall to the default and
	 * read as waiting.
	 */
	private static String statusText(int status) {
		switch (status) {
		case InterviewDB.STATUS_DONE:
			return "上传成功";
		case InterviewDB.STATUS_ERROR:
			return "上传失败";
		case InterviewDB.STATUS_UPLOADING:
			return "上传中";
		default:
			return "等待上传";
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mTaskBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return mTaskBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// simple_list_item_2 provides two text rows: text1 holds the file name and text2
				// the status.
				convertView = View.inflate(getApplicationContext(), android.R.layout.simple_list_item_2, null);
			}
			UploadTaskBean bean = mTaskBeans.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(new File(bean.path).getName());
			((TextView) convertView.findViewById(android.R.id.text2)).setText(statusText(bean.status));
			return convertView;
		}
	}
}
