/*
 * Types a keyword into the 搜索 tab and checks the NewsListFragment it pushes. 补水 finds exactly one
 * news. A keyword with no match shows the no-result layout and lists nothing. Both searches go
 * through the search helper.
 */
package com.talvotia.listen_news.fragment;

import static com.talvotia.listen_news.fragment.NewsListJobTest.find;
import static com.talvotia.listen_news.fragment.NewsListJobTest.list;
import static com.talvotia.listen_news.fragment.NewsListJobTest.view;
import static com.talvotia.listen_news.fragment.NewsListJobTest.title;
import static com.talvotia.listen_news.fragment.NewsListJobTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MainAct;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tab 搜索 sends a keyword to the server's search and lists what it found, or tells of none. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @Test
    public void keywordListsTheNewsFound() throws Exception {
        MainAct main = AppRun.start();
        main.findViewById(R.id.search_layout).performClick();
        AppRun.idle();
        search(main, "补水");
        ListView found = list(top(main, NewsListFragment.class));
        title(found, "跑者分享夏季补水经验");
        // getCount counts the list's rows, so a second match would fail here.
        assertEquals(1, found.getCount());
        // Back pops the first result list before the second search pushes its own.
        NewsListJobTest.back(main);

        search(main, "无此新闻");
        final NewsListFragment none = top(main, NewsListFragment.class);
        // The notice becomes visible only once the search reply is handled, so the test waits for
        // it rather than reading it once.
        AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return view(none, R.id.researchNoContentLayoutID).getVisibility() == View.VISIBLE;
            }
        }, "the no-result notice");
        assertNull(find(list(none), "跑者分享夏季补水经验"));
    }

    /**
     * Sets the keyword, presses search_btn and idles 300 ms so the results screen is pushed before
     * top reads it.
     */
    private static void search(MainAct main, String keyword) throws Exception {
        ((EditText) main.findViewById(R.id.search_edit)).setText(keyword);
        main.findViewById(R.id.search_btn).performClick();
        AppRun.idleFor(300);
    }
}
