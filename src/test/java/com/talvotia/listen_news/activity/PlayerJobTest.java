/*
 * Checks the audio player screen end to end with the real MusicServer bound. It covers queuing
 * columns, caching their mp3s, play and pause, skipping from the screen and from notification
 * broadcasts, clearing the queue, and the mobile-data prompt. setUp records every
 * ShadowMediaPlayer that Robolectric creates, so the newest one is the current player. openPlayer
 * starts the app, waits for the service and opens the player screen. notificationText renders the
 * foreground notification's layout to read its text.
 */
package com.talvotia.listen_news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.activity.database.SQLDataManager;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.PlayLoad;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** 语音播报: the player button's screen queues audio columns from the server and plays them through MusicServer. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobTest {
    /**
     * Kept in creation order, so the last entry is the newest MediaPlayer; it is re-read after a
     * skip in case the skip created a new player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private MainAct main;

    @Before
    public void setUp() throws Exception {
        AppRun.bindRealServices();
        AppRun.playableMedia();
        // Registered before the app starts, so no player created by the service is missed.
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        AppRun.clearBindRealServices();
    }

    @Test
    public void queuesColumnsAndPlaysPausesSkipsAndClearsThem() throws Exception {
        // Set before openPlayer; the second test leaves it out to get Robolectric's mobile-data
        // network.
        AppRun.onWifi();
        openPlayer();
        // 播放器设置: the first column of 普通话 (要闻) queues 1 item instead of the server's 5
        main.mTopOther.performClick();
        AppRun.idle();
        ((EditText) main.findViewById(R.id.select_count_tv)).setText("1");
        main.findViewById(R.id.select_ok_tv).performClick();
        // The settings page is a fragment on top of the player; popping it brings back the
        // player's lists before they are looked up.
        main.popFragment();
        AppRun.idle();

        ListView columns = (ListView) main.findViewById(R.id.player_column_list);
        ListView queue = (ListView) main.findViewById(R.id.player_curr_list);
        columns.performItemClick(null, 1, 1); // 上海: one item
        AppRun.waitFor(() -> queue.getAdapter().getCount() == 1, "上海 queued");
        columns.performItemClick(null, 0, 0); // 要闻: two items, one of them taken
        AppRun.waitFor(() -> queue.getAdapter().getCount() == 2, "要闻 queued");
        // The on-screen queue and the stored current list agree at two entries: 上海's one and the
        // single 要闻 item the count allows.
        assertEquals(2, SQLDataManager.getInstance(main).getCurrentData().size());
        AppRun.waitFor(() -> new File(NewsConstants.CACHE_AUDIO, "a1.mp3").exists()
                && new File(NewsConstants.CACHE_AUDIO, "a2.mp3").exists(), "the queue's mp3 in the audio cache");

        View play = main.findViewById(R.id.player_play);
        // Plays the first queued entry, 上海's item. Its cached file is a2.mp3, which is the file
        // the second test sees fetched for 上海.
        play.performClick();
        TextView title = (TextView) main.findViewById(R.id.player_title);
        assertEquals("本市发布高温橙色预警", title.getText().toString());
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // The data source is the cached file's path, so playback reads the audio cache rather than
        // a URL.
        assertEquals(DataSource.toDataSource(new File(NewsConstants.CACHE_AUDIO, "a2.mp3").getPath()),
                player.getDataSource());
        assertEquals("本市发布高温橙色预警", notificationText());
        // A second click on the same button toggles the same player to paused.
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        // the notification's buttons: play/pause, next
        main.sendBroadcast(new Intent("listen_news_notification").putExtra("notify_action", "playorpause"));
        AppRun.idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        main.sendBroadcast(new Intent("listen_news_notification_next").putExtra("notify_action", "next"));
        AppRun.idle();
        assertEquals("旧区改造新开工十个项目", title.getText().toString());
        assertEquals("旧区改造新开工十个项目", notificationText());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        // Next from the second and last entry wraps round to the first, so 上海's title is back.
        main.findViewById(R.id.player_next).performClick();
        assertEquals("本市发布高温橙色预警", title.getText().toString());

        // Clearing empties the shown queue and the stored current list, and stops MusicServer.
        main.findViewById(R.id.player_clear).performClick();
        assertEquals(0, queue.getAdapter().getCount());
        assertEquals(0, SQLDataManager.getInstance(main).getCurrentData().size());
        assertFalse(PlayLoad.getInstance(main).getServices().IsPlay());
    }

    @Test
    public void onMobileDataAColumnIsFetchedOnlyAfterTheUserAgrees() throws Exception {
        openPlayer(); // Robolectric's network is mobile data; 仅WiFi下载 is on by default
        ListView queue = (ListView) main.findViewById(R.id.player_curr_list);
        ((ListView) main.findViewById(R.id.player_column_list)).performItemClick(null, 1, 1);
        // The item is queued before the user answers; only its download waits for consent.
        AppRun.waitFor(() -> queue.getAdapter().getCount() == 1, "上海 queued");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // Half a second gives a held download time to appear, so the missing file shows it was
        // held and not merely slow.
        AppRun.idleFor(500);
        assertFalse(new File(NewsConstants.CACHE_AUDIO, "a2.mp3").exists());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 继续
        AppRun.waitFor(() -> new File(NewsConstants.CACHE_AUDIO, "a2.mp3").exists(), "上海's mp3 fetched");
        // Agreeing turns the Wi-Fi-only setting off; the default of true makes the check fail if
        // the key was never written.
        assertFalse(main.getSharedPreferences("settings", 0).getBoolean("key_download_only_wifi", true));
    }

    private void openPlayer() throws Exception {
        main = AppRun.start();
        // getServices is non-null once MusicServer is bound, which ends the wait.
        AppRun.waitFor(() -> PlayLoad.getInstance(main).getServices(), "MusicServer bound");
        main.findViewById(R.id.playlist).performClick();
        AppRun.idle();
    }

    /** The text the player's foreground notification shows. */
    private String notificationText() {
        AppRun.idle();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification posted under id 8211. Applying its RemoteViews against main
        // inflates a real view tree whose TextView can be read.
        View shown = shadowOf(nm).getNotification(8211).contentView.apply(main, null);
        return ((TextView) shown.findViewById(R.id.remote_content)).getText().toString();
    }
}
