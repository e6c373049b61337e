/*
 * Robolectric tests that run the real app against the stub server, which is started once for the
 * whole class. Each test begins with a fresh app process and a small file in the audio folder.
 * Three tests go through queueAndWait: it binds UploadService directly, picks and sends the file
 * in FileListAct, then polls InterviewDB until no task is left waiting and returns that task's
 * status. The fourth test opens FileListAct from EditPhotoFragment and sends the activity result
 * back by hand. NewsUrls.UPLOAD_MP3 is a static field, and each upload test sets it before
 * queueing.
 */
package com.talvotia.interviewtool.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotia.interviewtool.bean.UploadTaskBean;
import com.talvotia.interviewtool.service.UploadService;
import com.talvotia.interviewtool.util.InterviewUtils;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.StubServer;
import com.talvotia.listen_news.activity.EditPhotoFragment;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.rightmenu.useraction.UserInfo;
import com.talvotia.listen_news.utils.NewsUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A recording in the audio box, picked in FileListAct and queued, goes through UploadService to stubs/server;
 * picked for a post, its path goes back through MainAct to EditPhotoFragment. The app's own MyApp runs.
 */
@RunWith(RobolectricTestRunner.class)
public class FileListActTest {
    /**
     * Every test in the class shares this one server; each test sets only the upload URL it needs.
     */
    @BeforeClass public static void startServer() throws Exception { StubServer.start(); }
    @AfterClass public static void stopServer() throws Exception { StubServer.stop(); }

    private File recording;

    @Before
    public void setUp() throws Exception {
        AppRun.freshProcess(); // each test has a fresh app and database
        // The file is written after the fresh process is made.
        // pickedPathComesBackToEditPhotoFragment writes it again after AppRun.start.
        record();
    }

    /** A recording in the audio box. */
    private void record() throws Exception {
        new File(InterviewUtils.PATH_AUDIO).mkdirs();
        recording = new File(InterviewUtils.PATH_AUDIO, "interview.mp3");
        FileOutputStream out = new FileOutputStream(recording);
        // A few bytes are enough, because the tests check paths and task status, not audio
        // content.
        out.write(new byte[] { 'I', 'D', '3', 1, 2, 3 });
        out.close();
    }

    @Test
    public void queuedRecordingIsUploadedAndMarkedDone() throws Exception {
        // The stub server accepts this path, so the task ends as done.
        NewsUrls.UPLOAD_MP3 = "http://comments.example/wapindex/uploadmp3"; // as the server's config gives it
        assertEquals(InterviewDB.STATUS_DONE, queueAndWait(recording));
    }

    @Test
    public void refusedUploadIsMarkedFailed() throws Exception {
        NewsUrls.UPLOAD_MP3 = "http://comments.example/wapindex/no-such-endpoint";
        // The stub server refuses this path, so the task ends as failed instead of staying queued,
        // which would make queueAndWait throw.
        assertEquals(InterviewDB.STATUS_ERROR, queueAndWait(recording));
    }

    @Test
    public void recordingRenamedAfterThePickIsQueuedUnderItsNewName() throws Exception {
        NewsUrls.UPLOAD_MP3 = "http://comments.example/wapindex/uploadmp3";
        // Nothing creates this file here: queueAndWait renames the picked recording to this name
        // through the app's rename dialog.
        File renamed = new File(recording.getParent(), "renamed.mp3");
        try {
            assertEquals(InterviewDB.STATUS_DONE, queueAndWait(renamed));
        } finally {
            renamed.delete(); // the other tests pick the only recording
        }
    }

    @Test
    public void pickedPathComesBackToEditPhotoFragment() throws Exception {
        MainAct main = AppRun.start();
        record(); // a fresh install has none
        // the editor, pushed as NewsDetailFragment's new-post button does, asks for the audio box
        EditPhotoFragment edit = new EditPhotoFragment();
        Bundle args = new Bundle();
        args.putBoolean("fromNewsDetail", true);
        args.putString("uploadType", "4");
        edit.setArguments(args);
        main.pushFragment(edit);
        // Lets the fragment transaction run so that edit.mView exists before the button is looked
        // up.
        AppRun.idleFor(200);
        edit.mView.findViewById(R.id.edit_photo_btn_open).performClick();

        // The start was recorded on MainAct, carrying EditPhotoFragment's request code, so the
        // result has to be sent back through MainAct.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EditPhotoFragment.RESULT_EDIT_AUDIO, opened.requestCode);
        FileListAct act = open(opened.intent);
        row(act).findViewById(R.id.rl_select).performClick();
        // Going back after a selection finishes FileListAct; the result code and intent that it
        // set are read from its shadow.
        act.findViewById(R.id.rl_back).performClick();
        assertTrue(act.isFinishing());
        // Robolectric does not deliver the result by itself, so receiveResult passes it to
        // MainAct, which hands it on to EditPhotoFragment.
        shadowOf(main).receiveResult(opened.intent, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());

        // The fragment keeps the full path but shows only the file name.
        assertEquals(recording.getAbsolutePath(), edit.mSelectedPath);
        TextView selected = (TextView) edit.mView.findViewById(R.id.edit_photo_tv_selected);
        assertEquals("interview.mp3", selected.getText().toString());
    }

    /** A signed-in user picks the file, sends it over mobile data (confirming the prompt) with a note. */
    private int queueAndWait(File file) throws Exception {
        MyApp.mUserInfo = new UserInfo();
        Application app = RuntimeEnvironment.getApplication();
        // bindService in FileListAct gets this service's binder, so the upload runs in this
        // instance.
        UploadService service = Robolectric.setupService(UploadService.class); // what bindService binds to
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class),
                service.onBind(null));
        FileListAct act = open(new Intent().putExtra("type", "audio"));
        row(act).findViewById(R.id.rl_select).performClick();
        // File.equals compares paths; only the rename test passes a file other than the recording.
        if (!file.equals(recording)) { // renamed after the pick
            // Tapping the item opens the rename dialog. The name is typed without ".mp3"
            // (renamed.mp3 becomes "renamed"), and the path check below expects renamed.mp3, so
            // the app keeps the extension.
            row(act).findViewById(R.id.rl_item).performClick();
            AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) rename.findViewById(R.id.edittext_name)).setText(file.getName().replace(".mp3", ""));
            rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        act.findViewById(R.id.btn_send).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Gives the note box time to appear after the prompt is confirmed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ((EditText) act.findViewById(R.id.review_content_et)).setText("采访录音");
        act.findViewById(R.id.btn_ok).performClick();
        // Polls up to 100 times with 100 ms between polls, about 10 s in all, before giving up.
        InterviewDB db = InterviewDB.getInstance(app);
        for (int i = 0; i < 100; i++) {
            ArrayList<UploadTaskBean> tasks = db.selectAllTasks();
            // Each poll also checks that the queued task holds the file's current path; in the
            // rename test that is the new name.
            assertEquals(file.getAbsolutePath(), tasks.get(0).path);
            // Once no task is left waiting to upload, the first task's status is final: done or
            // error.
            if (db.selectAllNotUploadTasks().isEmpty()) {
                return tasks.get(0).status;
            }
            // Only real time passes between polls; the main looper is not idled here.
            Thread.sleep(100);
        }
        throw new AssertionError("upload still running");
    }

    private static FileListAct open(Intent intent) throws Exception {
        FileListAct act = Robolectric.buildActivity(FileListAct.class, intent).setup().get();
        ListView list = (ListView) act.findViewById(R.id.lv_local_image);
        // Waits at most 100 × 20 ms = 2 s. Each idle runs the posted main-thread work, which is
        // how the adapter gets set once the folder has been read.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) { // the folder is read on a thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return act;
    }

    private static View row(FileListAct act) {
        ListView list = (ListView) act.findViewById(R.id.lv_local_image);
        // Builds a new view for row 0, which is the only recording, from the adapter instead of
        // using a laid-out child; clicks go to that view's listeners.
        return list.getAdapter().getView(0, null, list);
    }
}
