/*
 * Tests AlarmUtil's scheduling and lookups on a plain Application. Alarms are stored through
 * AlarmlistFragemtAdapter.save. The test then reads the menu's next-alarm text, the AlarmManager
 * schedule, the ringing alarm's data and the closing of one-time alarms. minutesFromNow and alarm
 * build alarms at whole minutes relative to now, so the results do not depend on when the test
 * runs.
 */
package com.talvotia.listen_news.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.rightmenu.useraction.utils.Alarm;
import com.talvotia.listen_news.rightmenu.useraction.utils.DbUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // without the app's MyApp
public class AlarmUtilTest {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday, which is 1, maps to 周日.
     */
    private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

    private final Context app = RuntimeEnvironment.getApplication();
    private final AlarmlistFragemtAdapter adapter = new AlarmlistFragemtAdapter(app);
    private final ShadowAlarmManager alarmManager =
            shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** The whole minute that is minutes from now. */
    private static Calendar minutesFromNow(int minutes) {
        Calendar c = Calendar.getInstance();
        // Adds the minutes and then drops seconds and milliseconds: at 10:15:42, a value of 60
        // gives 11:15:00.
        c.add(Calendar.MINUTE, minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** An open alarm at that time ("H:m"), once or on that weekday every week. */
    private static Alarm alarm(int id, Calendar at, boolean weekly, String columns) {
        int[] days = new int[7];
        if (weekly) {
            // Turns Calendar's Sunday=1 through Saturday=7 into a Monday-first index: Monday 2
            // gives (2+5)%7=0, Saturday 7 gives 5, and Sunday 1 gives 6.
            days[(at.get(Calendar.DAY_OF_WEEK) + 5) % 7] = 1; // repeat1 is Monday
        }
        // The time string is unpadded, so 7:05 is written as 7:5.
        return new Alarm(id, at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE), 1, weekly ? 0 : 1,
                days[0], days[1], days[2], days[3], days[4], days[5], days[6], columns, R.raw.a_alarm01, 1);
    }

    @Test
    public void savedAlarmsAreScheduledForAlarmServiceAndTheEarliestOpenOneIsTheMenusNextAlarm() {
        // With nothing stored, the text is only the label.
        assertEquals("下个闹钟", AlarmUtil.next_alarm(app));
        Calendar weekly = minutesFromNow(60);
        adapter.save(alarm(1, minutesFromNow(120), false, "114"));
        adapter.save(alarm(2, weekly, true, "-1"));
        Alarm closed = alarm(3, minutesFromNow(30), false, "-1");
        closed.setIsOpen(0);
        // The closed alarm is the earliest, 30 minutes ahead, but it is not open and must be
        // ignored.
        adapter.save(closed);

        // The next alarm is the weekly one at 60 minutes rather than the one-time alarm at 120:
        // its weekday name followed by zero-padded HH:mm.
        assertEquals(String.format("下个闹钟,%s %02d:%02d", WEEK[weekly.get(Calendar.DAY_OF_WEEK) - 1],
                weekly.get(Calendar.HOUR_OF_DAY), weekly.get(Calendar.MINUTE)), AlarmUtil.next_alarm(app));
        // Only the two open alarms are scheduled.
        assertEquals(2, alarmManager.getScheduledAlarms().size());
        ScheduledAlarm next = alarmManager.peekNextScheduledAlarm();
        // peekNextScheduledAlarm is the earliest trigger, the weekly alarm; the trigger is its
        // time minus 15000 ms.
        assertEquals("15 s ahead, every week", weekly.getTimeInMillis() - 15000, next.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY * 7, next.getIntervalMs());
        Intent intent = shadowOf(next.operation).getSavedIntent();
        assertEquals("com.talvotia.listen_news.alarm.AlarmService", intent.getAction());
        // The action names the service class, and value carries alarm 2's id.
        assertEquals(2, intent.getIntExtra("value", 0));
    }

    @Test
    public void theAlarmThatJustRangIsPlayedAndIsClosedWhenItRingsOnlyOnce() {
        Calendar rang = minutesFromNow(0); // AlarmService handles it within a minute of its time
        adapter.save(alarm(1, minutesFromNow(180), false, "101"));
        // Alarms 2 and 3 ring now; the checks below show that getAlarmData takes alarm 2's
        // columns, split on the comma and kept in order.
        adapter.save(alarm(2, rang, false, "114,101"));
        adapter.save(alarm(3, rang, true, "-1"));

        AlarmHelper helper = AlarmUtil.getAlarmData(app);
        assertEquals(Arrays.asList("114", "101"), helper.getColumnid());
        assertEquals(R.raw.a_alarm01, helper.getMusic_res());
        assertEquals(1, helper.getAlarmtype());

        // Closes the one-time alarm that just rang. Alarm 1, three hours ahead, stays open, and
        // the weekly alarm 3 stays open.
        AlarmUtil.inital_unrepeated_alarm(app);
        List<Alarm> alarms = DbUtils.query(DbUtils.getDatabase(app));
        assertEquals(1, alarms.get(0).getIsOpen());
        assertEquals("rang once: closed", 0, alarms.get(1).getIsOpen());
        assertEquals("weekly: stays open", 1, alarms.get(2).getIsOpen());
        // No remaining schedule carries id 2; the two left belong to alarms 1 and 3.
        for (ScheduledAlarm scheduled : alarmManager.getScheduledAlarms()) {
            assertNotEquals(2, shadowOf(scheduled.operation).getSavedIntent().getIntExtra("value", 0));
        }
        assertEquals(2, alarmManager.getScheduledAlarms().size());
    }
}
