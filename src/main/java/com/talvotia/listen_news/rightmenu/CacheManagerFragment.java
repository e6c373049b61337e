/*
 * Lets the user see and clear the audio and media caches and set each cache's size limit. Sizes
 * come from FileUtils and are shown in megabytes in tap3m1 (audio) and tap4m1 (media);
 * onCreateView, onResume and the end of a background trim refresh these labels. The two buttons
 * validate and store new limits in AppSettings and the "settings" preferences, and the two rows
 * ask for confirmation before deleting a cache directory on a worker thread. checkCacheSize runs
 * whenever the view is created and trims a cache that is over its limit, with clearCacheHandler
 * bridging the worker thread and the UI for the progress dialog. The back button hides the
 * keyboard before popping the fragment.
 */
package com.talvotia.listen_news.rightmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.database.NewsDB;
import com.talvotia.listen_news.download.DownloadManager;
import com.talvotia.listen_news.download.DownloadService;
import com.talvotia.listen_news.rightmenu.useraction.utils.FileUtils;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.NewsConstants;
import com.lidroid.xutils.exception.DbException;

import java.io.File;

public class CacheManagerFragment extends BaseFragment implements
		View.OnClickListener {
	private LinearLayout linlayout1;
	private LinearLayout linlayout2;
	private TextView tap1text;
	private TextView tap2text;
	private TextView tap3text;
	private TextView tap4text;

	private TextView tap1m1;
	private TextView tap2m1;
	private TextView tap3m1;
	private TextView tap4m1;

	private TextView title1;
	private TextView title2;
	private Button button1;
	private Button button2;
	private EditText edittext1;
	private EditText edittext2;
	private InputMethodManager imm;

	/**
	 * Private "settings" preferences where the two size limits are stored.
	 */
	private SharedPreferences preSetting;

	public NewsDB mDB;
	private View view;
	public DownloadManager mDownloadManager;

	/**
	 * Set only when a SHOW_CLEAR_CACHE_PROGRESS message arrives; the hide message checks it for
	 * null.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Message codes for clearCacheHandler, sent from the trimming thread in checkCacheSize.
	 */
	private final static int SHOW_CLEAR_CACHE_PROGRESS = 1;
	private final static int HIDE_CLEAR_CACHE_PROGRESS = 2;
	/**
	 * 当音频或媒体缓存超过设定大小、在后台清除时，显示和隐藏进度框
	 */
	private Handler clearCacheHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			// Runs on the handler's thread, so the dialog is created there rather than on the
			// worker.
			case SHOW_CLEAR_CACHE_PROGRESS:
				mProgressDialog = ProgressDialog.show(mainAct, null,
						"清除缓存中，请稍后……");

				break;
			case HIDE_CLEAR_CACHE_PROGRESS:
				// The labels are refreshed only when a dialog was shown, which is always the case
				// within one checkCacheSize run because the show message is sent first.
				if (mProgressDialog != null) {
					if (mProgressDialog.isShowing())
						mProgressDialog.dismiss();
					tap3m1.setText(FileUtils.File_Room() + " M");
					tap4m1.setText(FileUtils.getMediaSize() + " M");
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	public void onAttach(Activity activity) {
		// The database instance is passed to FileUtils when trimming so it can act on stored
		// records along with the files.
		super.onAttach(activity);
		mDB = NewsDB.getInstance(mainAct);
		preSetting = mainAct.getSharedPreferences("settings",
				activity.MODE_PRIVATE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.cache_fragment_layout, null);
		// The download manager is used only when the media cache is cleared, to remove all
		// download records.
		mDownloadManager = DownloadService.getDownloadManager(mainAct);

		title1 = (TextView) view.findViewById(R.id.title1);
		title2 = (TextView) view.findViewById(R.id.title2);
		tap1text = (TextView) view.findViewById(R.id.tap1text);
		tap2text = (TextView) view.findViewById(R.id.tap2text);
		tap3text = (TextView) view.findViewById(R.id.tap3text);
		tap4text = (TextView) view.findViewById(R.id.tap4text);

		tap1m1 = (TextView) view.findViewById(R.id.tap1m1);
		tap2m1 = (TextView) view.findViewById(R.id.tap2m1);
		tap3m1 = (TextView) view.findViewById(R.id.tap3m1);
		tap4m1 = (TextView) view.findViewById(R.id.tap4m1);

		edittext1 = (EditText) view.findViewById(R.id.edittext1);
		edittext2 = (EditText) view.findViewById(R.id.edittext2);

		// The current limits appear as hints, so an empty field still shows the value in force.
		edittext1.setHint(AppSettings.SAVE_AUDIO_SIZE + "");
		edittext2.setHint(AppSettings.SAVE_MEDIA_SIZE + "");

		view.findViewById(R.id.button1).setOnClickListener(this);
		view.findViewById(R.id.button2).setOnClickListener(this);

		view.findViewById(R.id.linlayout1).setOnClickListener(this);
		view.findViewById(R.id.linlayout2).setOnClickListener(this);

		tap3m1.setText(FileUtils.File_Room() + " M");
		tap4m1.setText(FileUtils.getMediaSize() + " M");

		switchMode(AppSettings.NIGHT_MODE);
		// Called after the labels are first filled; if a trim runs, the hide message fills them
		// again with the sizes left afterward.
		checkCacheSize();
		return view;
	}

	/**
	 * Each loop recomputes the size after every deletion pass and stops once it is at or under the
	 * limit; for example with SAVE_MEDIA_SIZE 200 and 350 M of media, passes repeat until the size
	 * is 200 or less. The audio cache is trimmed only after the media loop finishes.
	 */
	public void checkCacheSize() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (FileUtils.getMediaSize() > AppSettings.SAVE_MEDIA_SIZE
						|| FileUtils.File_Room() > AppSettings.SAVE_AUDIO_SIZE) {
					clearCacheHandler
							.sendEmptyMessage(SHOW_CLEAR_CACHE_PROGRESS);
					while (FileUtils.getMediaSize() > AppSettings.SAVE_MEDIA_SIZE) {
						FileUtils.deleteMutiLoadFile(
								NewsConstants.CACHE_MEDIA, mDB);
					}
					while (FileUtils.File_Room() > AppSettings.SAVE_AUDIO_SIZE) {
						FileUtils.deleteMutiLoadFile(
								NewsConstants.CACHE_AUDIO, mDB);
					}
					clearCacheHandler
							.sendEmptyMessage(HIDE_CLEAR_CACHE_PROGRESS);
				}
			}
		}).start();
	}

	@Override
	public void onResume() {
		// The null check covers a resume before onCreateView has assigned the labels.
		super.onResume();
		// 动态的获得控件的值
		if (tap3m1 != null && tap4m1 != null) {
			tap3m1.setText(FileUtils.File_Room() + " M"); // 音频缓存大小
			tap4m1.setText(FileUtils.getMediaSize() + " M"); // 媒体缓存大小
		}
	}

	@Override
	public void onShow() {
		mainAct.onFragmentShowing(this, false, "缓存管理", false, "mTopBack");
	}

	@Override
	public void switchMode(boolean mode) {
		// Before the view exists the mode change is skipped; onCreateView applies
		// AppSettings.NIGHT_MODE itself.
		if (view != null) {
			view.setBackgroundResource(mode ? R.color.night_fmt_background
					: R.color.fmt_background);
			super.setTextViewColor(mode ? getResources().getColor(
					R.color.night_news_read_none) : getResources().getColor(
					R.color.news_read_none), title1, title2, tap1text,
					tap2text, tap1m1, tap2m1, tap3text, tap4text, tap3m1, tap4m1);
		}
	}

	@Override
	public void onHide() {

	}

	/**
	 * The keyboard is hidden using edittext1's window token, then the pop is posted 100 ms later
	 * through popHandler instead of being done at once.
	 */
	public void doBack() {
		imm = (InputMethodManager) mainAct
				.getSystemService(mainAct.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edittext1.getWindowToken(), 0); // 隐藏键盘
		popHandler.sendEmptyMessageDelayed(0, 100);
	}

	public Handler popHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mainAct.popFragment();
		};
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button1:
			// Both bounds are inclusive: "100" and "500" are accepted, "99" or "501" only show the
			// range toast and leave the limit unchanged.
			String audioSizeText = edittext1.getText().toString();
			if (!TextUtils.isEmpty(audioSizeText)) {
				if (Integer.parseInt(audioSizeText) >= 100
						&& Integer.parseInt(audioSizeText) <= 500) {
					AppSettings.SAVE_AUDIO_SIZE = Integer
							.parseInt(audioSizeText);
					// The in-memory limit and the stored "audiocachesize" key are updated
					// together, so the new value applies at once and is kept in preferences.
					preSetting.edit()
							.putInt("audiocachesize",
									Integer.parseInt(audioSizeText)).commit();
					toast("保存成功");
					imm = (InputMethodManager) mainAct
							.getSystemService(mainAct.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edittext1.getWindowToken(), 0); // 隐藏键盘
				} else {
					toast("您输入的数值必须大于100，小于500");
				}
			} else {
				toast("不能为空");
			}
			break;
		case R.id.button2:
			String mediaSizeText = edittext2.getText().toString();
			if (!TextUtils.isEmpty(mediaSizeText)) {
				if (Integer.parseInt(mediaSizeText) >= 100
						&& Integer.parseInt(mediaSizeText) <= 500) {
					AppSettings.SAVE_MEDIA_SIZE = Integer
							.parseInt(mediaSizeText);
					// Stored under the key "meidacachesize", spelled as here; a reader must use
					// the same key.
					preSetting
							.edit()
							.putInt("meidacachesize",
									Integer.parseInt(mediaSizeText)).commit();
					toast("保存成功");
					imm = (InputMethodManager) mainAct
							.getSystemService(mainAct.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edittext2.getWindowToken(), 0); // 隐藏键盘
				} else {
					toast("您输入的数值必须大于100，小于500");
				}
			} else {
				toast("不能为空");
			}
			break;
		// Audio cache row: after confirmation the label is set to "0 M" 500 ms later while the
		// directory deletion starts at once on its own thread.
		case R.id.linlayout1:
			if (mainAct != null) {
				Dialog alertDialog = new AlertDialog.Builder(mainAct)
						.setTitle("清除缓存")
						.setMessage("是否确认删除缓存")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										mainAct.handler.postDelayed(
												new Runnable() {
													@Override
													public void run() {
														tap3m1.setText("0 M");
													}
												}, 500);
										delDir(NewsConstants.CACHE_AUDIO);
									}
								}).setNegativeButton("取消", null).create();
				alertDialog.show();
			}
			break;
		case R.id.linlayout2:
			if (mainAct != null) {
				Dialog alertDialog = new AlertDialog.Builder(mainAct)
						.setTitle("清除缓存")
						.setMessage("是否确认删除缓存")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Media cache row: the label reset, removal of all
										// download records and the directory deletion all start
										// 500 ms after confirmation, but the "clear_data_action"
										// broadcast below is sent at once.
										mainAct.handler.postDelayed(
												new Runnable() {
													@Override
													public void run() {
														tap4m1.setText("0 M");
														try {
															// A DbException here is only printed, and the media
															// directory is still deleted after it.
															mDownloadManager
																	.removeAllDownload();
														} catch (DbException e) {
															e.printStackTrace();
														}
														delDir(NewsConstants.CACHE_MEDIA);
													}
												}, 500);
										Intent intent = new Intent(
												"clear_data_action");
										mainAct.sendBroadcast(intent);
									}
								}).setNegativeButton("取消", null).create();
				alertDialog.show();
			}
			break;
		case R.id.topBack:
			doBack();
			break;
		}
	}

	// 在子线程中 删除缓存目录下的文件（跳过 .tmp 文件）
	private void delDir(final String path) {
		// Deletion runs off the UI thread, so the "0 M" labels set by the delayed runnables can
		// appear before the files are gone.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File f = new File(path);
					if (f.exists()) {
						// Only the direct entries of the directory are listed; files ending in
						// ".tmp" are kept, and File.delete leaves a non-empty subdirectory in
						// place.
						if (f.isDirectory()) {
							File[] file = f.listFiles();
							for (File m : file) {
								if (!m.getAbsolutePath().endsWith(".tmp"))
									m.delete();
							}
						} else {
							f.delete();
						}
					}
				} catch (Exception e) {

				}
			}
		}).start();
	}
}
