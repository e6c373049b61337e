/*
 * Covers how the app's start picks its URL config and its cover. The first test runs against
 * StubServer. The server's config must reach both NewsUrls and NewsDB, and the cover name must be
 * saved. MainAct must then show the ad view, ten channels and the first channel's list. The second
 * test makes the config fetch fail through a closed proxy port and expects the same URLs from the
 * bundled config. The third stores a config with skipcover set and launches with no active
 * network, expecting the cover file removed and the ad view gone.
 */
package com.talvotia.listen_news.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.StubServer;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.database.NewsDB;
import com.talvotia.listen_news.utils.InputStreamUtils;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_sdk.app.bean.UrlConfigData;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: SplashAct's URL config (server, or the stored or bundled one) and cover, then MainAct. */
@RunWith(RobolectricTestRunner.class)
public class SplashActTest {
    /**
     * NewsUrls holds the config's today url joined to the host, while NewsDB keeps the relative
     * path; the tests check both forms.
     */
    private static final String TODAY = "http://news.example/node2/n80/n82/today.html";

    /**
     * The server is stopped after every test, since each test starts the app afresh.
     */
    @After public void stopServer() throws Exception { StubServer.stop(); }

    @Test
    public void startTakesTheServersConfigAndCoverAndShowsItsChannels() throws Exception {
        MainAct main = AppRun.start();
        assertEquals(TODAY, NewsUrls.TODAY_RECOMMEND);
        assertEquals("/node2/n80/n82/today.html", NewsDB.getInstance(main).selectUrlConfig().configurl.todayrecommend.url);
        assertEquals("cover.jpg", MyApp.getCoverName()); // saved by SplashAct, shown by MainAct
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_ad_view).getVisibility());
        LinearLayout columns = main.findViewById(R.id.mRadioGroup_content);
        // Channels appear only after today.html has been fetched, so the test waits for all ten.
        AppRun.waitFor(() -> columns.getChildCount() == 10, "the channels of today.html");
        assertEquals("要闻", ((TextView) columns.getChildAt(0)).getText().toString());
        assertEquals("文化", ((TextView) columns.getChildAt(9)).getText().toString());
        // A list title exists only once the first channel's list has items, so its presence marks
        // the list as loaded.
        AppRun.waitFor(() -> main.findViewById(R.id.normal_tv_title) != null, "the first channel's list");
        assertEquals("旧区改造新开工十个项目", ((TextView) main.findViewById(R.id.normal_tv_title)).getText().toString().trim());
    }

    @Test
    public void unreachableConfigServerGivesTheBundledConfig() throws Exception {
        String proxyPort = System.getProperty("http.proxyPort");
        // A ServerSocket on port 0 takes a free port, and closing it leaves a port on which
        // nothing listens, so proxied HTTP is refused. Java reads http.proxyPort only together
        // with http.proxyHost.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            // NewsUrls.TODAY_RECOMMEND is static and may keep a value from an earlier test in the
            // same JVM. Clearing it makes the check below prove that this start set it.
            NewsUrls.TODAY_RECOMMEND = null;
            MainAct main = AppRun.start();
            assertEquals(TODAY, NewsUrls.TODAY_RECOMMEND);
            assertEquals("/node2/n80/n82/today.html", NewsDB.getInstance(main).selectUrlConfig().configurl.todayrecommend.url);
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
    }

    @Test
    public void skipcoverInTheStoredConfigRemovesTheCoverAndOpensMainAct() throws Exception {
        AppRun.install();
        Context app = RuntimeEnvironment.getApplication();
        UrlConfigData config = new Gson().fromJson(
                InputStreamUtils.InputStreamTOString(app.getAssets().open("config.txt")), UrlConfigData.class);
        config.configspecial.skipcover.value = "1";
        NewsDB.getInstance(app).updateUrlConfig(config);
        File cover = new File(NewsConstants.PATH_AD, "cover.jpg");
        // An empty cover file is created, one the launch is expected to delete.
        new FileOutputStream(cover).close();
        // With no active network, the config stored above is the one the launch has to use.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        MainAct main = AppRun.launch();
        assertEquals("1", NewsUrls.VALUE_SKIPCOVER);
        assertFalse(cover.exists());
        assertEquals(View.GONE, main.findViewById(R.id.main_ad_view).getVisibility());
    }
}
