/*
 * Exercises NewsDB directly on a fresh process per test. It covers the channel table (insert from
 * the network, user selection and order, special channels, the new flag), favourites, the id, data
 * and GenTie caches, user logs, and the stored URL config. setUp resets the process so getInstance
 * makes a new singleton, and each test starts with empty tables. ids() reduces channel lists to
 * their nodeids so orders can be compared as plain lists.
 */
package com.talvotia.listen_news.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.userLog.UserLogInfo;
import com.talvotia.listen_sdk.app.bean.News;
import com.talvotia.listen_sdk.app.bean.Node;
import com.talvotia.listen_sdk.app.bean.UrlConfigData;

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
public class NewsDBTest {

    private NewsDB db;

    @Before
    public void setUp() throws Exception {
        AppRun.freshProcess(); // NewsDB is one per process, here per test
        // After freshProcess, getInstance builds a new instance for this test instead of returning
        // one kept from an earlier test.
        db = NewsDB.getInstance(RuntimeEnvironment.getApplication());
    }

    private static List<String> ids(List<Node> nodes) {
        List<String> ids = new ArrayList<>();
        for (Node node : nodes) {
            ids.add(node.nodeid);
        }
        return ids;
    }

    @Test
    public void theUsersChannelsAreSavedAndReadBackInOrder() {
        ArrayList<Node> fromNet = new ArrayList<>();
        for (String id : new String[] { "1", "2", "3", "4", "5" }) {
            Node node = new Node(id, "name" + id, "1", "1", null, null, "/n" + id, null, 0, null, null, "1", "1",
                    id.equals("3") || id.equals("5") ? "3" : "1");
            fromNet.add(node);
        }
        db.updateNodes(fromNet);
        List<Node> all = db.selectAllNodes();
        // Nodes come back in the order they were inserted.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), ids(all));
        assertEquals("/n2", all.get(1).nodeurl);
        assertEquals("the pull menu reads it unchecked", "no", all.get(1).isNew);
        // updateNodes alone marks no node as the user's.
        assertTrue(db.getUserNodes().isEmpty());

        // NewsFragment stores the user's choice, the pull menu then gives up 1 and chooses 5
        db.updateNodeSelect(new ArrayList<>(Arrays.asList(all.get(3), all.get(0), all.get(2))));
        assertEquals(Arrays.asList("4", "1", "3"), ids(db.getUserNodes()));
        Node one = all.get(0);
        one.isselect = "0";
        // With isselect "0", addNodeToEnd drops 1 from the user's list; with "1" it appends 5, so
        // 4,1,3 becomes 4,3 and then 4,3,5.
        db.addNodeToEnd(one);
        Node five = all.get(4);
        five.isselect = "1";
        db.addNodeToEnd(five);
        assertEquals(Arrays.asList("4", "3", "5"), ids(db.getUserNodes()));
        // 1 follows 2 because addNodeToEnd moved it to the end; the specials 3 and 5 are left out.
        assertEquals("specials aside", Arrays.asList("2", "1"), ids(db.getOtherNodes()));
        List<Node> specials = db.getSpecialNodes();
        assertEquals(Arrays.asList("3", "5"), ids(specials));
        // Special 3 still counts as the user's, as the selection above left it.
        assertEquals("1", specials.get(0).isselect);

        db.updateNodeNewFlag(all.get(1), "yes");
        // 2 is the first of the other channels, so its flag is visible here.
        assertEquals("yes", db.getOtherNodes().get(0).isNew);
        // Changing the flag leaves the order of all nodes untouched.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), ids(db.selectAllNodes()));
    }

    @Test
    public void aFavouriteIsAddedFoundAndRemovedAndTheCachesRoundTrip() {
        News news = new News();
        news.newsid = "42";
        news.newstitle = "title";
        // The news links to itself through nextNews; adding it as a favourite still has to return.
        news.nextNews = news;
        assertFalse(db.isFavorite(news));
        db.addToUserFavorite(news);
        News other = new News();
        other.newsid = "43";
        db.addToUserFavorite(other);
        assertTrue(db.isFavorite(news));
        List<News> favourites = db.getUserFavorite();
        // Newest first: 43 was added after 42, so it comes first.
        assertEquals("latest first", "43", favourites.get(0).newsid);
        assertEquals("title", favourites.get(1).newstitle);
        db.deleteFromUserFavorite(news);
        assertFalse(db.isFavorite(news));
        assertEquals(1, db.getUserFavorite().size());

        assertFalse(db.queryIdCache("42"));
        db.addIdCache("42");
        // Adding the same id twice is allowed, and the query still finds it.
        db.addIdCache("42");
        assertTrue(db.queryIdCache("42"));
        // A null id yields false rather than an exception.
        assertFalse(db.queryIdCache(null));

        assertNull(db.getFromDataCache("n1"));
        db.addToDataCache("n1", "{\"a\":1}");
        // A second write to the same key replaces the first.
        db.addToDataCache("n1", "{\"a\":2}");
        assertEquals("{\"a\":2}", db.getFromDataCache("n1"));

        // An id with no stored count reads as 0.
        assertEquals(0, db.getGenTie("42"));
        db.addGenTie("42", 7);
        assertEquals(7, db.getGenTie("42"));
        db.checkWhetherDeleteGenTieDB();
        // With a single row, the cleanup check keeps it.
        assertEquals("kept while few", 7, db.getGenTie("42"));
    }

    @Test
    public void userLogsAreSavedListedAndDeletedById() {
        for (String action : new String[] { "1", "2", "3" }) {
            UserLogInfo log = new UserLogInfo();
            log.action = action;
            log.userid = "-1";
            db.saveUserLog(log);
        }
        assertEquals(3, db.getLogsCount());
        List<UserLogInfo> logs = db.getAllLogs();
        // Logs come back in the order they were saved.
        assertEquals("2", logs.get(1).action);
        assertEquals("-1", logs.get(1).userid);

        // The ids are joined with commas, e.g. ids 1 and 3 give "1,3"; only those rows are
        // deleted.
        db.deleteLogsByIds(logs.get(0).id + "," + logs.get(2).id); // as MainAct.uploadLogs joins them
        logs = db.getAllLogs();
        assertEquals(1, logs.size());
        assertEquals("2", logs.get(0).action);
    }

    @Test
    public void theUrlConfigIsSavedAndReadBack() {
        // An empty table gives null.
        assertNull("SplashAct then reads the asset", db.selectUrlConfig());
        Gson gson = new Gson();
        db.updateUrlConfig(gson.fromJson("{\"configurl\":{\"cover\":{\"url\":\"/c1\"}}}", UrlConfigData.class));
        // The second update replaces the first, so both cover /c2 and skipcover 1 come from it.
        db.updateUrlConfig(gson.fromJson("{\"configurl\":{\"cover\":{\"url\":\"/c2\"}},"
                + "\"configspecial\":{\"skipcover\":{\"value\":\"1\"}}}", UrlConfigData.class));
        UrlConfigData config = db.selectUrlConfig();
        assertEquals("/c2", config.configurl.cover.url);
        assertEquals("1", config.configspecial.skipcover.value);
    }
}
