/*
 * Seeds the "settings" preferences with font size 2 and night mode on before MainAct starts. It
 * then checks that AppSettings picked up both values, that the main layout and the current news
 * page use the night background, and that a detail opened afterwards sets its WebView text size to
 * LARGER. Next it sets AppSettings.NIGHT_MODE to false directly and sends NIGHT_MODE, expecting
 * both views to repaint with the day background. The page view is fetched once and reused, so the
 * recolour has to reach that existing view.
 */
package com.talvotia.listen_news.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.StubServer;
import com.talvotia.listen_news.fragment.NewsDetailFragment;
import com.talvotia.listen_news.view.NewsFragmentPagerAdapter;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_sdk.app.bean.News;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Only screens outside the main version write the font size and night mode; the main version reads them at
 * start (SplashAct.initSettings), sizes the detail's text by them and recolours on the NIGHT_MODE broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class FontNightJobTest {
    @AfterClass
    public static void stopServer() throws Exception {
        // StubServer is static and shared by the tests of the class, so it is stopped once after
        // all of them.
        StubServer.stop();
    }

    @Test
    public void savedFontSizeAndNightModeApplyAndNightModeBroadcastRecolours() throws Exception {
        // commit writes synchronously, so the values are stored before AppRun.start reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putInt("key_font_size", 2).putBoolean("key_night_mode", true).commit();
        final MainAct main = AppRun.start();
        assertEquals(2, AppSettings.FONT_SIZE);
        assertTrue(AppSettings.NIGHT_MODE);
        assertEquals(color(main, R.color.night_fmt_background), background(main.mMainLayout));
        final ViewPager pages = (ViewPager) main.findViewById(R.id.mViewPager);
        // waitFor polls until the callable returns non-null; it gets null while the pager has no
        // adapter or no pages yet.
        View page = AppRun.waitFor(() -> pages.getAdapter() == null || pages.getAdapter().getCount() == 0 ? null
                : ((NewsFragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView(), "the news page");
        assertEquals(color(main, R.color.night_fmt_background), background(page));

        News news = new News();
        news.newsid = "1001";
        news.newsurl = "/news/1001.html";
        news.nodetype = "0";
        news.newstype = "0";
        main.openNewsDetail(news);
        // The fixed 500 ms lets the fragment transaction and the detail's view creation finish
        // before the lookup.
        AppRun.idleFor(500);
        Fragment detail = main.getSupportFragmentManager().findFragmentById(R.id.newsdetailID);
        assertEquals(NewsDetailFragment.class, detail.getClass());
        WebView web = (WebView) detail.getView().findViewById(R.id.detail_webview);
        // The saved font size 2 shows up here as WebSettings.TextSize.LARGER.
        assertEquals(WebSettings.TextSize.LARGER, web.getSettings().getTextSize());
        // The detail is popped so that the recolour checks below look at the main screen.
        main.popFragment();

        // the day mode, as the settings screen of another version would switch it
        AppSettings.NIGHT_MODE = false;
        // The broadcast carries no extras, so receivers have to read the new mode from
        // AppSettings.
        main.sendBroadcast(new Intent("NIGHT_MODE"));
        AppRun.idle();
        assertEquals(color(main, R.color.fmt_background), background(main.mMainLayout));
        assertEquals(color(main, R.color.fmt_background), background(page));
    }

    private static int color(MainAct main, int id) {
        return main.getResources().getColor(id);
    }

    private static int background(View view) {
        if (view.getBackground() == null) {
            view = ((ViewGroup) view).getChildAt(0); // support-v4 wraps a fragment's own view
        }
        // A background that is not a plain ColorDrawable fails the test with a ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
