/*
 * Runs a compose screen for a post made of a title, optional body text, up to six images and one
 * audio clip, which is either recorded here or picked from a file list. The image slots and the
 * audio picker start activities through mainAct after registering this fragment as the edit-result
 * receiver, and onResult applies what comes back. A click on the record area toggles MP3Recorder,
 * and delayed messages to audioStatusHandler later re-enable the controls and publish the recorded
 * file. Send builds a text block through NewsUtil plus a list of file paths, and hands both to
 * mainAct only when fromNewsDetail is set. doBack hides the keyboard, stops recording and
 * playback, releases the player, then pops the fragment.
 */
package com.talvotia.listen_news.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotia.interviewtool.act.FileListAct;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.activity.bean.FileBean;
import com.talvotia.listen_news.activity.bean.PhotoInfo;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.interfaces.IEditResult;
import com.talvotia.listen_news.libs.record.MP3Recorder;
import com.talvotia.listen_news.rightmenu.useraction.utils.FileUtils;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.NewsUtil;
import com.talvotia.listen_news.utils.Options;
import com.talvotia.listen_news.utils.PlayLoad;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class EditPhotoFragment extends BaseFragment implements IEditResult {

	/**
	 * Request codes passed to startActivityForResult; onResult compares against them to tell an
	 * audio result from an image result.
	 */
	public static final int RESULT_EDIT_AUDIO = 2001;
	public static final int RESULT_EDIT_IMAGE = 2002;

	private EditText et_title, et_content;
	private ImageView iv_01, iv_02, iv_03, iv_04, iv_05, iv_06, currentIV;
	private TextView btn_send;
	private RelativeLayout rl_audio;
	private TextView btn_open;
	private TextView tv_selected;//选中文件名
	public TextView edit_photo_tv_size;
	public TextView edit_photo_tv_title;//题目
	public TextView edit_photo_tv_tv1;
	private View.OnClickListener imageViewClickistener;

	/**
	 * Set as soon as recording starts, before the file exists, so every reader checks File.exists
	 * before showing it.
	 */
	public String mSelectedPath;// 文件路径
	/**
	 * Replaced wholesale by onResult, and passed back to the image picker as the fileList extra.
	 */
	private ArrayList<FileBean> mFileBeans = new ArrayList<FileBean>();

	private ProgressDialog mDialog;

	private MP3Recorder mRecorder;

	/**
	 * Gates both branches of the record toggle and whether volume messages update voiceHint.
	 */
	private boolean isRecording = false;// 是否录音中

	public View mView;
	public RelativeLayout rl_play;
	public RelativeLayout edit_photo_rt;///夜间模式主题
	public ImageView iv_play;
	public ImageButton playBtn;
	public boolean fromNewsDetail;
	public String uploadType;
	/**
	 * isPlaying, hasPlayed and position together give pause/resume: position is saved on stop and
	 * sought to on the next start only when hasPlayed is true.
	 */
	public boolean isPlaying = false;
	public boolean hasPlayed = false;
	public int position = 0;
	public File mSelectedAudioFile;
	private PhotoInfo mPhotoInfo;
	private MediaPlayer player;
	private Handler mHandler = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// One listener is shared by all six slots, so any slot opens the same picker with a limit
		// of 6. Registering this fragment first lets the host route the result to onResult.
		imageViewClickistener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainAct.setEditResult(EditPhotoFragment.this);
				Intent intent = new Intent(mainAct, PhotoGridAct.class);
				intent.putExtra("fromEdit", true);
				intent.putExtra("fileList", mFileBeans);
				intent.putExtra("maxCount", 6);
				mainAct.startActivityForResult(intent, RESULT_EDIT_IMAGE);
			}
		};

		// Arguments are read without a null check, so the fragment must be created with a Bundle;
		// a missing key gives false or null.
		Bundle bundle = getArguments();
		fromNewsDetail = bundle.getBoolean("fromNewsDetail");
		uploadType = bundle.getString("uploadType");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.edit_photo_act, null);

		et_title = (EditText) mView.findViewById(R.id.et_title);
		et_content = (EditText) mView.findViewById(R.id.et_content);
		iv_01 = (ImageView) mView.findViewById(R.id.iv_01);
		iv_02 = (ImageView) mView.findViewById(R.id.iv_02);
		iv_03 = (ImageView) mView.findViewById(R.id.iv_03);
		iv_04 = (ImageView) mView.findViewById(R.id.iv_04);
		iv_05 = (ImageView) mView.findViewById(R.id.iv_05);
		iv_06 = (ImageView) mView.findViewById(R.id.iv_06);

		btn_send = (TextView) mView.findViewById(R.id.edit_photo_btn_send);
		rl_audio = (RelativeLayout) mView.findViewById(R.id.edit_photo_rl_record);
		btn_open = (TextView) mView.findViewById(R.id.edit_photo_btn_open);
		// voiceHint is declared further down, next to the handlers that change it.
		voiceHint = (ImageView) mView.findViewById(R.id.edit_photo_voice_hint_img);
		tv_selected = (TextView) mView.findViewById(R.id.edit_photo_tv_selected);
		edit_photo_tv_size= (TextView) mView.findViewById(R.id.edit_photo_tv_size);
		edit_photo_tv_title= (TextView) mView.findViewById(R.id.edit_photo_tv_title);
		edit_photo_tv_tv1= (TextView) mView.findViewById(R.id.edit_photo_tv_tv1);
		edit_photo_tv_size.setText(FileUtils.getAudioSize());
		playBtn = (ImageButton) mView.findViewById(R.id.edit_photo_bottom_play);
		rl_play = (RelativeLayout) mView.findViewById(R.id.edit_photo_rl_item_play);
		edit_photo_rt = (RelativeLayout) mView.findViewById(R.id.edit_photo_rt);
		iv_play = (ImageView) mView.findViewById(R.id.edit_photo_iv_icon_play);

		// Status messages go to statusHandler, which shows or hides voiceHint, and volume messages
		// go to handler, which swaps its image.
		mRecorder = new MP3Recorder();
		mRecorder.setStatusHandler(statusHandler);
		mRecorder.setVoiceHandler(handler);

		mDialog = new ProgressDialog(mainAct);
		mDialog.setMessage("保存中，请稍后……");
		mDialog.setCancelable(false);
		player = new MediaPlayer();

		// Must run after the player exists, because setListener attaches the completion listener
		// to it.
		setListener();

		// Created before any hideSoftInput call, which posts to this handler.
		mHandler = new Handler();
		switchMode(AppSettings.NIGHT_MODE);
		return mView;
	}

	@Override
	public void onClick(View v) {
		// Only the top back button is handled here.
		switch (v.getId()) {
		case R.id.topBack:// 点击返回按钮
			doBack();
			break;
		}
	}


	/**
	 * 建立发帖界面返回事件，先干掉键盘，再执行相应事件
	 */
	public void doBack(){
		hideSoftInput(et_title);
		hideSoftInput(et_content);
		// stopRecoding acts only on the isRecording flag; the next check stops the recorder
		// whenever it still reports recording.
		stopRecoding();
		if (mRecorder != null && mRecorder.isRecording()) {
			mRecorder.stop();
		}
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			// Released and nulled so this check skips it on any later call; the fragment is popped
			// right after.
			player.release();
			player = null;
		}
		mainAct.popFragment();
	}
	/**
	 * 收起软键盘
	 *
	 */
	public void hideSoftInput(final View v) {
		// Posted so the keyboard is hidden after the current event finishes, using the view's
		// window token.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mainAct.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
	}

	protected void setListener() {
		iv_01.setOnClickListener(imageViewClickistener);
		iv_02.setOnClickListener(imageViewClickistener);
		iv_03.setOnClickListener(imageViewClickistener);
		iv_04.setOnClickListener(imageViewClickistener);
		iv_05.setOnClickListener(imageViewClickistener);
		iv_06.setOnClickListener(imageViewClickistener);

		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = et_title.getText().toString().trim();
				String content = et_content.getText().toString().trim();
				// The title is required; the body is optional.
				if (TextUtils.isEmpty(title)) {
					toast("标题不能为空");
					return;
				}
				// Pieces are appended in a fixed order: title, body, audio, then one entry per
				// image.
				StringBuffer totalContent = new StringBuffer("");
				totalContent.append(NewsUtil.getSendTitle(title));
				if (!TextUtils.isEmpty(content.trim())) {
					totalContent.append(NewsUtil.getSendContent(content));
				}
				ArrayList<String> fileList = new ArrayList<String>();

					// Audio is included only if the file exists and MediaPlayer.create returns a
					// player; the duration is cut to whole seconds, for example 12500 ms becomes
					// 12.
					if (mSelectedAudioFile != null && mSelectedAudioFile.exists()) {
						try {
							MediaPlayer mediaPlayer = MediaPlayer.create(mainAct,
									Uri.fromFile(mSelectedAudioFile));
							if (mediaPlayer != null) {
								int duration = mediaPlayer.getDuration();
								duration = duration / 1000;
								totalContent.append(NewsUtil.getSendAudio(mSelectedAudioFile.getName(), duration));
								fileList.add(mSelectedAudioFile.getAbsolutePath());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}


				// Each image adds its path to fileList and its file name to the text; every bean
				// is sent, even beyond the six shown.
				if (mFileBeans != null && mFileBeans.size() > 0) {
					for (FileBean fb : mFileBeans) {
						fileList.add(fb.path);
						File file = new File(fb.path);
						totalContent.append(NewsUtil.getSendImage(file.getName()));
					}
				}
				// A title alone is not enough: with an empty body and no audio or images, only the
				// toast appears.
				if (TextUtils.isEmpty(content.trim()) && fileList.size() <=0) {
					toast("请添加内容！");
				} else {
					// When fromNewsDetail is false, a valid post does nothing further.
					if (fromNewsDetail) {
						mainAct.getEditPhotoFmtReturnValue(uploadType,totalContent.toString(), fileList);
						doBack();
					}
				}

			}
		});

		rl_audio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops other app playback before recording starts or stops.
				PlayLoad.getInstance(mainAct).stopMusic();
				// Stopping shows the blocking dialog; message 1 after 1500 ms publishes the file
				// and dismisses it.
				if (isRecording) {
					mDialog.show();
					rl_audio.setEnabled(false);
					isRecording = false;
					mRecorder.stop();
					audioStatusHandler.sendEmptyMessageDelayed(1, 1500);
				} else {
						// Starting disables the toggle and every other input; message 0 after 2000
						// ms re-enables only the toggle, so a recording cannot be stopped within
						// its first two seconds.
						mSelectedPath = NewsConstants.getAudioPath();
						rl_audio.setEnabled(false);
						enableViews(false);

						isRecording = true;
						mRecorder.start(mSelectedPath);
						audioStatusHandler.sendEmptyMessageDelayed(0, 2000);
				}

			}
		});

		btn_open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 选取声音
					mainAct.setEditResult(EditPhotoFragment.this);
					Intent fileIntent = new Intent(mainAct, FileListAct.class);
					fileIntent.putExtra("type", "audio");
					mainAct.startActivityForResult(fileIntent, RESULT_EDIT_AUDIO);
			}
		});



		rl_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(mSelectedPath)) {
					playAudio(mSelectedPath);
				} else {
					toast("请选择文件");
				}
			}
		});

		// After playback ends, position goes back to 0, so the next play, which still seeks
		// because hasPlayed stays true, starts from the beginning.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				iv_play.setImageResource(R.drawable.iv_play_on);
				isPlaying = false;
				position = 0;
			}
		});
	}

	/**
	 * Same as the stop branch of the toggle but without the dialog; audioStatusHandler later
	 * re-enables the views.
	 */
	private void stopRecoding() {
		if (isRecording) {
			rl_audio.setEnabled(false);
			isRecording = false;
			mRecorder.stop();

			audioStatusHandler.sendEmptyMessageDelayed(1, 1500);
		}
	}

	private Handler audioStatusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 only re-enables the toggle; any other value also publishes the recording.
			if(msg.what != 0) {
			toast("保存成功，请在音频箱中查看！");
			// If the file is missing, for example after a failed recording, the play row is
			// hidden.
			mSelectedAudioFile = new File(mSelectedPath);
			if (mSelectedAudioFile.exists()) {
				tv_selected.setText(mSelectedAudioFile.getName());
				rl_play.setVisibility(View.VISIBLE);
			} else {
				tv_selected.setText("");
				rl_play.setVisibility(View.GONE);
			}
			edit_photo_tv_size.setText(FileUtils.getAudioSize());
			enableViews(true);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			}
			rl_audio.setEnabled(true);


		};
	};

	/**
	 * rl_audio is left out because its enabled state is managed separately around the recording
	 * messages.
	 */
	private void enableViews(boolean flag) {
		et_title.setEnabled(flag);
		et_content.setEnabled(flag);
		iv_01.setEnabled(flag);
		iv_02.setEnabled(flag);
		iv_03.setEnabled(flag);
		iv_04.setEnabled(flag);
		iv_05.setEnabled(flag);
		iv_06.setEnabled(flag);
		btn_send.setEnabled(flag);
		btn_open.setEnabled(flag);
		playBtn.setEnabled(flag);
	}

	@Override
	public void onResult(int code, String path, ArrayList<FileBean> audioFiles) {
		// A new audio file clears hasPlayed and position so that playback starts from 0.
		if (code == RESULT_EDIT_AUDIO && !TextUtils.isEmpty(path)) {
			mSelectedPath = path;
			mSelectedAudioFile = new File(mSelectedPath);
			tv_selected.setText(mSelectedAudioFile.getName());
			rl_play.setVisibility(View.VISIBLE);
			hasPlayed = false;
			position = 0;
		} else if (code == RESULT_EDIT_IMAGE && audioFiles != null) {
			// The old list is cleared, then the reference is replaced by the returned list.
			mFileBeans.clear();
			mFileBeans = audioFiles;
			fillImageView();
		}
	}

	private void fillImageView() {
		clearAllTags();
		if (mFileBeans != null && mFileBeans.size() > 0) {
			ArrayList<ImageView> ivs = getAllViews();
			// Caps the count at the six slots; with 8 beans only the first 6 are drawn.
			int count = mFileBeans.size() > 6 ? 6 : mFileBeans.size();
			for (int i = 0; i < count; i++) {
				ImageView iv = ivs.get(i);
				// The tag holds the image path; clearAllTags resets it to an empty string.
				iv.setTag(mFileBeans.get(i).path);
				ImageLoader.getInstance().displayImage(
						"file://" + mFileBeans.get(i).path, iv,
						Options.getOptions(R.drawable.icon_bg_add));
			}
		}
	}

	private void clearAllTags() {
		ArrayList<ImageView> ivs = getAllViews();
		for (int i = 0; i < ivs.size(); i++) {
			ImageView iv = ivs.get(i);
			iv.setTag("");
			iv.setImageResource(R.drawable.icon_bg_add);
		}
	}

	/**
	 * The fixed order maps bean index i to slot i.
	 */
	private ArrayList<ImageView> getAllViews() {
		ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
		imageViews.add(iv_01);
		imageViews.add(iv_02);
		imageViews.add(iv_03);
		imageViews.add(iv_04);
		imageViews.add(iv_05);
		imageViews.add(iv_06);
		return imageViews;
	}

	private ImageView voiceHint;

	/**
	 * Message 1 shows the volume hint and 2 hides it; other values are ignored.
	 */
	private Handler statusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				voiceHint.setVisibility(View.VISIBLE);
				break;
			case 2:
				voiceHint.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Maps the volume in msg.obj, which must be an Integer, to five images: 0, 1–999, 1000–1999,
	 * 2000–2999, and 3000 or more. For example, 1500 selects volume2. A negative value changes
	 * nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isRecording) {
				int volume = (Integer) msg.obj;
				if (volume == 0) {
					voiceHint.setImageResource(R.drawable.edit_voice_volume0);
				} else if (volume > 0 && volume < 1000) {
					voiceHint.setImageResource(R.drawable.edit_voice_volume1);
				} else if (volume >= 1000 && volume < 2000) {
					voiceHint.setImageResource(R.drawable.edit_voice_volume2);
				} else if (volume >= 2000 && volume < 3000) {
					voiceHint.setImageResource(R.drawable.edit_voice_volume3);
				} else if (volume >= 3000) {
					voiceHint.setImageResource(R.drawable.edit_voice_volume4);
				}
			}

		}
	};
	/**
	 * Toggles playback. A stop at 4200 ms saves position 4200, and the next click resets, prepares
	 * and starts the file, then seeks to 4200.
	 */
	private void playAudio(String path) {
		if (isPlaying) {
			player.stop();
			iv_play.setImageResource(R.drawable.iv_play_on);
			isPlaying = false;
			position = player.getCurrentPosition();

		} else {
			try {
				if (player.isPlaying()) {
					player.stop();
				}
				// reset returns the player to idle so that setDataSource can be called again.
				player.reset();
				File file = new File(path);
				if (!file.exists()) {
					toast("该音频文件不存在！");
				} else {
					isPlaying = true;
					iv_play.setImageResource(R.drawable.iv_pause);
					player.setDataSource(path);
					player.prepare();
					player.start();
					// The seek happens after start; it is skipped on the first play of a file.
					if (hasPlayed) {
						player.seekTo(position);
					}
					hasPlayed = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onShow() {
		// Reports this fragment as showing to the host, with the same arguments as onResume.
		mainAct.onFragmentShowing(this, false,"发新贴",false,"mTopBack");
	}

	@Override
	public void onHide() {

	}

	@Override
	public void onResume() {
		super.onResume();
		mainAct.onFragmentShowing(this, false,"发新贴",false,"mTopBack");
		// Refreshes the audio size shown, which may change while the screen is away.
		if (edit_photo_tv_size != null) {
			edit_photo_tv_size.setText(FileUtils.getAudioSize());
		}

		// Checks the selected audio against the disk, because the file may have been removed
		// meanwhile.
		if (!TextUtils.isEmpty(mSelectedPath)) {
			File file = new File(mSelectedPath);
			if (file.exists()) {
				tv_selected.setText(file.getName());
				rl_play.setVisibility(View.VISIBLE);
			} else {
				tv_selected.setText("");
				rl_play.setVisibility(View.GONE);
			}
		}
		// Redraws the image slots from mFileBeans on every resume.
		fillImageView();
	}

	@Override
	public void onPause() {
		super.onPause();
		//把软键盘干掉
		if (mainAct != null) {
			mainAct.hideKeyboard();
		}
	}

	@Override
	public void switchMode(boolean isNightMode) {
		// mView is null before onCreateView; onCreateView calls this once all views are bound.
		if (mView != null) {
			mView.setBackgroundResource(isNightMode ? R.color.night_fmt_background
					: R.color.fmt_background);
			edit_photo_rt.setBackgroundResource(isNightMode ? R.color.night_fmt_background
					: R.color.fmt_background);

			// One color is used for the labels and both edit fields.
			int textageViewTextColor = isNightMode ? getResources().getColor(R.color.night_news_read_none) :
					getResources().getColor(R.color.news_read_none);

			setTextViewColor(textageViewTextColor,edit_photo_tv_size,edit_photo_tv_title,tv_selected);
			// 改变edit_photo字体颜色
			et_title.setTextColor(textageViewTextColor);
			et_content.setTextColor(textageViewTextColor);
		}
	}
}
