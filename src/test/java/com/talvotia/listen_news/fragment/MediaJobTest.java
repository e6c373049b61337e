/*
 * Runs the media channel end to end. Before launch it fills the media cache past a 1 MB limit and
 * checks that MainAct trims it. It then opens the eighth channel tab, plays the first video in the
 * list's panel and reads its danmaku. Last, it downloads the second video and checks that it plays
 * from the saved file. The fragment and danmaku state are read by reflection, so the test relies
 * on private field names such as danmakuViewLoad, items and word.
 */
package com.talvotia.listen_news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.activity.bean.TanmuBean;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.rightmenu.useraction.utils.FileUtils;
import com.talvotia.listen_news.utils.NewsConstants;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 精品电台 (node type 11): videos play in the list's panel with their danmaku, and download for later. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobTest {

    @Test
    public void playsAVideoWithItsDanmakuAndDownloadsAnother() throws Exception {
        AppRun.onWifi();
        AppRun.install();
        // the media cache is past the size the settings allow (1 MB): MainAct trims it when it opens
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putInt("meidacachesize", 1).commit();
        File cache = new File(NewsConstants.CACHE_MEDIA);
        cache.mkdirs();
        for (int i = 0; i < 4; i++) {
            try (RandomAccessFile old = new RandomAccessFile(new File(cache, "old" + i + ".mp4"), "rw")) {
                // setLength makes each file exactly 1 << 20 = 1,048,576 bytes without writing any
                // data.
                old.setLength(1 << 20);
            }
        }
        MainAct main = AppRun.launch();
        AppRun.waitFor(() -> FileUtils.getMediaSize() <= 1, "the media cache trimmed to 1 MB");
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.mRadioGroup_content);
        // Tabs are added asynchronously. More than seven children means index 7, the eighth tab,
        // exists.
        AppRun.waitFor(() -> tabs.getChildCount() > 7, "the channel tabs");
        assertEquals("精品电台", ((TextView) tabs.getChildAt(7)).getText().toString());
        tabs.getChildAt(7).performClick();
        ListView list = (ListView) main.findViewById(R.id.news_media_listView);
        AppRun.waitFor(() -> list.getChildCount() == 2, "the videos");
        assertEquals("电台访谈：城市的声音", title(list, 0));

        list.getChildAt(0).findViewById(R.id.rl_media_big_image).performClick();
        // The row's tag is an inner-class object of NewsMediaFragment, and its outer-instance
        // field this$0 is the enclosing fragment that owns mPanel.
        NewsMediaFragment media = (NewsMediaFragment) field(list.getChildAt(0).getTag(), "this$0");
        assertEquals(View.VISIBLE, media.mPanel.getVisibility());
        VideoView video = (VideoView) media.mPanel.getChildAt(0);
        assertEquals("http://news.example/media/3001.mp4", shadowOf(video).getVideoURIString());
        // Robolectric never prepares a stream by itself, so the prepared listener is called by
        // hand. isPlaying is only checked after it runs.
        shadowOf(video).getOnPreparedListener().onPrepared(null); // the platform has the stream ready
        assertTrue(video.isPlaying());
        // Returning null while the loader's list is empty keeps waitFor polling until the danmaku
        // arrive.
        List<TanmuBean> danmaku = AppRun.waitFor(() -> {
            List<TanmuBean> loaded = (List<TanmuBean>) field(field(media, "danmakuViewLoad"), "items");
            return loaded.isEmpty() ? null : loaded;
        }, "the video's danmaku");
        assertEquals("声音很好听", field(danmaku.get(0), "word"));
        assertEquals(3, danmaku.size());
        assertEquals(View.VISIBLE, media.getView().findViewById(R.id.sv_danmaku).getVisibility());

        // the second video goes to the media cache, then plays from there
        list.getChildAt(1).findViewById(R.id.rl_media_download).performClick();
        File saved = new File(NewsConstants.CACHE_MEDIA, "3002.mp4");
        AppRun.waitFor(() -> saved.exists(), "3002.mp4 downloaded");
        // A progress of 100 checks the row's bar reached the end, not only that the file exists on
        // disk.
        assertEquals(100, ((ProgressBar) list.getChildAt(1).findViewById(R.id.progressbar)).getProgress());
        list.getChildAt(1).findViewById(R.id.rl_media_big_image).performClick();
        VideoView local = (VideoView) media.mPanel.getChildAt(0);
        // After the download, the same tap gives the new VideoView the saved file's path instead
        // of the remote address.
        assertEquals(saved.getPath(), shadowOf(local).getVideoURIString());
    }

    /**
     * Reads the row's title view at a child index. Only rows currently laid out by the ListView
     * have children, so row must be on screen.
     */
    private static String title(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.media_tile)).getText().toString();
    }

    /**
     * Reads a declared field of the object's runtime class, private or not. getDeclaredField does
     * not search superclasses, so an inherited field throws NoSuchFieldException.
     */
    private static Object field(Object of, String name) throws Exception {
        Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }
}
