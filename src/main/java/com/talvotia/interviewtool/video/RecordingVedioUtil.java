/*
 * Records camera video with sound into a new time-named mp4 in the video folder, borrowing the
 * camera that CameraSetting opened. startRecording unlocks that camera for MediaRecorder, then
 * configures and starts the recorder. stopRecord, or a failed start, releases the recorder and
 * locks the camera back for preview.
 */
package com.talvotia.interviewtool.video;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import com.talvotia.interviewtool.util.InterviewUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 用 MediaRecorder 把摄像头画面和声音录到 InterviewUtils.PATH_VIDEO 下的 mp4 文件。
 * 录像出错时调用 ICloseInterface.onClose()，由页面结束录像。
 */
public class RecordingVedioUtil {

	public interface ICloseInterface {
		void onClose();
	}

	public boolean isRecording = false;

	private Activity mAct;
	private SurfaceHolder mHolder;
	private CameraSetting mCameraSetting;
	private MediaRecorder mRecorder;
	private ICloseInterface mCloseInterface;

	public RecordingVedioUtil(Activity act, SurfaceHolder holder, CameraSetting cameraSetting) {
		mAct = act;
		mHolder = holder;
		mCameraSetting = cameraSetting;
	}

	public void setOnCloseInterface(ICloseInterface closeInterface) {
		mCloseInterface = closeInterface;
	}

	/** angle 为 0-3，画面方向按 angle * 90 度记录 */
	public void startRecording(int angle) throws IOException {
		new File(InterviewUtils.PATH_VIDEO).mkdirs();
		String path = InterviewUtils.PATH_VIDEO
				+ new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".mp4";
		Camera camera = mCameraSetting.getCamera();
		// The camera must be unlocked before MediaRecorder can use it; releaseRecorder locks it
		// again.
		camera.unlock();
		mRecorder = new MediaRecorder();
		mRecorder.setCamera(camera);
		// The sources must be set before setProfile, which sets the output format and encoders,
		// and the output file and preview surface must be set before prepare.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
		// angle 1 records a 90 degree hint and angle 3 a 270 degree hint.
		mRecorder.setOrientationHint(angle * 90);
		mRecorder.setOutputFile(path);
		mRecorder.setPreviewDisplay(mHolder.getSurface());
		mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
			@Override
			public void onError(MediaRecorder mr, int what, int extra) {
				if (mCloseInterface != null) {
					// The error callback moves to the UI thread before onClose runs.
					mAct.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mCloseInterface.onClose();
						}
					});
				}
			}
		});
		try {
			mRecorder.prepare();
			mRecorder.start();
			isRecording = true;
		} finally {
			// If prepare or start throws, isRecording is still false, so the recorder is released
			// and the camera relocked before the exception propagates.
			if (!isRecording) {
				releaseRecorder();
			}
		}
	}

	public void stopRecord() {
		isRecording = false;
		if (mRecorder != null) {
			try {
				// stop can throw, for example when too little was recorded; finally still releases
				// the recorder and relocks the camera.
				mRecorder.stop();
			} finally {
				releaseRecorder();
			}
		}
	}

	private void releaseRecorder() {
		mRecorder.reset();
		mRecorder.release();
		mRecorder = null;
		mCameraSetting.getCamera().lock();
	}
}
