/*
 * Holds the channel-list tests and the helpers the other job tests import. Tests start MainAct,
 * pick a tab, reach the pager's current page and find rows by their visible title text. Each
 * lookup is wrapped in AppRun.waitFor, so it polls until the view exists instead of sleeping a
 * fixed time. The first test reads a channel across pages with comment counts and read marks. The
 * second opens the 24-hour list from its own button.
 */
package com.talvotia.listen_news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MainAct;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2/3: reading a channel's news list from the news tab, and the 24-hour list. */
@RunWith(RobolectricTestRunner.class)
public class NewsListJobTest {

    @Test
    public void readChannelListPageByPageWithCountsAndReadMarks() throws Exception {
        final MainAct main = AppRun.start();
        tab(main, "上海");
        ListView list = list(page(main));
        final TextView read = title(list, "地铁新线今日开通试运营");
        // comment counts come from the server (two seeded comments on 1001)
        AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The count view is filled after the server answers, so it is polled until it
                // reads 2.
                return "2".equals(((TextView) row(read).findViewById(R.id.genTieShuID)).getText().toString());
            }
        }, "1001's comment count");

        row(read).performClick();
        assertTrue(detailUrl(main).endsWith("/news/1001.html"));
        // Opening a news stores its id in the read cache. This is what colours its title as read
        // after the list rebinds.
        assertTrue(main.mDB.queryIdCache("1001"));
        back(main);

        // load more: page 1 is listp1.html; its rows join the list, and the rows bound again keep the read mark
        pullUp(main, list);
        title(list, "新能源公交线路增至百条");
        // Only 1001 was opened, so its title has news_read_ok while a news never opened keeps
        // news_read_none.
        assertEquals(color(main, R.color.news_read_ok), title(list, "地铁新线今日开通试运营").getCurrentTextColor());
        assertEquals(color(main, R.color.news_read_none), title(list, "社区食堂扩至两百家").getCurrentTextColor());
        // page 2 doesn't exist: the user is told there is no more
        pullUp(main, list);
        AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "没有更多内容了".equals(ShadowToast.getTextOfLatestToast());
            }
        }, "the no-more toast");
        // The failed load of a missing page leaves the rows already loaded in place.
        title(list, "新能源公交线路增至百条");
    }

    @Test
    public void twentyFourHourList() throws Exception {
        MainAct main = AppRun.start();
        main.findViewById(R.id.news24ID).performClick();
        AppRun.idleFor(300);
        ListView list = list(top(main, NewsListFragment.class));
        title(list, "垃圾分类达标小区超九成");
        title(list, "旧区改造新开工十个项目");
        assertEquals("24小时", ((TextView) main.findViewById(R.id.topTitle)).getText().toString());
    }

    static void tab(final MainAct main, final String name) throws Exception {
        AppRun.waitFor(new Callable<TextView>() {
            public TextView call() {
                ViewGroup tabs = (ViewGroup) main.findViewById(R.id.mRadioGroup_content);
                // Null until the tab bar exists, so waitFor keeps trying.
                return tabs == null ? null : find(tabs, name);
            }
        }, "tab " + name).performClick();
        AppRun.idleFor(100);
    }

    /** The channel page the news tab shows. */
    static Fragment page(MainAct main) {
        // Takes the fragment from the pager's adapter at the pager's current index.
        return ((FragmentPagerAdapter) main.newsFragment.mViewPager.getAdapter())
                .getItem(main.newsFragment.mViewPager.getCurrentItem());
    }

    static ListView list(Fragment fragment) throws Exception {
        return (ListView) view(fragment, R.id.news_listview);
    }

    /** The fragment's view of that id once the fragment shows. */
    static View view(final Fragment fragment, final int id) throws Exception {
        return AppRun.waitFor(new Callable<View>() {
            public View call() {
                // Null until the fragment has a view that holds the id.
                return fragment.getView() == null ? null : fragment.getView().findViewById(id);
            }
        }, "a view of " + fragment.getClass().getSimpleName());
    }

    /** The title of the list's row that shows text, scrolled into sight once the list holds it. */
    static TextView title(final ListView list, final String text) throws Exception {
        return AppRun.waitFor(new Callable<TextView>() {
            public TextView call() throws Exception {
                // ListView only creates views for rows near the visible area. So each position is
                // selected in turn, the list is idled to lay it out, and only then is it searched.
                // If no position shows the text, null makes waitFor scan the whole list again.
                for (int p = 0; p < list.getCount(); p++) {
                    list.setSelection(p);
                    AppRun.idleFor(40);
                    TextView found = find(list, text);
                    if (found != null) {
                        return found;
                    }
                }
                return null;
            }
        }, "a row " + text);
    }

    /** The row or cell of a list or grid that holds inside. */
    static View row(View inside) {
        // Climbs until the parent is an AdapterView, which leaves the direct child the adapter
        // created. The view passed in must sit inside one.
        while (!(inside.getParent() instanceof AdapterView)) {
            inside = (View) inside.getParent();
        }
        return inside;
    }

    static TextView find(View v, String text) {
        // isShown requires this view and all its ancestors to be visible and attached, so rows
        // hidden with their container never match.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text) && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user scrolls to the list's end and pulls it up past the footer. */
    static void pullUp(MainAct main, ListView list) throws Exception {
        // Selecting the last item first puts the list at its end, where a pull-up starts loading
        // more.
        list.setSelection(list.getCount() - 1);
        AppRun.idleFor(100);
        // The pull layout sits two levels above the list, and the touch events go to it, not to
        // the list.
        View pull = (View) list.getParent().getParent();
        float x = pull.getWidth() / 2f, y = pull.getHeight() - 20;
        // The distance is 3 × 60 dp in pixels; at density 2.0 the finger ends 360 pixels above its
        // start. The short 40-pixel move before it starts the drag.
        float far = 3 * 60 * main.getResources().getDisplayMetrics().density;
        long t = System.currentTimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 40, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - far, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - far, 0));
        AppRun.idleFor(300);
    }

    /** A tap on the row of an AdapterView that tells its item click listener. */
    static void tapItem(View row) throws Exception {
        AdapterView<?> parent = (AdapterView<?>) row.getParent();
        // performItemClick calls the AdapterView's item listener with the row's own position and
        // id. A plain performClick on the row does not.
        int position = parent.getPositionForView(row);
        parent.performItemClick(row, position, parent.getItemIdAtPosition(position));
        AppRun.idleFor(100);
    }

    /** The screen on top of the detail stack once it is of class type. */
    static <T extends Fragment> T top(final MainAct main, final Class<T> type) throws Exception {
        return type.cast(AppRun.waitFor(new Callable<Fragment>() {
            public Fragment call() {
                Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.newsdetailID);
                // Null until the top fragment is of the requested class, so waitFor also waits for
                // a pending transaction to finish.
                return type.isInstance(top) ? top : null;
            }
        }, "a " + type.getSimpleName()));
    }

    /** The address the news detail on top loads. */
    static String detailUrl(MainAct main) throws Exception {
        // Waits for a NewsDetailFragment on top, then for its WebView, then for anything loaded
        // into it.
        final WebView web = (WebView) view(top(main, NewsDetailFragment.class), R.id.detail_webview);
        return AppRun.waitFor(new Callable<String>() {
            public String call() {
                return shadowOf(web).getLastLoadedUrl();
            }
        }, "the detail's page");
    }

    static void back(MainAct main) throws Exception {
        // The key goes through MainAct.onKeyDown so the activity's own back handling runs. The
        // idle gives the detail stack time to change.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppRun.idleFor(500);
    }

    static int color(MainAct main, int id) {
        // Resolves the colour resource to the same int form that getCurrentTextColor returns, so
        // the two can be compared directly.
        return main.getResources().getColor(id);
    }
}
