/*
 * Looks up the detail screen's bottom comment bar views once from a given layout and keeps them,
 * so the owning screen can set texts and attach click and touch handlers without repeating the
 * lookups.
 */
package com.talvotia.listen_news.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talvotia.listen_news.R;

/**
 * 详情页底部的跟帖栏：arrow_up(添加图片)、input(写跟帖)、touch_voice(按住说话)、
 * comment1(跟帖)、comment2(查看跟帖)，均从持有它的界面的布局中取得。
 */
public class CommonButtomBar {

	private View arrowUp;
	private TextView input;
	private View touchVoice;
	private TextView comment1;
	public TextView comment2;

	/** view是含有底部栏的布局，activity是显示它的界面 */
	public CommonButtomBar(Activity activity, View view) {
		// Views are searched in view only; the TextView casts throw ClassCastException if these
		// ids point to other widget types.
		arrowUp = view.findViewById(R.id.arrow_up);
		input = (TextView) view.findViewById(R.id.input);
		touchVoice = view.findViewById(R.id.touch_voice);
		comment1 = (TextView) view.findViewById(R.id.comment1);
		comment2 = (TextView) view.findViewById(R.id.comment2);
	}

	public TextView getInput() {
		return input;
	}

	public TextView getComment1() {
		return comment1;
	}

	public TextView getComment2() {
		return comment2;
	}

	public void setArrowUpClickListener(View.OnClickListener l) {
		arrowUp.setOnClickListener(l);
	}

	/**
	 * A touch listener, unlike a click listener, receives both the press and the release that
	 * hold-to-talk needs.
	 */
	public void setTouchVoiceOnTouch(View.OnTouchListener l) {
		touchVoice.setOnTouchListener(l);
	}
}
