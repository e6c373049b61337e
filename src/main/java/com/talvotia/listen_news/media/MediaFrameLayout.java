/*
 * Builds all the controls in code inside one inner frame, mLayer, which shows and hides them
 * together. showLayer, hideLayer and showLineLayerOnly set isShowing and the bars' visibility,
 * then fade mLayer. One shared click listener finds the tapped control by identity. mLayer is
 * added in the constructor, so a VideoView later inserted at index 0 is drawn beneath it.
 */
package com.talvotia.listen_news.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 视频播放面板. The screen puts its VideoView at index 0; over it lie the controls: comment,
 * share and close at the top, and the line of play, time, seek bar, barrage and full screen at
 * the bottom. Each control asks the MediaCallback's c_pre first and then calls its c_ method.
 */
public class MediaFrameLayout extends FrameLayout {

	/**
	 * Public; MediaUtil sets mPlayIV's image when it pauses a video.
	 */
	public ImageView mPlayIV;
	public SeekBar mSeekBar;
	/** Whether the controls are shown. */
	public boolean isShowing = false;

	/**
	 * Package-private, so MediaUtil can call c_closeLayer directly.
	 */
	MediaCallback mMediaCallback;
	private FrameLayout mLayer;
	private LinearLayout mTopLayer;
	private LinearLayout mLineLayer;
	private TextView mTimeTV, mDMTV, mScalTV, mCommentTV, mShareTV, mCloseTV;
	/**
	 * The barrage state as last set; the control flips it before calling c_openDM.
	 */
	private boolean mDMOn;

	private final OnClickListener mControlClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no callback, taps do nothing. When c_pre returns true the action is skipped,
			// and for the barrage control the label doesn't flip either.
			if (mMediaCallback == null || mMediaCallback.c_pre()) {
				return;
			}
			if (v == mPlayIV) {
				mMediaCallback.c_play();
			} else if (v == mDMTV) {
				// The label flips before c_openDM runs, so the screen's handler doesn't need to
				// call setHmedia_tm itself.
				setHmedia_tm(!mDMOn);
				mMediaCallback.c_openDM();
			} else if (v == mScalTV) {
				mMediaCallback.c_scal();
			} else if (v == mCommentTV) {
				mMediaCallback.c_comment();
			} else if (v == mShareTV) {
				mMediaCallback.c_share();
			} else if (v == mCloseTV) {
				mMediaCallback.c_closeLayer();
			}
		}
	};

	public MediaFrameLayout(Context context) {
		this(context, null);
	}

	public MediaFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTopLayer = newBar();
		mTopLayer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		mCommentTV = newButton(mTopLayer, "评论");
		mShareTV = newButton(mTopLayer, "分享");
		mCloseTV = newButton(mTopLayer, "关闭");

		mLineLayer = newBar();
		mPlayIV = new ImageView(context);
		mPlayIV.setImageResource(android.R.drawable.ic_media_play);
		mPlayIV.setOnClickListener(mControlClick);
		mLineLayer.addView(mPlayIV);
		mTimeTV = newButton(mLineLayer, "00:00/00:00");
		// setOnClickListener in newButton made the time label clickable; this turns that off
		// again, though the listener stays set.
		mTimeTV.setClickable(false);
		mSeekBar = new SeekBar(context);
		mSeekBar.setMax(100);
		mLineLayer.addView(mSeekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Called for every change, by the user or by code, and fromUser tells them apart;
				// c_pre is not asked here.
				if (mMediaCallback != null) {
					mMediaCallback.c_seekChanged(seekBar, progress, fromUser);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		mDMTV = newButton(mLineLayer, "");
		// Sets the starting labels: barrage off, and then the small state that offers full screen.
		setHmedia_tm(false);
		mScalTV = newButton(mLineLayer, "");
		setScalBG(true);

		mLayer = new FrameLayout(context);
		mLayer.addView(mTopLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		mLayer.addView(mLineLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// The controls start hidden, which matches isShowing being false.
		mLayer.setVisibility(GONE);
		addView(mLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private LinearLayout newBar() {
		LinearLayout bar = new LinearLayout(getContext());
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0x99000000);
		return bar;
	}

	private TextView newButton(LinearLayout bar, String text) {
		TextView button = new TextView(getContext());
		// 8 dp converted to pixels, with any fraction dropped.
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		button.setPadding(padding, padding, padding, padding);
		button.setTextColor(0xffffffff);
		button.setTextSize(13);
		button.setText(text);
		button.setOnClickListener(mControlClick);
		bar.addView(button);
		return button;
	}

	public void setMediaCallback(MediaCallback mediaCallback) {
		mMediaCallback = mediaCallback;
	}

	/** Shows the played and the whole time (ms); may be called from any thread. */
	public void setTime(final int current, final int total) {
		// post runs the update on the UI thread, because setText must run there.
		post(new Runnable() {
			@Override
			public void run() {
				mTimeTV.setText(format(current) + "/" + format(total));
			}
		});
	}

	private static String format(int ms) {
		int seconds = ms / 1000;
		// For example, 125000 ms is 125 s and gives 02:05. Minutes are not capped, so 3725000 ms
		// gives 62:05.
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/** Whether the barrage is on, as its control shows it. */
	public void setHmedia_tm(boolean on) {
		mDMOn = on;
		mDMTV.setText(on ? "弹幕:开" : "弹幕:关");
	}

	/** true: the video is in the list (the control offers full screen); false: it fills the screen. */
	public void setScalBG(boolean small) {
		mScalTV.setText(small ? "全屏" : "退出全屏");
	}

	/** Shows all the controls, fading them in when anim is true. */
	public void showLayer(boolean anim) {
		isShowing = true;
		// Both bars are set visible again, undoing showLineLayerOnly.
		mTopLayer.setVisibility(VISIBLE);
		mLineLayer.setVisibility(VISIBLE);
		fadeLayer(true, anim);
	}

	/** Hides the controls, fading them out when anim is true. */
	public void hideLayer(boolean anim) {
		isShowing = false;
		// Only mLayer fades out; the bars keep their visibility for the next show.
		fadeLayer(false, anim);
	}

	/** Shows only the bottom line of controls (full screen). */
	public void showLineLayerOnly() {
		isShowing = true;
		mTopLayer.setVisibility(GONE);
		mLineLayer.setVisibility(VISIBLE);
		fadeLayer(true, false);
	}

	private void fadeLayer(boolean show, boolean anim) {
		// Stops any fade still running before the next one starts.
		mLayer.animate().cancel();
		if (!anim) {
			// Without animation, alpha is set back to 1 in case a cancelled fade left it partway.
			mLayer.setAlpha(1f);
			mLayer.setVisibility(show ? VISIBLE : GONE);
		} else if (show) {
			// Fades from 0 to 1 over 200 ms.
			mLayer.setAlpha(0f);
			mLayer.setVisibility(VISIBLE);
			mLayer.animate().alpha(1f).setDuration(200);
		} else {
			mLayer.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
				@Override
				public void run() {
					// isShowing is checked when the fade ends, so a show that came in meanwhile
					// keeps the layer visible.
					if (!isShowing) {
						mLayer.setVisibility(GONE);
					}
					// Alpha goes back to 1, so a later show without animation appears fully
					// opaque.
					mLayer.setAlpha(1f);
				}
			});
		}
	}
}
