/*
 * Drives a form screen that takes an attachment: a chosen audio file, a chosen video file, up to
 * six pictures, or a recorded video. onCreate builds the helper objects TouSuBaseLayout,
 * TouSuPicLayout, TouSuAudioLayout, TouSuMediaLayout and TouSuRecorder with this activity, after
 * setContentView. The file and picture buttons start pickers for a result. onActivityResult routes
 * each result by request code, hiding the upload buttons and showing the matching panel, while the
 * clear button hides every panel and brings the buttons back. onPause, onStop and onDestroy stop
 * recording and the upload service held by touSuRecorder.
 */
package com.talvotia.listen_news.rightmenu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotia.interviewtool.act.FileListAct;
import com.talvotia.interviewtool.act.PhotoGridAct;
import com.talvotia.interviewtool.act.RecordVedioAct;
import com.talvotia.interviewtool.bean.FileBean;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragmentActivity;
import com.talvotia.listen_news.libs.record.MP3Recorder;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.PlayLoad;
import com.talvotia.listen_news.view.MyScrollView;

import java.io.File;
import java.util.ArrayList;

public class TouSuActivity extends BaseFragmentActivity implements View.OnClickListener {

	// 请求码
	private static final int AudioFlag = 0;
	/**
	 * These request codes also serve as the FLAG passed to actionWithActivity, so they must stay
	 * distinct.
	 */
	private static final int MediaFlag = 1;
	private static final int PicFlag = 2;

	public MyScrollView myScrollView;
	public boolean isRecording = false;
	public MP3Recorder mRecorder;
	
	private TextView clearContentTextView;
	private ImageView videoImageView, uploadvoiceImageView, uploadmediaImageView, uploadpicImageView;
	private LinearLayout uploadLinearLayout, uploadLinearLayout2;

	private TouSuBaseLayout touSuBaseLayout;
	private TouSuPicLayout touSuPicLayout;
	private TouSuAudioLayout touSuAudioLayout;
	private TouSuMediaLayout touSuMediaLayout;
	private TouSuRecorder touSuRecorder;
	/**
	 * Built in onCreate as non-cancelable, with a saving message.
	 */
	private ProgressDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tousu_layout);
		
		//初始化控件
		myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
		uploadLinearLayout = (LinearLayout) findViewById(R.id.uploadLinearLayout);
		uploadLinearLayout2 = (LinearLayout) findViewById(R.id.uploadLinearLayout2);
		clearContentTextView = (TextView) findViewById(R.id.clearContentTextView);
		//初始化辅助类
		touSuBaseLayout = new TouSuBaseLayout(TouSuActivity.this);
		touSuPicLayout = new TouSuPicLayout(TouSuActivity.this);
		touSuAudioLayout = new TouSuAudioLayout(TouSuActivity.this);
		touSuMediaLayout = new TouSuMediaLayout(TouSuActivity.this);
		touSuRecorder = new TouSuRecorder(TouSuActivity.this);
		// initial() runs immediately after construction, before the click listeners below are set.
		touSuRecorder.initial();
		videoImageView = (ImageView) findViewById(R.id.videoImageView);
		uploadvoiceImageView = (ImageView) findViewById(R.id.voiceImageView);
		uploadmediaImageView = (ImageView) findViewById(R.id.mediaImageView);
		uploadpicImageView = (ImageView) findViewById(R.id.picImageView);

		// All five views route to this activity's onClick, which switches on the view id.
		videoImageView.setOnClickListener(this);
		uploadvoiceImageView.setOnClickListener(this);
		uploadmediaImageView.setOnClickListener(this);
		uploadpicImageView.setOnClickListener(this);
		clearContentTextView.setOnClickListener(this);

		mRecorder = new MP3Recorder();
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("保存中，请稍后……");
		mDialog.setCancelable(false);

	}

	@Override
	public void switchMode(boolean isNightMode) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择被取消时没有返回数据
		if (data == null || data.getExtras() == null) {
			return;
		}
		switch (requestCode) {
		// Audio and video results carry a single FileBean under "FileBean"; picture results carry
		// a list under "FileBeanList".
		case AudioFlag: {
			actionWithActivity(AudioFlag, data);
			break;
		}
		case MediaFlag: {
			actionWithActivity(MediaFlag, data);
			break;
		}
		case PicFlag: {
			@SuppressWarnings("unchecked")
			ArrayList<FileBean> mSelectedBeanList = (ArrayList<FileBean>) data.getExtras().getSerializable("FileBeanList");
			// A null list is only logged, and the layout is left as it was.
			if (mSelectedBeanList == null) {
				NewsConstants.showLog("mSelectedBeanList == null");
			} else {
				HideOrShowUploadLayout(false);
				touSuAudioLayout.showOrHide(false);
				touSuPicLayout.updateAdapter(mSelectedBeanList);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * true shows both upload rows; false sets both to GONE, so they take no space.
	 */
	private void HideOrShowUploadLayout(boolean isShow) {
		if (isShow) {
			uploadLinearLayout.setVisibility(View.VISIBLE);
			uploadLinearLayout2.setVisibility(View.VISIBLE);
		} else {
			uploadLinearLayout.setVisibility(View.GONE);
			uploadLinearLayout2.setVisibility(View.GONE);
		}
	}

	/**
	 * Overloads startActivity with a type string and request code, opening FileListAct with "type"
	 * and "isTousu" extras; for example ("audio", AudioFlag) comes back to onActivityResult under
	 * request code 0.
	 */
	private void startActivity(String FLAG, int requestCode) {
		NewsConstants.showLog("audioImageView");
		// 文件选择
		Intent intent = new Intent(TouSuActivity.this, FileListAct.class);
		intent.putExtra("type", FLAG);
		intent.putExtra("isTousu", true);

		startActivityForResult(intent, requestCode);
	}

	/**
	 * A missing bean or a path with no file on disk is only logged, with no UI change; a FLAG
	 * other than AudioFlag or MediaFlag does nothing.
	 */
	private void actionWithActivity(int FLAG, Intent data) {
		FileBean mSelectedBean = (FileBean) data.getExtras().getSerializable("FileBean");

		if (mSelectedBean == null) {
			NewsConstants.showLog("mSelectedBean == null");
		} else {
			File file = new File(mSelectedBean.path);
			if (!file.exists()) {
				NewsConstants.showLog("mSelectedBean not exist");
			} else {
				if (FLAG == AudioFlag) {
					// The buttons and the other two panels are hidden before this panel is filled
					// and shown by setData.
					HideOrShowUploadLayout(false);
					touSuPicLayout.showOrHide(false);
					touSuMediaLayout.showOrHide(false);
					touSuAudioLayout.setData(mSelectedBean);

				} else if (FLAG == MediaFlag) {
					HideOrShowUploadLayout(false);
					touSuPicLayout.showOrHide(false);
					touSuAudioLayout.showOrHide(false);
					touSuMediaLayout.setData(mSelectedBean);
				}
			}
		}
	}

	/**
	 * The scroll is posted 100 ms later to the calling thread's looper, so it runs after messages
	 * already queued there.
	 */
	public void MoveScrollViewToBottom() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				myScrollView.fullScroll(View.FOCUS_DOWN); // 移到底部
			}
		}, 100);
	}

	@Override
	protected void onStop() {
		// stopRecoding runs first; the underlying recorder is then stopped only if it still
		// reports recording.
		touSuRecorder.stopRecoding();

		if (touSuRecorder.mRecorder != null && touSuRecorder.mRecorder.isRecording()) {
			touSuRecorder.mRecorder.stop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (touSuRecorder.mRecorder != null && touSuRecorder.mRecorder.isRecording()) {
			touSuRecorder.mRecorder.stop();
		}
		if (touSuRecorder.uploadPhotoService != null) {
			// The field is set to null after stopping, so the service is not stopped a second
			// time.
			stopService(touSuRecorder.uploadPhotoService);
			touSuRecorder.uploadPhotoService = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Audio is saved on pause only while a recording is in progress.
		if (touSuRecorder.isRecording) {
			touSuRecorder.stopSaveAudio();
		}
		
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		// Clear reverses any selection: all three panels are hidden and the upload buttons return.
		case R.id.clearContentTextView:
			touSuPicLayout.showOrHide(false);
			touSuAudioLayout.showOrHide(false);
			touSuMediaLayout.showOrHide(false);
			HideOrShowUploadLayout(true);
			break;
		case R.id.voiceImageView:
			startActivity("audio", AudioFlag);
			break;
		case R.id.mediaImageView:
			startActivity("video", MediaFlag);
			break;
		case R.id.picImageView: {
			intent = new Intent(TouSuActivity.this, PhotoGridAct.class);
			intent.putExtra("isTousu", true);
			// The picker allows at most six pictures, and its result comes back under PicFlag.
			intent.putExtra("maxCount", 6);
			intent.putExtra("IsforResult", false);
			startActivityForResult(intent, PicFlag);
			break;
		}
		case R.id.videoImageView: {
			// Playback is paused before the recorder opens; the recorder starts without a request
			// code, so onActivityResult never sees it.
			PlayLoad.getInstance(TouSuActivity.this).pauseMusic();
			Intent it = new Intent(this, RecordVedioAct.class);
        	it.putExtra("isFromTouSu", true);
        	startActivity(it);
			
			break;
		}
		}
	}
}
