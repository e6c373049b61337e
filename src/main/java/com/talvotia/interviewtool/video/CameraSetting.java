/*
 * Wraps one camera for preview on a given surface: initCamera opens and starts it, getCamera hands
 * it to the recorder, and releaseCamera frees it.
 */
package com.talvotia.interviewtool.video;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 后置摄像头：打开并在 SurfaceHolder 上竖屏预览，用完释放。
 */
public class CameraSetting {

	private SurfaceHolder mHolder;
	private Camera mCamera;

	public CameraSetting(SurfaceHolder holder) {
		mHolder = holder;
	}

	/** 打开摄像头并开始预览；没有摄像头或没有权限时抛出异常 */
	public void initCamera() throws IOException {
		mCamera = Camera.open();
		// Rotates the preview by 90 degrees for portrait display.
		mCamera.setDisplayOrientation(90);
		Camera.Parameters parameters = mCamera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		// Continuous video focus is set only when the device lists it, because an unsupported
		// value makes setParameters fail.
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			mCamera.setParameters(parameters);
		}
		mCamera.setPreviewDisplay(mHolder);
		mCamera.startPreview();
	}

	public Camera getCamera() {
		return mCamera;
	}

	public void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			// Nulling the field makes a second release do nothing.
			mCamera = null;
		}
	}
}
