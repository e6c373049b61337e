/*
 * Sends comments through CommonUpFileBar to the stub server and checks what its callbacks report.
 * send builds a bar on a bare FrameLayout, hooks an Outcome to it and calls comment. It then pumps
 * the main looper until a callback has run. The picture test reads back the server's comment page;
 * the failure test checks the status codes passed to fail.
 */
package com.talvotia.listen_news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import com.talvotia.listen_news.StubServer;
import com.talvotia.listen_news.interfaces.impl.SimpleUploadStatus;
import com.talvotia.listen_news.rightmenu.net.HttpUtils;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.NewsUtil;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A comment with its files goes through the config's inittie/fileupload/addtie addresses of stubs/server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // base/MyApp doesn't compile yet
public class CommonUpFileBarTest {
    @BeforeClass public static void startServer() throws Exception { StubServer.start(); }
    @AfterClass public static void stopServer() throws Exception { StubServer.stop(); }

    @Before
    public void urls() {
        // Reset before every test, because endedLoginAndNoAnswerAreFailures changes ADD_TIE and a
        // later test must not see that address.
        NewsUrls.INIT_TIE = "http://comments.example/wapindex/inittie";
        NewsUrls.FILE_UPLOAD = "http://comments.example/wapindex/fileupload";
        NewsUrls.ADD_TIE = "http://comments.example/wapindex/addtie";
    }

    /**
     * Records the last callback: code is the status, and text is the ancestor id on success or the
     * message on failure. done marks that either callback ran.
     */
    static class Outcome extends SimpleUploadStatus {
        boolean done;
        int code;
        String text;
        @Override public void complete(int status, String ancestorId) { done = true; code = status; text = ancestorId; }
        @Override public void fail(String failedMsg, int status) { done = true; code = status; text = failedMsg; }
    }

    private Outcome send(String zhuid, String neirong, List<String> paths, String userid, String token) throws Exception {
        CommonUpFileBar bar = new CommonUpFileBar();
        // init gets a parent view made on the Robolectric application.
        bar.init(new FrameLayout(RuntimeEnvironment.getApplication()));
        Outcome outcome = new Outcome();
        bar.setiUpLoadStatus(outcome);
        bar.comment(1, "-1", neirong, zhuid, zhuid, token, userid, "1", null, "idef", paths);
        // Polls for at most 10 s of wall time, idling the main looper every 20 ms so callbacks
        // posted to it run.
        for (long end = System.currentTimeMillis() + 10000; !outcome.done && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails when neither complete nor fail ran within the time.
        assertTrue("no outcome", outcome.done);
        return outcome;
    }

    @Test
    public void pictureCommentIsListedWithTheUploadedPicture() throws Exception {
        File pic = new File(Files.createTempDirectory("pics").toFile(), "photo.jpg");
        Files.write(pic.toPath(), new byte[] { 1, 2, 3 });
        // The comment text in the form NewsUtil builds: the content, then the image markup for the
        // file's name.
        String neirong = NewsUtil.getSendContent("好新闻") + NewsUtil.getSendImage(pic.getName());
        Outcome outcome = send("up1", neirong, Arrays.asList(pic.getPath()), "-1", "-1");
        // Status 1 comes from complete.
        assertEquals(1, outcome.code);
        String page = HttpUtils.requestContentWithGet11("http://comments.example/wapindex/comments?zhuid=up1");
        // The listing must show the text followed by an image under the stub's uploads path.
        assertTrue(page, page.contains("好新闻<img src=\"http://comments.example/uploads/"));
        // The stored name ends in -photo.jpg after a prefix that the server adds.
        assertTrue(page, page.contains("-photo.jpg\""));
    }

    @Test
    public void endedLoginAndNoAnswerAreFailures() throws Exception {
        // User 10999 with token "stale" is answered with status 405, reported through fail.
        assertEquals(405, send("up2", "[title]x[/title]", null, "10999", "stale").code);
        // An address the test expects no answer from, so the send ends in fail with status -1.
        NewsUrls.ADD_TIE = "http://127.0.0.1:1/addtie";
        assertEquals(-1, send("up2", "[title]x[/title]", null, "-1", "-1").code);
    }
}
