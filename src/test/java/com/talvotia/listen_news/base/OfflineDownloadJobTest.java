/*
 * Starts MainAct with the real services bound and Wi-Fi reported, opens the right menu and clicks
 * its fourth grid item, whose label must be 离线下载. It waits for the 离线下载完毕 toast and checks that
 * a1, a2 and a3 mp3 files exist in NewsConstants.CACHE_AUDIO. After a further 1.1 s it checks that
 * the item's label reads 离线下载 again. tearDown clears the real-service binding so later tests don't
 * inherit it.
 */
package com.talvotia.listen_news.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.utils.NewsConstants;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 离线下载 in the right menu: the news audio of the user's channels is fetched into the audio cache. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadJobTest {

    @After
    public void tearDown() {
        AppRun.clearBindRealServices();
    }

    @Test
    public void fetchesTheChannelsNewsAudioWithProgress() throws Exception {
        AppRun.bindRealServices();
        AppRun.onWifi();
        MainAct main = AppRun.start();
        main.findViewById(R.id.rightID).performClick();
        AppRun.idleFor(200);
        GridView menu = (GridView) main.findViewById(R.id.gridView);
        assertEquals("离线下载", item(menu));
        // Index 3 is the same position item() reads, so the label check and the click target the
        // same cell.
        menu.getChildAt(3).performClick();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());

        // Polls until the latest toast is the finished message; the toast text is the only
        // completion signal the test watches.
        AppRun.waitFor(() -> "离线下载完毕".equals(ShadowToast.getTextOfLatestToast()), "离线下载完毕");
        // 要闻 (a1, a3) and 上海 (a1, a2, a3) are the user's channels with audio
        for (String mp3 : new String[] { "a1.mp3", "a2.mp3", "a3.mp3" }) {
            // Each file is checked by name and existence only, not by size or content.
            assertTrue(mp3, new File(NewsConstants.CACHE_AUDIO, mp3).exists());
        }
        // The extra 1100 ms gives the menu time to put its label back after the download ends.
        AppRun.idleFor(1100);
        assertEquals("离线下载", item(menu));
    }

    private static String item(GridView menu) {
        return ((RightMenuFragment.Adapter) menu.getAdapter()).getItem(3).getName();
    }
}
