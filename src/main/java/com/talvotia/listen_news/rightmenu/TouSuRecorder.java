/*
 * Drives audio recording for the complaint screen and starts the upload service. A click on the
 * audio icon toggles an MP3Recorder on or off. The recorder reports status and volume back through
 * two Handlers that update a hint image, and a third Handler re-enables the icon after a fixed
 * delay and, on stop, confirms the save. On construction it also decides, from pending tasks and
 * the network type, whether to start UploadService at once or first ask on a non-Wi-Fi connection.
 * isRecording is shared by the click path, both stop methods and the volume handler.
 */
package com.talvotia.listen_news.rightmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvotia.interviewtool.act.FileListAct;
import com.talvotia.interviewtool.act.InterviewDB;
import com.talvotia.interviewtool.act.PhotoListAct;
import com.talvotia.interviewtool.net.NetUtils;
import com.talvotia.interviewtool.service.UploadService;
import com.talvotia.interviewtool.util.InterviewUtils;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.libs.record.MP3Recorder;
import com.talvotia.listen_news.utils.PlayLoad;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

public class TouSuRecorder implements View.OnClickListener {
	private ImageView btn_audio;// 音频
	private ImageView voiceHint; // 录音状态
	protected InterviewDB mDB;
	public MP3Recorder mRecorder;
	public boolean isRecording = false;
	public Intent uploadPhotoService;
	// 头像
	protected DisplayImageOptions headImageOptions;
	private String LastAudioFile = "";
	public Activity context;
	private ProgressDialog mDialog;

	// 录音状态
	private Handler statusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				voiceHint.setVisibility(View.VISIBLE);
				break;
			case 2:// 退出录音
				voiceHint.setVisibility(View.GONE);
				break;
			case 3:
				voiceHint.setVisibility(View.GONE);
				isRecording = false;
				File file = new File(LastAudioFile);
				if (file.exists())
					file.delete();
				Toast.makeText(context, "没有录音权限！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	// 录音声音大小
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Volume messages arriving after a stop are ignored. Bands are 0, 1-999, 1000-1999,
			// 2000-2999, and 3000 and up. For example, 1500 picks voice_volume_2, while a negative
			// value matches none and leaves the image unchanged.
			if (isRecording) {
				int volume = (Integer) msg.obj;
				if (volume == 0) {
					voiceHint.setImageResource(R.drawable.voice_volume_0);
				} else if (volume > 0 && volume < 1000) {
					voiceHint.setImageResource(R.drawable.voice_volume_1);
				} else if (volume >= 1000 && volume < 2000) {
					voiceHint.setImageResource(R.drawable.voice_volume_2);
				} else if (volume >= 2000 && volume < 3000) {
					voiceHint.setImageResource(R.drawable.voice_volume_3);
				} else if (volume >= 3000) {
					voiceHint.setImageResource(R.drawable.voice_volume_4);
				}
			}
		}
	};

	public TouSuRecorder(Activity context) {
		this.context = context;
		mDB = InterviewDB.getInstance(context);
		initial();
	}

	public void initial() {
		btn_audio = (ImageView) context.findViewById(R.id.audioImageView);
		voiceHint = (ImageView) context.findViewById(R.id.voice_hint_img);

		btn_audio.setOnClickListener(this);

		mRecorder = new MP3Recorder();
		mRecorder.setStatusHandler(statusHandler);
		mRecorder.setVoiceHandler(handler);
		mRecorder.setICloseInterface(new MP3Recorder.ICloseInterface() {// 录音失败
					@Override
					public void onClose() {
						Toast.makeText(context, "请先打开录音权限！", Toast.LENGTH_SHORT)
								.show();
						statusHandler.sendEmptyMessage(2);
					}
				});

		mDialog = new ProgressDialog(context.getApplicationContext());
		mDialog.setMessage("保存中，请稍后……");
		mDialog.setCancelable(false);

		processLogic();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.audioImageView:
			if (isRecording) {
				stopSaveAudio();
			} else {
				PlayLoad.getInstance(context).pauseMusic();
				// The icon stays disabled until audioStatusHandler gets message 0 two seconds
				// later, so a quick second click cannot stop the recording just after it begins.
				btn_audio.setEnabled(false);
				isRecording = true;
				// A fresh path is taken on every start and kept in LastAudioFile, so a permission
				// failure can delete that file.
				LastAudioFile = InterviewUtils.getAudioPath();
				mRecorder.start(LastAudioFile);
				audioStatusHandler.sendEmptyMessageDelayed(0, 2000);
			}
			break;
		}
	}

	public void stopSaveAudio() {
		if (isRecording) {
			mDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			mDialog.show();
			btn_audio.setEnabled(false);
			isRecording = false;
			mRecorder.stop();
			// Message 1 falls to the default branch 1.5 s later, which shows the saved toast,
			// dismisses the progress dialog and re-enables the icon.
			audioStatusHandler.sendEmptyMessageDelayed(1, 1500);
		}
	}

	protected void openFileList(String type) {
		Intent fileIntent = null;
		// "image" opens the photo list; any other type, including null, opens the file list with
		// the type passed as the "type" extra.
		if ("image".equals(type)) {
			fileIntent = new Intent(context, PhotoListAct.class);
		} else {
			fileIntent = new Intent(context, FileListAct.class);
			fileIntent.putExtra("type", type);
		}
		context.startActivity(fileIntent);
	}

	protected void processLogic() {
		// The non-Wi-Fi prompt appears only when there is a new task and a network that is not
		// Wi-Fi; in every other case the service starts at once.
		if (mDB.selectNewTask()) {
			if (NetUtils.isNetworkAvailable(context)) {
				if (NetUtils.isWifiNetwork(context)) {
					startService();
				} else {
					show3GTipsDialog();
				}
			} else {
				startService();
			}
		} else {
			startService();
		}
	}

	private void startService() {
		uploadPhotoService = new Intent(context, UploadService.class);
		context.startService(uploadPhotoService);
	}

	protected void show3GTipsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("文件上传");
		builder.setMessage("您当前的网络会消耗较多流量，是否继续上传？").setCancelable(true)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						okBtnClicked();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						cancelBtnClicked();
					}
				});
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	protected void okBtnClicked() {
		startService();
	}

	protected void cancelBtnClicked() {
		// Declining marks the tasks as errored in InterviewDB, then still starts the service.
		mDB.updateTaskToError();
		startService();
	}

	/**
	 * Any code other than 0 is treated as a finished save, and every code ends by re-enabling the
	 * icon.
	 */
	private Handler audioStatusHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			default:
				Toast.makeText(context, "保存成功，请在音频箱中查看！", Toast.LENGTH_SHORT)
						.show();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			}
			btn_audio.setEnabled(true);
		};
	};

	/**
	 * Same as stopSaveAudio but without the progress dialog. The delayed message still shows the
	 * saved toast, and the isShowing check skips the dismiss when no dialog is open.
	 */
	public void stopRecoding() {
		if (isRecording) {
			btn_audio.setEnabled(false);
			isRecording = false;
			mRecorder.stop();
			audioStatusHandler.sendEmptyMessageDelayed(1, 1500);
		}
	}

	private long mClickTime = 0;
}
