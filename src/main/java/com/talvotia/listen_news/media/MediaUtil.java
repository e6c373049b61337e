/*
 * Static helpers that place a panel over a list row, find that row's view, format durations, and
 * walk a screen's view tree to pause or close every playing VideoView. Pausing also resets the
 * play control on the panel holding the video. Closing goes through the panel's callback when it
 * has one, and otherwise stops the video.
 */
package com.talvotia.listen_news.media;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.VideoView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.base.MyApp;

/**
 * Helpers of the video panels laid over the news lists.
 */
public class MediaUtil {

	/**
	 * The top of the list's row at position, below the status and title bars (the panel is moved
	 * there).
	 */
	public static int getTopMargin(int position, ListView listView) {
		int[] location = new int[2];
		getViewByPosition(position, listView).getLocationInWindow(location);
		// getLocationInWindow gives window coordinates, and subtracting
		// MainAct.mStatusAndTitleHeight turns them into an offset below those bars.
		return location[1] - MainAct.mStatusAndTitleHeight;
	}

	/** The row shown for position, or a new one from the adapter when it is off the screen. */
	public static View getViewByPosition(int position, ListView listView) {
		int first = listView.getFirstVisiblePosition();
		// For example, with first at 10 and 5 children, rows 10 to 14 are on screen, and position
		// 12 is child 2.
		int last = first + listView.getChildCount() - 1;
		if (position < first || position > last) {
			// This view comes fresh from the adapter and is not attached to the list.
			return listView.getAdapter().getView(position, null, listView);
		}
		return listView.getChildAt(position - first);
	}

	/** A time in ms as "HH:mm:ss"; 65000 gives "00:01:05". */
	public static String switchDuration(int duration) {
		int seconds = duration / 1000;
		// Hours are not capped at 24: 90000000 ms gives 25:00:00.
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/**
	 * Pauses (pause true) or closes every video playing in the main screen. The context is that
	 * screen, or else (a service) the main screen that is open.
	 */
	public static void pauseOrStopVideo(Context context, boolean pause) {
		// When the context isn't an Activity and MyApp.mainAct is null, nothing is done.
		Activity activity = context instanceof Activity ? (Activity) context : MyApp.mainAct;
		if (activity != null && activity.getWindow() != null) {
			pauseOrStop(activity.getWindow().getDecorView(), pause);
		}
	}

	private static void pauseOrStop(View view, boolean pause) {
		if (view instanceof VideoView) {
			VideoView videoView = (VideoView) view;
			// Videos that aren't playing are left as they are, including paused ones when closing.
			if (!videoView.isPlaying()) {
				return;
			}
			// Only a VideoView whose direct parent is a MediaFrameLayout has a panel.
			MediaFrameLayout panel = videoView.getParent() instanceof MediaFrameLayout ? (MediaFrameLayout) videoView.getParent() : null;
			if (pause) {
				videoView.pause();
				if (panel != null) {
					// Sets the panel's play control image to match the paused video.
					panel.mPlayIV.setImageResource(R.anim.am_media_play);
				}
			} else if (panel != null && panel.mMediaCallback != null) {
				// 与面板的关闭按钮相同，由播放的页面收起视频
				panel.mMediaCallback.c_closeLayer();
			} else {
				// A video with no panel, or with no callback, is stopped on the spot.
				videoView.stopPlayback();
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are walked from the last one and the index is checked again each time,
			// because c_closeLayer may remove views from the group during the walk.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				if (i < group.getChildCount()) {
					pauseOrStop(group.getChildAt(i), pause);
				}
			}
		}
	}
}
