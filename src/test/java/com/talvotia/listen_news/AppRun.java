/*
 * Drives the app through Robolectric the way a device would. It installs by clearing the app's
 * static singletons and its files, starts the launcher intent, and follows each started activity
 * until the one wanted opens. Waiting is done by sleeping real time and advancing the main
 * looper's clock in the same 20 ms steps, so timers and background work both make progress. AppRun
 * owns the shared test conditions: the Wi-Fi network, the media info provider, the real-services
 * property and the fake running task. Tests call install or freshProcess before launch or run.
 */
package com.talvotia.listen_news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import com.talvotia.interviewtool.act.InterviewDB;
import com.talvotia.listen_news.activity.database.SQLDataManager;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.database.NewsDB;
import com.talvotia.listen_news.download.DownloadManager;
import com.talvotia.listen_news.download.DownloadService;
import com.talvotia.listen_news.splash.GuideActivity;
import com.talvotia.listen_news.utils.DownloadUtils;
import com.talvotia.listen_news.utils.MediaPlayerUtils;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.PlayLoad;
import com.talvotia.listen_news.utils.SettingShareData;
import com.talvotia.listen_news.utils.TaskUpLoadUtils;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Runs the app under Robolectric as its user starts it: stubs/server up, the launcher activity, on a first run the
 * guide paged through to its enter button, SplashAct's config and cover, then MainAct. The main looper's clock runs
 * with the wall clock while background threads (listen_sdk's fetches, the image loader) do their work.
 */
public final class AppRun {
    /**
     * How long waitFor keeps trying, in wall-clock time, before it fails the test.
     */
    public static final long LIMIT_MS = 30000;
    /**
     * The slice of time that idleFor sleeps and advances the looper by in each round.
     */
    private static final long STEP_MS = 20;
    /**
     * Name of the System property that bindRealServices sets and clearBindRealServices removes.
     */
    private static final String BIND_REAL_SERVICES = "robolectric.bindRealServices";
    /** The classes whose static fields of one of these types hold the app's per-process singletons: each class's
     *  instance, and DownloadService's DownloadManager. */
    private static final List<Class<?>> SINGLETONS = Arrays.asList(NewsDB.class, SQLDataManager.class,
            PlayLoad.class, MediaPlayerUtils.class, DownloadUtils.class, SettingShareData.class, TaskUpLoadUtils.class,
            InterviewDB.class, DownloadService.class, DownloadManager.class);

    /** A fresh install on a fresh device, then launch(). */
    public static MainAct start() throws Exception {
        // Installing first makes sure the launch sees no data, files or singletons from an earlier
        // test.
        install();
        return launch();
    }

    /** A fresh install in a fresh process: Robolectric keeps statics from test to test, so the app's singletons
     *  (freshProcess()) and the channels' last refresh times (a channel refreshed less than 30 s ago isn't
     *  refreshed) go, and the app's SD card folder (PATH_ROOT, fixed at the first test's) is emptied of files. */
    public static void install() throws Exception {
        // Singletons go first, so nothing still holds open databases or players from the previous
        // application.
        freshProcess();
        MyApp._refreshTime.clear();
        // Only regular files are deleted; the folders stay, so paths the app built earlier still
        // exist.
        try (Stream<Path> files = Files.walk(Paths.get(NewsConstants.PATH_ROOT))) {
            files.filter(Files::isRegularFile).forEach(file -> file.toFile().delete());
        }
    }

    /** A fresh process: the singletons an earlier test in this JVM made (its databases on its app, its player, its
     *  downloads) go; the next getInstance makes them anew. */
    public static void freshProcess() throws Exception {
        // A field is cleared only when it is static and its type is one of the listed classes.
        // NewsDB's own static NewsDB field goes, and so does DownloadService's static
        // DownloadManager; static fields of other types are kept.
        for (Class<?> c : SINGLETONS) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && SINGLETONS.contains(f.getType())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** The device is on Wi-Fi (Robolectric's network is mobile data, on which the app asks the user before it
     *  fetches audio or video). */
    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected TYPE_WIFI network info, made through Robolectric's shadow.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The Wi-Fi slot and the active network are set to the same info, so a lookup by type and
        // a lookup of the active network agree.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** The system creates the app's own services when they are bound, as on a device; a System property, so it
     *  outlives the test: clearBindRealServices() in the test's @After. */
    public static void bindRealServices() {
        System.setProperty(BIND_REAL_SERVICES, "true");
    }

    public static void clearBindRealServices() {
        System.clearProperty(BIND_REAL_SERVICES);
    }

    /** Every media file the player opens plays, a minute long. */
    public static void playableMedia() {
        // Duration 60000 ms and no preparation delay, for every data source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Starts the server replacement and the manifest's launcher activity; returns MainAct once it opened. */
    public static MainAct launch() throws Exception {
        // start() returns at once if the server is already running.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent, followed through guide and splash until MainAct opens.
        MainAct main = run(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), MainAct.class);
        // MainAct's log thread wakes every 60 s to read the device's running task: in a later test, whose device has
        // none, it would throw and MyApp's crash handler end the test VM. It ends at its next wake instead.
        Field check = MainAct.class.getDeclaredField("needCheck");
        check.setAccessible(true);
        check.setBoolean(main, false);
        return main;
    }

    /** Starts intent's activity and every activity it and its followers start, until one of class last opens. */
    public static <T extends Activity> T run(Intent intent, Class<T> last) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo(); // a device always has one,
        task.topActivity = new ComponentName(app, MainAct.class); // and MainAct's log thread reads its top activity
        // Replaces the shadow's task list with just this one task.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        ActivityController<? extends Activity> current = launch(intent);
        // If the first activity is already of class last, the loop never runs.
        while (!last.isInstance(current.get())) {
            Activity shown = current.get();
            if (shown instanceof GuideActivity) {
                // The guide only moves on after it has been paged through and its button tapped.
                passGuide(shown);
            }
            // The follower may be started later from a delayed message, such as a count-down, so
            // time is let pass until a start is recorded.
            Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity(),
                    "an activity started by " + shown.getClass().getSimpleName());
            // The order a replacing start takes on a device: a finishing activity is paused, its
            // follower is set up, then the finished one is stopped and destroyed. An activity that
            // stays open is left as it is.
            boolean finished = shown.isFinishing();
            if (finished) current.pause();
            ActivityController<? extends Activity> started = launch(next);
            if (finished) current.stop().destroy();
            current = started;
        }
        return last.cast(current.get());
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        // The intent must name its component explicitly; the activity class is loaded from that
        // name.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible; idle then runs
        // whatever it posted.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller;
    }

    /** The user pages through the guide to its last page and taps the enter button there. */
    private static void passGuide(Activity guide) {
        // Assumes the guide's content view has the ViewPager as its first child.
        ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        // Page 0 is already showing; with three pages this selects 1 and then 2, idling after each
        // so page-change work runs.
        for (int i = 1; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            idle();
        }
        guide.findViewById(R.id.helper_lastpager_btn).performClick();
        idle();
    }

    /** Runs what is due on the main looper now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms of time pass on the main looper and the wall clock alike. */
    public static void idleFor(long ms) throws InterruptedException {
        // idleFor(6000) makes 300 rounds of 20 ms each. A value that isn't a multiple of 20 rounds
        // up: 30 becomes two rounds, 40 ms.
        for (long t = 0; t < ms; t += STEP_MS) {
            Thread.sleep(STEP_MS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        }
    }

    /** Lets time pass until until gives a value that is neither null nor false; fails after LIMIT_MS. */
    public static <V> V waitFor(Callable<V> until, String what) throws Exception {
        long end = System.currentTimeMillis() + LIMIT_MS;
        // Checks once after an immediate idle, then once after every 20 ms step, until the
        // wall-clock deadline.
        for (idle(); System.currentTimeMillis() < end; idleFor(STEP_MS)) {
            V value = until.call();
            // Boolean.FALSE counts as not yet, so a Boolean condition works; any other non-null
            // value is returned as it is.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
        }
        throw new AssertionError("waited " + LIMIT_MS + " ms for " + what);
    }
}
