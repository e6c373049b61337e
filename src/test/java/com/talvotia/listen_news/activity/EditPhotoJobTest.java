/*
 * End-to-end posting tests on an article opened from the 文化 channel: a new post with title, text,
 * photo and audio; a photo with a caption shared from the page; and a recording. Photo pickers are
 * built by hand from the request MainAct made and answered back to MainAct. tickPhoto must run
 * before returnResult, because it stores the request that returnResult answers. Success is read
 * back from the stub server's comment page, and the files are compared byte for byte.
 */
package com.talvotia.listen_news.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import com.talvotia.interviewtool.act.FileListAct;
import com.talvotia.interviewtool.util.InterviewUtils;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.activity.bean.FileBean;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.fragment.NewsDetailFragment;
import com.talvotia.listen_news.fragment.NewsDetailJobTest;
import com.talvotia.listen_news.utils.NewsConstants;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** 报料/晒图: a post with title, text, a photo and an audio file, or a photo with a caption, reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class EditPhotoJobTest {
    /**
     * The toast text the tests wait for after a post is sent.
     */
    private static final String SENT = "跟帖成功，请下拉刷新查看。";
    private MainAct main;
    private NewsDetailFragment detail;
    /**
     * The picker request taken in tickPhoto and answered in returnResult.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void startApp() throws Exception {
        // Set up before start(), so the app begins with these conditions.
        NewsDetailJobTest.startOnWifi();
        main = AppRun.start();
        detail = NewsDetailJobTest.openFromList(main, "文化", "市民报料：文化活动线索征集");
    }

    @After
    public void endApp() {
        // The real-services System property would otherwise carry into the next test in this JVM.
        AppRun.clearBindRealServices();
    }

    @Test
    public void aNewPostWithTitleTextPhotoAndAudioIsListedByTheServer() throws Exception {
        // Copied into the app's image and audio folders, where the picker and the file list look.
        // A file left by an earlier test is replaced.
        File photo = copy("news.example/img/n2.png", InterviewUtils.PATH_IMAGE, "exhibit.png");
        File audio = copy("news.example/audio/mp3/a2.mp3", InterviewUtils.PATH_AUDIO, "interview.mp3");
        detail.getView().findViewById(R.id.news_detail_new_posts).performClick();
        // null keeps waitFor going until the post screen's fragment is on top; its view is then
        // returned.
        View edit = AppRun.waitFor(() -> NewsDetailJobTest.top(main) instanceof EditPhotoFragment
                ? NewsDetailJobTest.top(main).getView() : null, "the post screen");
        ((EditText) edit.findViewById(R.id.et_title)).setText("社区画展");
        ((EditText) edit.findViewById(R.id.et_content)).setText("周末在文化中心");

        edit.findViewById(R.id.iv_01).performClick();
        PhotoGridAct picker = tickPhoto(photo);
        picker.findViewById(R.id.photo_grid_tv_ok).performClick();
        returnResult(picker);
        // After the result comes back, the first photo slot holds the chosen path as its tag.
        assertEquals(photo.getPath(), edit.findViewById(R.id.iv_01).getTag());
        edit.findViewById(R.id.edit_photo_btn_open).performClick();
        ShadowActivity.IntentForResult files = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FileListAct.class.getName(), files.intent.getComponent().getClassName());
        // The file list isn't run; MainAct gets the result it would give, with the audio path
        // under "selectedPath".
        shadowOf(main).receiveResult(files.intent, Activity.RESULT_OK, new Intent().putExtra("selectedPath", audio.getPath()));
        assertEquals("interview.mp3", ((TextView) edit.findViewById(R.id.edit_photo_tv_selected)).getText().toString());

        edit.findViewById(R.id.edit_photo_btn_send).performClick();
        // Sent means back on the article with the success toast showing.
        AppRun.waitFor(() -> NewsDetailJobTest.top(main) == detail && SENT.equals(ShadowToast.getTextOfLatestToast()), "posted");
        String page = NewsDetailJobTest.read("http://comments.example/wapindex/comments?zhuid=1025");
        // Group 1 is the stored audio URL and group 2 the stored photo URL, each ending in the
        // original file name.
        Matcher post = Pattern.compile("<p><b>社区画展</b> 周末在文化中心<a href=\"([^\"]+-interview.mp3)\">"
                + "语音</a><img src=\"([^\"]+-exhibit.png)\"").matcher(page);
        assertTrue(page, post.find());
        // Both files are downloaded from the server and compared with the originals, byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(audio.toPath()), new URL(post.group(1)).openStream().readAllBytes());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), new URL(post.group(2)).openStream().readAllBytes());
    }

    @Test
    public void aPhotoSharedFromThePageIsPostedWithItsCaption() throws Exception {
        File photo = copy("news.example/img/n3.png", InterviewUtils.PATH_IMAGE, "stage.png");
        NewsDetailJobTest.tap(detail, "action://photo_up");
        PhotoGridAct picker = tickPhoto(photo);
        picker.findViewById(R.id.photo_grid_tv_ok).performClick();
        ((EditText) picker.findViewById(R.id.et_sendmessage)).setText("剧场新貌");
        picker.findViewById(R.id.face_btn_send).performClick();
        returnResult(picker);
        AppRun.waitFor(() -> SENT.equals(ShadowToast.getTextOfLatestToast()), "posted");
        String page = NewsDetailJobTest.read("http://comments.example/wapindex/comments?zhuid=1025");
        // (?s) lets .* span lines; \d+ is the server's numeric prefix on the stored name.
        assertTrue(page, page.matches("(?s).*<p>剧场新貌<img src=\"http://comments.example/uploads/\\d+-stage.png\".*"));
    }

    @Test
    public void theRecorderMakesTheAudioOfThePost() throws Exception {
        detail.getView().findViewById(R.id.news_detail_new_posts).performClick();
        View edit = AppRun.waitFor(() -> NewsDetailJobTest.top(main) instanceof EditPhotoFragment
                ? NewsDetailJobTest.top(main).getView() : null, "the post screen");
        View record = edit.findViewById(R.id.edit_photo_rl_record);
        // The first tap starts recording and the second, after 2.1 s, stops it; 1.6 s more lets
        // the save finish.
        record.performClick();
        AppRun.idleFor(2100);
        record.performClick();
        AppRun.idleFor(1600);
        assertEquals("保存成功，请在音频箱中查看！", ShadowToast.getTextOfLatestToast());
        String name = ((TextView) edit.findViewById(R.id.edit_photo_tv_selected)).getText().toString();
        byte[] mp3 = Files.readAllBytes(new File(NewsConstants.PATH_RECORD, name).toPath());
        // The file must exist in the record folder, be non-empty and begin with the eleven set
        // bits of an MPEG audio frame header.
        assertTrue(name, name.endsWith(".mp3") && mp3.length > 0 && (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0);
        // A saved recording shows the play row.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.edit_photo_rl_item_play).getVisibility());
    }

    /** The photo picker the request opened: the user ticks the photo. */
    private PhotoGridAct tickPhoto(File photo) throws Exception {
        request = shadowOf(main).getNextStartedActivityForResult();
        // The picker is built from a parcel copy of the request, as the system would deliver it.
        PhotoGridAct picker = Robolectric.buildActivity(PhotoGridAct.class, delivered(request.intent)).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gridView);
        // The grid loads its photos later; the copied photo is expected at position 1, as checked
        // below.
        AppRun.waitFor(() -> grid.getAdapter().getCount() > 1, "the photos");
        // getView builds a new cell for position 1, and the click goes through that cell's
        // listener.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals(photo.getPath(), ((FileBean) cell.findViewById(R.id.photo_grid_item_rl).getTag()).path);
        cell.findViewById(R.id.photo_grid_item_rl).performClick();
        return picker;
    }

    /** The picker closed; MainAct gets its result. */
    private void returnResult(PhotoGridAct picker) {
        // The picker must have finished itself before its result is handed over.
        assertTrue(picker.isFinishing());
        // MainAct gets the picker's result code and a copy of its result intent, then the looper
        // runs what that result posted.
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), delivered(shadowOf(picker).getResultIntent()));
        AppRun.idle();
    }

    /** The intent as the system hands it over: its extras (the photo lists) copied, not shared. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The read has to start at the beginning of what was just written.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    private static File copy(String data, String dir, String name) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        // Paths under stubs/server/data are relative to the working directory; the parent folder
        // is made first, since the app may not have made it yet.
        Files.copy(Paths.get("stubs/server/data", data), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return file;
    }
}
