/*
 * Controls the audio attachment panel inside the given activity, looking up its views in that
 * activity at construction, so the layout must already be set. setData shows the panel with the
 * file's name and time. The play button toggles a single MediaPlayer between playing the file and
 * being reset. Hiding the panel also resets the player and restores the play icon.
 */
package com.talvotia.listen_news.rightmenu;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotia.interviewtool.bean.FileBean;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.utils.NewsConstants;

import java.io.File;

public class TouSuAudioLayout implements View.OnClickListener {

	private Activity activity;
	private MediaPlayer player;
	private RelativeLayout audioRelativeLayout;
	private TextView titleTextView, timeTextView;
	private ImageView playOrstopImageView;
	/**
	 * Set by setData; if playAudio runs before it, the resulting exception is caught there and
	 * only logged.
	 */
	private FileBean fileBean;
	
	public TouSuAudioLayout(Activity activity) {
		this.activity = activity;
		init();
	}
	
	private void init() {
		audioRelativeLayout = (RelativeLayout) activity.findViewById(R.id.audioUploadRelativeLayout);
		titleTextView = (TextView) activity.findViewById(R.id.titleTextView);
		timeTextView = (TextView) activity.findViewById(R.id.timeTextView);
		playOrstopImageView = (ImageView) activity.findViewById(R.id.playOrstopImageView);
		
		playOrstopImageView.setOnClickListener(this);
		
		// One player is reused for every play, and is reset rather than released between uses.
		player = new MediaPlayer();
	}
	
	public void showOrHide(boolean isShow){
		if(isShow){
			audioRelativeLayout.setVisibility(View.VISIBLE);
		}else{
			audioRelativeLayout.setVisibility(View.GONE);
			// reset stops any playback and drops the data source, so the next play starts from
			// scratch.
			player.reset();
			playOrstopImageView.setBackgroundResource(R.drawable.iv_play_on);
		}
	}
	
	public void setData(FileBean fileBean) {
		showOrHide(true);
		this.fileBean = fileBean;
		titleTextView.setText(fileBean.name);
		timeTextView.setText(fileBean.time);
	}
	
	private void playAudio(){
		try {
			File file = new File(fileBean.path);
			if(!file.exists()){
				toast(R.string.text_audio_not_exist);
				NewsConstants.showLog("File is Empty");
			}else{

				// The listener is set again on each press; when playback ends on its own it puts
				// the play icon back.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						playOrstopImageView.setBackgroundResource(R.drawable.iv_play_on);
					}
				});
				
				// Acts as a toggle: while playing, the player is stopped and reset; otherwise it
				// is reset, loaded with the path, prepared synchronously and started.
				if (player.isPlaying()) {// 如果正在播放
					NewsConstants.showLog("Stop");
					player.stop();
					player.reset();
					playOrstopImageView.setBackgroundResource(R.drawable.iv_play_on);
				} else {// 播放
					NewsConstants.showLog("Play");
					player.stop();
					player.reset();
					player.setDataSource(fileBean.path);
					player.prepare(); // 播放以文件播放的形式
					player.start();
					
					playOrstopImageView.setBackgroundResource(R.drawable.iv_pause);
				}
			}
		} catch (Exception e) {
			// Any failure, such as an unreadable source, is only logged, and the icon keeps its
			// previous state.
			NewsConstants.showLog("Play Music error : " + e.toString());
		}
	
	}

	protected void toast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	protected void toast(int resId) {
		Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View view) {
		// Only the play/stop button registers this listener.
		switch (view.getId()) {
		case R.id.playOrstopImageView:
			playAudio();
			
			break;
		}
	}
}
