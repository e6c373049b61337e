/*
 * Shows a dialog asking the user to log in; confirming starts UserLoginActivity from the given
 * context, and cancelling just closes the dialog.
 */
package com.talvotia.listen_news.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.talvotia.listen_news.rightmenu.useraction.UserLoginActivity;

/**
 * 未登录提示：询问用户是否登录，确定后打开登录界面。
 */
public class EnterLoginActivityDialogUtil {

	/**
	 * An Activity context is expected, since an AlertDialog needs a window to attach to.
	 */
	public static void ShowDialog(final Context context) {
		Dialog alertDialog = new AlertDialog.Builder(context).setTitle("登录")
				.setMessage("系统检测到您未登录，是否登录")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, UserLoginActivity.class);
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", null).create();
		// Only taps outside are blocked; the back key can still cancel the dialog.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}
}
