/*
 * Starts the app, counts the logs its start has already saved in NewsDB, and adds node logs up to
 * four. At four, nothing may have reached the server's userlog.log. A fifth log, a news log, must
 * send all five and empty the table. The sent text is then checked for the app id, the start log
 * and the news log's content.
 */
package com.talvotia.listen_news.userLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.StubServer;
import com.talvotia.listen_news.base.MainAct;
import java.io.File;
import java.nio.file.Files;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** User actions are logged through SAVE_LOGS into NewsDB; from 5 logs on they go to USER_LOG and are deleted. */
@RunWith(RobolectricTestRunner.class)
public class UserLogJobTest {
    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void logsAreKeptUntilFiveThenUploadedAndDeleted() throws Exception {
        final MainAct main = AppRun.start();
        // Gives the start's own log half a second to reach NewsDB before it is counted.
        AppRun.idleFor(500);
        File uploaded = new File(StubServer.store(), "userlog.log");
        int atStart = main.mDB.getLogsCount();
        assertTrue("the start is logged", atStart >= 1);
        // Adds 4 - atStart logs. With atStart 1 it saves nodes "801", "802" and "803"; with
        // atStart at 4 or more it saves none.
        for (int i = atStart; i < 4; i++) {
            UserLogUtil.saveNodeLog(main, "80" + i);
        }
        AppRun.idleFor(500);
        assertEquals(4, main.mDB.getLogsCount());
        assertFalse("fewer than 5 logs stay on the device", uploaded.exists());

        UserLogUtil.saveNewsLog(main, "101", "1001");
        // Once the table is empty, the five logs have been sent and then deleted.
        AppRun.waitFor(() -> main.mDB.getLogsCount() == 0, "the logs uploaded and deleted");
        String sent = new String(Files.readAllBytes(uploaded.toPath()), "UTF-8");
        assertTrue(sent, sent.contains("logInfo=appid=0003c;uniqueid="));
        assertTrue(sent, sent.contains("userid=-1;action=1;status=1;"));
        // Records are joined by "|". The news log's content is its two arguments, joined by a
        // comma.
        assertTrue(sent, sent.contains("|userid=-1;action=2;status=1;content=101,1001;"));
    }
}
