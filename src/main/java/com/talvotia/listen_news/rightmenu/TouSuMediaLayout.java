/*
 * Shows a picked video on the complaint screen. setData takes a FileBean, grabs a frame as a
 * thumbnail, sizes the thumbnail and video views to the screen width at the frame's aspect ratio,
 * and shows a play button. Pressing play loads the file into the video view and starts it once
 * prepared; completion, an error or a short tap on the video stops it and brings back the
 * thumbnail and play button. The isPlay flag is shared by all these callbacks and decides whether
 * a finished prepare may start playback. The activity passed in must be a TouSuActivity, because
 * the constructor casts it.
 */
package com.talvotia.listen_news.rightmenu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talvotia.interviewtool.bean.FileBean;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.NewsUtil;
import com.talvotia.listen_news.view.MyVideoView;

import java.io.File;

public class TouSuMediaLayout implements View.OnClickListener {
	private FileBean fileBean;
	private TouSuActivity activity;
	private RelativeLayout uploadMediaRelativeLayout;// 媒体显示区域
	private MyVideoView videoView;// 视频播放控件
	private ImageView imageView;// 显示图片
	private ImageView PlayImageView;// 播放按钮
	/**
	 * Set true only by the play click; every stop path and showOrHide clear it, so a prepare that
	 * completes after a stop does not start the video.
	 */
	private boolean isPlay = true;// 是否播放
	private float DownX;// 手指按下X
	private float DownY;// 手指按下Y
	private float UpX; // 手指离开X
	private float UpY; // 手指离开Y
	private int width;  
	private int height;      

	public TouSuMediaLayout(Activity activity) {
		this.activity = (TouSuActivity) activity;
		uploadMediaRelativeLayout = (RelativeLayout) activity.findViewById(R.id.uploadMediaRelativeLayout);
		videoView = (MyVideoView) activity.findViewById(R.id.videoView);
		imageView = (ImageView) activity.findViewById(R.id.imageView);
		PlayImageView = (ImageView) activity.findViewById(R.id.PlayImageView);
		PlayImageView.setOnClickListener(this);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {// 播放结束
					public void onCompletion(MediaPlayer mp) {
						PlayImageView.setVisibility(View.VISIBLE);
						imageView.setVisibility(View.VISIBLE);
						videoView.stopPlayback();
						isPlay = false;
					}
				});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						toast(R.string.play_error);/* 播放出错 */
						isPlay = false;
						return false;
					}
				});
		// 点击停止播放
		videoView.getParent().requestDisallowInterceptTouchEvent(true);
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					NewsConstants.showLog("ACTION_DOWN");
					DownX = event.getX();
					DownY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					NewsConstants.showLog("ACTION_UP");
					UpX = event.getX();
					UpY = event.getY();
					// A release within 100 px of the press on both axes counts as a tap and stops
					// playback. For example, down at (50,50) and up at (120,140) moves 70 and 90,
					// so playback stops, while a 150 px drag does not stop it.
					if (Math.abs(DownX - UpX) <= 100
							&& Math.abs(DownY - UpY) <= 100) {
						videoView.stopPlayback();
						PlayImageView.setVisibility(View.VISIBLE);
						imageView.setVisibility(View.VISIBLE);
						isPlay = false;
					}
					break;
				}
				// Returning true consumes every event, so the press is kept and the following up
				// event reaches this listener.
				return true;
			}
		});
	}
	protected void toast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
	protected void toast(int resId) {
		Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Calls showOrHide(true) first, which also clears isPlay, so a prepare listener left from an
	 * earlier play does not auto-start this video.
	 */
	public void setData(FileBean fileBean) {
		showOrHide(true);
		this.fileBean = fileBean;
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		media.setDataSource(fileBean.path);
		Bitmap bitmap = media.getFrameAtTime();
		int BitWidth = bitmap.getWidth();
		int BitHeight = bitmap.getHeight();
		width = MyApp.mWidth-NewsUtil.dip2px(activity, 20);
		// Scales the height by the frame's aspect ratio: with width 1060 and a 1280x720 frame,
		// 1060*720/1280 = 596.25, truncated to 596.
		height = (int) ((float) (width*BitHeight)/BitWidth);
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.VISIBLE);
		PlayImageView.setVisibility(View.VISIBLE);
		setViewSize(imageView);
		setViewSize(videoView);
	}
	private void setViewSize(View view) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		view.setLayoutParams(layoutParams);
	}
	public void showOrHide(boolean isShow) {
		isPlay = false;
		if (isShow) {
			uploadMediaRelativeLayout.setVisibility(View.VISIBLE);
		} else {
			// Stopping before hiding keeps the video from playing on inside a gone container.
			videoView.stopPlayback();
			uploadMediaRelativeLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.PlayImageView:
			 isPlay = true;
			 // The existence check runs after isPlay is set, so a missing file returns with a
			 // toast and nothing loaded.
			 File file = new File(fileBean.path);
			 if (!file.exists()) {
			     toast("视频文件不存在");
			     return;
			 }
			 videoView.setVideoPath(fileBean.path);
			 videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							if (isPlay) {
								// Hides the thumbnail 300 ms after the start call while the play
								// button goes at once, so the still frame stays over the video for
								// that short time.
								new android.os.Handler().postDelayed(new Runnable() {
											public void run() {
												imageView.setVisibility(View.INVISIBLE);
											}
										}, 300);
								PlayImageView.setVisibility(View.GONE);
								videoView.start();
							}
						}
					});
			break;
		default:
			break;
		}
	}
}
