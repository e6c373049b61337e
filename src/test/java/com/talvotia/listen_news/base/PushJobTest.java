package com.talvotia.listen_news.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import cn.jpush.android.api.JPushInterface;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.StubServer;
import com.talvotia.listen_news.activity.PushDialogAct;
import com.talvotia.listen_news.fragment.NewsDetailFragment;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The push stand-in delivers nothing, so the test hands MainAct what a push would: the SHOW_PUSH_DIALOG
 * broadcast of a push that came while the app is in front, and a dfsst:// link.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void pushDialogOpensTheNewsAndDfsstLinkOpensItsNews() throws Exception {
        MainAct main = AppRun.start();
        Bundle push = new Bundle();
        push.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, "地铁新线今日开通试运营");
        push.putString(JPushInterface.EXTRA_EXTRA,
                "{\"newsId\":\"1001\",\"newsUrl\":\"http://news.example/news/1001.html\"}");
        main.sendBroadcast(new Intent("SHOW_PUSH_DIALOG").putExtra("pushBundle", push));
        // The broadcast makes MainAct start an activity; AppRun.run launches that recorded intent
        // as a PushDialogAct.
        PushDialogAct dialogAct = AppRun.run(next(), PushDialogAct.class);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("地铁新线今日开通试运营", shadowOf(dialog).getMessage().toString());
        // The positive button closes the dialog activity and starts MainAct again, which next()
        // picks up.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertTrue(dialogAct.isFinishing());
        Intent back = next();
        assertEquals(MainAct.class.getName(), back.getComponent().getClassName());
        // The running MainAct gets the intent directly through onNewIntent instead of a new
        // activity being created.
        newIntent(main, back);
        assertEquals("http://news.example/news/1001.html", loadedUrl(main));
        assertEquals("分享", main.mTopTitle.getText().toString());

        // titleurl arrives percent-encoded; the assert below expects the decoded form in the
        // WebView.
        newIntent(main, new Intent(Intent.ACTION_VIEW, Uri.parse("dfsst://news?newsId=1002&id=77"
                + "&titleurl=http%3A%2F%2Fnews.example%2Fnews%2F1002.html")));
        assertEquals("http://news.example/news/1002.html", loadedUrl(main));
        // the link's id is called back to the push server
        AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                File log = new File(StubServer.store(), "push.log");
                // The callback request may still be in progress when the detail shows, so the log
                // file is polled until it exists and contains id=77.
                return log.exists() && new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("id=77");
            }
        }, "the dfsst callback");
    }

    private static Intent next() throws Exception {
        return AppRun.waitFor(new Callable<Intent>() {
            public Intent call() {
                // getNextStartedActivity removes the intent it returns, so each call yields a
                // newer start; it returns null until one happens, which keeps waitFor polling.
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }, "a started activity");
    }

    private static void newIntent(MainAct main, Intent intent) {
        main.onNewIntent(intent);
        AppRun.idle();
    }

    /** The URL the detail pushed on top of MainAct's stack loads in its WebView. */
    private static String loadedUrl(final MainAct main) throws Exception {
        return AppRun.waitFor(new Callable<String>() {
            public String call() {
                Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.newsdetailID);
                // A different fragment on top, or a detail whose view is not created yet, gives
                // null so waitFor keeps polling.
                if (!(top instanceof NewsDetailFragment) || top.getView() == null) {
                    return null;
                }
                // The shadow records the argument of the latest loadUrl call on this WebView.
                return shadowOf((WebView) top.getView().findViewById(R.id.detail_webview)).getLastLoadedUrl();
            }
        }, "the news detail");
    }
}
