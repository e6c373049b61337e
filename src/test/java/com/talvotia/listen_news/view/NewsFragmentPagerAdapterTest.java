/*
 * Starts the app and waits for ten channels. It opens the ninth, 明医, whose page holds its own
 * pager. From that page's fragment view it waits for a list title and checks that the inner
 * pager's first column loaded its own list.
 */
package com.talvotia.listen_news.view;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.StubServer;
import com.talvotia.listen_news.base.MainAct;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentPagerAdapterTest {
    @After public void stopServer() throws Exception { StubServer.stop(); }

    /** 明医's pager lies inside the news pager, with the same id, on the same FragmentManager. */
    @Test
    public void innerPagerShowsItsOwnColumnsList() throws Exception {
        MainAct main = AppRun.start();
        LinearLayout columns = main.findViewById(R.id.mRadioGroup_content);
        AppRun.waitFor(() -> columns.getChildCount() == 10, "the channels");
        // Index 8 is the ninth of the ten channels.
        columns.getChildAt(8).performClick(); // 明医, whose first column is 内科 (node2/n8/d1.html)
        ViewPager outer = main.findViewById(R.id.mViewPager);
        // The fragment is taken from the outer pager's adapter so that the title is looked up only
        // inside 明医's view. main.findViewById could return another page's normal_tv_title.
        View mingYi = ((NewsFragmentPagerAdapter) outer.getAdapter()).getItem(8).getView();
        TextView title = AppRun.waitFor(() -> (TextView) mingYi.findViewById(R.id.normal_tv_title), "内科's list");
        assertEquals("夏季如何预防中暑", title.getText().toString().trim());
    }
}
