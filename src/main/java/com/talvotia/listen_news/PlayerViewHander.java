/*
 * Turns numbered messages from the playback side into updates of the player bar: the title, the
 * elapsed and total time text, the progress bar and the play/pause icon. handleMessage switches on
 * msg.what. Depending on the code, msg.obj carries a millisecond count, a PlayItem or a
 * "<ms>wow<title>" string. Several codes also refresh the playlist panel and the news list pages,
 * read state from the static MainActivity._ps and MyApplication._player, and play short cue sounds
 * through the application's sound pool. Handler's no-argument constructor binds to the creating
 * thread's Looper, so every message is handled on the thread that built this object.
 */
package com.talvotia.listen_news;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.talvotia.listen_news.newspaper.CoreNewsPagerListFragment;
import com.talvotia.listen_news.newspaper.NewsPagerParentFragment;
import com.talvotia.listen_news.player.PlayItem;
import com.talvotia.listen_news.player.PlayerView;

public class PlayerViewHander extends Handler {
    /**
     * Public so other code can reach the same title, time, progress and button views that this
     * handler rewrites.
     */
    public PlayerView _playerView;
    private MainActivity context;
    /**
     * Supplies the sound pool _sp and the soundIds map that play() uses.
     */
    private MyApplication _app;

    /**
     * Must run after the activity's layout is set, because R.id.playerview is looked up here and
     * wrapped in a PlayerView once for the handler's lifetime.
     */
    public PlayerViewHander(MainActivity context) {
        this.context = context;
        _app = (MyApplication)context.getApplication();
        _playerView = new PlayerView(context, context.findViewById(R.id.playerview));
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Declared before the switch because all cases share one scope; each case that formats a
        // time assigns them before use.
        String minuteStr = null, secondStr = null, duration_m_str = null, duration_s_str = null;
        int minute, second;

        switch (msg.what) {
            // Resets the bar to an idle state: both times show 00:00, the bar is disabled with max
            // 100, and the play icon is shown.
            case -1:
                _playerView.getTv_duration().setText("00:00");
                _playerView.getTv_played().setText("00:00");
                _playerView.getPb_progressBar().setMax(100);
                _playerView.getPb_progressBar().setProgress(0);
                _playerView.getPb_progressBar().setEnabled(false);
                _playerView.getPlayAndPause().setImageDrawable(context.getResources().getDrawable(R.drawable.play));
                break;
            case 0:
                _playerView.getTv_duration().setText("00:00");

                // msg.obj must print as a whole number of milliseconds, or parseInt throws
                // NumberFormatException. Integer division keeps whole seconds, so 125999 becomes
                // 125.
                int duration = Integer.parseInt(msg.obj.toString());
                duration = duration / 1000;
                // The bar's max is set in seconds, matching the progress values that code 1 sets
                // in seconds.
                _playerView.getPb_progressBar().setMax(duration);

                // Worked example: 125 s gives minute 2 and second 5, which is padded to "02:05".
                // Minutes are not wrapped into hours, so 6000 s shows as "100:00".
                minute = duration / 60;
                second = duration % 60;

                if (minute < 10)
                    minuteStr = "0" + minute;
                else
                    minuteStr = String.valueOf(minute);
                if (second < 10)
                    secondStr = "0" + second;
                else
                    secondStr = String.valueOf(second);

                _playerView.getTv_duration().setText(minuteStr + ":" + secondStr);
                _playerView.getPb_progressBar().setProgress(0);
                _playerView.getPb_progressBar().setEnabled(true);
                _playerView.getPlayAndPause().setImageDrawable(context.getResources().getDrawable(R.drawable.pause));
                break;
            case 1:
                // Elapsed position in milliseconds, cut to whole seconds like the duration in code
                // 0, so it fits the bar's range.
                int progress = Integer.parseInt(msg.obj.toString());
                progress = progress / 1000;

                minute = progress / 60;
                second = progress % 60;


                if (minute < 10)
                    minuteStr = "0" + minute;
                else
                    minuteStr = String.valueOf(minute);
                if (second < 10)
                    secondStr = "0" + second;
                else
                    secondStr = String.valueOf(second);

                _playerView.getTv_played().setText(minuteStr + ":" + secondStr);

                //在 00:00 时或 start 后快速获取不到 _ps.getDuration()，暂时通过该方法设置总时长
                String tempDuration = _playerView.getTv_duration().getText().toString();
                // The total time is reread from the service while the label still shows 00:00 or
                // getDuration() is under 2000 ms. Each progress tick rewrites it until neither
                // holds. For example, a reported 1500 ms shows as "00:01".
                if (tempDuration.equals("00:00") || MainActivity._ps.getDuration() < 2000) {
                    int currentDuration = MainActivity._ps.getDuration() / 1000;

                    int duration_m = currentDuration / 60;
                    int duration_s = currentDuration % 60;

                    if (duration_m < 10)
                        duration_m_str = "0" + duration_m;
                    else
                        duration_m_str = String.valueOf(duration_m);
                    if (duration_s < 10)
                        duration_s_str = "0" + duration_s;
                    else
                        duration_s_str = String.valueOf(duration_s);

                    _playerView.getTv_duration().setText(duration_m_str + ":" + duration_s_str);
                }

                _playerView.getPb_progressBar().setProgress(progress);
                break;
            case 2://一条播放完成
                // Only the last item, where the current index is at or past itemTotal - 1, gets
                // the finish cue. Every other item gets the short ding.
                if (MyApplication._player.getCurrentIndex() >= MyApplication._player.getItemTotal() - 1) {
                    play(R.raw.a_play_finish);
                } else
                    play(R.raw.a_ding01);

                // next() is deferred by 1500 ms, so the cue starts before the player is asked for
                // the next item. onTick does nothing, and the timer only matters for its onFinish.
                CountDownTimer cTimer = new CountDownTimer(1500, 1500) {
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        MyApplication._player.next();
                    }
                };
                cTimer.start();
                break;
            case 3:
                // Centered short toast with the empty-playlist message. The bar is then reset with
                // a fixed title.
                Toast toast0 = Toast.makeText(context, context.getResources().getString(R.string.msg_pl_empty), Toast.LENGTH_SHORT);
                toast0.setGravity(Gravity.CENTER, 0, 0);
                toast0.show();

                _playerView.getTv_title().setText("无播放");
                _playerView.getTv_duration().setText("00:00");
                _playerView.getTv_played().setText("00:00");
                _playerView.getPb_progressBar().setMax(100);
                _playerView.getPb_progressBar().setProgress(0);
                _playerView.getPb_progressBar().setEnabled(false);
                _playerView.getPlayAndPause().setImageDrawable(context.getResources().getDrawable(R.drawable.play));
                break;
            case 4://播放一条播放列表里的新闻后显示的内容
                PlayItem item1 = (PlayItem) msg.obj;
                _playerView.getTv_title().setText(item1.getTitle());
                _playerView.getTv_duration().setText("00:00");
                _playerView.getTv_played().setText("00:00");
                _playerView.getPb_progressBar().setMax(100);
                _playerView.getPb_progressBar().setProgress(0);
                _playerView.getPb_progressBar().setEnabled(true);
                _playerView.getPlayAndPause().setImageDrawable(context.getResources().getDrawable(R.drawable.pause));
                // The playlist panel is refreshed only while its container is visible.
                if(context.playerListViewUtil.playerlistContainer.getVisibility()== View.VISIBLE){
                    context.playerListViewUtil.updateUi();
                }
                // When the top fragment is a NewsPagerParentFragment, each page is taken from the
                // "fragment" key of its map entry and cast to CoreNewsPagerListFragment. Pages
                // whose adapter is still null are skipped.
                Fragment  fg2= MainActivity.peekFragment();
                if(fg2 instanceof NewsPagerParentFragment){
                    for(int i = 0;i<((NewsPagerParentFragment) fg2).fragmentlist.size();i++){
                        CoreNewsPagerListFragment f =(CoreNewsPagerListFragment) ((NewsPagerParentFragment) fg2).fragmentlist.get(i).get("fragment");
                        if(f.adapter!=null) {
                            f.updateUi();
                        }
                    }
                }
                break;
            case 5:
                // Codes 5, 6 and 12 apply the same display: the item's title, zeroed times, a
                // disabled bar and the pause icon. Nothing else is refreshed.
                PlayItem item2 = (PlayItem) msg.obj;
                _playerView.getTv_title().setText(item2.getTitle());
                _playerView.getTv_duration().setText("00:00");
                _playerView.getTv_played().setText("00:00");
                _playerView.getPb_progressBar().setMax(100);
                _playerView.getPb_progressBar().setProgress(0);
                _playerView.getPb_progressBar().setEnabled(false);
                _playerView.getPlayAndPause().setImageDrawable(context.getResources().getDrawable(R.drawable.pause));
                break;
            case 6:
                PlayItem item3 = (PlayItem) msg.obj;
                _playerView.getTv_title().setText(item3.getTitle());
                _playerView.getTv_duration().setText("00:00");
                _playerView.getTv_played().setText("00:00");
                _playerView.getPb_progressBar().setMax(100);
                _playerView.getPb_progressBar().setProgress(0);
                _playerView.getPb_progressBar().setEnabled(false);
                _playerView.getPlayAndPause().setImageDrawable(context.getResources().getDrawable(R.drawable.pause));
                break;
            case 7:
                // Codes 7 and 8 only swap the button icon, to play and to pause respectively. Time
                // and progress are left alone.
                _playerView.getPlayAndPause().setImageDrawable(context.getResources().getDrawable(R.drawable.play));
                break;
            case 8:
                _playerView.getPlayAndPause().setImageDrawable(context.getResources().getDrawable(R.drawable.pause));
                break;
            case 9:
                _playerView.getTv_title().setText("欢迎使用新闻随身听");
                _playerView.getTv_duration().setText("00:00");
                _playerView.getTv_played().setText("00:00");
                _playerView.getPb_progressBar().setMax(100);
                _playerView.getPb_progressBar().setProgress(0);
                _playerView.getPb_progressBar().setEnabled(false);
                _playerView.getPlayAndPause().setImageDrawable(context.getResources().getDrawable(R.drawable.play));
                break;
            case 10:
                Toast toast1 = Toast.makeText(context, context.getResources().getString(R.string.msg_pl_tail), Toast.LENGTH_SHORT);
                toast1.setGravity(Gravity.CENTER, 0, 0);
                toast1.show();
                // At the last item, auto-paused streams in the sound pool are paused before the
                // finish cue is played.
                if (MyApplication._player.getCurrentIndex() >= MyApplication._player.getItemTotal() - 1) {
                    _app._sp.autoPause();
                    play(R.raw.a_play_finish);
                }

                // getState() is read again after the possible stop(), so the end-of-list display
                // below applies only if the state is neither 1 nor 2 at that point.
                if (MainActivity._ps.getState() == 1)
                    MainActivity._ps.stop();

                if (MainActivity._ps.getState() != 1 && MainActivity._ps.getState() != 2) {
                    _playerView.getTv_title().setText("已经到播放列表末尾");
                    _playerView.getTv_duration().setText("00:00");
                    _playerView.getTv_played().setText("00:00");
                    _playerView.getPb_progressBar().setMax(100);
                    _playerView.getPb_progressBar().setProgress(0);
                    _playerView.getPb_progressBar().setEnabled(false);
                    _playerView.getPlayAndPause().setImageDrawable(context.getResources().getDrawable(R.drawable.play));
                }
                // Both the news pages and the visible playlist panel are refreshed whatever the
                // player state.
                Fragment fg=MainActivity.peekFragment();
                if(fg instanceof NewsPagerParentFragment){
                    for(int i = 0;i<((NewsPagerParentFragment) fg).fragmentlist.size();i++){
                        CoreNewsPagerListFragment f =(CoreNewsPagerListFragment) ((NewsPagerParentFragment) fg).fragmentlist.get(i).get("fragment");
                        if(f.adapter!=null) {
                            f.updateUi();
                        }
                    }
                }
                if(context.playerListViewUtil.playerlistContainer.getVisibility()== View.VISIBLE){
                    context.playerListViewUtil.updateUi();
                }
                break;
            case 11:
                PlayItem item4 = (PlayItem) msg.obj;
                _playerView.getTv_title().setText(item4.getTitle());
                _playerView.getTv_duration().setText("00:00");
                _playerView.getTv_played().setText("00:00");
                _playerView.getPb_progressBar().setMax(100);
                _playerView.getPb_progressBar().setProgress(0);
                _playerView.getPb_progressBar().setEnabled(false);
                _playerView.getPlayAndPause().setImageDrawable(context.getResources().getDrawable(R.drawable.pause));
                // Same display as code 12, plus a refresh of the news pages under the top
                // NewsPagerParentFragment. The playlist panel is not touched.
                if(context!=null) {
                    Fragment fg3 = MainActivity.peekFragment();
                    if (fg3 != null&& fg3 instanceof NewsPagerParentFragment) {
                        for (int i = 0; i < ((NewsPagerParentFragment) fg3).fragmentlist.size(); i++) {
                            CoreNewsPagerListFragment f = (CoreNewsPagerListFragment) ((NewsPagerParentFragment) fg3).fragmentlist.get(i).get("fragment");
                            if (f.adapter != null) {
                                f.updateUi();
                            }
                        }
                    }
                }
                break;
            case 12:
                PlayItem item5 = (PlayItem) msg.obj;
                _playerView.getTv_title().setText(item5.getTitle());
                _playerView.getTv_duration().setText("00:00");
                _playerView.getTv_played().setText("00:00");
                _playerView.getPb_progressBar().setMax(100);
                _playerView.getPb_progressBar().setProgress(0);
                _playerView.getPb_progressBar().setEnabled(false);
                _playerView.getPlayAndPause().setImageDrawable(context.getResources().getDrawable(R.drawable.pause));
                break;
            case 13:
                // Empty-playlist display with a fixed title, the play icon and a disabled bar. No
                // toast is shown, unlike code 3.
                _playerView.getTv_title().setText("播放列表为空");
                _playerView.getTv_duration().setText("00:00");
                _playerView.getTv_played().setText("00:00");
                _playerView.getPb_progressBar().setMax(100);
                _playerView.getPb_progressBar().setProgress(0);
                _playerView.getPb_progressBar().setEnabled(false);
                _playerView.getPlayAndPause().setImageDrawable(context.getResources().getDrawable(R.drawable.play));
                break;
            case 14:
                // Uses updateUi1 on the playlist helper rather than the updateUi that other codes
                // call.
                updatePlayListUi();
                break;
            case 15:
                // The bar's max, progress and total time are left unchanged. Only the icon, title
                // and elapsed time are reset.
                _playerView.getPlayAndPause().setImageDrawable(context.getResources().getDrawable(R.drawable.play));
                _playerView.getTv_title().setText("没有新闻播放");
                _playerView.getTv_played().setText("00:00");
                // Only the current content fragment is refreshed, and only if it is a
                // CoreNewsPagerListFragment. The playlist panel check sits inside this null test,
                // so a null _content skips both.
                if (context._content != null) {
                    if (context._content instanceof CoreNewsPagerListFragment) {
                        CoreNewsPagerListFragment fg1 = (CoreNewsPagerListFragment) context._content;
                        fg1.updateUi();
                    }
                    if(context.playerListViewUtil.playerlistContainer.getVisibility()==View.VISIBLE){
                        context.playerListViewUtil.updateUi();
                    }
                }
                break;
            case 16:
                // obj holds "<duration ms>wow<title>"
                String mStr = msg.obj.toString();
                // temp[0] must parse as milliseconds. A string without the separator leaves temp
                // with one element, so temp[1] throws ArrayIndexOutOfBoundsException.
                String[] temp = mStr.split("wow");
                int duration1 = Integer.parseInt(temp[0]);
                duration1 = duration1 / 1000;
                _playerView.getPb_progressBar().setMax(duration1);

                minute = duration1 / 60;
                second = duration1 % 60;

                if (minute < 10)
                    minuteStr = "0" + minute;
                else
                    minuteStr = String.valueOf(minute);
                if (second < 10)
                    secondStr = "0" + second;
                else
                    secondStr = String.valueOf(second);

                // Formatted exactly as in code 0. Unlike code 0, the progress value and the
                // enabled flag are not changed here.
                _playerView.getTv_duration().setText(minuteStr + ":" + secondStr);


                _playerView.getTv_title().setText(temp[1]);
                _playerView.getPlayAndPause().setImageDrawable(context.getResources().getDrawable(R.drawable.pause));
                break;
        }
    }

    /**
     * Also called directly, outside the message switch. It must run on the thread that owns the
     * playlist views.
     */
    public void updatePlayListUi() {
        context.playerListViewUtil.updateUi1();
    }

    /**
     * Looks up the loaded sound for a raw resource id and plays it once on SoundPool, at full
     * volume on both channels, priority 5, no loop and normal rate.
     */
    public void play(int resId) {
        _app._sp.play(_app.soundIds.get(resId), 1, 1, 5, 0, 1);
    }
}
