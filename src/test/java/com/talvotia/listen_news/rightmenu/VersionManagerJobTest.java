/*
 * Starts the whole app twice with a faked installed versionCode and watches what MainAct does with
 * the server's version reply. With versionCode 0 an update dialog must appear, and accepting it
 * must start the package installer on an apk whose bytes match the stub server's file. With
 * versionCode 1 no dialog may appear. installedVersionCode must run before AppRun.start, because
 * the app reads its own version while it starts.
 */
package com.talvotia.listen_news.rightmenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.StubServer;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** At start MainAct's VersionManager reads the server's version XML (versionCode 1) and offers a newer app. */
@RunWith(RobolectricTestRunner.class)
public class VersionManagerJobTest {
    @AfterClass
    public static void stopServer() throws Exception {
        // Both tests share one StubServer, which is stopped once after the last of them.
        StubServer.stop();
    }

    @Test
    public void olderAppIsOfferedTheUpdateWhichDownloadsAndInstalls() throws Exception {
        installedVersionCode(0);
        AppRun.start();
        AlertDialog offer = AppRun.waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestDialog(), "the update offer");
        assertEquals("检测到新版本，是否确认更新？", shadowOf(offer).getTitle().toString());
        assertEquals("versionCode:1.0\nsize:0\n修改了以下内容：\n当前已是最新版本", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The installer intent is read from the application's shadow, which records activities
        // started from any context, not only from MainAct.
        Intent install = AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
                "the installer");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer may be started before the download has finished writing, so the test waits
        // until the file has bytes before comparing it.
        File apk = new File(install.getData().getPath());
        AppRun.waitFor(() -> apk.length() > 0, "the downloaded apk");
        // The expected apk is read by a path relative to the working directory, so the test must
        // run where stubs/server resolves.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/downloads.example/product/suishenting.apk")),
                Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void currentAppIsOfferedNothing() throws Exception {
        installedVersionCode(1);
        AppRun.start();
        // Only after two seconds of idling, time for the version check to finish, does the absence
        // of a dialog show that none was offered.
        AppRun.idleFor(2000);
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    private static void installedVersionCode(int code) {
        Application app = RuntimeEnvironment.getApplication();
        // This edits the package info the shadow package manager hands out, so the app sees this
        // versionCode when it asks for its own package.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
    }
}
