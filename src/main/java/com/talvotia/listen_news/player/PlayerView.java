/*
 * Drives a player control bar inside a supplied view: it sets the initial texts and the seek bar
 * range, and sends clicks from four controls through one onClick. The slide control switches
 * MainActivity between its player list container and its content container. It ignores repeat
 * clicks within 500 ms and runs the show and hide animations. When it returns to the content, it
 * refreshes the list fragments of the top NewsPagerParentFragment. Play/pause and next act on the
 * shared MyApplication._player, but only after checking that its list is not empty. The getters
 * and setters expose the bound views and the activity.
 */
package com.talvotia.listen_news.player;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.newspaper.CoreNewsPagerListFragment;
import com.talvotia.listen_news.newspaper.NewsPagerParentFragment;
import com.talvotia.listen_news.utils.ViewAnimationUtil;

public class PlayerView implements View.OnClickListener{

	private String TAG = "PlayerView";
	private View _view;
	private ImageButton switchButton;
	private ImageButton playAndPause;
	private ImageButton nextButton;
	private TextView tv_title;
	private TextView tv_played;
	private TextView tv_duration;
	private SeekBar pb_progressBar;
	private LinearLayout tv_tipMsg;
	private MainActivity context;
	/**
	 * new Handler() binds to the Looper of the thread that builds this object, so the delayed
	 * navigation bar call runs on that thread; building a PlayerView on a thread without a Looper
	 * throws.
	 */
	Handler handler=new Handler();
	/**
	 * v must contain every id looked up below, because initSettings dereferences each found view
	 * at once and a missing id fails there with a NullPointerException.
	 */
	public PlayerView(MainActivity context, View v) {
		this.context = context;
		this._view = v;

		tv_title = (TextView) _view.findViewById(R.id.player_title);
		tv_played = (TextView) _view.findViewById(R.id.player_played);
		tv_duration = (TextView) _view.findViewById(R.id.player_duration);
		switchButton = (ImageButton) _view.findViewById(R.id.player_slide);
		playAndPause = (ImageButton) _view.findViewById(R.id.player_controle);
		nextButton = (ImageButton) _view.findViewById(R.id.player_next);
		pb_progressBar = (SeekBar) _view.findViewById(R.id.player_progressBar);
		tv_tipMsg=(LinearLayout) _view.findViewById(R.id.player_tip_msg);
		initSettings();
	}

	/**
	 * Sets a placeholder title, zero times and a 0–100 progress scale, and registers this object
	 * as the click listener for all four controls, so every click lands in onClick.
	 */
	private void initSettings() {
		tv_title.setText("欢迎使用新闻随身听");
		tv_played.setText("00:00");
		tv_duration.setText("00:00");

		switchButton.setOnClickListener(this);
		playAndPause.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		pb_progressBar.setMax(100);
		pb_progressBar.setProgress(0);
		tv_tipMsg.setOnClickListener(this);
	}

	public void hide() {
		_view.setVisibility(View.GONE);
	}

	public void show() {
		_view.setVisibility(View.VISIBLE);
	}

	public MainActivity getContext() {
		return context;
	}

	public void setContext(MainActivity context) {
		this.context = context;
	}

	public TextView getTv_title() {
		return tv_title;
	}

	public void setTv_title(TextView tv_title) {
		this.tv_title = tv_title;
	}

	public ImageButton getSwitchButton() {
		return switchButton;
	}

	public void setSwitchButton(ImageButton switchButton) {
		this.switchButton = switchButton;
	}

	public ImageButton getPlayAndPause() {
		return playAndPause;
	}

	public void setPlayAndPause(ImageButton playAndPause) {
		this.playAndPause = playAndPause;
	}

	public ImageButton getNextButton() {
		return nextButton;
	}

	public void setNextButton(ImageButton nextButton) {
		this.nextButton = nextButton;
	}

	public TextView getTv_played() {
		return tv_played;
	}

	public void setTv_played(TextView tv_played) {
		this.tv_played = tv_played;
	}

	public TextView getTv_duration() {
		return tv_duration;
	}

	public void setTv_duration(TextView tv_duration) {
		this.tv_duration = tv_duration;
	}

	public SeekBar getPb_progressBar() {
		return pb_progressBar;
	}

	public void setPb_progressBar(SeekBar pb_progressBar) {
		this.pb_progressBar = pb_progressBar;
	}

	public View get_view() {
		return _view;
	}

	public void set_view(View _view) {
		this._view = _view;
	}

	/**
	 * Time in milliseconds of the last accepted slide click; it starts at 0, so the first click
	 * always passes the 500 ms check.
	 */
	long currenttime=0;
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.player_slide:
			System.out.println("player_slide");
			// Debounce: it is only updated on an accepted click, so clicks at 1000 and 1300 ms
			// accept the first and drop the second (300 is not over 500), and a click at 1600 ms
			// is accepted again.
			if(System.currentTimeMillis() - currenttime > 500) {
				currenttime = System.currentTimeMillis();
				// Opening path: the list is made visible and initialised before its show animation
				// starts, and the content is hidden.
				if(context.playerListViewUtil.playerlistContainer.getVisibility() == View.GONE) {
					context.playerListViewUtil.playerlistContainer.setVisibility(View.VISIBLE);
					context._contentContainer.setVisibility(View.GONE);
					context.playerListViewUtil.initalView();
					ViewAnimationUtil.showPlayerList(context.playerListViewUtil.playerlistContainer);
					ViewAnimationUtil.hideimg(context._contentContainer);
					// The navigation bar is hidden 300 ms later, not at once, so it goes after the
					// animations have started.
					handler.postDelayed(new Runnable(){

						@Override
						public void run() {
							context.hideNavigationBar();							
						}

					}, 300);
				} else if(context.playerListViewUtil.playerlistContainer.getVisibility() == View.VISIBLE) {
					// Closing path, the mirror of opening: it shows the content and the navigation
					// bar at once and animates the list away.
					context.playerListViewUtil.playerlistContainer.setVisibility(View.GONE);
					context._contentContainer.setVisibility(View.VISIBLE);
					context.showNavigationBar();
					ViewAnimationUtil.hidePlayerList(context.playerListViewUtil.playerlistContainer);
					if(context != null) {
						Fragment fg3 = MainActivity.peekFragment();
						if(fg3 != null) {
							if(fg3 instanceof NewsPagerParentFragment) {
								// Each entry of fragmentlist is a map whose "fragment" value is
								// cast to CoreNewsPagerListFragment, and any other type throws
								// ClassCastException; only fragments whose adapter exists are
								// refreshed.
								for (int i = 0; i < ((NewsPagerParentFragment) fg3).fragmentlist.size(); i++) {
									CoreNewsPagerListFragment f = (CoreNewsPagerListFragment) ((NewsPagerParentFragment) fg3).fragmentlist
											.get(i).get("fragment");
									if (f.adapter != null) {
										f.updateUi();
									}
								}
							}
						}
					}
				}
			}

			break;
		case R.id.player_controle: //播放或暂停 
			// With an empty playlist it shows a centred toast and returns, so playOrPause is never
			// called on an empty list.
			if (MyApplication._player.getItemTotal() == 0) {

				Toast t = Toast.makeText(context, "播放列表为空", Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				return;
			}

			MyApplication._player.playOrPause();

			break;
		case R.id.player_next: //下一条

			if (MyApplication._player.getItemTotal() == 0) {

				Toast t = Toast.makeText(context, "播放列表为空", Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				return;
			}
			// Only in play states 1 or 2 is currentIndex copied to previousIndex before advancing;
			// in other states previousIndex keeps its old value.
			if (MyApplication._player.getPlayState() == 1 || MyApplication._player.getPlayState() == 2) {
				MyApplication._player.previousIndex=MyApplication._player.currentIndex;
			}
			MyApplication._player.next();

			break;
		case R.id.player_tip_msg:
			// When the player has no current item, the tip area shows a centred toast.
			PlayItem pi= MyApplication._player.getCurrent();
			if (pi==null) {

				Toast t=Toast.makeText(context, "当前播放项为空", Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				return;
			}

			break;
		default:
			break;
		}

	}
}
