package com.talvotia.listen_news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.StubServer;
import com.talvotia.listen_news.activity.CommonWebViewHtmlFragment;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.rightmenu.useraction.UserInfo;
import com.talvotia.listen_news.rightmenu.useraction.UserLoginActivity;
import com.talvotia.listen_news.server.MusicServer;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.PlayLoad;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 新闻详情: a list row opens the news page; its action:// links play, praise and comment; the bottom bar posts. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailJobTest {
    /**
     * The play link carries the news id, title, audio address and language type as query
     * parameters. The test checks the id against the player and that the file named at the end of
     * the address lands in the audio cache.
     */
    static final String PLAY = "action://play?newsid=1001&newstitle=地铁新线今日开通试运营"
            + "&mp3url=http://news.example/audio/mp3/a1.mp3&languagetype=1";
    private MainAct main;

    @Before
    public void startApp() throws Exception {
        startOnWifi();
        main = AppRun.start();
        // MyApp.mUserInfo is static, so clearing it after start keeps a login set by an earlier
        // test from carrying over. Comments then go out as a guest.
        MyApp.mUserInfo = null;
    }

    @After
    public void endApp() {
        // @After runs even when a test fails, so the next test does not inherit the real service
        // binding.
        AppRun.clearBindRealServices();
    }

    @Test
    public void playsPraisesAndPostsAGuestComment() throws Exception {
        NewsDetailFragment detail = openFromList(main, "上海", "地铁新线今日开通试运营");
        assertEquals("http://news.example/news/1001.html", shadowOf(detail.webView).getLastLoadedUrl());

        // PlayLoad returns null until its service is bound, which keeps waitFor polling. The bound
        // MusicServer is then kept for the checks below.
        MusicServer player = AppRun.waitFor(() -> PlayLoad.getInstance(main).getServices(), "MusicServer bound");
        tap(detail, PLAY);
        // Both checks are needed: IsPlay says something is playing, and isPlay("1001") says it is
        // this news.
        AppRun.waitFor(() -> player.IsPlay() && player.isPlay("1001"), "news 1001 playing");
        assertTrue(new File(NewsConstants.CACHE_AUDIO, "a1.mp3").exists());
        tap(detail, "action://stopplay");
        assertFalse(player.IsPlay());

        tap(detail, "action://praise?idleaf=1001");
        // The server keeps praise counts in a properties file. A value of 1001=1 means exactly one
        // praise for this news reached it.
        AppRun.waitFor(() -> serverFile("praise.properties").contains("1001=1"), "the server's praise count");
        tap(detail, "action://praise?idleaf=1001");
        // The second praise of the same news is answered with a toast. The next test's check that
        // counts never reach 2 shows such repeats add nothing on the server.
        assertEquals("您已经推荐过了！", ShadowToast.getTextOfLatestToast());

        // 跟帖 as a guest (the config's guest is "1") through the bottom bar
        detail.getView().findViewById(R.id.comment1).performClick();
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.dialog_review).getVisibility());
        ((EditText) detail.getView().findViewById(R.id.et_sendmessage)).setText("新线真方便");
        detail.getView().findViewById(R.id.face_btn_send).performClick();
        // The success toast appears only after the server answers, so it is polled rather than
        // read once.
        AppRun.waitFor(() -> "跟帖成功，请下拉刷新查看。".equals(ShadowToast.getTextOfLatestToast()), "posted");

        // the news page's comment link opens the server's comment page, which lists it
        tap(detail, "action://link_comment?titleurl=1001");
        // The comment link pushes a CommonWebViewHtmlFragment onto the detail stack, replacing the
        // news page on top.
        CommonWebViewHtmlFragment comments = (CommonWebViewHtmlFragment) top(main);
        String url = shadowOf((WebView) comments.getView().findViewById(R.id.common_webview)).getLastLoadedUrl();
        // A prefix check, because the loaded URL may carry further parameters after type.
        assertTrue(url, url.startsWith("http://comments.example/wapindex/comments?zhuid=1001&page=1&type=1"));
        String page = read(url);
        // read fetches the page over HTTP from the server. (?s) lets .* cross line breaks. The
        // pattern needs the guest name in bold, a timestamp made of digits, dashes, colons and
        // spaces, and then the posted text.
        assertTrue(page, page.matches("(?s).*<b>网友</b> [-0-9: ]+<p>新线真方便</p>.*"));
    }

    @Test
    public void commentVotesCountOnceAndExcludeEachOther() throws Exception {
        NewsDetailFragment detail = openFromList(main, "上海", "地铁新线今日开通试运营");
        tap(detail, "action://praise_comment?ancestor_id=s1&zhuid=1001");
        // The vote is first shown on the page by running the page's ding function with the comment
        // id. Only then does the count show up on the server.
        assertEquals("javascript:ding(s1)", shadowOf(detail.webView).getLastLoadedUrl());
        AppRun.waitFor(() -> serverFile("praise.properties").contains("s1=1"), "the praise of s1 on the server");
        tap(detail, "action://praise_comment?ancestor_id=s1&zhuid=1001");
        assertEquals("您已经赞过了！", ShadowToast.getTextOfLatestToast());
        // Praise and step on one comment exclude each other: once s1 is praised, stepping it is
        // refused with a toast.
        tap(detail, "action://step_comment?ancestor_id=s1&zhuid=1001");
        assertEquals("您已经赞过了，不能再踩了！", ShadowToast.getTextOfLatestToast());

        tap(detail, "action://step_comment?ancestor_id=s2&zhuid=1001");
        AppRun.waitFor(() -> serverFile("praise.properties").contains("step.s2=1"), "the step of s2 on the server");
        tap(detail, "action://praise_comment?ancestor_id=s2&zhuid=1001");
        assertEquals("您已经踩过了，不能再赞了！", ShadowToast.getTextOfLatestToast());
        // s1 still has a single praise, so the repeated and refused taps added nothing on the
        // server.
        assertFalse(serverFile("praise.properties").contains("s1=2"));
    }

    @Test
    public void pageLinksOpenPagesAndAnswerThePage() throws Exception {
        NewsDetailFragment detail = openFromList(main, "上海", "地铁新线今日开通试运营");
        tap(detail, "action://links?url=/news/1002.html&newsid=1002&title=本市发布高温橙色预警&iscomment=1&isshare=1");
        // The link opens a new NewsDetailFragment. waitFor polls until the top fragment is no
        // longer the one tapped, and then returns it.
        NewsDetailFragment linked = (NewsDetailFragment) AppRun.waitFor(() -> top(main) != detail ? top(main) : null, "1002");
        AppRun.waitFor(() -> "http://news.example/news/1002.html".equals(shadowOf(linked.webView).getLastLoadedUrl()), "1002 loaded");
        tap(linked, "action://waplink?url=/news/1013.html&iscomment=1&isshare=1");
        NewsDetailFragment wap = (NewsDetailFragment) AppRun.waitFor(() -> top(main) != linked ? top(main) : null, "1013");
        AppRun.waitFor(() -> "http://news.example/news/1013.html".equals(shadowOf(wap.webView).getLastLoadedUrl()), "1013 loaded");

        // %26 is an encoded ampersand, so zhuid, page and type stay inside the single url
        // parameter. The comment page later receives them as its own query.
        tap(wap, "action://community?url=zhuid=1013%26page=1%26type=1&iscomment=1&isshare=1");
        CommonWebViewHtmlFragment comments = (CommonWebViewHtmlFragment) top(main);
        assertTrue(shadowOf((WebView) comments.getView().findViewById(R.id.common_webview))
                .getLastLoadedUrl().startsWith("http://comments.example/wapindex/comments?zhuid=1013&page=1&type=1"));

        // the page asks for the user and a position; an unknown action shows the style-error page
        MyApp.mUserInfo = new UserInfo();
        MyApp.mUserInfo.userid = "10001";
        MyApp.mUserInfo.usertoken = "t1";
        tap(detail, "action://getuserinfo");
        // The page gets the user back through its n_callback_user function with the token, the
        // user id and a third value that the test expects as it stands.
        assertEquals("javascript:n_callback_user('t1','10001','0003c')", shadowOf(detail.webView).getLastLoadedUrl());
        // with GPS off the user is sent to the location settings (Robolectric has no GpsStatus for the other branch)
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(detail, "action://getuserpoint");
        assertEquals("请开启GPS导航...", ShadowToast.getTextOfLatestToast());
        // With GPS off, the app starts the location-settings screen. getNextStartedActivity
        // removes that intent from Robolectric's record as it reads it.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        tap(detail, "action://nosuchthing");
        // Any action the client does not know loads the error page into the same WebView.
        assertEquals("http://news.example/error.html", shadowOf(detail.webView).getLastLoadedUrl());

        tap(detail, "action://userlogin");
        AlertDialog login = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's positive button starts UserLoginActivity. idle lets the start be recorded
        // before it is read.
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStaleLoginEndsTheUserAndNoGuestsMeansLogInFirst() throws Exception {
        NewsDetailFragment detail = openFromList(main, "上海", "地铁新线今日开通试运营");
        MyApp.mUserInfo = new UserInfo();
        MyApp.mUserInfo.userid = "10001";
        MyApp.mUserInfo.usertoken = "stale";
        detail.getView().findViewById(R.id.comment1).performClick();
        ((EditText) detail.getView().findViewById(R.id.et_sendmessage)).setText("过期了吗");
        detail.getView().findViewById(R.id.face_btn_send).performClick();
        // The stale token makes the post fail, and the app asks to log in again. comments.txt,
        // below, shows the text was never stored.
        AlertDialog relogin = (AlertDialog) AppRun.waitFor(ShadowAlertDialog::getLatestDialog, "dialog");
        assertEquals("用户登录失效，是否重新登录发送信息", shadowOf(relogin).getMessage().toString());
        assertFalse(serverFile("comments.txt").contains("过期了吗"));

        String guest = NewsUrls.VALUE_GUEST;
        // Guest posting is a static setting. It is set to "0" only around the click, and put back
        // in finally so a failure cannot leave later tests without guests.
        NewsUrls.VALUE_GUEST = "0";
        MyApp.mUserInfo = null;
        try {
            detail.getView().findViewById(R.id.comment1).performClick();
        } finally {
            NewsUrls.VALUE_GUEST = guest;
        }
        // With neither a user nor guests, the review panel stays hidden and a login prompt is
        // shown instead.
        assertEquals(View.GONE, detail.getView().findViewById(R.id.dialog_review).getVisibility());
        assertEquals("系统检测到您未登录，是否登录",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }

    /**
     * Real bound services (AppRun.clearBindRealServices() in the test's @After), Wi-Fi (mobile data would hold
     * playback for the user's consent) and media files the player can open.
     */
    public static void startOnWifi() {
        AppRun.bindRealServices();
        AppRun.onWifi();
        AppRun.playableMedia();
    }

    /** The user picks the channel tab and taps the row with the title; the news page opens. */
    public static NewsDetailFragment openFromList(MainAct main, String tab, String title) throws Exception {
        // tapRow returns whatever fragment is on the detail stack, so the cast assumes this row
        // opens a news page.
        NewsDetailFragment detail = (NewsDetailFragment) tapRow(main, tab, title);
        AppRun.waitFor(() -> shadowOf(detail.webView).getLastLoadedUrl(), "the news page");
        // The wait above ends at the first load. This fixed idle also covers the reload, so later
        // getLastLoadedUrl checks are not overwritten by it.
        AppRun.idleFor(1000); // the page loads again as the screen shows (onResume, MainAct's push callback)
        return detail;
    }

    /** Taps the channel tab, then the row with the title; returns the screen it opens. */
    public static Fragment tapRow(MainAct main, String tab, String title) throws Exception {
        tapTab(main, tab);
        View row = AppRun.waitFor(() -> find(main.getWindow().getDecorView(), title), title);
        // The match is usually a TextView inside the row, so the walk climbs parents until one has
        // a click listener and clicks that view instead.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        return AppRun.waitFor(() -> top(main), "the screen the row opens");
    }

    public static void tapTab(MainAct main, String tab) throws Exception {
        LinearLayout tabs = AppRun.waitFor(() -> {
            LinearLayout l = (LinearLayout) main.findViewById(R.id.mRadioGroup_content);
            // Returns the tab strip only once it holds more than one tab, so a half-built bar is
            // never searched.
            return l != null && l.getChildCount() > 1 ? l : null;
        }, "channel tabs");
        AppRun.waitFor(() -> find(tabs, tab), tab).performClick();
        AppRun.idle();
    }

    /** What the WebView does with a link the user taps on the page. */
    public static void tap(NewsDetailFragment detail, String url) {
        tap(detail.webView, url);
    }

    public static void tap(WebView web, String url) {
        // Calls the WebViewClient the fragment installed directly, so the app handles the URL as
        // it would a real tap on the page. The boolean result is ignored.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        AppRun.idle();
    }

    public static Fragment top(MainAct main) {
        AppRun.idle();
        // Idling first lets pending fragment transactions commit before the detail container is
        // read. The result may be null or any Fragment type.
        return main.getSupportFragmentManager().findFragmentById(R.id.newsdetailID);
    }

    public static View find(View v, String text) {
        // Only a VISIBLE TextView matches, and its text is trimmed first. getVisibility checks
        // this view alone, not its parents, which makes it looser than NewsListJobTest.find and
        // its isShown.
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView
                && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        // The search is depth-first in child order, and the first match wins. When two views show
        // the same text, the earlier one in the tree is returned.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String serverFile(String name) throws Exception {
        File f = new File(StubServer.store(), name);
        // A missing file reads as the empty string, so contains checks simply come out false
        // instead of throwing.
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    public static String read(String url) throws Exception {
        // InputStream.readAllBytes needs Java 9 or later. The whole response body is decoded as
        // UTF-8.
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
