/*
 * Shows a non-cancelable saving message over the activity and closes it after 1500 ms.
 */
package com.talvotia.interviewtool.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

/**
 * 录像结束后的“保存中”提示，1.5 秒后关闭，留出写完文件的时间。
 */
public class RecordingDialog {

	public static void showdialog(final Activity act) {
		if (act.isFinishing()) {
			return;
		}
		final ProgressDialog dialog = new ProgressDialog(act);
		dialog.setMessage("保存中，请稍后……");
		dialog.setCancelable(false);
		dialog.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The delayed close is skipped once the activity is finishing, just as showdialog
				// shows nothing for an activity that is already finishing.
				if (dialog.isShowing() && !act.isFinishing()) {
					dialog.dismiss();
				}
			}
		}, 1500);
	}
}
