/*
 * Runs the play queue screen: it binds the player's global item list, tracks which row is
 * highlighted, and sets up the navigation bar buttons and a title with the item count. A tap plays
 * or resumes an item. A long press on an item without a cached audio file offers to download and
 * play it. The btn4 click clears the whole queue after confirmation. The highlighted index lives
 * in _currentPlayingIndex; the adapter reads and writes it through the getter and setter, and
 * updateUi advances it when playback moves on.
 */
package com.talvotia.listen_news.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.entity.News;
import com.talvotia.listen_news.net.NetUtils;
import com.talvotia.listen_news.task.DownloadAudioTask;
import com.talvotia.listen_news.utils.FileUtils;
import com.talvotia.listen_news.utils.MyConstants;
import com.talvotia.listen_news.widget.NavigationView;

import java.io.File;
import java.util.LinkedList;

/**
 * 音频播放列表
 */
public class PlayerListFragment extends ListFragment implements View.OnClickListener {
	@SuppressWarnings("unused")
	private String TAG = "PlayerListFragment";
	private MainActivity _context;
	private LinkedList<PlayItem> _data;
	private PlayerListAdapter _adapter;
	/**
	 * A value of -1 means no row is highlighted; List.indexOf also yields -1 when the player's
	 * current item is not in the list.
	 */
	private int _currentPlayingIndex = -1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_context = (MainActivity) getActivity();
		return inflater.inflate(R.layout.player_list_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// With no player or no global list, an empty list is used, so later size checks see zero
		// items.
		if (MyApplication._player == null || MyApplication._player.getGlobalData() == null) {
			_data = new LinkedList<PlayItem>();
		} else {
			_data = MyApplication._player.getGlobalData();
		}

		if (MyApplication._player == null || MyApplication._player.getCurrent() == null || _data == null) {
			_currentPlayingIndex = -1;
		} else {
			// The highlighted row is found by equals against the player's current item.
			_currentPlayingIndex = _data.indexOf(MyApplication._player.getCurrent());
		}

		setListAdapter(_adapter);
		getListView().setDividerHeight(1);
		getListView().setDivider(_context.getResources().getDrawable(R.drawable.dd_news_item));
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> listview, View view, int position, long id) {
				PlayItem pi = _adapter.getItem(position);
				if (pi == null)
					return true;
				// The download dialog is offered only when the item's cached audio file is
				// missing; otherwise a long press does nothing further.
				File file = new File(MyConstants.PATH_CACHE_AC + File.separator + pi.getNid());
				if (!file.exists()) { // 下载播放
					News news = new News();
					news.setId(pi.getNid());
					news.setAudiourl(pi.getAudioUrl());
					DownloadPlayDialog downloadDialog = new DownloadPlayDialog(news, pi, position);
					downloadDialog.show(_context.getSupportFragmentManager(), "downloadPlayDialog");
				}
				// Returning true consumes the long press, so onListItemClick does not also run for
				// it.
				return true;
			}

		});

		// SET NAV
		NavigationView nv = _context.get_navView();

		// Only nav buttons 0 and 3 are shown and wired to this fragment; 1 and 2 are hidden, along
		// with the dividers between them.
		nv.setOnclickListener(0, this);
		nv.setOnclickListener(3, this);

		nv.getBtn0().setVisibility(View.VISIBLE);
		nv.getBtn3().setVisibility(View.VISIBLE);

		nv.getBtn0().setBackgroundResource(R.drawable.sl_nav_menu);
		nv.getBtn3().setBackgroundResource(R.drawable.sl_nav_cleanup);

		nv.getBtn1().setVisibility(View.GONE);
		nv.getBtn2().setVisibility(View.GONE);

		nv.showDivider(0);
		nv.hideDivider(1);
		nv.hideDivider(2);
		nv.showDivider(3);

		if (MyApplication._player == null) {
			nv.setTitle("播放列表  " + 0);
		} else {
			nv.setTitle("播放列表  " + MyApplication._player.getItemTotal());
		}

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Toast t;
		PlayItem item = (PlayItem) l.getItemAtPosition(position);
		// A row still in the download queue cannot be played yet, so it only gets a toast.
		if (MyApplication._dQueue.contains(item.getNid())) {
			t = Toast.makeText(_context, _context.getResources().getString(R.string.msg_pl_file_downloading),
					Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		} else {
			PlayItem cItem = MyApplication._player.getCurrent();

			// For the player's current item, compared by nid, the result depends on _ps. State 1
			// shows a toast. State 2 with a cached file calls play() and sends message 8 to
			// playViewHandler. A missing file shows the download hint.
			if (cItem != null && item.getNid().equals(cItem.getNid())) {
				if (MainActivity._ps.getState() == 1) {
					t = Toast.makeText(_context, "正在播放", Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				} else {
					File file = new File(MyConstants.PATH_CACHE_AC + File.separator + item.getNid());
					if (file.exists()) { // 播放该文件
						if (MainActivity._ps.getState() == 2) { // 播放暂停
							MainActivity._ps.play();
							_context.playViewHandler.sendEmptyMessage(8);
						}
					} else {
						t = Toast.makeText(_context, "新闻未下载, 长按下载并播放. \n点击\"失败\"进行删除.", Toast.LENGTH_LONG);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
					}
				}
			} else {
				// For a different item, the row is highlighted and started through the player even
				// when its file is missing. The long toast then tells the user to long-press to
				// download or to tap "failed" to delete.
				_currentPlayingIndex = position;
				_adapter.notifyDataSetChanged();
				MyApplication._player.play(item);

				File file = new File(MyConstants.PATH_CACHE_AC + File.separator + item.getNid());
				if (!file.exists()) {
					t = Toast.makeText(_context, "新闻未下载, 长按下载并播放. \n点击\"失败\"进行删除.", Toast.LENGTH_LONG);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			_context.get_slidingMenu().toggle();
			break;
		case R.id.btn4:
			// Clearing needs confirmation; an empty or absent list only gets a toast.
			if (_data == null || _data.size() == 0) {
				Toast t = Toast.makeText(_context, _context.getResources().getString(R.string.msg_pl_already_empty), Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			} else {
				ClearPlayListDialog dialog = new ClearPlayListDialog();
				dialog.show(_context.getSupportFragmentManager(), "clearPlayListDialog");
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("ValidFragment")
	public class ClearPlayListDialog extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(getActivity()).setTitle(R.string.text_dialog_title1)
					.setMessage(R.string.msg_pl_sure_clear)
					.setPositiveButton(R.string.text_button_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 清空播放列表,停止播放,移除播放条目
							int pstate = MyApplication._player.getPlayState();
							if (pstate == 1 || pstate == 2) {
								MainActivity._ps.stop();
							}
							_data.clear();
							MyApplication._player.reset();

							_context.get_navView().setTitle("播放列表  " + 0);
							FileUtils.saveSession(_context, MyApplication._player.getGlobalData());
							_adapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					})
					.setNegativeButton(R.string.text_button_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							/* User clicked Cancel */
							dialog.dismiss();
						}
					}).create();
		}
	}

	@SuppressLint("ValidFragment")
	public class DownloadPlayDialog extends DialogFragment {
		private News news;
		private int position;
		private PlayItem item;

		/**
		 * The dialog keeps the News built from the row, the row's item and its position for the
		 * confirm handler.
		 */
		public DownloadPlayDialog(News n, PlayItem item, int position) {
			news = n;
			this.item = item;
			this.position = position;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(getActivity()).setTitle(R.string.text_dialog_title1).setMessage("确定下载并播放 ?")
					.setPositiveButton(R.string.text_button_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 下载音频, 成功后播放音频

							DownloadAudioTask task = null;
							// Wi-Fi always downloads. Mobile data downloads only when the
							// wifi-only setting is off, after playing the a_3g_net1 sound.
							// Otherwise a toast explains, and no task is made.
							if (NetUtils.isWifiAvailable(_context)) { // WIFI
								task = new DownloadAudioTask(news, true);
							} else if (NetUtils.isNetworkAvailable(_context)) { // 3G
								if (MyApplication._appSettings.downloadResourceOnlyWifi) {
									Toast t = Toast.makeText(_context, _context.getResources().getString(R.string.msg_net_wifi_only),
											Toast.LENGTH_SHORT);
									t.setGravity(Gravity.CENTER, 0, 0);
									t.show();
								} else {
									_context.playViewHandler.play(R.raw.a_3g_net1);
									task = new DownloadAudioTask(news, true);
								}
							} else {
								Toast t = Toast.makeText(_context, _context.getResources().getString(R.string.msg_net_not_available),
										Toast.LENGTH_SHORT);
								t.setGravity(Gravity.CENTER, 0, 0);
								t.show();
							}

							if (task != null) {
								// A created task is queued with priority 9 on the audio thread
								// pool.
								task.setPriority(9);
								MyApplication._audioThreadPool.put(task);
							}
							// The row is highlighted and handed to the player even when no
							// download task was created.
							_currentPlayingIndex = position;
							MyApplication._player.play(item);
							_adapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					})
					.setNegativeButton(R.string.text_button_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							/* User clicked Cancel */
							dialog.dismiss();
						}
					}).create();
		}
	}

	public int getCurrentPlayingIndex() {
		return _currentPlayingIndex;
	}

	public void setCurrentPlayingIndex(int index) {
		this._currentPlayingIndex = index;
	}

	/**
	 * 播放完自动播放下一条,更新UI
	 */
	public void updateUi() {
		// The highlight moves to the next row unless it is on the last one. For example, with 5
		// rows, index 3 becomes 4 and index 4 stays.
		if (_currentPlayingIndex < _data.size() - 1) {
			_currentPlayingIndex++;
			_adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rows are redrawn only once an adapter exists; the method is synchronized, so concurrent
	 * callers on this fragment take turns.
	 */
	public synchronized void updateUi1() {
		if (_adapter != null)
			_adapter.notifyDataSetChanged();
	}

	/**
	 * The title shows the player's own item count; the adapter calls this after each deletion.
	 */
	public void updateNavTitle() {
		int count = MyApplication._player.getItemTotal();
		_context.get_navView().setTitle("播放列表  " + count);
	}
}
