/*
 * Checks two channels with their own list layouts. The runners' list uses its own list id, and its
 * rows open a news detail. The doctors' page has its own column tab strip and shows a different
 * list when a column is picked. Every step goes through NewsListJobTest's polling helpers, so the
 * test waits for each view instead of sleeping.
 */
package com.talvotia.listen_news.fragment;

import static com.talvotia.listen_news.fragment.NewsListJobTest.detailUrl;
import static com.talvotia.listen_news.fragment.NewsListJobTest.row;
import static com.talvotia.listen_news.fragment.NewsListJobTest.tab;
import static com.talvotia.listen_news.fragment.NewsListJobTest.title;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MainAct;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The runners' channel (粉跑者, type 8) and the doctors' channel (明医, type 14, a list per column). */
@RunWith(RobolectricTestRunner.class)
public class NewsFanPaoZouJobTest {

    @Test
    public void runnersListOpensANews() throws Exception {
        MainAct main = AppRun.start();
        tab(main, "粉跑者");
        // This page's list has news_list_fpz_listview as its id, so list() and its news_listview
        // lookup would not find it.
        ListView runners = (ListView) NewsListJobTest.view(NewsListJobTest.page(main), R.id.news_list_fpz_listview);
        title(runners, "长跑爱好者晨跑滨江");
        row(title(runners, "跑者分享夏季补水经验")).performClick();
        assertTrue(detailUrl(main).endsWith("/news/1018.html"));
    }

    @Test
    public void doctorsColumnsEachShowTheirList() throws Exception {
        final MainAct main = AppRun.start();
        tab(main, "明医");
        final View doctors = NewsListJobTest.page(main).getView();
        title(column(main, doctors), "夏季如何预防中暑");
        // The doctors' page carries its own mRadioGroup_content, so searching from its root finds
        // the column tabs, not the main channel bar.
        NewsListJobTest.find(doctors.findViewById(R.id.mRadioGroup_content), "儿科").performClick();
        title(column(main, doctors), "儿童近视防控要点");
    }

    /** The news list of the doctors' column shown. */
    private static ListView column(MainAct main, final View doctors) throws Exception {
        // The list is looked up afresh on each poll because picking a column may put a new list in
        // place. The second title call therefore searches the list the chosen column shows.
        return AppRun.waitFor(new Callable<ListView>() {
            public ListView call() {
                return (ListView) doctors.findViewById(R.id.news_listview);
            }
        }, "the column's list");
    }
}
