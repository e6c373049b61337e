/*
 * Checks MyApp's crash path. An uncaught exception on a thread is written as a timestamped text
 * file under NewsConstants.ERROR_PATH, and the next launch sends that file to StubServer and
 * deletes it. App overrides finishProgram, so the handler only sets ended instead of ending the
 * process the tests run in. The stub server is stopped once, after the class.
 */
package com.talvotia.listen_news.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.StubServer;
import com.talvotia.listen_news.utils.NewsConstants;
import java.io.File;
import java.nio.file.Files;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** A crash is written to ERROR_PATH/<time>.txt by MyApp's handler and uploaded at the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CrashLogJobTest.App.class)
public class CrashLogJobTest {
    /** The app itself, but a crash ends this test instead of the test run's process. */
    public static class App extends MyApp {
        /**
         * Set by the crash handler and read after the crashing thread has been joined.
         */
        boolean ended;

        @Override
        public void finishProgram() {
            ended = true;
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void crashIsSavedThenUploadedAtTheNextStart() throws Exception {
        AppRun.install();
        // Reports external storage as mounted before the crash is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread crashing = new Thread() {
            public void run() {
                throw new IllegalStateException("播放列表为空");
            }
        };
        crashing.start();
        // The uncaught-exception handler runs on the dying thread, so once join returns both ended
        // and the log file are in place.
        crashing.join();
        assertTrue(((App) RuntimeEnvironment.getApplication()).ended);
        File[] saved = new File(NewsConstants.ERROR_PATH).listFiles();
        assertEquals(1, saved.length);
        // A four-digit year followed by five two-digit fields, separated by dashes, with the .txt
        // suffix.
        assertTrue(saved[0].getName().matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.txt"));
        assertTrue(new String(Files.readAllBytes(saved[0].toPath()), "UTF-8")
                .contains("java.lang.IllegalStateException: 播放列表为空"));

        AppRun.launch(); // the next start of the same install
        File report = new File(StubServer.store(), "errorlog.log");
        // Deletion marks the upload as finished, so the stored report is read only afterwards.
        AppRun.waitFor(() -> !saved[0].exists(), "the crash log uploaded and deleted");
        String sent = new String(Files.readAllBytes(report.toPath()), "UTF-8");
        // The body is passed as the failure message so a mismatch shows what was sent; dcode=1
        // must travel with the exception text.
        assertTrue(sent, sent.contains("IllegalStateException: 播放列表为空") && sent.contains("dcode=1"));
    }
}
