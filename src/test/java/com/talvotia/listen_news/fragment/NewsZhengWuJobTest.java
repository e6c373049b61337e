/*
 * Opens the 政务 tab and checks its department list: each row shows a subtitle, and a department
 * without related news still appears. Tapping 行政服务中心 shows NewsZhengWuDetailFragment, headed by
 * the department name. A news in its list opens as the detail page for /news/1022.html, and the
 * department's news is written to the data cache.
 */
package com.talvotia.listen_news.fragment;

import static com.talvotia.listen_news.fragment.NewsListJobTest.detailUrl;
import static com.talvotia.listen_news.fragment.NewsListJobTest.find;
import static com.talvotia.listen_news.fragment.NewsListJobTest.list;
import static com.talvotia.listen_news.fragment.NewsListJobTest.row;
import static com.talvotia.listen_news.fragment.NewsListJobTest.tapItem;
import static com.talvotia.listen_news.fragment.NewsListJobTest.title;
import static com.talvotia.listen_news.fragment.NewsListJobTest.top;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MainAct;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tab 政务 lists the departments; one opens with its news list, a news opens as a detail. */
@RunWith(RobolectricTestRunner.class)
public class NewsZhengWuJobTest {

    @Test
    public void departmentsThenTheirNewsThenADetail() throws Exception {
        MainAct main = AppRun.start();
        main.findViewById(R.id.zhengwu_layout).performClick();
        // Idles once so the department list is filled before rows are looked up by title.
        AppRun.idle();
        View department = row(title((ListView) main.findViewById(R.id.zhengwu_listview), "行政服务中心"));
        assertNotNull(find(department, "办事指南与服务时间"));
        // a department without related news is listed too
        assertNotNull(find(row(title((ListView) main.findViewById(R.id.zhengwu_listview), "市民热线")), "咨询与投诉"));
        tapItem(department);

        // The tap must have pushed NewsZhengWuDetailFragment; top is given that class to fetch it.
        NewsZhengWuDetailFragment detail = top(main, NewsZhengWuDetailFragment.class);
        assertNotNull(find(detail.getView(), "行政服务中心"));
        // The row is found by title in the detail fragment's own list, not in zhengwu_listview.
        tapItem(row(title(list(detail), "新版居住证申办指南")));
        assertTrue(detailUrl(main).endsWith("/news/1022.html"));
        // the department's list is kept for the next start
        assertTrue(main.mDB.getFromDataCache("901").contains("新版居住证申办指南"));
    }
}
