/*
 * Drives the running app under Robolectric to check the picture gallery. One test taps a gallery
 * row in 财经, pages the ViewPager, and saves a picture. The other follows a topic link from a
 * channel's WebView and lands on a given picture. Each test sets up the network before
 * AppRun.start and clears the bound-service setup afterwards. main is the activity that both tests
 * and the text helper read views from. Saving is observed through a content provider registered
 * under the MediaStore authority, which records what the app inserts.
 */
package com.talvotia.listen_news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.fragment.NewsDetailJobTest;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** 图集: a gallery row (newstype 5) or a page's action://topic opens the pictures with their captions; one is saved. */
@RunWith(RobolectricTestRunner.class)
public class PicBrowseJobTest {
    private MainAct main;

    @Before
    public void startApp() throws Exception {
        // Called before AppRun.start, so whatever it prepares is already in place when the
        // activity is created.
        NewsDetailJobTest.startOnWifi();
        main = AppRun.start();
    }

    @After
    public void endApp() {
        AppRun.clearBindRealServices();
    }

    @Test
    public void showsThePicturesWithCaptionsAndSavesOne() throws Exception {
        NewsDetailJobTest.tapRow(main, "财经", "城市夜景图集");
        // text returns null until the gallery's layout is on top, so the predicate stays false
        // until then; "1/3" means the first of three pictures.
        AppRun.waitFor(() -> NewsDetailJobTest.top(main) instanceof PicBrowseActivity && "1/3".equals(text(R.id.pic_page_tv)),
                "the gallery");
        assertEquals("城市夜景图集", text(R.id.pic_title_tv));
        assertEquals("外滩灯光", text(R.id.pic_detail_tv));
        ((ViewPager) main.findViewById(R.id.pic_list_pager)).setCurrentItem(1);
        // Lets the page-change callbacks run before the counter and caption are read.
        AppRun.idle();
        assertEquals("2/3", text(R.id.pic_page_tv));
        assertEquals("陆家嘴夜色", text(R.id.pic_detail_tv));

        // the device's media store takes the saved file's path, as Android does for an app targeting SDK 19
        LegacyMediaStore media = new LegacyMediaStore();
        // Registered before the click, so the app's insert reaches this provider and its uri and
        // values can be inspected.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        main.findViewById(R.id.btn_download).performClick();
        // The save may finish after the click returns, so the test polls for a toast before
        // reading it.
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, "the save's answer");
        assertEquals("图片下载成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(main.findViewById(R.id.btn_download).isEnabled());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media.uri);
        // The DATA column carries the saved file's path; File.length is 0 for a missing file, so
        // this checks that the file exists and has content.
        File saved = new File(media.values.getAsString(MediaStore.Images.ImageColumns.DATA));
        assertTrue(saved.getPath(), saved.length() > 0);
    }

    @Test
    public void aTopicLinkOpensTheGalleryAtItsPicture() throws Exception {
        NewsDetailJobTest.tapTab(main, "视点");
        // webViewShowing returns null until a WebView has loaded the channel page, and waitFor
        // hands back the WebView once it is found.
        WebView page = AppRun.waitFor(() -> webViewShowing(main.getWindow().getDecorView(), "/node2/n5/index.html"), "视点");
        // n=3 in the link is the picture the gallery should open at, so the counter below reads
        // 3/3.
        NewsDetailJobTest.tap(page, "action://topic?url=/pics/p1.html&n=3");
        AppRun.waitFor(() -> "3/3".equals(text(R.id.pic_page_tv)), "the third picture");
        assertEquals("苏州河畔", text(R.id.pic_detail_tv));
    }

    /** The channel page's WebView that shows the page at path. */
    private static WebView webViewShowing(View v, String path) {
        // A WebView matches only if its last loaded URL ends with path; a WebView showing another
        // URL returns null and is not searched further.
        if (v instanceof WebView) {
            String url = shadowOf((WebView) v).getLastLoadedUrl();
            return url != null && url.endsWith(path) ? (WebView) v : null;
        }
        // The instanceof test in the loop condition makes a leaf view skip the loop. Children are
        // searched depth-first in order, and the first match wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webViewShowing(((ViewGroup) v).getChildAt(i), path);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Records only the latest insert's uri and values and answers it with uri/1; query and getType
     * return null, and delete and update change nothing.
     */
    static class LegacyMediaStore extends ContentProvider {
        Uri uri;
        ContentValues values;
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { this.uri = uri; this.values = values; return Uri.withAppendedPath(uri, "1"); }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private String text(int id) {
        TextView view = (TextView) main.findViewById(id);
        // Null when the id is not in the current layout, which lets waitFor predicates run safely
        // before the target screen exists.
        return view == null ? null : view.getText().toString();
    }
}
