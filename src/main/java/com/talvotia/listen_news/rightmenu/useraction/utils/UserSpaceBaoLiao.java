/*
 * Extends the recorder panel with three box buttons that open file lists for audio, video or
 * images. initial binds the extra views and buttons, then runs the inherited setup. onClick
 * handles those three ids itself and passes every other click, including the recorder's own
 * controls, to TouSuRecorder.
 */
package com.talvotia.listen_news.rightmenu.useraction.utils;

import android.view.View;
import android.widget.LinearLayout;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.rightmenu.TouSuRecorder;
import com.talvotia.listen_news.rightmenu.useraction.UserSpaceActivity;

/**
 * 个人中心的“我要报料”面板：录音(TouSuRecorder，启动上传服务)，以及音频箱、视频箱、图片箱，
 * 文件在箱中选择上传，上传进度在标题栏的上传列表中查看。
 */
public class UserSpaceBaoLiao extends TouSuRecorder {
	public LinearLayout userspace_baoliao_linear;

	public UserSpaceBaoLiao(UserSpaceActivity context) {
		super(context);
	}

	@Override
	public void initial() {
		userspace_baoliao_linear = (LinearLayout) context.findViewById(R.id.userspace_baoliao_linear);
		context.findViewById(R.id.baoliao_audio_box).setOnClickListener(this);
		context.findViewById(R.id.baoliao_video_box).setOnClickListener(this);
		context.findViewById(R.id.baoliao_image_box).setOnClickListener(this);
		super.initial();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baoliao_audio_box:
			// The strings "audio", "video" and "image" are passed unchanged to the inherited
			// openFileList.
			openFileList("audio");
			break;
		case R.id.baoliao_video_box:
			openFileList("video");
			break;
		case R.id.baoliao_image_box:
			openFileList("image");
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
