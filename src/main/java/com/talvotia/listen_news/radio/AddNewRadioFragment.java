package com.talvotia.listen_news.radio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.utils.AppSettings;

/**
 * 收听电台：输入电台的流地址收听，暂停/继续；经"RADIO_CONTROL"广播交给MainAct的播放服务，
 * 标题为参数radioListTitle，显示MainAct计的收听时长。
 */
public class AddNewRadioFragment extends BaseFragment {
	private View mView;
	private EditText mUrlEdit;
	private TextView mTimeText;
	private String mTitle;
	private Handler handler = new Handler();

	/** 每秒显示一次收听时长 */
	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			mTimeText.setText(mainAct.DutationTime);
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mTitle = getArguments().getString("radioListTitle");
		mView = inflater.inflate(R.layout.add_new_radio_fragment, null);
		mUrlEdit = (EditText) mView.findViewById(R.id.radio_url_edit);
		mTimeText = (TextView) mView.findViewById(R.id.radio_time_tv);
		mView.findViewById(R.id.radio_play_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = mUrlEdit.getText().toString().trim();
				if (TextUtils.isEmpty(url)) {
					toast("请输入电台地址");
				} else {
					Intent intent = new Intent("RADIO_CONTROL");
					intent.putExtra("control", "start");
					intent.putExtra("url", url);
					mainAct.sendBroadcast(intent, MainAct.RADIO_CONTROL_PERMISSION);
				}
			}
		});
		mView.findViewById(R.id.radio_pause_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("RADIO_CONTROL");
				intent.putExtra("control", "playorpause");
				mainAct.sendBroadcast(intent, MainAct.RADIO_CONTROL_PERMISSION);
			}
		});
		handler.post(timeRunnable);
		switchMode(AppSettings.NIGHT_MODE);
		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacks(timeRunnable);
	}

	@Override
	public void onShow() {
		mainAct.onFragmentShowing(this, false, mTitle, false, "mTopBack");
	}

	@Override
	public void onHide() {
	}

	@Override
	public void switchMode(boolean isNight) {
		if (mView != null) {
			mView.setBackgroundResource(isNight ? R.color.night_fmt_background : R.color.fmt_background);
			int color = getResources().getColor(isNight ? R.color.night_news_read_none : R.color.news_read_none);
			setTextViewColor(color, mUrlEdit, mTimeText);
		}
	}
}
