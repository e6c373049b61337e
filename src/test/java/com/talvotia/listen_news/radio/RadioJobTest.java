/*
 * Binds the real services and opens the radio screen through an OPEN_DETAIL broadcast. It types a
 * stream address and checks that a MediaPlayer plays it. Pausing must stop both the player and the
 * listening-time counter, and a second tap on the pause button resumes playback. Every player
 * created is collected through ShadowMediaPlayer's create listener.
 */
package com.talvotia.listen_news.radio;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.TextView;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MainAct;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/** 收听电台: a stream address typed in AddNewRadioFragment plays through MainAct's radio service. */
@RunWith(RobolectricTestRunner.class)
public class RadioJobTest {
    private static final String STREAM = "http://radio.example/live.mp3";

    @After
    public void tearDown() {
        AppRun.clearBindRealServices();
    }

    @Test
    public void playsTheTypedStreamAndPausesIt() throws Exception {
        AppRun.bindRealServices();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Registers the stream as a one-hour source (3600000 ms) that prepares after 100 ms;
        // Robolectric's player needs this media info for the data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(3600000, 100));
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
        MainAct main = AppRun.start();
        // 个人中心's 电台管理 asks MainAct to open the radio screen of its list
        main.sendBroadcast(new Intent("OPEN_DETAIL").putExtra("data", "RadioManager:::大家在听"));
        AppRun.idle();
        // The top title is the part of the extra after :::.
        assertEquals("大家在听", ((TextView) main.findViewById(R.id.topTitle)).getText().toString());

        ((EditText) main.findViewById(R.id.radio_url_edit)).setText(" " + STREAM + " ");
        main.findViewById(R.id.radio_play_btn).performClick();
        TextView time = (TextView) main.findViewById(R.id.radio_time_tv);
        AppRun.waitFor(() -> !"00:00".equals(time.getText().toString()), "the listening time counting");
        // The last player created is taken, since others may be created before the stream plays.
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(STREAM), player.getDataSource());
        assertEquals(State.STARTED, player.getState());

        main.findViewById(R.id.radio_pause_btn).performClick();
        AppRun.idle();
        assertEquals(State.PAUSED, player.getState());
        String paused = main.DutationTime;
        // 2100 ms is more than two seconds of counting, so an unchanged DutationTime shows the
        // counter stopped along with the player.
        AppRun.idleFor(2100);
        assertEquals(paused, main.DutationTime);
        main.findViewById(R.id.radio_pause_btn).performClick();
        AppRun.idle();
        assertEquals(State.STARTED, player.getState());
    }
}
