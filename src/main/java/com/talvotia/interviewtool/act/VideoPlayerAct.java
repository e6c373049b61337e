/*
 * Plays a video file full screen with standard playback controls, starting as soon as the screen
 * is created.
 */
package com.talvotia.interviewtool.act;

import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 播放 intent 中 "path" 指向的视频文件。
 */
public class VideoPlayerAct extends BaseAct {

	private VideoView mVideoView;

	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout() {
		// The whole layout is this VideoView, so BaseAct finds no rl_back and sets no back
		// listener.
		mVideoView = new VideoView(this);
		setContentView(mVideoView);
	}

	@Override
	protected void findViewById() {
		mVideoView.setMediaController(new MediaController(this));
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		mVideoView.setVideoPath(getIntent().getStringExtra("path"));
		mVideoView.start();
	}
}
