/*
 * Checks the order and re-adding rules of InterviewDB's upload queue on a fresh instance: tasks
 * come out in the order they were added, and a failed task still counts as waiting. A path added
 * again replaces its old row instead of adding one, and it comes back with the newer content.
 */
package com.talvotia.interviewtool.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.talvotia.interviewtool.bean.FileBean;
import com.talvotia.listen_news.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The upload queue UploadService works through: oldest waiting first, a file sent again is one task again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterviewDBTest {

    @Test
    public void resentFileWaitsAgainAsOneTaskAndTasksGoOldestFirst() throws Exception {
        // Clears the static singletons an earlier test left, so getInstance below makes a new
        // InterviewDB on this test's application.
        AppRun.freshProcess();
        InterviewDB db = InterviewDB.getInstance(RuntimeEnvironment.getApplication());
        db.addTask(new FileBean("5", "a.mp3", "t", "/r/a.mp3", 1, "", false));
        db.addTask(new FileBean("4", "b.mp4", "t", "/r/b.mp4", 1, "", false));
        // a.mp3 was added before b.mp4, so it is the first task handed out.
        assertEquals("/r/a.mp3", db.selectNextTask().path);
        db.updateTaskStatus("/r/a.mp3", InterviewDB.STATUS_ERROR);
        // An errored task is still counted as not uploaded: one row, a.mp3.
        assertEquals(1, db.selectAllNotUploadTasks().size());

        FileBean again = new FileBean("5", "a.mp3", "t", "/r/a.mp3", 1, "", false);
        again.content = "第二次";
        db.addTask(again);
        // The same path added again replaces its row: two rows in all (a.mp3 and b.mp4), not
        // three.
        assertEquals(2, db.selectAllTasks().size());
        // The re-added row waits again, so both rows are not uploaded, although a.mp3's old status
        // was error.
        assertEquals(2, db.selectAllNotUploadTasks().size());
        db.updateTaskStatus("/r/b.mp4", InterviewDB.STATUS_DONE);
        FileBean next = db.selectNextTask();
        // With b.mp4 done, the only waiting task is the re-added a.mp3, and it carries the new
        // content.
        assertEquals("第二次", next.content);
        db.updateTaskStatus(next.path, InterviewDB.STATUS_DONE);
        // Once every row is done, nothing is left to hand out and the queue gives null.
        assertNull(db.selectNextTask());
    }
}
