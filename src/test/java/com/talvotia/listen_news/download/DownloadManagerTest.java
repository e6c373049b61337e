/*
 * Tests DownloadManager against a JDK HttpServer on a free local port that serves 50000 zero
 * bytes. The first test registers a download for news 123, resumes it with a callback, and idles
 * the main looper until the callback fires. It then checks state, progress and file length, and
 * that a new DownloadManager reads the updated record back without a handler. The second test
 * stores a record as LOADING with progress 100 and reads it back as CANCELLED with the progress
 * kept. It then checks that removeAllDownload clears the record for this manager and for a new
 * one.
 */
package com.talvotia.listen_news.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sun.net.httpserver.HttpServer;
import com.talvotia.listen_news.AppRun;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // without the app's MyApp
public class DownloadManagerTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aDownloadIsAddedFoundByNewsIdRunAndUpdated() throws Exception {
        final byte[] video = new byte[50000];
        // Port 0 lets the OS pick a free port; the URL below reads it back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v/123.mp4", exchange -> {
            // The declared length is exactly video.length, so progress and file size can be
            // compared with it.
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            exchange.close();
        });
        server.start();
        try {
            AppRun.freshProcess(); // one per process, here per test (an earlier test's app may have made it)
            DownloadManager manager = DownloadService.getDownloadManager(app);
            String target = new File(app.getCacheDir(), "123.mp4.tmp").getPath();
            manager.initDownloads(123, "http://127.0.0.1:" + server.getAddress().getPort() + "/v/123.mp4",
                    "123.mp4", target);
            assertTrue(manager.isAdded(123));
            assertFalse(manager.isAdded(124));
            DownloadInfo info = manager.getByNewsId(123);
            // initDownloads only records the download; its state reads CANCELLED until it is
            // resumed.
            assertEquals("not started yet", HttpHandler.State.CANCELLED, info.state);

            final List<String> heard = new ArrayList<>();
            manager.resumeDownload(info, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    // userTag is the tag setUserTag sets; reading it here shows that the tag set
                    // on the handler's callback reaches this one.
                    heard.add("success " + userTag);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    heard.add("failure " + msg);
                }
            });
            // as the list rows do: the tag goes on the handler's callback, the screen's callback reads it
            info.handler.getRequestCallBack().setUserTag("row 0");
            for (long end = System.currentTimeMillis() + 10000; heard.isEmpty() && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
                // Callbacks are delivered through the main looper, so it is idled on each pass;
                // the loop ends at the first callback or after 10 s.
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(Arrays.asList("success row 0"), heard);
            assertEquals(HttpHandler.State.SUCCESS, info.state);
            assertEquals(video.length, info.progress);
            assertEquals(video.length, new File(target).length());

            // the row renames the finished file and stores its path; a new process reads it back
            info.fileSavePath = target.substring(0, target.length() - 4);
            manager.updateDownloadInfo(info);
            DownloadInfo read = new DownloadManager(app).getByNewsId(123);
            assertEquals(HttpHandler.State.SUCCESS, read.state);
            assertEquals(info.fileSavePath, read.fileSavePath);
            assertEquals(video.length, read.fileLength);
            // The handler is not stored, so a freshly read record has none.
            assertNull(read.handler);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aDownloadLeftRunningReadsBackCancelledAndRemoveAllForgetsAll() throws Exception {
        DownloadManager manager = new DownloadManager(app);
        // The download is never resumed, so nothing is fetched from this URL.
        manager.initDownloads(7, "http://127.0.0.1:9/7.mp4", "7.mp4", "7.mp4.tmp");
        DownloadInfo info = manager.getByNewsId(7);
        info.state = HttpHandler.State.LOADING;
        info.progress = 100;
        manager.updateDownloadInfo(info);

        DownloadInfo read = new DownloadManager(app).getByNewsId(7);
        // LOADING is stored but reads back CANCELLED, so a download left running does not appear
        // in progress to a new manager.
        assertEquals(HttpHandler.State.CANCELLED, read.state);
        assertEquals(100, read.progress);

        manager.removeAllDownload();
        assertFalse(manager.isAdded(7));
        // A new manager reading storage finds nothing either.
        assertFalse(new DownloadManager(app).isAdded(7));
    }
}
