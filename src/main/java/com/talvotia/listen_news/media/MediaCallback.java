/*
 * Eight callbacks. MediaFrameLayout asks c_pre before each button's action, but not before
 * c_seekChanged, which gets every change of the bar.
 */
package com.talvotia.listen_news.media;

import android.widget.SeekBar;

/**
 * What the controls of a MediaFrameLayout ask of the screen that plays the video.
 */
public interface MediaCallback {

	/**
	 * Called before each control's action; true means the tap was used up (an open comment box
	 * was closed) and the action is skipped.
	 */
	boolean c_pre();

	/** 播放/暂停 */
	void c_play();

	/** The user moved the seek bar (0 to 100). */
	void c_seekChanged(SeekBar seekBar, int progress, boolean fromUser);

	/** 弹幕开关 */
	void c_openDM();

	/** 全屏/退出全屏 */
	void c_scal();

	/** 关闭视频 */
	void c_closeLayer();

	/**
	 * Called for the share button in the top bar.
	 */
	void c_share();

	/**
	 * Called for the comment button in the top bar.
	 */
	void c_comment();
}
