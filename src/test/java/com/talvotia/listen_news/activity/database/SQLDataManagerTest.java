/*
 * Exercises SQLDataManager directly on a plain Application, without the app's own Application
 * class. It covers the play queue table's save, read, delete by node, delete by news and clear. It
 * also checks that the language, column and audio-news stores are read back by their keys. setUp
 * resets process state because SQLDataManager is one per process, so each test starts empty. item
 * builds a queue entry from two ids, and queue flattens getCurrentData into node/news strings so
 * one assertion checks both content and order.
 */
package com.talvotia.listen_news.activity.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.activity.bean.AudioColumnBean;
import com.talvotia.listen_news.activity.bean.AudioNewsBean;
import com.talvotia.listen_news.activity.bean.AudioNews;
import com.talvotia.listen_news.activity.bean.Language;
import com.talvotia.listen_news.activity.bean.Languagenodelist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // without the app's MyApp
public class SQLDataManagerTest {

    /**
     * The table name that delData, isExistData and delAllData take.
     */
    private static final String CURR = SqlDataHelp.Table.currList.toString();
    private SQLDataManager data;

    @Before
    public void setUp() throws Exception {
        // Must come before getInstance, or the instance from an earlier test, with its rows, would
        // be reused.
        AppRun.freshProcess(); // SQLDataManager is one per process, here per test
        data = SQLDataManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static AudioNewsBean item(String nodeid, String newsid) {
        AudioNewsBean bean = new AudioNewsBean();
        bean.setNodeid(nodeid);
        bean.setNewsid(newsid);
        return bean;
    }

    private List<String> queue() {
        List<String> ids = new ArrayList<>();
        for (AudioNewsBean bean : data.getCurrentData()) {
            ids.add(bean.getNodeid() + "/" + bean.getNewsid());
        }
        return ids;
    }

    @Test
    public void thePlayQueueIsSavedReadBackAndDeletedByNodeAndByNews() {
        // A bulk save followed by a single save appends, and the rows read back in insertion
        // order.
        data.saveCurrAudioNews(Arrays.asList(item("n1", "a"), item("n1", "b"), item("n2", "c")));
        data.saveCurrOnlyAudioNews(item("n3", "d"));
        assertEquals(Arrays.asList("n1/a", "n1/b", "n2/c", "n3/d"), queue());

        // The two-argument form removes every row of the node, here both n1 entries.
        data.delData(CURR, "n1"); // PlayAudioSpeciaList replaces a node's items
        assertEquals(Arrays.asList("n2/c", "n3/d"), queue());

        // The three-argument form deletes by column and value; c was n2's only row, so no n2 row
        // remains, while n3 is untouched.
        data.delData(CURR, "newsid", "c"); // MusicServer.delNews, then asks whether the node has items left
        assertFalse(data.isExistData(CURR, "n2"));
        assertTrue(data.isExistData(CURR, "n3"));

        data.delAllData(CURR);
        assertTrue(data.getCurrentData().isEmpty());
    }

    @Test
    public void languagesColumnsAndAudioNewsAreReadBackByTheirKeys() {
        Gson gson = new Gson();
        // A fresh database reports no data and no stored language list.
        assertFalse("a first run reads the network", data.isData());
        assertNull(data.getUiLanguageData());
        Language language = gson.fromJson("{\"language\":[{\"languagetype\":\"1\",\"linkurl\":\"/l1.json\"}]}",
                Language.class);
        data.saveLanguage(language, true);
        assertTrue(data.isData());
        assertEquals("/l1.json", data.getUiLanguageData().getLanguage().get(0).getLinkurl());

        Languagenodelist columns = gson.fromJson("{\"languagenodelist\":[{\"nodeid\":\"n1\",\"audiocount\":5}]}",
                Languagenodelist.class);
        // Saved twice under language type 1, yet only one entry is read back below, so a second
        // save under the same key does not add a row.
        data.saveAudoiColumn(columns, "1", true);
        data.saveAudoiColumn(columns, "1", true);
        List<Languagenodelist> all = data.getLanguagenodelistUiDataAll();
        assertEquals(1, all.size());
        assertEquals("PlayLoad keys the columns by it", "1", all.get(0).getLanguageType());
        // Looking up by the Language entry whose languagetype is 1 finds the same column list,
        // with audiocount 5 from the JSON.
        AudioColumnBean column = data.getLanguagenodelistUiData(language.getLanguage().get(0)).getLanguagenodelist().get(0);
        assertEquals(5, column.getAudiocount());

        // Read back both by the column bean, whose nodeid is n1, and through the map keyed by
        // nodeid.
        data.saveAudioNews(gson.fromJson("{\"nodeid\":\"n1\",\"nodemp3list\":[{\"newsid\":\"a\"},{\"newsid\":\"b\"}]}",
                AudioNews.class), false);
        assertEquals("b", data.getAudioNewsUiData(column).getNodemp3list().get(1).getNewsid());
        assertEquals(2, data.getAudioNewsUiDataAll().get("n1").getNodemp3list().size());
    }
}
