/*
 * An Android service, both bound and started, that plays a list of audio news items through a
 * shared MediaPlayerUtils instance and relays that player's callbacks to registered IDataUpdate
 * listeners. On creation it takes the current list from PlayLoad, makes itself the player's
 * listener, registers a receiver for control and notification actions, and listens for call-state
 * changes. The playing position lives in currIndex, currNodeid, currNewsid and currName. The
 * navigation methods set these before handing a URL built by NewsUrls to the player. Player
 * callbacks post messages to notifyHandle, which redraws the foreground notification that
 * setForeground builds.
 */
package com.talvotia.listen_news.server;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.activity.PlayerManagerFragment;
import com.talvotia.listen_news.activity.bean.AudioNewsBean;
import com.talvotia.listen_news.activity.database.SQLDataManager;
import com.talvotia.listen_news.activity.database.SqlDataHelp;
import com.talvotia.listen_news.alarm.AlarmService;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.rightmenu.net.NetUtils;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.IDataUpdate;
import com.talvotia.listen_news.utils.IUpdateView;
import com.talvotia.listen_news.utils.MediaPlayerUtils;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.PlayLoad;

import java.util.ArrayList;
import java.util.List;

public class MusicServer extends Service implements IDataUpdate {

    /**
     * An intent extra under INT_KEY equal to this value makes onStartCommand set the audio cache
     * path and start the first item of the list.
     */
    public static final int START_SERVER_TYPE = (int) 0xFF0099;

    public static final String INT_KEY = "type";

    private MediaPlayerUtils mediaPlayerUtils;// 播放

    private SQLDataManager sqlDataManager;

    private MyBroadcast myBroadcast;

    private PlayLoad dataLoad;

    private MyBinder binder = new MyBinder();

    /**
     * Refreshed from dataLoad in onCreate, both play overloads and updateData, and replaceable
     * through setCurrlist; the other navigation methods use whatever it holds at the time they
     * run.
     */
    private List<AudioNewsBean> currlist;

    /**
     * Every player callback is forwarded to these listeners in registration order;
     * setOnUpDataListener keeps duplicates out.
     */
    private List<IDataUpdate> dataUpdates = new ArrayList<IDataUpdate>();

    /**
     * Starts at -1, meaning nothing has been chosen yet; the navigation methods clamp negative
     * values back to 0 before indexing the list.
     */
    private int currIndex = -1;

    private String currNodeid = null;

    private String currName = "翱翔正在运行 ......";

    /**
     * Read by isPlay and delNewsPlay; Completion sets it to "error" so no real news id matches
     * once an item has ended, until the next item is picked.
     */
    private String currNewsid = null;

    public static final String PAUSE_ACTION = "com.rp168.pause.action";
    public static final String STOP_ACTION = "com.rp168.stop.action";
    public static final String PLAY_ACTION = "com.rp168.play.action";
    public static final String PLAY_NEXT_ACTION = "con.rp168.next.action";
    public static final String PLAY_UP_ACTION = "com.rp168.up.action";

    private IUpdateView updateView;

    public NotificationManager noti_manager;
    public Notification notification;
    public RemoteViews views;

    /**
     * The handler has no looper argument, so it binds to the thread that constructs the service.
     * msg.what picks the notification state: 0 shows the given title with the pause icon, 1 shows
     * the play icon, 2 is like 0 but keeps the old text when obj is null, and 3 restores the idle
     * text with the play icon. Each case re-posts under the id that startForeground used, so the
     * notification is updated in place.
     */
    public Handler notifyHandle = new Handler() {

        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // notification and views are only built by setForeground, and views only on API 15 or
            // later, so until then every message is dropped here.
            if (notification == null || noti_manager == null || views == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    notification.contentView.setTextViewText(R.id.remote_content, (String) msg.obj);
                    notification.contentView.setImageViewResource(R.id.remote_player_controle, R.drawable.pause);
                    noti_manager.notify(8211, notification);
                    break;
                case 1:
                    notification.contentView.setImageViewResource(R.id.remote_player_controle, R.drawable.player_play);
                    noti_manager.notify(8211, notification);
                    break;
                case 2:
                    if (msg.obj != null) {
                        notification.contentView.setTextViewText(R.id.remote_content, (String) msg.obj);
                    }
                    notification.contentView.setImageViewResource(R.id.remote_player_controle, R.drawable.pause);
                    noti_manager.notify(8211, notification);

                    break;

                case 3:
                    notification.contentView.setTextViewText(R.id.remote_content, "翱翔运行中......");
                    notification.contentView.setImageViewResource(R.id.remote_player_controle, R.drawable.player_play);
                    noti_manager.notify(8211, notification);
                    break;
            }
        }
    };

    private AlertDialog dialog3G;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Bound clients call getService to reach this instance directly; this only works for clients
     * in the same process.
     */
    public class MyBinder extends Binder {
        public MusicServer getService() {
            return MusicServer.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        noti_manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        dataLoad = PlayLoad.getInstance(this);
        sqlDataManager = SQLDataManager.getInstance(this);
        mediaPlayerUtils = MediaPlayerUtils.getInstance(this);
        mediaPlayerUtils.setOnDataUpdate(this);
        currlist = dataLoad.getCurrList();
        regReceiver();
        /** 电话状态监听 */
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start reloads the list through getCurrData below, whether or not the start extra
        // is present. START_NOT_STICKY stops the system from recreating the service after it has
        // been killed, unless start intents are still pending.
        if (intent != null) {
            if (intent.getIntExtra(INT_KEY, -1) == START_SERVER_TYPE) {
                setAudioCache(NewsConstants.CACHE_AUDIO);
                // Runs before getCurrData, so it plays from the list PlayLoad already holds.
                play(0);
            }
        }
        getCurrData();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves foreground state without removing the notification; cancelAll below then clears
        // it together with any other notification this service posted.
        stopForeground(false);
        unregisterReceiver(myBroadcast);
        /** 关闭通知 */
        noti_manager.cancelAll();
    }

    /**
     * Download path: picks the item through getAudioNewsBean, records its ids and title, and
     * passes the built audio URL to playDownload. An index at or past the list size is ignored,
     * and a negative index becomes 0. With 3 items, play(5) does nothing and play(-2) plays item
     * 0.
     */
    private void play(int index) {
        currlist = dataLoad.getCurrList();
        if (index < currlist.size()) {
            currIndex = index;
            if (currIndex < 0) {
                currIndex = 0;
            }
            AudioNewsBean audioNewsBean = getAudioNewsBean(currIndex);
            if (audioNewsBean != null) {
                currNodeid = audioNewsBean.getNodeid();
                currNewsid = audioNewsBean.getNewsid();
                currName = audioNewsBean.getNewstitle();
                mediaPlayerUtils.playDownload(NewsUrls.getAudioURL(currlist.get(currIndex).getMp3url()));
            }
        }
    }

    /**
     * Applies the same selection rules as play(int) but passes the URL to playCache; checkPlay
     * takes this path when no network is available.
     */
    public void play(int index, boolean cached) {
        currlist = dataLoad.getCurrList();
        if (index < currlist.size()) {
            currIndex = index;
            if (currIndex < 0) {
                currIndex = 0;
            }
            AudioNewsBean audioNewsBean = getAudioNewsBean(currIndex);
            if (audioNewsBean != null) {
                currNodeid = audioNewsBean.getNodeid();
                currNewsid = audioNewsBean.getNewsid();
                currName = audioNewsBean.getNewstitle();
                mediaPlayerUtils.playCache(NewsUrls.getAudioURL(currlist.get(currIndex).getMp3url()));
            }
        }
    }

    public void updateData() {
        currlist = dataLoad.getCurrList();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Toast.makeText(this, "解除服务绑定", Toast.LENGTH_SHORT).show();
        return super.onUnbind(intent);
    }

    // 初始化数据
    public void getCurrData() {
        dataLoad.loadCurrList();
    }

    // 是否正在播放音乐
    public boolean IsPlay() {
        return mediaPlayerUtils.getIsPlay();
    }

    public void setCurrentNewsIDEmpty() {
        currNewsid = null;
    }

    /**
     * Hands control to playMusic only when the list has items and the player status is neither
     * "normal" nor STOP. Otherwise it starts over from item 0, so a player that never started or
     * was stopped does not try to resume.
     */
    public void playOrPause() {
        if (currlist.size() > 0 && !mediaPlayerUtils.getPlayStatus().equals("normal")
                && !mediaPlayerUtils.getPlayStatus().equals(MediaPlayerUtils.Table.STOP.toString())) {
            mediaPlayerUtils.playMusic();
        } else {
            play(0);
        }
    }

    public void playNext() {
        // Wraps past the end: with 4 items and currIndex 3, the index becomes 4 and is reset to 0.
        // From -1 it moves to 0. On an empty list it returns early, leaving currIndex incremented.
        currIndex++;
        if (!currlist.isEmpty()) {
            if (currIndex == currlist.size()) {
                currIndex = 0;
            }
        } else {
            return;
        }
        if (currIndex <= -1) {
            currIndex = 0;
        }
        AudioNewsBean audioNewsBean = getAudioNewsBean(currIndex);
        if (audioNewsBean != null) {
            currNodeid = audioNewsBean.getNodeid();
            currNewsid = audioNewsBean.getNewsid();
            currName = audioNewsBean.getNewstitle();
            mediaPlayerUtils.playDownload(NewsUrls.getAudioURL(currlist.get(currIndex).getMp3url()));
        }

        // Message 2 puts the new title and the pause icon on the notification.
        Message msg = notifyHandle.obtainMessage();
        msg.what = 2;
        msg.obj = currName;
        notifyHandle.sendMessage(msg);
    }

    public void playUP() {
        // Wraps below the start to the last item: with 4 items, index 0 becomes 3, and -1 becomes
        // -2 and then 3. This method reads the list directly rather than through getAudioNewsBean.
        currIndex--;
        if (!currlist.isEmpty()) {
            if (currIndex < 0) {
                currIndex = currlist.size() - 1;
            }
        } else {
            return;
        }
        currNodeid = currlist.get(currIndex).getNodeid();
        currNewsid = currlist.get(currIndex).getNewsid();
        mediaPlayerUtils.playDownload(NewsUrls.getAudioURL(currlist.get(currIndex).getMp3url()));
    }

    public void stopMusic() {
        mediaPlayerUtils.stopMusic();
    }

    public void pauseMusic() {
        mediaPlayerUtils.pauseMusic();
    }

    /**
     * When the new listener is a PlayerManagerFragment, any PlayerManagerFragment already
     * registered is removed first. The contains check then stops the same listener from being
     * added twice.
     */
    public void setOnUpDataListener(IDataUpdate dataUpdate) {
        for (int i = dataUpdates.size() - 1; i >= 0; i--) {
            if (dataUpdate instanceof PlayerManagerFragment && dataUpdates.get(i) instanceof PlayerManagerFragment) {
                dataUpdates.remove(i);
            }
        }
        if (!dataUpdates.contains(dataUpdate)) {
            dataUpdates.add(dataUpdate);
        }
    }

    /**
     * These relay methods pass each player callback straight through to every listener.
     */
    public void BufferUpdate(String title, int status, int timer) {
        for (int i = 0; i < dataUpdates.size(); i++) {
            dataUpdates.get(i).BufferUpdate(title, status, timer);
        }
    }

    public void currentTime(String title, int time) {

        for (int i = 0; i < dataUpdates.size(); i++) {
            dataUpdates.get(i).currentTime(title, time);
        }
    }

    public void duration(int time) {

        for (int i = 0; i < dataUpdates.size(); i++) {
            dataUpdates.get(i).duration(time);
        }
    }

    /**
     * Runs when the player finishes either a news item or a hint sound, and the hint status drives
     * a two-step cycle. When a news item ends, the status is neither SINGLE nor LOADING, so the
     * item is deleted and, if items remain, the SINGLE hint plays. When that hint ends, this runs
     * again with status SINGLE. It then resets the status to NORMAL and plays the item at
     * currIndex, which is not advanced here and wraps to 0 when it equals the list size.
     */
    public void Completion(boolean isPlay, int i) {

        // Cleared first, so isPlay reports false for the finished item even when no new item is
        // started below.
        currNewsid = "error";

        if (!mediaPlayerUtils.getHintStatus().equals(MediaPlayerUtils.HintTable.SINGLE.toString())
                && !mediaPlayerUtils.getHintStatus().equals(MediaPlayerUtils.HintTable.LOADING.toString())) {
            delNews(isPlay);
        }

        // With an empty list, the FINISH hint plays once and the notification returns to idle. The
        // FINISH check stops this from repeating when that hint itself completes.
        if (isPlay && !mediaPlayerUtils.getHintStatus().equals(MediaPlayerUtils.HintTable.LOADING.toString())) {
            if (!currlist.isEmpty()) {
                if (mediaPlayerUtils.getHintStatus().equals(MediaPlayerUtils.HintTable.SINGLE.toString())) {
                    mediaPlayerUtils.setHintStatus(MediaPlayerUtils.HintTable.NORMAL.toString());
                    if (currIndex == currlist.size()) {
                        currIndex = 0;
                    }
                    if (currIndex < 0) {
                        currIndex = 0;
                    }
                    AudioNewsBean audioNewsBean = getAudioNewsBean(currIndex);
                    if (audioNewsBean != null) {
                        currNodeid = audioNewsBean.getNodeid();
                        currNewsid = audioNewsBean.getNewsid();
                        currName = audioNewsBean.getNewstitle();
                        mediaPlayerUtils.playDownload(NewsUrls.getAudioURL(currlist.get(currIndex).getMp3url()));
                    }
                } else {
                    mediaPlayerUtils.playHint(R.raw.a_ding01, MediaPlayerUtils.HintTable.SINGLE.toString());
                }
            } else {
                if (!mediaPlayerUtils.getHintStatus().equals(MediaPlayerUtils.HintTable.FINISH.toString())) {
                    Message msg = notifyHandle.obtainMessage();
                    msg.what = 3;
                    notifyHandle.sendMessage(msg);
                    currNewsid = "error";
                    mediaPlayerUtils.playHint(R.raw.a_play_finish, MediaPlayerUtils.HintTable.FINISH.toString());
                }
            }
        }

        // Listeners are told only after the service has decided what comes next, and they receive
        // the possibly changed currIndex.
        for (int j = 0; j < dataUpdates.size(); j++) {
            dataUpdates.get(j).Completion(isPlay, currIndex);
        }

    }

    public void playEnd() {

        for (int i = 0; i < dataUpdates.size(); i++) {
            dataUpdates.get(i).playEnd();
        }
    }

    /**
     * Notifies listeners first, then switches the notification icon: message 0 when playing and 1
     * when paused, both carrying currName.
     */
    public void playStats(boolean isPlay) {

        for (int i = 0; i < dataUpdates.size(); i++) {
            dataUpdates.get(i).playStats(isPlay);
        }

        if (isPlay) {
            Message msg = notifyHandle.obtainMessage();
            msg.what = 0;
            msg.obj = currName;
            notifyHandle.sendMessage(msg);
        } else {
            Message msg = notifyHandle.obtainMessage();
            msg.what = 1;
            msg.obj = currName;
            notifyHandle.sendMessage(msg);
        }
    }

    public void delNews(boolean isPlay) {
        // Acts only when isPlay is true and currIndex lies within the list. It removes the item
        // from PlayLoad and deletes its row from the currList table by newsid. If isExistData then
        // reports nothing for the item's nodeid, the node is dropped from PlayLoad's map, and an
        // update view that is a PlayerManagerFragment is told to refresh that node with false.
        if (isPlay) {
            if (currIndex > -1) {
                if (currIndex < currlist.size()) {
                    AudioNewsBean news = currlist.get(currIndex);

                    dataLoad.delCurrList(news.getNewsid());
                    sqlDataManager.delData(SqlDataHelp.Table.currList.toString(), "newsid", news.getNewsid());

                    if (!sqlDataManager.isExistData(SqlDataHelp.Table.currList.toString(), news.getNodeid())) {
                        dataLoad.delCurrMap(news.getNodeid());
                        if (updateView != null && updateView instanceof PlayerManagerFragment) {
                            updateView.updateUi(news.getNodeid(), false);
                        }
                    }

                }
            }
        }
    }

    /**
     * Relays the error to every non-null listener; error code 404 then moves straight on through
     * playNext.
     */
    public void error(String error, int errorcode) {
        for (int i = 0; i < dataUpdates.size(); i++) {
            IDataUpdate dataUpdate = dataUpdates.get(i);
            if (dataUpdate != null) {
                dataUpdates.get(i).error(error, errorcode);
            }
        }

        if (errorcode == 404) {
            playNext();
        }
    }

    public void setUpdateView(IUpdateView updateView) {
        this.updateView = updateView;
    }

    public void setAudioCache(String path) {
        mediaPlayerUtils.setCahcePath(path);
    }

    /** 指定播放位置 */
    public boolean seekTo(int timer) {
        // Returns false without seeking when timer is at or beyond the duration; otherwise returns
        // whatever seektoMusic reports.
        boolean isplay = false;
        if (timer < mediaPlayerUtils.getDuration()) {
            isplay = mediaPlayerUtils.seektoMusic(timer);
        }
        return isplay;
    }

    /** 获取声音总长度 */
    public int getDuration() {
        return mediaPlayerUtils.getDuration();
    }

    /** 获取列表 */

    public List<AudioNewsBean> getCurrlist() {
        return currlist;
    }

    public void setCurrlist(List<AudioNewsBean> currlist) {
        this.currlist = currlist;
    }

    /**
     * Stops playback when the node being removed is the one playing; nodeid must not be null
     * because equals is called on it.
     */
    public void delIsPlay(String nodeid) {
        if (nodeid.equals(currNodeid)) {
            stopMusic();
        }
    }

    /**
     * Same check by news id; after Completion currNewsid is "error", so deleting a finished item
     * never stops anything.
     */
    public void delNewsPlay(String newsid) {
        if (newsid.equals(currNewsid)) {
            stopMusic();
        }
    }

    /**
     * True only when newsid equals currNewsid. After setCurrentNewsIDEmpty, currNewsid is null, so
     * every id returns false. A null argument throws.
     */
    public boolean isPlay(String newsid) {
        return newsid.equals(currNewsid);
    }

    public void setPlayReveiveMsg(boolean isReceive) {
        mediaPlayerUtils.setReceviceMsg(isReceive);
    }

    @Override
    public void downloadCompletion() {
        for (int i = 0; i < dataUpdates.size(); i++) {
            dataUpdates.get(i).downloadCompletion();
        }
    }

    public void requestData() {
        mediaPlayerUtils.requestData();
    }

    public int getCurrIndex() {
        return currIndex;
    }

    public void setCurrIndex(int currIndex) {
        this.currIndex = currIndex;
    }

    public void setForeground() {

        // Does nothing when AlarmService.IsRunning returns 2. Below API 15 it uses the standard
        // notification layout with no buttons. Otherwise it builds RemoteViews in which the icon,
        // title and content open MainAct, and the control and next buttons send broadcasts that
        // MyBroadcast handles. The two broadcast PendingIntents share request code 0 but use
        // different actions, so Android keeps them as separate intents.
        if (AlarmService.IsRunning(this) != 2) {
            notification = new Notification();
            notification.icon = R.drawable.icon_desk;
            notification.when = System.currentTimeMillis();
            if (Build.VERSION.SDK_INT < 15) {
                Intent intent = new Intent(getApplicationContext(), MainAct.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                notification.setLatestEventInfo(getApplicationContext(), "翱翔", "翱翔正在运行 ......", pendingIntent);
            } else {
                views = new RemoteViews(getPackageName(), R.layout.notification_remoteview_layout);
                notification.contentView = views;
                Intent intent = new Intent(getApplicationContext(), MainAct.class);
                intent.putExtra("notification-data", 8211);
                PendingIntent pendingIntent = PendingIntent
                        .getActivity(getApplicationContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

                views.setOnClickPendingIntent(R.id.romote_view_icon, pendingIntent);
                views.setOnClickPendingIntent(R.id.remote_title, pendingIntent);
                views.setOnClickPendingIntent(R.id.remote_content, pendingIntent);
                Intent playorpause = new Intent("listen_news_notification");
                playorpause.putExtra("notify_action", "playorpause");
                PendingIntent romote_playorpause = PendingIntent.getBroadcast(getApplicationContext(), 0, playorpause, 0);
                views.setOnClickPendingIntent(R.id.remote_player_controle, romote_playorpause);

                Intent next = new Intent("listen_news_notification_next");
                next.putExtra("notify_action", "next");
                PendingIntent romote_next = PendingIntent.getBroadcast(getApplicationContext(), 0, next, 0);
                views.setOnClickPendingIntent(R.id.remote_player_next, romote_next);
            }

            // Uses the id that notifyHandle passes to notify, so later state changes replace this
            // notification rather than adding new ones.
            startForeground(8211, notification);
        }

    }

    /**
     * One receiver covers the five public control actions, the two notification actions and
     * outgoing calls; onDestroy unregisters it.
     */
    public void regReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(PAUSE_ACTION);
            filter.addAction(MusicServer.STOP_ACTION);
            filter.addAction(MusicServer.PLAY_ACTION);
            filter.addAction(MusicServer.PLAY_NEXT_ACTION);
            filter.addAction(MusicServer.PLAY_UP_ACTION);
            filter.addAction("listen_news_notification");
            filter.addAction("listen_news_notification_next");
            filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            myBroadcast = new MyBroadcast();
            registerReceiver(myBroadcast, filter);
        } catch (Exception e) {
        }
    }

    /**
     * PLAY_ACTION and PAUSE_ACTION both toggle through playOrPause. The two notification actions
     * branch on the notify_action extra, so either action works with either extra value. An
     * outgoing call pauses only while the status is PLAY and sets isPhone, so the idle call state
     * resumes playback afterwards.
     */
    private class MyBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals(PLAY_ACTION)) {
                playOrPause();
            } else if (action.equals(PAUSE_ACTION)) {
                playOrPause();
            } else if (action.equals(PLAY_NEXT_ACTION) || action.equals(PLAY_UP_ACTION)) {

            } else if (action.equals(STOP_ACTION)) {
                stopMusic();
            } else if (action.equals("listen_news_notification")) {
                String string = intent.getStringExtra("notify_action");
                // Assumes the extra is present; a broadcast without notify_action would throw
                // here.
                if (string.equals("playorpause")) {
                    playOrPause();
                } else if (string.equals("next")) {
                    playNext();
                }
            } else if (action.equals("listen_news_notification_next")) {
                String string = intent.getStringExtra("notify_action");
                if (string.equals("playorpause")) {
                    playOrPause();
                } else if (string.equals("next")) {
                    playNext();
                }
            } else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                if (mediaPlayerUtils.getPlayStatus().equals(MediaPlayerUtils.Table.PLAY.toString())) {
                    isPhone = true;
                    mediaPlayerUtils.pauseMusic();
                }
            }

        }
    }

    /**
     * stopForeground(true) also removes the notification, unlike the call in onDestroy.
     */
    public void cancleForBack() {
        stopForeground(true);
    }

    class PhoneBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * Set only when a ringing or outgoing call paused active playback, so the idle state resumes
     * only playback the call interrupted and never playback the user paused.
     */
    private boolean isPhone = false;

    /**
     * Registered in onCreate for call-state changes. Ringing pauses active playback, idle resumes
     * it through onlyPlay when isPhone is set, and off-hook only logs.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    System.out.println("挂断");
                    if (isPhone) {
                        isPhone = false;
                        mediaPlayerUtils.onlyPlay();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mediaPlayerUtils.getPlayStatus().equals(MediaPlayerUtils.Table.PLAY.toString())) {
                        isPhone = true;
                        mediaPlayerUtils.pauseMusic();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    System.out.println("接听");
                    break;
            }
        }
    };

    /** 根据位置得到新闻对象 */
    public AudioNewsBean getAudioNewsBean(int i) {
        // Also stores the clamped index in currIndex. A negative index becomes 0, and an index at
        // or past the size wraps to 0. With 3 items, i = 3 returns item 0 and sets currIndex to 0.
        // An empty list returns null and leaves currIndex unchanged.
        AudioNewsBean bean = null;
        if (!currlist.isEmpty()) {
            if (i < 0) {
                i = 0;
            }

            if (i == -1) {
                i = 0;
            }

            if (i > currlist.size() || i == currlist.size()) {
                i = 0;
            }
            currIndex = i;

            bean = currlist.get(i);
        }
        return bean;
    }

    public String getCurrNewsid() {
        return currNewsid;
    }

    public void setCurrNewsid(String currNewsid) {
        this.currNewsid = currNewsid;
    }

    public void hintView(String... views) {
    }

    public void checkPlay(int index) {
        // Stores the index first so that submitPlay, called from the dialog's continue button,
        // plays the same item. On mobile data with wifi-only download on (the default when unset),
        // nothing plays. Instead the dialog appears when no listeners exist, or each listener is
        // asked for the "default" hint view. Any other network downloads, and no network plays
        // from cache.
        currIndex = index;
        SharedPreferences share = getSharedPreferences("settings", MODE_PRIVATE);
        if (NetUtils.isNetworkAvailable(this) && !NetUtils.isWifiAvailable(this)
                && share.getBoolean("key_download_only_wifi", true)) {
            if (dataUpdates.isEmpty()) {
                dialog_3g(this);
            } else {
                for (int i = 0; i < dataUpdates.size(); i++) {
                    dataUpdates.get(i).hintView("default");
                }
            }
        } else if (NetUtils.isNetworkAvailable(this)) {
            play(index);
        } else {
            play(index, false);
        }
    }

    public void checkPlay(int index, boolean is3G) {
        // When is3G is false it plays at once, whatever the network. Otherwise it follows
        // checkPlay(int), except that mobile data with wifi-only off plays, and it never opens the
        // dialog, only the listeners' hint view.
        SharedPreferences share = getSharedPreferences("settings", MODE_PRIVATE);

        if (!is3G) {
            play(index);
        } else {
            if (NetUtils.isNetworkAvailable(this) && !NetUtils.isWifiAvailable(this)
                    && !share.getBoolean("key_download_only_wifi", true)) {
                play(index);
            } else if (NetUtils.isNetworkAvailable(this) && !NetUtils.isWifiAvailable(this)
                    && share.getBoolean("key_download_only_wifi", true)) {
                for (int i = 0; i < dataUpdates.size(); i++) {
                    dataUpdates.get(i).hintView("default");
                }
            } else if (NetUtils.isNetworkAvailable(this)) {
                play(index);
            } else {
                play(index, false);
            }
        }
    }

    public void submitPlay() {
        play(currIndex);
    }

    public void dialog_3g(final Context context) {
        // Keeps at most one dialog open through dialog3G; the close button, the continue button
        // and cancellation all reset it to null so a later call can build a new one.
        if (dialog3G == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("翱翔");
            builder.setMessage("当前是3G模式，会消耗较多流量，是否继续？");
            builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dialog3G = null;
                    // The close button stops playback and leaves the wifi-only setting unchanged.
                    stopMusic();
                }
            });
            builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences share = context.getSharedPreferences("settings",
                            Context.MODE_PRIVATE);
                    // commit writes synchronously, so the next checkPlay already sees wifi-only
                    // turned off; AppSettings is updated to match before playback resumes through
                    // submitPlay.
                    share.edit().putBoolean("key_download_only_wifi", false).commit();
                    AppSettings.DOWNLOAD_ONLY_WIFI = false;
                    dialog3G.dismiss();
                    dialog3G = null;
                    submitPlay();
                }
            });

            if (dialog3G == null) {
                dialog3G = builder.create();
                dialog3G.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        dialog3G = null;
                    }
                });
                // A system alert window type lets the dialog appear from the service's context,
                // which has no activity window of its own.
                dialog3G.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog3G.show();
            }
        }
    }

    public void checkDelCurrIndex(int index) {
        // Keeps currIndex on the same item when an earlier item is removed: with currIndex 3 and
        // index 1, it becomes 2. Removing the current or a later item, or having currIndex at 0 or
        // below, leaves it unchanged.
        if (currIndex > 0 && index < currIndex) {
            currIndex--;
        }
    }

}
