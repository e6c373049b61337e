/*
 * Walks an alarm from creation to ringing with the real MusicServer. setUp starts the app on Wi-Fi
 * with playable media, waits for the player service, and opens the right menu's 闹铃 entry as a
 * running AlarmListActivity. The test fills the editor and picks 上海 through pick, then stores the
 * alarm through save. It checks the list row and the AlarmManager schedule, and queues 要闻 in the
 * player. Finally goOff fires the schedule, and the test checks that the alarm's own news plays
 * and that the close dialog stops it.
 */
package com.talvotia.listen_news.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.rightmenu.useraction.utils.Alarm;
import com.talvotia.listen_news.rightmenu.useraction.utils.DbUtils;
import com.talvotia.listen_news.server.MusicServer;
import com.talvotia.listen_news.utils.PlayLoad;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/** 闹铃: an alarm set in the right menu's alarm screen plays the news of its columns when it goes off. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobTest {
    private MainAct main;
    private AlarmListActivity alarms;

    @Before
    public void setUp() throws Exception {
        AppRun.bindRealServices();
        AppRun.playableMedia();
        AppRun.onWifi();
        main = AppRun.start();
        AppRun.waitFor(() -> PlayLoad.getInstance(main).getServices(), "MusicServer bound");
        main.findViewById(R.id.rightID).performClick();
        // Gives the right menu time to lay out, because the grid's children are only there after
        // layout.
        AppRun.idleFor(200);
        ((GridView) main.findViewById(R.id.gridView)).getChildAt(1).performClick(); // 闹铃
        // Runs the intent the grid click started, so alarms is a live AlarmListActivity.
        alarms = AppRun.run(shadowOf(main).getNextStartedActivity(), AlarmListActivity.class);
    }

    @After
    public void tearDown() {
        AppRun.clearBindRealServices();
    }

    @Test
    public void anAlarmWithAColumnPlaysItsNewsWhenItGoesOff() throws Exception {
        alarms.findViewById(R.id.alarm_add).performClick();
        AppRun.idle();
        TimePicker time = (TimePicker) alarms.findViewById(R.id.alarm_edit_time);
        time.setCurrentHour(7);
        time.setCurrentMinute(30);
        ((CheckBox) alarms.findViewById(R.id.alarm_edit_week1)).setChecked(true);
        ((CheckBox) alarms.findViewById(R.id.alarm_edit_week3)).setChecked(true);
        alarms.findViewById(R.id.alarm_edit_columns).performClick();
        // Row 1 of the column chooser is 上海, as the next line checks.
        ListView columns = pick(R.id.alarm_select_news_listview, 1);
        assertEquals("上海", ((TextView) columns.getChildAt(1).findViewById(R.id.alarm_select_news_item_name)).getText());
        assertEquals("新闻栏目：上海", ((TextView) alarms.findViewById(R.id.alarm_edit_columns)).getText().toString());
        Alarm saved = save();
        // The time is stored unpadded as 7:30; the list pads it to 07:30 only for display.
        assertEquals("7:30", saved.getTime());
        // The stored column id is the one the chooser holds for the 上海 row.
        assertEquals("101", saved.getColumn_id());
        assertEquals(1, saved.getAlarmtype());
        ListView list = (ListView) alarms.findViewById(R.id.alarm_listview);
        // Row 0 is the app's default alarm, so the new alarm is row 1.
        assertEquals("07:30", ((TextView) list.getChildAt(1).findViewById(R.id.alarm_item_time)).getText());
        assertEquals("周一 周三", ((TextView) list.getChildAt(1).findViewById(R.id.alarm_item_repeat)).getText());

        // AlarmManager holds one weekly alarm a day, 15 s ahead
        ShadowAlarmManager am = shadowOf((AlarmManager) alarms.getSystemService(Context.ALARM_SERVICE));
        // Monday and Wednesday give two entries. The default alarm is off and adds none.
        assertEquals(2, am.getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY * 7, am.getScheduledAlarms().get(0).getIntervalMs());
        // the player's queue already holds 要闻: the alarm plays its own column, appended after it
        main.findViewById(R.id.playlist).performClick();
        AppRun.idle();
        ((ListView) main.findViewById(R.id.player_column_list)).performItemClick(null, 0, 0);
        ListView queue = (ListView) main.findViewById(R.id.player_curr_list);
        AppRun.waitFor(() -> queue.getAdapter().getCount() > 0, "要闻 queued");
        goOff(saved);
        MusicServer player = PlayLoad.getInstance(main).getServices();
        // Playback starts only after AlarmService has handled the intent, so this polls.
        AppRun.waitFor(() -> player.IsPlay(), "the alarm's news playing");
        assertEquals("1002", player.getCurrNewsid()); // 上海's news
        // The latest dialog is the close prompt; its positive button stops playback.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要关闭吗？", shadowOf(shown).getMessage().toString());
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 关闭
        AppRun.idle();
        assertFalse(player.IsPlay());
    }

    /** In a chooser pushed on the alarm editor: taps row, then 确定. */
    private ListView pick(int list, int row) throws Exception {
        // Lets the chooser pushed by the previous click show before its rows are read.
        AppRun.idleFor(100);
        ListView rows = (ListView) alarms.findViewById(list);
        // The row receives both an item click through the list and a click on its own view before
        // 确定 is pressed.
        rows.performItemClick(rows.getChildAt(row), row, row);
        rows.getChildAt(row).performClick();
        alarms.findViewById(R.id.alarm_select_news_ok).performClick();
        AppRun.idle();
        return rows;
    }

    /** Saves the edited alarm; returns it as stored, after the app's default one (8:00, off). */
    private Alarm save() throws Exception {
        alarms.findViewById(R.id.alarm_edit_save).performClick();
        AppRun.idleFor(100);
        // All stored alarms in stored order; the last one is the alarm just saved.
        List<Alarm> stored = DbUtils.query(DbUtils.getDatabase(alarms));
        return stored.get(stored.size() - 1);
    }

    /** The system fires what AlarmManager holds for the alarm: AlarmService starts with its intent. */
    private void goOff(Alarm alarm) throws Exception {
        ShadowAlarmManager am = shadowOf((AlarmManager) alarms.getSystemService(Context.ALARM_SERVICE));
        // Sending the PendingIntent only records a service start; the service itself is not
        // created.
        am.getScheduledAlarms().get(0).operation.send();
        Application app = RuntimeEnvironment.getApplication();
        Intent fired = shadowOf(app).getNextStartedService();
        // Started-service intents without a value extra come from other parts of the app and are
        // skipped; a null result would fail the next line.
        while (fired != null && !fired.hasExtra("value")) {
            fired = shadowOf(app).getNextStartedService();
        }
        // The value extra carries the alarm's id; the default of -1 fails the check if it is
        // absent.
        assertEquals(alarm.getId(), fired.getIntExtra("value", -1));
        // Creates AlarmService with the fired intent and calls onStartCommand with flags 0 and
        // startId 1.
        Robolectric.buildService(AlarmService.class, fired).create().startCommand(0, 1);
    }
}
