/*
 * Opens the 专题 channel, taps the special 专题：城市更新 and follows it. Its id goes into the id cache,
 * and its screen lists grouped news. One news opens as a detail, and its id is recorded too. After
 * going back, the 更多 link beside a group opens a NewsListFragment listing that group's channel.
 * Rows are found by title with the NewsListJobTest helpers, and top fetches the fragment now
 * shown.
 */
package com.talvotia.listen_news.fragment;

import static com.talvotia.listen_news.fragment.NewsListJobTest.detailUrl;
import static com.talvotia.listen_news.fragment.NewsListJobTest.find;
import static com.talvotia.listen_news.fragment.NewsListJobTest.list;
import static com.talvotia.listen_news.fragment.NewsListJobTest.row;
import static com.talvotia.listen_news.fragment.NewsListJobTest.tapItem;
import static com.talvotia.listen_news.fragment.NewsListJobTest.title;
import static com.talvotia.listen_news.fragment.NewsListJobTest.top;
import static org.junit.Assert.assertEquals;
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

/** The 专题 channel (node type 2) lists the specials; one opens (type 3) with its news. */
@RunWith(RobolectricTestRunner.class)
public class NewsSpecialJobTest {

    @Test
    public void specialsThenOneSpecialThenItsNews() throws Exception {
        final MainAct main = AppRun.start();
        NewsListJobTest.tab(main, "专题");
        ListView specials = (ListView) NewsListJobTest.view(NewsListJobTest.page(main), R.id.special_lv);
        tapItem(row(title(specials, "专题：城市更新")));
        // Opening the special records its id in the id cache before its screen is read.
        assertTrue(main.mDB.queryIdCache("2001"));

        final NewsSpecialDetailFragment special = top(main, NewsSpecialDetailFragment.class);
        // Spaces are stripped because the top title may be shown spaced out, as 服    务 is in the
        // service tab.
        assertEquals("专题", main.mTopTitle.getText().toString().replace(" ", ""));
        View news = AppRun.waitFor(new Callable<View>() {
            public View call() {
                return find(special.getView(), "世博园区绿地向公众开放");
            }
        }, "the special's news");
        find(special.getView(), "城市更新");
        ((View) news.getParent()).performClick();
        assertTrue(detailUrl(main).endsWith("/news/1006.html"));
        assertTrue(main.mDB.queryIdCache("1006"));
        // Back returns to the special's screen, which the 更多 lookups below search.
        NewsListJobTest.back(main);

        // 更多 beside a group's name lists that group's channel
        find(special.getView(), "世博");
        find(special.getView(), "更多").performClick();
        title(list(top(main, NewsListFragment.class)), "世博展馆改建为美术馆");
    }
}
