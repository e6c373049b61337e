/*
 * Keeps one MediaPlayer, created on the first open and reset for each new URL. Two flags track it:
 * mPrepared says start is allowed, and mPlaying says whether onPrepared should start playback.
 */
package com.talvotia.listen_news.radio.provider;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * 电台播放服务：MainAct经IMediaPlaybackService控制，用MediaPlayer播放电台的流地址。
 */
public class MediaPlaybackService extends Service {
	private MediaPlayer mPlayer;
	private String mUrl;
	/** MediaPlayer已准备好 */
	private boolean mPrepared = false;
	/** 在播，或准备好后即播 */
	private boolean mPlaying = false;

	private final IMediaPlaybackService.Stub mBinder = new IMediaPlaybackService.Stub() {

		@Override
		public boolean isPlaying() {
			return mPlaying;
		}

		@Override
		public void open(long[] list, int position) {
			// The id is looked up in MusicUtils' registry; a position outside list throws.
			openUrl(MusicUtils.getUrl(list[position]));
		}

		@Override
		public void pause() {
			// Cleared first, so a stream still preparing stays silent when onPrepared fires; a
			// later play then finds mPrepared and starts it.
			mPlaying = false;
			if (mPrepared && mPlayer.isPlaying()) {
				mPlayer.pause();
			}
		}

		@Override
		public void play() {
			if (mPrepared) {
				mPlayer.start();
				mPlaying = true;
			} else if (!mPlaying && mUrl != null) {
				// 出错或准备中被暂停后重新打开
				openUrl(mUrl);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private void openUrl(String url) {
		mUrl = url;
		mPrepared = false;
		// Listeners are attached only once, when the player is created; reset keeps them.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mPrepared = true;
					if (mPlaying) {
						mp.start();
					}
				}
			});
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mPlaying = false;
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mPrepared = false;
					mPlaying = false;
					// reset returns the player to idle so the next openUrl can set a data source;
					// returning true keeps MediaPlayer from also calling onCompletion.
					mp.reset();
					return true;
				}
			});
		} else {
			mPlayer.reset();
		}
		try {
			mPlayer.setDataSource(url);
			mPlayer.prepareAsync();
			mPlaying = true;
		} catch (Exception e) {
			e.printStackTrace();
			mPlaying = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
