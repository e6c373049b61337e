/*
 * Tests MediaPlaybackService by itself through its binder interface, with a plain Application in
 * place of the app's. Before each test, a 60-second stream that prepares after 100 ms is
 * registered, and every MediaPlayer created is recorded. The stream is inserted through MusicUtils
 * to get the id passed to open. One test plays, pauses and resumes. The other pauses during
 * preparation and then recovers from a player error.
 */
package com.talvotia.listen_news.radio.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the radio service alone, without the app's MyApp
public class MediaPlaybackServiceTest {
    private static final String STREAM = "http://radio.example/live.mp3";

    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private IMediaPlaybackService service;
    private long id;

    @Before
    public void bind() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(60000, 100));
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
        MediaPlaybackService created = Robolectric.setupService(MediaPlaybackService.class);
        // onBind(null) gives the service's binder, and Stub.asInterface wraps it so the test calls
        // the same interface a client would.
        service = IMediaPlaybackService.Stub.asInterface(created.onBind(null));
        id = MusicUtils.insert(RuntimeEnvironment.getApplication(), STREAM);
    }

    /**
     * Advances the main looper by 200 ms, past the 100 ms preparation delay, so the prepared
     * callback runs.
     */
    private void prepare() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void opensTheStreamAndPausesAndResumesIt() throws Exception {
        // Inserting the same address again returns the same id, so no second row is made for it.
        assertEquals(id, MusicUtils.insert(RuntimeEnvironment.getApplication(), STREAM));
        service.open(new long[] { id }, 0);
        assertTrue(service.isPlaying()); // 准备中也算在播
        prepare();
        assertEquals(State.STARTED, players.get(0).getState());
        service.pause();
        assertFalse(service.isPlaying());
        assertEquals(State.PAUSED, players.get(0).getState());
        service.play();
        assertTrue(service.isPlaying());
        assertEquals(State.STARTED, players.get(0).getState());
    }

    @Test
    public void pausedWhilePreparingStaysStoppedAndAnErrorIsReopenedOnPlay() throws Exception {
        service.open(new long[] { id }, 0);
        service.pause();
        prepare();
        // A pause during preparation leaves the player PREPARED instead of STARTED.
        assertEquals(State.PREPARED, players.get(0).getState());

        // After the error the service reports not playing. play() then reopens, and after
        // preparing, the first player created is STARTED again.
        players.get(0).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(service.isPlaying());
        service.play();
        assertTrue(service.isPlaying());
        prepare();
        assertEquals(State.STARTED, players.get(0).getState());
    }
}
