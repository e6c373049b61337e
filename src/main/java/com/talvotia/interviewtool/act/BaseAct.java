/*
 * Gives the interview tool's screens one startup sequence and shared helpers for short toasts,
 * sortable timestamp text and a data-usage confirmation before uploading.
 */
package com.talvotia.interviewtool.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.talvotia.listen_news.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 采访工具页面基类：onCreate 依次调用 loadViewLayout()、findViewById()、setListener()、processLogic()。
 * 标题栏的返回(rl_back)默认关闭页面，子类可在 setListener() 中另设。
 */
public abstract class BaseAct extends Activity {

	/** 上传服务的 Intent，由子类创建后绑定或启动 */
	protected Intent uploadPhotoService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadViewLayout();
		findViewById();
		// This runs after the subclass has loaded its layout and found its views, but before
		// setListener, so a subclass can replace the listener. A layout without rl_back gets no
		// back handler.
		View back = findViewById(R.id.rl_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		setListener();
		processLogic();
	}

	protected abstract BaseAct getAct();

	protected abstract void loadViewLayout();

	protected abstract void findViewById();

	protected abstract void setListener();

	protected abstract void processLogic();

	protected void toast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	protected void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 毫秒时间转为 "yyyy-MM-dd HH:mm:ss"，按字符串排序即按时间排序 */
	protected String getLongTime(long time) {
		// Builds a new formatter on each call. Its fields are zero-padded and run from year down
		// to seconds, so comparing two results as strings gives the same order as comparing the
		// times.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
	}

	/** 非 wifi 网络上传前提示，确定后调用 okBtnClicked() */
	protected void show3GTipsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("文件上传");
		builder.setMessage("您当前的网络会消耗较多流量，是否继续上传？").setCancelable(true)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						okBtnClicked();
					}
				}).setNegativeButton("取消", null);
		// Cancel and a tap outside both just close the dialog, so okBtnClicked runs only on
		// confirm.
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	/**
	 * Empty here, so the confirm button has no effect unless a subclass overrides this.
	 */
	protected void okBtnClicked() {
	}
}
