/*
 * Walks the right menu's settings screens through tapTile, which opens the menu if needed and
 * returns the fragment pushed into newsdetailID. The cache manager adds up the files made under
 * the cache folders, accepts a size limit only within range and stores it; clearing deletes
 * finished audio but keeps a .tmp file. Feedback needs an email and is posted to the stub server,
 * and the about page loads its URL. A recommend code is accepted once, and a second code from the
 * same device is refused. The account screen's bind buttons stay unbound.
 */
package com.talvotia.listen_news.rightmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.StubServer;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.base.RightMenuFragment;
import com.talvotia.listen_news.fragment.PersonRecommendFragment;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.NewsConstants;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The right menu's settings screens: cache manager, feedback, about, recommend code, account share. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensJobTest {
    /**
     * Positions of the tiles in the right menu's grid.
     */
    private static final int CACHE = 4, SHARE = 5, FEEDBACK = 6, RECOMMEND = 7, ABOUT = 8;

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void cacheManagerShowsSizesKeepsLimitsAndClears() throws Exception {
        MainAct main = AppRun.start();
        // 2 MB of audio plus a 1 MB .tmp file shows below as 3 M, so a file still loading is
        // counted; the 1 MB video gives 1 M.
        File audio = file(NewsConstants.CACHE_AUDIO + "a.mp3", 2);
        File loading = file(NewsConstants.CACHE_AUDIO + "b.mp3.tmp", 1);
        file(NewsConstants.CACHE_MEDIA + "v.mp4", 1);
        View screen = tapTile(main, CACHE).getView();
        assertEquals("缓存管理", main.mTopTitle.getText().toString());
        assertEquals("3 M", text(screen, R.id.tap3m1));
        assertEquals("1 M", text(screen, R.id.tap4m1));

        ((EditText) screen.findViewById(R.id.edittext1)).setText("50");
        screen.findViewById(R.id.button1).performClick();
        assertEquals("您输入的数值必须大于100，小于500", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edittext1)).setText("300");
        screen.findViewById(R.id.button1).performClick();
        // The accepted limit is set in AppSettings and kept under audiocachesize in the settings
        // preferences.
        assertEquals(300, AppSettings.SAVE_AUDIO_SIZE);
        assertEquals(300, main.getSharedPreferences("settings", 0).getInt("audiocachesize", 0));

        screen.findViewById(R.id.linlayout1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing finishes after the tap returns, so the wait needs both the file gone and the
        // label reset to 0 M.
        AppRun.waitFor(() -> !audio.exists() && "0 M".equals(text(screen, R.id.tap3m1)), "the audio cache cleared");
        assertTrue("a file still loading stays", loading.exists());
    }

    @Test
    public void feedbackIsPostedAboutShowsAndRecommendCodeGoesOncePerDevice() throws Exception {
        MainAct main = AppRun.start();
        View feedback = tapTile(main, FEEDBACK).getView();
        ((EditText) feedback.findViewById(R.id.feedback_tv)).setText("希望增加更多栏目");
        // mTopOther sends the feedback; with no email it is not sent, and a toast asks for one.
        main.mTopOther.performClick();
        assertEquals("请留下你的邮箱", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_email)).setText("reader@mail.example");
        main.mTopOther.performClick();
        AppRun.waitFor(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()), "the feedback sent");
        // The stub server logs each feedback post to feedback.log in its store, so the form fields
        // can be checked as sent.
        String log = new String(Files.readAllBytes(new File(StubServer.store(), "feedback.log").toPath()), "UTF-8");
        assertTrue(log, log.contains("content=希望增加更多栏目") && log.contains("email=reader@mail.example"));

        View about = tapTile(main, ABOUT).getView();
        assertEquals("关于我们", main.mTopTitle.getText().toString());
        assertEquals("http://news.example/about/introduce.html",
                shadowOf((WebView) about.findViewById(R.id.about_us)).getLastLoadedUrl());
        // Pops the about screen so the menu is back on top and tapTile taps it directly.
        main.popFragment();

        AppSettings.RECOMMEND_CODE = "";
        recommend(main, "ABC123");
        AppRun.waitFor(() -> "推荐成功".equals(ShadowToast.getTextOfLatestToast()), "the recommendation");
        // The accepted code is kept under key_recommend_code in the settings preferences.
        assertEquals("ABC123", main.getSharedPreferences("settings", 0).getString("key_recommend_code", ""));
        // the same device again, after its settings were wiped: the server refuses
        AppSettings.RECOMMEND_CODE = "";
        // Pops the recommend screen so tapTile finds the menu on top again.
        main.popFragment();
        EditText code = recommend(main, "XYZ789");
        AppRun.waitFor(() -> "本机已经推荐过，不允许多次推荐".equals(ShadowToast.getTextOfLatestToast()), "the refusal");
        // On refusal, the server's message replaces the typed code and the field stops taking
        // focus.
        assertEquals("本机已经推荐过，不允许多次推荐", code.getText().toString());
        assertFalse(code.isFocusable());
        // The server's recommended.properties keeps only the first code sent from the device.
        String kept = new String(Files.readAllBytes(new File(StubServer.store(), "recommended.properties").toPath()));
        assertTrue(kept, kept.contains("=ABC123") && !kept.contains("XYZ789"));
    }

    @Test
    public void accountShareOffersBindingThatTheMissingClientsRefuse() throws Exception {
        MainAct main = AppRun.start();
        View share = tapTile(main, SHARE).getView();
        assertEquals("分享账号设置", main.mTopTitle.getText().toString());
        share.findViewById(R.id.weibo_sina_btn).performClick();
        AppRun.idle();
        assertEquals("请安装新浪客户端！", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.weibo_tc_btn).performClick();
        AppRun.idle();
        assertEquals("绑定", text(share, R.id.weibo_tc_btn));
        assertEquals("绑定", text(share, R.id.weibo_sina_btn));
    }

    /**
     * Opens the recommend screen, types the code and taps person_tv to send it. The edit is
     * returned so callers can read what the screen wrote back into it.
     */
    private static EditText recommend(MainAct main, String code) throws Exception {
        Fragment screen = tapTile(main, RECOMMEND);
        assertEquals(PersonRecommendFragment.class, screen.getClass());
        EditText edit = (EditText) screen.getView().findViewById(R.id.person_et);
        edit.setText(code);
        screen.getView().findViewById(R.id.person_tv).performClick();
        return edit;
    }

    /** Taps tile item of the right menu (opened with the right button unless it is on top) and returns the screen pushed. */
    private static Fragment tapTile(MainAct main, int item) throws Exception {
        // Pressing the right button is skipped when the menu is already on top, as it is after
        // popFragment.
        if (!(top(main) instanceof RightMenuFragment)) {
            main.findViewById(R.id.rightID).performClick();
            AppRun.idleFor(500);
        }
        GridView tiles = (GridView) top(main).getView().findViewById(R.id.gridView);
        tiles.getAdapter().getView(item, null, tiles).performClick();
        AppRun.idleFor(500);
        return top(main);
    }

    private static Fragment top(MainAct main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.newsdetailID);
    }

    /**
     * Makes a file of the given size in megabytes. The 1024L keeps the product a long, so 2 gives
     * 2 × 1024 × 1024 = 2097152 bytes without int overflow. Parent folders are created first.
     */
    private static File file(String path, int megabytes) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(megabytes * 1024L * 1024L);
        }
        return file;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
