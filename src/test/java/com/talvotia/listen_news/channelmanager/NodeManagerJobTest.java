/*
 * One Robolectric test that starts the real app, opens the channel menu popup and edits the user's
 * channels: it adds 体育, deletes 文化 in delete mode, then drags 财经 onto 上海. After finishing and
 * hiding the menu, it checks the tab strip, the other channels in NewsDB, the nodeString in the
 * NodeListOrder prefs, the order NodeUtil.reorderNodeList gives, and that the moved tab shows its
 * own news. Views that appear later are looked up through AppRun.waitFor, so the helpers poll
 * instead of idling for a fixed time.
 */
package com.talvotia.listen_news.channelmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.utils.NodeUtil;
import com.talvotia.listen_sdk.app.bean.Node;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user adds, removes and reorders news channels in the channel menu; the tabs and NewsDB follow. */
@RunWith(RobolectricTestRunner.class)
public class NodeManagerJobTest {

    @Test
    public void addRemoveAndReorderChannels() throws Exception {
        final MainAct main = AppRun.start();
        // These are the tabs a fresh app shows, in order.
        waitForTabs(main, "要闻,上海,财经,专题,世博,视点,粉跑者,精品电台,明医,文化");
        main.findViewById(R.id.menuID).performClick();
        AppRun.idleFor(300);
        // The menu is a PopupWindow, so its views come from the latest popup on the application
        // shadow, not from the activity.
        View menu = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        GridView mine = (GridView) menu.findViewById(R.id.userGridView);
        GridView other = (GridView) menu.findViewById(R.id.otherGridView);

        cell(other, "体育").performClick();
        // Also serves as a check: it waits until the clicked channel has moved into the user's
        // grid.
        cell(mine, "体育");
        // Delete mode shows the per-cell delete button that the next line clicks.
        menu.findViewById(R.id.delete_order_text).performClick();
        AppRun.idleFor(100);
        cell(mine, "文化").findViewById(R.id.delete).performClick();
        cell(other, "文化");
        // Dropping 财经 onto 上海 swaps them, giving 要闻,财经,上海.
        drag(mine, cell(mine, "财经"), cell(mine, "上海"));
        menu.findViewById(R.id.finish).performClick();
        // Gives the app time to save the edits before the menu is hidden.
        AppRun.idleFor(1000);
        menu.findViewById(R.id.hide_iv).performClick();

        // Expected result: 体育 added at the end, 文化 gone, 财经 and 上海 swapped.
        String order = "要闻,财经,上海,专题,世博,视点,粉跑者,精品电台,明医,体育";
        waitForTabs(main, order);
        // NewsDB keeps which channels are the user's, the NodeListOrder prefs their order
        assertEquals("图集,活动,有声,通用,坐堂,社区,文化", names(main.mDB.getOtherNodes()));
        // Ten ids, one per tab, in the same order as the tab names.
        assertEquals("114,102,101,103,104,105,106,107,108,110",
                main.getSharedPreferences("NodeListOrder", Context.MODE_PRIVATE).getString("nodeString", ""));
        ArrayList<Node> user = main.mDB.getUserNodes();
        // Sorts the user's nodes from NewsDB by the saved order, so the result should match the
        // tabs.
        NodeUtil.reorderNodeList(main, user);
        assertEquals(order, names(user));
        // the moved channel's tab shows that channel's news
        ((ViewGroup) main.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick();
        AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shows(main.newsFragment.mViewPager, "一季度外贸进出口稳中有升");
            }
        }, "财经's news on its tab");
    }

    private static void waitForTabs(final MainAct main, final String names) throws Exception {
        AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return names.equals(tabs(main));
            }
        }, "the tabs " + names);
    }

    private static boolean shows(ViewPager pager, String title) {
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // Returns false, so the wait tries again, while the page has no view or no list yet.
        ListView list = page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.news_listview);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.normal_tv_title);
            // Only rows that are laid out and shown count; text is trimmed before it is compared.
            if (text != null && text.isShown() && text.getText().toString().trim().equals(title)) {
                return true;
            }
        }
        return false;
    }

    private static String tabs(MainAct main) {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.mRadioGroup_content);
        StringBuilder sb = new StringBuilder();
        // If the tab group is missing, the result is "" and never matches a wanted list.
        for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
            sb.append(i > 0 ? "," : "").append(((TextView) tabs.getChildAt(i)).getText());
        }
        return sb.toString();
    }

    private static String names(ArrayList<Node> nodes) {
        StringBuilder sb = new StringBuilder();
        for (Node node : nodes) {
            sb.append(sb.length() > 0 ? "," : "").append(node.nodename);
        }
        return sb.toString();
    }

    /** The grid's cell that shows name, once the grid holds it. */
    private static View cell(final GridView grid, final String name) throws Exception {
        // Returns null while no cell shows the name, and the wait keeps polling; the found cell is
        // returned.
        return AppRun.waitFor(new Callable<View>() {
            public View call() {
                for (int i = 0; i < grid.getChildCount(); i++) {
                    TextView text = (TextView) grid.getChildAt(i).findViewById(R.id.text_item);
                    if (name.equals(text.getText().toString())) {
                        return grid.getChildAt(i);
                    }
                }
                return null;
            }
        }, "a cell " + name);
    }

    /** A long press on from, then the finger moves onto to and lets go. */
    private static void drag(GridView grid, View from, View to) throws Exception {
        // All three events share the down time t, so the grid reads them as one gesture.
        long t = SystemClock.uptimeMillis();
        // The centre of the from cell; getLeft and getTop are relative to the grid, the same frame
        // the grid's touch events use.
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding longer than the long-press timeout lets the grid start a drag before the finger
        // moves.
        AppRun.idleFor(ViewConfiguration.getLongPressTimeout() + 200);
        float x2 = to.getLeft() + to.getWidth() / 2f, y2 = to.getTop() + to.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, x2, y2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x2, y2, 0));
        AppRun.idleFor(100);
    }
}
