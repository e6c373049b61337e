/*
 * Checks the 推送设置 screen opened from the right menu. With push on and the tag metro stored, the
 * grid lists two channels from CPUSH and marks only the first as subscribed. Confirming a
 * subscription or an unsubscription is refused: a failure toast shows and the stored tags stay
 * {metro}. The push switch writes key_enable_push to the settings preferences. While push is off,
 * tapping a channel only toasts a hint and opens no dialog.
 */
package com.talvotia.listen_news.rightmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.StubServer;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.utils.AppSettings;
import java.util.Collections;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 推送设置 lists the custom push channels of CPUSH; the push stand-in refuses tags; push on/off is kept. */
@RunWith(RobolectricTestRunner.class)
public class JPushSettingsJobTest {
    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void channelsListAndRefusedTagsRollBackAndPushSwitches() throws Exception {
        MainAct main = AppRun.start();
        // Push must be on before the screen opens, or tapping a channel would only give the hint
        // toast checked near the end.
        AppSettings.ENABLE_PUSH = true;
        // Seeds the stored tags, so the first channel shows as subscribed and the rollbacks have a
        // set to compare with.
        PushUtil.setAllTags(main, Collections.singleton("metro"));
        final JPushActivity push = openMenuItem(main, 0, JPushActivity.class);
        final GridView grid = (GridView) push.findViewById(R.id.gridView);
        // The channels arrive after the activity starts, so the count is polled until both are
        // listed.
        AppRun.waitFor(() -> grid.getAdapter().getCount() == 2, "the push channels");
        assertEquals("地铁新线今日开通试运营", text(row(grid, 0), R.id.item_title));
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.isDingYueID).getVisibility());
        assertEquals(View.INVISIBLE, row(grid, 1).findViewById(R.id.isDingYueID).getVisibility());

        // subscribing: the tag is refused and taken off again
        confirm(row(grid, 1), "订阅该栏目的推送？");
        assertEquals("订阅失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singleton("metro"), PushUtil.getAllTags(push));
        // unsubscribing: refused, the tag is put back
        confirm(row(grid, 0), "取消订阅该栏目的推送？");
        assertEquals("取消订阅失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singleton("metro"), PushUtil.getAllTags(push));

        push.findViewById(R.id.jpush_switch).performClick();
        assertFalse(AppSettings.ENABLE_PUSH);
        // The default here is true, so only a stored false passes this check.
        assertFalse(push.getSharedPreferences("settings", 0).getBoolean("key_enable_push", true));
        // The latest dialog is kept so the check below can show that no new one appeared.
        Dialog before = ShadowAlertDialog.getLatestDialog();
        row(grid, 1).findViewById(R.id.item_image).performClick();
        assertEquals("请打开推送开关再进行订制", ShadowToast.getTextOfLatestToast());
        assertSame("no subscription offered while push is off", before, ShadowAlertDialog.getLatestDialog());
        push.findViewById(R.id.jpush_switch).performClick();
        // Here the default is false, so only a stored true passes.
        assertTrue(push.getSharedPreferences("settings", 0).getBoolean("key_enable_push", false));
    }

    /** The right button, then the menu's tile item (0 推送设置 ... 8 关于我们); opens the activity it starts. */
    private static <T extends Activity> T openMenuItem(MainAct main, int item, Class<T> cls) throws Exception {
        main.findViewById(R.id.rightID).performClick();
        AppRun.idleFor(500);
        Fragment menu = main.getSupportFragmentManager().findFragmentById(R.id.newsdetailID);
        GridView tiles = (GridView) menu.getView().findViewById(R.id.gridView);
        tiles.getAdapter().getView(item, null, tiles).performClick();
        // Robolectric records the started intent instead of launching it, so the intent is handed
        // to AppRun.run to get the activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return AppRun.run(next, cls);
    }

    /**
     * Taps a channel's image, checks the confirmation question, presses the positive button and
     * idles so the reply and its toast are handled.
     */
    private static void confirm(View row, String question) {
        row.findViewById(R.id.item_image).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }

    /**
     * Builds a fresh view from the adapter with no recycled view, so each call reflects the
     * adapter's current state; callers fetch a row again after every change.
     */
    private static View row(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
