/*
 * Lists local audio or video recordings, chosen by the "type" intent extra, and lets the user
 * select, play, rename or delete one, or queue the selected file with a typed message to an upload
 * service bound at startup. processLogic scans on a background thread, then posts adapter creation
 * to the main handler; the adapter gives each row click listeners that share mFileList,
 * mSelectedBean and one MediaPlayer. Sending checks network, login and selection before opening a
 * message panel. Background threads then poll the panel's screen position to tell when the
 * keyboard has opened, and later when it has closed.
 */
package com.talvotia.interviewtool.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotia.interviewtool.bean.FileBean;
import com.talvotia.interviewtool.bean.UploadTaskBean;
import com.talvotia.interviewtool.net.NetUtils;
import com.talvotia.interviewtool.service.UploadService;
import com.talvotia.interviewtool.util.InterviewUtils;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.utils.PlayLoad;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

@SuppressLint({"HandlerLeak", "InflateParams"})
public class FileListAct extends BaseAct {

	private RelativeLayout rl_back;
	private ListView mListView;
	// Rows shown by the adapter; initData clears and refills it, on a worker thread at startup and
	// on the UI thread after a rename.
	private ArrayList<FileBean> mFileList = new ArrayList<FileBean>();
	private MyAdapter mAdapter;
	private TextView tv_title;
	private String mFileType;
	private Button btn_send;
	private Handler handler;
	// Stays null until onServiceConnected delivers the binder; btn_ok needs it to queue an upload.
	private UploadService.MyBinder mBinder = null;
	private InterviewDB mDB;
	private ArrayList<UploadTaskBean> mTaskBeans = new ArrayList<UploadTaskBean>();

	private MyConn mConn;
	private MediaPlayer player;
	
	// Handlers built as field initializers bind to the looper of the thread constructing the
	// activity, the main thread here.
	private Handler showReviewHandler = new Handler(){
		public void handleMessage(Message msg) {
			showReview();
		};
	};
	
	// Each row view carries its FileBean as its tag, so one listener serves every row; selectBean
	// keeps exactly one row checked.
	OnClickListener selectListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			FileBean bean = (FileBean) v.getTag();
			selectBean(bean);
			mAdapter.notifyDataSetChanged();
		}
	};

	OnClickListener itemListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			FileBean bean = (FileBean) v.getTag();
			// Reloads pending tasks from the database on each tap and matches them by path string,
			// so renaming is refused while a file waits to upload.
			mTaskBeans = mDB.selectAllNotUploadTasks();
			boolean isUploading = false;
			for(int i = 0; i < mTaskBeans.size(); i++){
				if(mTaskBeans.get(i).path.equals(bean.path)){
					isUploading = true;
					break;
				}
			}
			if(isUploading){
				toast("当前文件正在上传，不允许编辑！");
			}else{
				showModifyNameDialog(bean);
			}
		}
	};

	OnClickListener deleteListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			FileBean bean = (FileBean) v.getTag();
			showDeleteDialog(bean);

		}
	};
	
	OnClickListener playListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Pauses the app's other player and clears every play flag first, so at most one row
			// shows the pause icon.
			PlayLoad.getInstance(FileListAct.this).pauseMusic();
			restoreBean();
			FileBean bean = (FileBean) v.getTag();
			bean.isPlay = true;
			mAdapter.notifyDataSetChanged();
			if ("video".equals(mFileType)) {
				if (!new File(bean.path).exists()) {
					Toast.makeText(FileListAct.this, "视频文件已被删除", Toast.LENGTH_SHORT).show(); 
				} else {
					playVideo(bean.path);
				}
			} else {
				if (!new File(bean.path).exists()) {
					Toast.makeText(FileListAct.this, "音频文件已被删除", Toast.LENGTH_SHORT).show(); 
				} else {
					playAudio(bean.path, bean);
				}
			}
		}
	};
	
	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.file_list_act_interview);
		mDB = InterviewDB.getInstance(this);
	}

	@Override
	protected void findViewById() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		mListView = (ListView) findViewById(R.id.lv_local_image);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_send = (Button) findViewById(R.id.btn_send);
		// Created here so that setListener can attach the completion listener to it.
		player = new MediaPlayer();
		mConn = new MyConn();
		uploadPhotoService = new Intent(this, UploadService.class);
		// BIND_AUTO_CREATE starts the service if it is not running; onDestroy unbinds through the
		// same connection object.
		bindService(uploadPhotoService, mConn, BIND_AUTO_CREATE);
		// Must run after setContentView, since it looks up the message panel views in this layout.
		initContentDialog();
		// Main-thread handler used to post adapter creation and keyboard hiding back to the UI
		// thread.
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
			};
		};
	}
	
	

	@Override
	protected void setListener() {
		rl_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(btn_send.getWindowToken(), 0);
                }
				finish();
			}
		});

		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// When a track ends, clearing the flags turns its icon back to play.
				restoreBean();
				mAdapter.notifyDataSetChanged();
			}
		});

		btn_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: network, logged-in user, then a selected file with a path;
				// the first failure shows a toast and stops.
				if (!NetUtils.isNetworkAvailable(FileListAct.this)) {
					toast(R.string.net_error);
					return;
				}
				if (MyApp.mUserInfo == null) {
					toast(R.string.user_null);
					return;
				}
				if (mSelectedBean == null || TextUtils.isEmpty(mSelectedBean.path)) {
					toast(R.string.file_null);
					return;
				}
				// On Wi-Fi the panel opens at once; otherwise the user first sees a mobile-data
				// warning.
				if (NetUtils.isWifiNetwork(FileListAct.this)) {
					showReview();
				}else{
					show3GTipsDialog();
				}
			};
		});
	}

	@Override
	protected void okBtnClicked() {	
		// Shows the panel 100 ms later through showReviewHandler rather than directly.
		showReviewHandler.sendEmptyMessageDelayed(0, 100);
	};
	
	private void showReview(){
		review.setVisibility(View.VISIBLE);
		// Each opening starts with an empty message.
		et.setText("");
		showSoftInput(et);
	}
	
	@Override
	protected void processLogic() {
		// "video" selects the video title; any other non-empty value is treated as audio; a null
		// or empty extra leaves the title unset and initData builds nothing.
		mFileType = getIntent().getStringExtra("type");
		if (!TextUtils.isEmpty(mFileType)) {
			if (mFileType.equals("video")) {
				tv_title.setText(R.string.video_box);
			} else {
				tv_title.setText(R.string.audio_box);
			}
		}
		// The directory and MediaStore scan runs off the UI thread; the adapter is created only
		// after it ends, so mAdapter is null until then.
		new Thread(new Runnable() {

			@Override
			public void run() {
				initData();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						mAdapter = new MyAdapter();
						mListView.setAdapter(mAdapter);
					}
				});
			}
		}).start();
	}

	// Builds the list from the recording directory for the type, plus MediaStore video rows when
	// the type is "video", then drops empty files and sorts.
	private void initData() {
		String _ID = "_id";
		String name = MediaStore.Video.Media.DISPLAY_NAME;
		String time = MediaStore.Video.Media.DATE_TAKEN;
		String data = MediaStore.Video.Media.DATA;
		String size = MediaStore.Video.Media.SIZE;
		if (!TextUtils.isEmpty(mFileType)) {
			mFileList.clear();
			String dirPath;
			if (mFileType.equals("video")) {
				dirPath = InterviewUtils.PATH_VIDEO;
			} else {
				dirPath = InterviewUtils.PATH_AUDIO;
			}
			File mDir = new File(dirPath);
			if (mDir != null && mDir.exists()) {
				File[] files = mDir.listFiles();
				if (files != null && files.length > 0) {
					for (File file : files) {
						String fileName = file.getName().toLowerCase(Locale.getDefault());
						// Either extension is accepted in either directory, compared
						// case-insensitively, so "A.MP3" matches.
						if(!TextUtils.isEmpty(fileName) && (fileName.endsWith(".mp3") || fileName.endsWith(".mp4"))){
							// Directory files get fromDB false and an empty _id; the type code is
							// "5" for "audio" and "4" otherwise.
							mFileList.add(new FileBean(mFileType.equals("audio") ? "5" : "4", file.getName(), getLongTime(file.lastModified()), file.getAbsolutePath(), file.length(), "", false));
						}
					}
				}
			}
			if (mFileType.equals("video")) {
				Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				String[] columns = { _ID, name, time, data, size };
				// Newest first by date taken, though the final sort below sets the shown order.
				String order = time + " desc ";
				Cursor c = null;
				try {
					c = getContentResolver().query(uri, columns, null, null, order);
					FileBean bean;
					while (c != null && !c.isClosed() && c.moveToNext()) {
						// MediaStore rows keep their _id and fromDB true, which delete and rename
						// use to reach the MediaStore entry.
						bean = new FileBean("4",
								c.getString(c.getColumnIndex(name)),
								getLongTime(c.getLong(c.getColumnIndex(time))),
								c.getString(c.getColumnIndex(data)),
								c.getLong(c.getColumnIndex(size)),
								c.getString(c.getColumnIndex(_ID)), true);
						System.out.println("path1=" + bean.path);
						// contains uses FileBean.equals to skip rows already found in the
						// directory scan.
						if (mFileList != null && bean != null && !mFileList.contains(bean)) {
							mFileList.add(bean);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null && !c.isClosed()) {
						c.close();
					}
				}
			}
			// Only files that exist with zero length are dropped; a path whose file is missing
			// stays.
			for(int i = 0;i<mFileList.size();i++){
				File file = new File(mFileList.get(i).path);
				if(file.exists() && file.length()==0){
					mFileList.remove(mFileList.get(i));
					// Steps back after a removal so the next item, shifted into index i, is still
					// checked; for [empty a, b], removing a at 0 gives i = -1, then 0 checks b.
					i--;
				}
			}
			// Order comes from FileBean's own Comparable.
			Collections.sort(mFileList);//排序
		}
	}
	
	private FileBean mSelectedBean;

	// Clears every check mark, then marks the given bean and returns its path and the bean itself
	// as the activity result; a null bean only clears.
	private void selectBean(FileBean bean) {
		if (mFileList != null && mFileList.size() > 0) {
			for (FileBean f : mFileList) {
				f.isChecked = false;
			}
		}
		if (bean != null) {
			bean.isChecked = true;
			mSelectedBean = bean;
			setResult(RESULT_OK, new Intent().putExtra("selectedPath", bean.path).putExtra("FileBean", bean));
		}
	}

	private void restoreBean() {
		if (mFileList != null && mFileList.size() > 0) {
			for (FileBean f : mFileList) {
				f.isPlay = false;
			}
		}
	}

	// Finds the first task with the same path among all stored tasks; true only when that task's
	// status is neither -1 nor 1, false when no task matches.
	private boolean isDownloading(FileBean bean) {
		ArrayList<UploadTaskBean> mTaskBeans = mDB.selectAllTasks();
		UploadTaskBean uploadTaskBean = null;
		ArrayList<UploadTaskBean> mSuccessBeans = new ArrayList<UploadTaskBean>();
		if (mTaskBeans != null) {
			for (int i = 0; i < mTaskBeans.size(); i++) {
				if (mTaskBeans.get(i).path.equals(bean.path)) {
					uploadTaskBean = mTaskBeans.get(i);
					break;
				}
			}
		}
		if (uploadTaskBean == null) {
			return false;
		} else {
			return uploadTaskBean.status != -1 &&
					uploadTaskBean.status != 1 ? true : false;
		}
	}
	
	// On confirm, deletion is refused while isDownloading is true; otherwise the file, any
	// MediaStore row, playback of this row, its list entry and a matching selection are all
	// removed.
	protected void showDeleteDialog(final FileBean dataBean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(FileListAct.this);
		builder.setTitle(R.string.text_delete).setMessage(R.string.text_ask_sure_delete).
				setPositiveButton(R.string.text_sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (dataBean != null && !TextUtils.isEmpty(dataBean.path)) {
							if (isDownloading(dataBean)) {
								Toast.makeText(FileListAct.this, "文件上传中，无法删除", Toast.LENGTH_SHORT).show();
							} else {
								File file = new File(dataBean.path);
								if (file.exists()) {
									file.delete();
								}
								if (dataBean.fromDB && !TextUtils.isEmpty(dataBean._id)) {
									String _ID = "_id";
									Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
									getContentResolver().delete(uri, _ID + " = ? ", new String[] { dataBean._id });
								}
								// The isPlay flag decides whether the shared player is stopped and
								// reset.
								if (dataBean.isPlay) {
									player.stop();
									player.reset();
								}
								if (dataBean != null) {
									mFileList.remove(dataBean);
								}
								// The selection is matched by path, so a selected bean with the
								// same path is cleared too.
								if (mSelectedBean != null && mSelectedBean.path.equals(dataBean.path)) {
									mSelectedBean = null;
								}
								mAdapter.notifyDataSetChanged();
								
							}
						}
					}
				}).setNegativeButton(R.string.text_cancel, null);
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}
	
	protected void showModifyNameDialog(final FileBean dataBean) {
		View view = LayoutInflater.from(this).inflate(R.layout.edittext_dialog, null);
		EditText et_name = (EditText) view.findViewById(R.id.edittext_name);
		// Drops the last four characters, the extension, for editing: "talk.mp3" becomes "talk";
		// the name must be at least four characters long.
		et_name.setText(dataBean.name.substring(0, dataBean.name.length() - 4));
		et_name.selectAll();
		AlertDialog.Builder builder = new AlertDialog.Builder(FileListAct.this);
		builder.setTitle(R.string.text_modify_name).setView(view)
				.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						EditText edittext_name = (EditText) view.findViewById(R.id.edittext_name);
						String name = edittext_name.getText().toString().trim();
						if (TextUtils.isEmpty(name)) {
							toast(R.string.text_input_name);
						} else if (name.contains("#")) {
							toast(R.string.rename_fail);
						} else {
							String newName;
							// The extension for the list type is added unless already present,
							// case-insensitively: "talk" becomes "talk.mp3", while "Talk.MP3" is
							// kept.
							if("audio".equals(mFileType)){
								if(name.toLowerCase(Locale.getDefault()).endsWith(".mp3")){
									newName = name;
								}else{
									newName =  name + ".mp3";
								}
							}else{
								if(name.toLowerCase(Locale.getDefault()).endsWith(".mp4")){
									newName = name;
								}else{
									newName =  name + ".mp4";
								}
							}
							// Cuts the name off the end of the path to get the folder with its
							// trailing separator: "/a/b/talk.mp3" with name "talk.mp3" gives
							// "/a/b/".
							String path = dataBean.path.substring(0, dataBean.path.length() - dataBean.name.length());
							
							// An unchanged name does nothing and shows no toast.
							if (!dataBean.name.equals(newName)) {
								int flags = R.string.rename_success;
								File oldFile = new File(dataBean.path);
								if (!oldFile.exists()) {
									flags = R.string.file_not_fond;
									toast(flags);
								} else if(dataBean.fromDB && !TextUtils.isEmpty(dataBean._id)) {
									if(Rename(dataBean, newName)) {
										flags = R.string.rename_success;
										dataBean.name = newName;
										dataBean.path = FileListAct.makePath(FileListAct.getPathFromFilepath(dataBean.path), newName);
										mAdapter.notifyDataSetChanged();
										toast(flags);
									}else{
										toast(R.string.rename_fail);
									}
								} else {
									File newFile = new File(path + newName);
									if (newFile.exists()) {
										flags = R.string.file_repeat;
										toast(flags);
									} else {
										boolean result = oldFile.renameTo(newFile);
										if (!result) {
											flags = R.string.rename_fail;
										}else{
											flags = R.string.rename_success;
										}
										toast(flags);
										// initData runs on the UI thread here and replaces every
										// bean.
										initData();
										// The rescan makes new beans, so a renamed selection is
										// picked again under its new path.
										if (result && mSelectedBean == dataBean) {
											for (FileBean f : mFileList) {
												if (newFile.getAbsolutePath().equals(f.path)) {
													selectBean(f);
												}
											}
										}
										mAdapter.notifyDataSetChanged();
									}
								}
							}
						}
					}
				}).setNegativeButton(R.string.text_cancel,null);
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}
	
	// Moves the file within its folder, then asks the media scanner to rescan the old path and the
	// new one; failure or an exception returns false.
	public boolean Rename(FileBean fileBean, String newName) {
		if (fileBean == null || newName == null){
			return false;
		}
		File file = new File(fileBean.path);
		String newPath = makePath(getPathFromFilepath(fileBean.path), newName);
		boolean res = false;
		// Checked before the move, since the old path no longer exists afterwards.
		boolean needScanFile = file.isFile();
		try {
			res = file.renameTo(new File(newPath));
			if (res) {
				if (needScanFile) {
					notifyFileSystemChanged(fileBean.path);
				}
				notifyFileSystemChanged(newPath);
			}
		} catch (Exception ex) {
			Log.e("Rename", "Fail to rename file," + ex.toString());
			res = false;
		}
		return res;
	}

	// Joins with exactly one separator: ("/a", "b.mp4") and ("/a/", "b.mp4") both give "/a/b.mp4".
	public static String makePath(String path1, String path2) {
		return path1.endsWith(File.separator) ? path1 + path2 : path1 + File.separator + path2;
	}

	public static String getPathFromFilepath(String filepath) {
		// Everything before the last '/': "/a/b.mp4" gives "/a"; a path without '/' gives "".
		int pos = filepath.lastIndexOf('/');
		if (pos != -1) {
			return filepath.substring(0, pos);
		}
		return "";
	}
	
	private void notifyFileSystemChanged(String path) {
		if (path == null){
			return;
		}
		File f = new File(path);
		Intent intent;
		// A directory triggers a media-mounted broadcast to the platform media scanner receiver
		// over the whole external storage root; anything else, including a path that no longer
		// exists, gets a single-file scan.
		if (f.isDirectory()) {
			intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
			intent.setClassName("com.android.providers.media",
					"com.android.providers.media.MediaScannerReceiver");
			intent.setData(Uri.fromFile(Environment
					.getExternalStorageDirectory()));
		} else {
			intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(new File(path)));
		}
		sendBroadcast(intent);
	}
	
	private void playVideo(String path) {
		// Video plays in VideoPlayerAct, which receives the file path as the "path" extra.
		Intent intent = new Intent(this, VideoPlayerAct.class);
		intent.putExtra("path", path);
		startActivity(intent);
	}
	
	// Last bean handed to the player; telling it apart from the tapped bean decides between
	// resuming and loading a new track.
	private FileBean PlayBean = null;
	// While playing, the same bean pauses and another bean is loaded and started; while stopped,
	// the same bean resumes and any other bean is loaded fresh. Exceptions from loading are
	// printed and the flag keeps the value already set.
	private void playAudio(String path, FileBean bean) {
		try {
			File file = new File(path);
			if (!file.exists()) {
				toast(R.string.text_audio_not_exist);
				bean.isPlay = false;
			} else if (player.isPlaying()) {
				if (PlayBean != bean) {
					player.stop();
					player.reset();
					player.setDataSource(path);
					player.prepare();
					player.start();
					bean.isPlay = true;
				} else {
					player.pause();
					bean.isPlay = false;
				}
				PlayBean = bean;
			} else {
				boolean isContinue = false;
				if (PlayBean == null) {
					isContinue = false;
				} else if (PlayBean == bean) {
					isContinue = true;
				} 
				if (!isContinue) {
					player.stop();
					player.reset();
					player.setDataSource(path);
					player.prepare();
					player.start();
				} else {
					player.start();
				}
				bean.isPlay = true;
				PlayBean = bean;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 初始化留言 dialog
	 */
	public EditText et;
	// Binds the message panel views; the back key hides keyboard and panel and returns false so
	// the key event still propagates.
	public void initContentDialog(){
		review = findViewById(R.id.dialog_review);
		et = (EditText) findViewById(R.id.review_content_et);
		maxText = (TextView) findViewById(R.id.review_max_text);
		
		et.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					 hideSoftInput(et);
					 review.setVisibility(View.GONE);
					 showSendBtn();
				}
				return false;
			}
		});
		
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the typed length against 150, for example "12/150".
				maxText.setText(new StringBuilder().append(s.length()).append("/").append(150));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		
		btn_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only acts with a selection: stores the trimmed message on the bean, queues it
				// through the binder, then clears the selection and closes the panel.
				if(mSelectedBean != null){
					String content = et.getText().toString().trim();
					mSelectedBean.content = content;
					mBinder.addQueue(mSelectedBean);
					mSelectedBean.isChecked = false;
					mSelectedBean = null;
					hideSoftInput(et);
					review.setVisibility(View.GONE);
					showSendBtn();
				}
			}
		});
		
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSoftInput(et);
				review.setVisibility(View.GONE);
				showSendBtn();
			}
		});
		
	}
	
	private Button btn_ok;
	private Button btn_cancel;
	private View review;
	private TextView maxText;
	// Shows the send button again; showSendBtn posts to it with a 200 ms delay.
	private Handler showBtnHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(btn_send.getVisibility() == View.GONE){
				btn_send.setVisibility(View.VISIBLE);
			}
		};
	};
	
	private void showSendBtn(){
		// The panel is closed, so the loop in printY stops.
		checkY = false;
		showBtnHandler.sendEmptyMessageDelayed(0, 200);
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideSoftInput(final View v){
		// Posted so that the keyboard is hidden on the main thread after the current work.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager)
	                    getSystemService(Context.INPUT_METHOD_SERVICE);
	              imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
	}
	
	/**
	 * 显示键盘
	 */
	private void showSoftInput(View v){
		// Focuses the message box, forces the keyboard open, hides the send button and starts
		// polling for the keyboard.
		et.setFocusableInTouchMode(true);  
		et.requestFocus();  
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		m.showSoftInput(v, InputMethodManager.SHOW_FORCED);  
		btn_send.setVisibility(View.GONE);
		review.setVisibility(View.VISIBLE);
		startCalcReviewY();
	}
	
	// Every 100 ms keeps the panel visible, then reads its top on screen; once the panel is
	// visible with 0 < y < mHeight / 2, it hands over to reviewYHandler and ends. With mHeight
	// 1920, y = 700 ends the loop, y = 1500 keeps polling.
	private void startCalcReviewY(){
		new Thread(){
			public void run() {
				try {
					while(true){
						testHandler.sendEmptyMessage(0);
						sleep(100);
						int[] location = new int[2];
						review.getLocationOnScreen(location);
						int theY = location[1];
						if(review.getVisibility() == View.VISIBLE && theY > 0 && theY < MyApp.mHeight / 2){
							reviewYHandler.sendEmptyMessage(0);
							break;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	private Handler testHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			btn_send.setVisibility(View.GONE);
			review.setVisibility(View.VISIBLE);
		};
	};
	
	private Handler reviewYHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Starts the close watch only after the panel has been seen moved up.
			checkY = true;
			printY();
		};
	};
	
	// Volatile because the main thread writes it while printY's worker reads it; showSendBtn,
	// printYHandler and onDestroy clear it.
	private volatile boolean checkY = false;
	// Posts printYHandler every 200 ms for as long as checkY stays true.
	private synchronized void printY(){
		new Thread(){
			public void run() {
				while(checkY){
					try {
						sleep(200);
						printYHandler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}
	
	public String contentStr = "";
	// Typed text is kept in contentStr when the panel closes this way.
	private Handler printYHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(review != null){
				int[] location = new int[2];
				review.getLocationOnScreen(location);
				int theY = location[1];
				// A panel top below half the screen means the keyboard closed; with mHeight 1920,
				// y = 1000 closes the panel and stops polling.
				if(theY > MyApp.mHeight / 2){
					checkY = false;
					review.setVisibility(View.GONE);
					contentStr = et.getText().toString();
					if(btn_send.getVisibility() == View.GONE){
						btn_send.setVisibility(View.VISIBLE);
					}
				}
			}

		};
	};
	
	@Override
	protected void onDestroy() {
		// Stops and releases the player, ends the polling loop, and unbinds once, since mConn is
		// nulled afterwards.
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
		checkY = false;
		if (mConn != null) {
			unbindService(mConn);
			mConn = null;
		}
		super.onDestroy();
	}

	// Caches a row's views in its tag so recycled rows skip repeated findViewById calls.
	private static class ViewHolder {
		RelativeLayout rl_select;
		ImageView iv_select;
		RelativeLayout rl_item;
		TextView tv_name;
		TextView tv_time;
		RelativeLayout rl_item_play;
		RelativeLayout rl_item_del;
		ImageView iv_icon_play;
	}
	
	// Reads mFileList directly, so callers must call notifyDataSetChanged after changing it; item
	// ids are positions.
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
			ViewHolder vh = null;
			if (convertView != null) {
				vh = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(getApplicationContext(), R.layout.file_list_item, null);
				vh = new ViewHolder();
				vh.rl_select = (RelativeLayout) convertView.findViewById(R.id.rl_select);
				vh.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				vh.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
				vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				vh.rl_item_play = (RelativeLayout) convertView.findViewById(R.id.rl_item_play);
				vh.rl_item_del = (RelativeLayout) convertView.findViewById(R.id.rl_item_del);
				vh.iv_icon_play = (ImageView) convertView.findViewById(R.id.iv_icon_play);
				convertView.setTag(vh);
			}
			FileBean bean = mFileList.get(position);
			// Recycled rows are retagged on every bind, otherwise clicks would act on the bean a
			// row showed before.
			vh.rl_select.setTag(bean);
			vh.rl_item.setTag(bean);
			vh.rl_item_play.setTag(bean);
			vh.rl_item_del.setTag(bean);
			vh.rl_select.setOnClickListener(selectListener);
			vh.rl_item.setOnClickListener(itemListener);
			vh.rl_item_play.setOnClickListener(playListener);
			vh.rl_item_del.setOnClickListener(deleteListener);
			vh.tv_name.setText(bean.name);
			// Time and raw size joined by two spaces.
			vh.tv_time.setText(new StringBuilder().append(bean.time).append("  ").append(bean.size));
			if (bean.isChecked) {
				vh.iv_select.setImageResource(R.drawable.icon_select_checked);
			} else {
				vh.iv_select.setImageResource(R.drawable.icon_select_normal);
			}
			// The play icon is only switched in audio lists.
			if ("audio".equals(mFileType)) {
				if (bean.isPlay) {
					vh.iv_icon_play.setImageResource(R.drawable.iv_pause);
				} else {
					vh.iv_icon_play.setImageResource(R.drawable.iv_play_on);
				}
			}
			return convertView;
		}
	}
	
	private class MyConn implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Assumes the bound service returns an UploadService.MyBinder; disconnecting leaves
			// mBinder unchanged.
			mBinder = (UploadService.MyBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}

}
