/*
 * Drives the 服务 tab end to end: after tapping its tab button it waits for the bicycle-rental
 * service tile and checks that the closing 更多敬请期待 tile is there. It then taps the service and
 * checks that the detail page for /news/1023.html opens, with the top title shown as the spaced 服
 * 务.
 */
package com.talvotia.listen_news.fragment;

import static com.talvotia.listen_news.fragment.NewsListJobTest.detailUrl;
import static com.talvotia.listen_news.fragment.NewsListJobTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MainAct;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tab 服务 shows the city services; one opens as a wap detail. */
@RunWith(RobolectricTestRunner.class)
public class NewsServiceJobTest {

    @Test
    public void serviceOpensAsWapDetail() throws Exception {
        final MainAct main = AppRun.start();
        main.findViewById(R.id.service_layout).performClick();
        // The lookup goes through AppRun.waitFor, and its result is the text view found under
        // content_frame, where the tab's screen is shown.
        View service = AppRun.waitFor(new Callable<View>() {
            public View call() {
                return find(main.findViewById(R.id.content_frame), "公共自行车租还点查询");
            }
        }, "the service 公共自行车租还点查询");
        // the last tile is the placeholder for more
        find(main.findViewById(R.id.content_frame), "更多敬请期待");
        ((View) service.getParent()).performClick();
        assertTrue(detailUrl(main).endsWith("/news/1023.html"));
        AppRun.idleFor(500);
        assertEquals("服    务", ((TextView) main.findViewById(R.id.topTitle)).getText().toString());
    }
}
