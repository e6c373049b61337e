/*
 * One Robolectric test that starts the real app and adds six channels from the menu's other grid.
 * It then opens the tab of each channel that has a page type and checks the fragment class and a
 * title from the stub data; the 社区 tab is not visited. The list, row and tab helpers come from
 * NewsListJobTest.
 */
package com.talvotia.listen_news.fragment;

import static com.talvotia.listen_news.fragment.NewsListJobTest.find;
import static com.talvotia.listen_news.fragment.NewsListJobTest.list;
import static com.talvotia.listen_news.fragment.NewsListJobTest.view;
import static com.talvotia.listen_news.fragment.NewsListJobTest.page;
import static com.talvotia.listen_news.fragment.NewsListJobTest.row;
import static com.talvotia.listen_news.fragment.NewsListJobTest.tab;
import static com.talvotia.listen_news.fragment.NewsListJobTest.tapItem;
import static com.talvotia.listen_news.fragment.NewsListJobTest.title;
import static com.talvotia.listen_news.fragment.NewsListJobTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MainAct;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The channel pages NewsFragment.initFragments makes for node types 4, 5, 6, 10 and 13, each with its data. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPagesJobTest {

    @Test
    public void eachChannelTypeShowsItsData() throws Exception {
        final MainAct main = AppRun.start();
        tab(main, "上海");
        // the user adds the five channels, and the community one that has no page, from the menu's others
        main.findViewById(R.id.menuID).performClick();
        AppRun.idleFor(300);
        final View menu = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        // Each name is waited for afresh, because the grid lays itself out again after every move;
        // there is a short idle between clicks.
        for (final String name : new String[] { "社区", "图集", "活动", "有声", "通用", "坐堂" }) {
            row(AppRun.waitFor(new Callable<View>() {
                public View call() {
                    return find(menu.findViewById(R.id.otherGridView), name);
                }
            }, "the channel " + name)).performClick();
            AppRun.idleFor(100);
        }
        // Lets the additions be saved before the menu is hidden.
        AppRun.idleFor(1000);
        menu.findViewById(R.id.hide_iv).performClick();

        tab(main, "图集");
        assertTrue(page(main) instanceof PicsetFragment);
        // title waits for the row with this title in the page's list and returns it, so it also
        // serves as a check.
        title(list(page(main)), "城市夜景图集");
        tab(main, "活动");
        assertTrue(page(main) instanceof NewsActivitiesFragment);
        title(list(page(main)), "昆曲新编剧目首演");
        tab(main, "通用");
        // every row without its picture
        View row = row(title(list(page(main)), "青少年足球联赛开赛"));
        assertNull(row.findViewById(R.id.normal_iv));
        tab(main, "有声");
        ListView tracks = (ListView) view(page(main), R.id.audio_specia_listview);
        title(tracks, "有声：外贸稳中有升");
        // Besides the track list, the audio page shows its header image.
        assertEquals(View.VISIBLE, view(page(main), R.id.audio_specia_head_iv).getVisibility());
        tab(main, "坐堂");
        // The 坐堂 page has no news_listview, so its list is taken as the first child of the page's
        // root view. Tapping 专家门诊 pushes a NewsListFragment, which the next line finds on top.
        tapItem(row(title((ListView) ((ViewGroup) page(main).getView()).getChildAt(0), "专家门诊")));
        title(list(top(main, NewsListFragment.class)), "夏季如何预防中暑");
    }
}
