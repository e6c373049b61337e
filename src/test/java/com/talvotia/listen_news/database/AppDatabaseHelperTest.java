/*
 * Runs the app's database initialisation without MyApp and checks its results: the weather city
 * tables in data.db and the alarm table with one default alarm. initDatabase runs InitDatabaseTask
 * on the test thread and then polls the db_initialized flag in the "base" prefs, because the
 * WeatherDataInitTask it starts sets the flag later. The second test adds an alarm, clears the
 * flag and runs WeatherDataInitTask again directly. It then checks that neither the default alarm
 * nor a province's cities are added a second time.
 */
package com.talvotia.listen_news.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.talvotia.listen_news.alarm.AlarmSelectMusicFragment;
import com.talvotia.listen_news.data_processing.WeatherDataInitTask;
import com.talvotia.listen_news.rightmenu.useraction.utils.Alarm;
import com.talvotia.listen_news.rightmenu.useraction.utils.DbUtils;
import com.talvotia.listen_news.rightmenu.weather.InitDatabaseTask;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // without the app's MyApp
public class AppDatabaseHelperTest {

    /**
     * JUnit makes a new instance for each test, so these are fetched fresh per test from that
     * test's application.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences base = app.getSharedPreferences("base", Context.MODE_PRIVATE);

    /** As MyApp starts it: InitDatabaseTask runs initDatabase, which starts WeatherDataInitTask. */
    private void initDatabase() throws InterruptedException {
        new InitDatabaseTask(app).run();
        // Polls every 10 ms for up to 10 s; the assert after the loop fails if the flag never
        // turned true.
        for (long end = System.currentTimeMillis() + 10000;
                !base.getBoolean("db_initialized", false) && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertTrue(base.getBoolean("db_initialized", false));
    }

    @Test
    public void citiesAreFoundByCodeAndCodesByCityAfterTheInitTaskFilledTheTables() throws Exception {
        initDatabase();

        // Opened on the same "data.db" file that the init task filled.
        AppDatabaseHelper helper = new AppDatabaseHelper(app, "data.db", null, 2);
        assertEquals("101020100", helper.findCodeByCity("上海"));
        assertEquals("南京", helper.findCityByCode("101190101"));
        // A code with no matching city gives null rather than an exception.
        assertNull(helper.findCityByCode("1"));
        assertNull("WeatherTask passes null when no city was found", helper.findCodeByCity(null));
        List<Province> provinces = helper.getAllProvince();
        // Five provinces, with 上海 at index 1; the province at index 3 has three cities, the second
        // being 苏州 with code 101190401.
        assertEquals(5, provinces.size());
        assertEquals("上海", provinces.get(1).getName());
        List<City> cities = helper.getAllCityByPid(provinces.get(3).getPid());
        assertEquals(3, cities.size());
        assertEquals("苏州", cities.get(1).getName());
        assertEquals("101190401", cities.get(1).getCid());

        List<Alarm> alarms = DbUtils.query(DbUtils.getDatabase(app));
        assertEquals(1, alarms.size());
        // The default alarm's time is stored as hour and minute without zero padding, so 8 o'clock
        // reads "8:0".
        assertEquals("8:0", alarms.get(0).getTime());
        assertEquals("4", alarms.get(0).getColumn_id());
        assertEquals(AlarmSelectMusicFragment.music_id[1], alarms.get(0).getMusic_id());
    }

    @Test
    public void anAlarmIsAddedAndQueriedAndARepeatedInitAddsNothingTwice() throws Exception {
        initDatabase();
        // Only the fields asserted below are relied upon; the rest of the constructor arguments
        // are not checked.
        Alarm alarm = new Alarm(0, "7:30", 1, 0, 1, 1, 1, 1, 1, 0, 0, "12", 3, 2);
        DbUtils.AddAlarm(DbUtils.getDatabase(app), alarm);

        // the flag lost (InitDatabaseUncaughtExceptionHandler resets it): the task runs again
        base.edit().putBoolean("db_initialized", false).commit();
        // A new helper on the same file is used, and the task runs without InitDatabaseTask, as a
        // restart after the flag was lost would.
        new WeatherDataInitTask(app, new AppDatabaseHelper(app, "data.db", null, 2)).run();

        List<Alarm> alarms = DbUtils.query(DbUtils.getDatabase(app));
        // Two rows means the default alarm was not inserted again; the added one comes second with
        // id 2.
        assertEquals(2, alarms.size());
        Alarm added = alarms.get(1);
        assertEquals(2, added.getId());
        assertEquals("7:30", added.getTime());
        assertEquals(1, added.getIsOpen());
        assertEquals(0, added.getNeverRepeat());
        assertEquals(1, added.getRepeat5());
        assertEquals(0, added.getRepeat6());
        assertEquals("12", added.getColumn_id());
        assertEquals(2, added.getAlarmtype());
        // Three cities for province 10119 after the rerun shows the city rows were not doubled.
        assertEquals(3, new AppDatabaseHelper(app, "data.db", null, 2).getAllCityByPid("10119").size());
    }
}
