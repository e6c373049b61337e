/*
 * Taps the left button to open 直播上海 and checks that the live list from LIVESH shows three rows
 * with the expected title and content. It then lets the weather lookup run for a second and
 * expects no weather data and blank header fields. Last it opens the weather screen, which shows
 * "-" for today's temperature and description. StubServer is stopped once, after the whole class.
 */
package com.talvotia.listen_news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.StubServer;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.rightmenu.weather.WeatherFragment;
import com.talvotia.listen_news.rightmenu.weather.WeatherService;
import java.util.concurrent.Callable;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The left button opens 直播上海: the live list from LIVESH, the weather header and the weather screen. */
@RunWith(RobolectricTestRunner.class)
public class NewsZhiBoJobTest {
    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void liveListShowsWithoutWeatherAndWeatherScreenShowsItsFallback() throws Exception {
        final MainAct main = AppRun.start();
        main.findViewById(R.id.zhiboTextID).performClick();
        final ListView list = AppRun.waitFor(new Callable<ListView>() {
            public ListView call() {
                ListView list = (ListView) main.findViewById(R.id.listviewID);
                // Returning null means not ready: the list counts as loaded only once it exists
                // and its adapter has at least one row.
                return list != null && list.getAdapter().getCount() > 0 ? list : null;
            }
        }, "the live list");
        assertEquals(3, list.getAdapter().getCount());
        // Each row is built fresh from the adapter with no recycled view, so its text is read
        // without the list having laid it out.
        assertEquals("早高峰路况", text(list.getAdapter().getView(0, null, list), R.id.titleID));
        assertEquals("多云转晴，最高气温三十三度。", text(list.getAdapter().getView(1, null, list), R.id.contentID));
        assertEquals("直播上海", main.mTopTitle.getText().toString());

        // the weather SDK's licence check refuses: no weather reaches the header
        AppRun.idleFor(1000);
        assertNull(WeatherService.NewWeatherData);
        // Empty text in weatherTempID and locateID shows the header was never filled in.
        assertEquals("", text(main.getWindow().getDecorView(), R.id.weatherTempID));
        assertEquals("", text(main.getWindow().getDecorView(), R.id.locateID));

        main.findViewById(R.id.weatherLayout).performClick();
        AppRun.idleFor(500);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.newsdetailID);
        assertEquals(WeatherFragment.class, shown.getClass());
        assertEquals("天气概况", main.mTopTitle.getText().toString());
        assertEquals("-", text(shown.getView(), R.id.weather_today_tem_tv));
        assertEquals("-", text(shown.getView(), R.id.weather_today_tv));
    }

    /**
     * findViewById returns null when id is not under root, so a wrong id fails with a
     * NullPointerException rather than an assertion message.
     */
    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
