/*
 * Follows the favourites flow. The user stars one news from its list row and another from the
 * detail screen's top bar, and MainAct's database is read to check both are stored. Next, 收藏 in
 * the right menu opens the favourites screen, with the resulting intent delivered to the running
 * MainAct by hand. Last, one row is removed with a swipe and its 删除 button, and both the list and
 * the database must lose it.
 */
package com.talvotia.listen_news.fragment;

import static com.talvotia.listen_news.fragment.NewsListJobTest.find;
import static com.talvotia.listen_news.fragment.NewsListJobTest.list;
import static com.talvotia.listen_news.fragment.NewsListJobTest.row;
import static com.talvotia.listen_news.fragment.NewsListJobTest.title;
import static com.talvotia.listen_news.fragment.NewsListJobTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_sdk.app.bean.News;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user stars news in a list and in a detail, sees them under 收藏 and removes one. */
@RunWith(RobolectricTestRunner.class)
public class NewsFavoriteJobTest {

    @Test
    public void starNewsThenSeeAndRemoveItInFavourites() throws Exception {
        final MainAct main = AppRun.start();
        NewsListJobTest.tab(main, "上海");
        ListView list = list(NewsListJobTest.page(main));
        // The star sits inside the row, so clicking it stars the news without opening it.
        row(title(list, "本市发布高温橙色预警")).findViewById(R.id.topFavoite).performClick();
        row(title(list, "地铁新线今日开通试运营")).performClick();
        // Waits until the detail is on top, so mTopFavorite stars this news and not another.
        top(main, NewsDetailFragment.class);
        AppRun.idleFor(500);
        main.mTopFavorite.performClick();
        NewsListJobTest.back(main);
        // The detail's news comes first even though it was starred second, which is the order
        // getUserFavorite returns.
        assertEquals("地铁新线今日开通试运营,本市发布高温橙色预警", titles(main.mDB.getUserFavorite()));

        // 收藏 in the right menu opens MainAct (single task) with OpenFavoriteFLAG
        main.findViewById(R.id.rightID).performClick();
        AppRun.idleFor(300);
        row(find(top(main, Fragment.class).getView(), "收藏")).performClick();
        // Robolectric only records the started activity. Because MainAct is single task, the
        // intent is handed to the existing instance through onNewIntent, where its flag is read.
        new Instrumentation().callActivityOnNewIntent(main,
                shadowOf(main.getApplication()).getNextStartedActivity());
        final ListView favourites = list(top(main, NewsFavoriteFragment.class));
        title(favourites, "地铁新线今日开通试运营");
        View starred = row(title(favourites, "本市发布高温橙色预警"));

        // a left swipe shows the row's 删除
        long t = System.currentTimeMillis();
        float y = starred.getTop() + starred.getHeight() / 2f;
        // A press at x 250 and a release at x 50, 50 ms later, both at the row's vertical centre,
        // make a 200-pixel leftward swipe that uncovers the row's delete button.
        favourites.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        favourites.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y, 0));
        AppRun.idleFor(100);
        find(starred, "删除").performClick();
        // Removal is polled: the adapter count must drop from two to one before the database and
        // view checks.
        AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return favourites.getCount() == 1;
            }
        }, "the list without the removed news");
        assertEquals("地铁新线今日开通试运营", titles(main.mDB.getUserFavorite()));
        assertTrue(find(favourites, "本市发布高温橙色预警") == null);
    }

    private static String titles(ArrayList<News> news) {
        StringBuilder sb = new StringBuilder();
        for (News n : news) {
            // Titles are joined with commas, with none before the first, so an empty list gives
            // "".
            sb.append(sb.length() > 0 ? "," : "").append(n.newstitle);
        }
        return sb.toString();
    }
}
