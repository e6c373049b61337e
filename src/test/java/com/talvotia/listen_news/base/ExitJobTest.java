/*
 * Drives MainAct through two back presses on the main screen and checks what each one does. The
 * first press only shows the mainact_exit toast and sends no STOP_DOWN broadcast. The second press
 * finishes the activity, broadcasts STOP_DOWN, starts the home screen, calls System.exit with
 * status 0, and leaves a last user log with action "1" and status "3". back() sends one key-down
 * and idles the looper. sent() scans the broadcasts the application has recorded.
 */
package com.talvotia.listen_news.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.fragment.NewsFragment;
import com.talvotia.listen_news.userLog.UserLogInfo;
import java.security.Permission;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Back twice on the main screen: the exit log is kept, downloads are told to stop, the app closes. */
@RunWith(RobolectricTestRunner.class)
public class ExitJobTest {

    @Test
    @SuppressWarnings("removal")
    public void backTwiceSavesTheExitLogStopsDownloadsAndFinishes() throws Exception {
        // The flag is static, so a value left by another test in the same JVM could change how the
        // back key is handled; it is reset before the activity starts.
        NewsFragment.isShowNodeManagerPullMenu = false;
        MainAct main = AppRun.start();
        back(main);
        assertEquals(main.getString(R.string.mainact_exit), ShadowToast.getTextOfLatestToast());
        // The first press only warns, so nothing has been told to stop yet.
        assertFalse(sent(main, "STOP_DOWN"));

        // exitHandler ends the process with System.exit, which here ends no more than the exit handler
        SecurityManager before = System.getSecurityManager();
        // checkPermission is overridden empty so every other check the run needs still passes;
        // only checkExit throws, and it carries the status in the message so the test can assert
        // it.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            back(main);
            // If System.exit is reached, the SecurityException skips the rest of the try and lands
            // in the catch; otherwise the test waits until the activity is finishing.
            AppRun.waitFor(() -> main.isFinishing(), "MainAct finishing");
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // Restored in finally so later tests run without the exit guard, even when something
            // other than the exit throws.
            System.setSecurityManager(before);
        }
        // A null here means System.exit was never called.
        assertEquals("exit 0", exit);
        assertTrue(main.isFinishing());
        assertTrue(sent(main, "STOP_DOWN"));
        assertEquals(Intent.CATEGORY_HOME, shadowOf(main).getNextStartedActivity().getCategories().iterator().next());
        // The last element of getAllLogs is the newest log, the one written on exit.
        UserLogInfo last = main.mDB.getAllLogs().get(main.mDB.getAllLogs().size() - 1);
        assertEquals("1", last.action);
        assertEquals("3", last.status);
    }

    private static void back(MainAct main) {
        // Only ACTION_DOWN is sent; the idle afterwards runs the posted toast, broadcast and
        // finish work before the asserts.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppRun.idle();
    }

    private static boolean sent(MainAct main, String action) {
        for (Intent intent : shadowOf(main.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
