/*
 * Runs DeviceUtils under Robolectric with a bare Application and a manifest that declares no
 * PushService. Logging depends on two static PushService fields, logEnabled and retryTimes, which
 * one test changes and @After resets. The other tests cover header parsing, a stable unique id,
 * permission checks and starting activities.
 */
package cn.jpush.android.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the push SDK alone, without the app's MyApp
public class DeviceUtilsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @After
    public void loggingOff() {
        // Static fields outlive each test, so they are set back to logging off and retryTimes at
        // Log.VERBOSE before the next test runs.
        PushService.logEnabled = false;
        PushService.retryTimes = Log.VERBOSE;
    }

    /** init checks the SDK's components; the manifest declares no PushService, and Logger writes only while on. */
    @Test
    public void initsComponentCheckFailsWithoutThePushServiceAndLogsAtTheSetLevelOnlyWhileLoggingIsOn() {
        ShadowLog.clear();
        JPushInterface.init(context);
        assertFalse(DeviceUtils.checkPushComponents(context));
        // With logEnabled false, nothing at all is logged, even though the check fails.
        assertEquals(0, ShadowLog.getLogs().size());

        PushService.logEnabled = true;
        // With logging on, the same failed check writes one error naming PushService, two warnings
        // and one debug entry.
        assertFalse(DeviceUtils.checkPushComponents(context));
        List<ShadowLog.LogItem> errors = logsOf(Log.ERROR);
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).msg.contains(PushService.class.getCanonicalName()));
        assertEquals(2, logsOf(Log.WARN).size()); // no app key, no InstrumentedActivity
        assertEquals(1, logsOf(Log.DEBUG).size());

        ShadowLog.clear();
        // With retryTimes at Log.ERROR, the two warnings and the debug entry are dropped and only
        // the error remains.
        PushService.retryTimes = Log.ERROR;
        DeviceUtils.checkPushComponents(context);
        assertEquals(1, ShadowLog.getLogs().size());
        assertEquals(Log.ERROR, ShadowLog.getLogs().get(0).type);
    }

    @Test
    public void headersFourthByteIsTheType() {
        // parseHeader returns the fourth byte read as unsigned: 7 gives 7, and 0xFF gives 255
        // rather than -1.
        assertEquals(7, DeviceUtils.parseHeader(new byte[] { 0, 12, 1, 7, 0, 3 }));
        assertEquals(255, DeviceUtils.parseHeader(new byte[] { 0, 12, 1, (byte) 0xFF, 0, 3, 9 }));
        // A five-byte array gives -1, while the six-byte one above is accepted; null also gives
        // -1.
        assertEquals(-1, DeviceUtils.parseHeader(new byte[] { 0, 12, 1, 7, 0 }));
        assertEquals(-1, DeviceUtils.parseHeader(null));
    }

    @Test
    public void uniqueIdIsMadeOnceAndKept() {
        // The second call must return identical text, so the id is created once and then kept.
        String id = DeviceUtils.getUniqueId(context);
        assertNotNull(id);
        assertFalse(id.isEmpty());
        assertEquals(id, DeviceUtils.getUniqueId(context));
    }

    @Test
    public void permissionIsHeldOnlyWhenTheManifestAsksForIt() {
        // INTERNET counts as held and READ_CONTACTS does not, following the manifest. An empty
        // name throws IllegalArgumentException instead of returning false.
        assertTrue(DeviceUtils.hasPermission(context, "android.permission.INTERNET"));
        assertFalse(DeviceUtils.hasPermission(context, "android.permission.READ_CONTACTS"));
        try {
            DeviceUtils.hasPermission(context, "");
            fail("an empty permission is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void startsAnInstalledPackagesLauncherOrTheNamedActivityInANewTask() {
        assertTrue(DeviceUtils.isPackageInstalled(context, context.getPackageName()));
        // A null class name starts the package's launcher activity, here SplashAct.
        assertTrue(DeviceUtils.startActivityByName(context, context.getPackageName(), null));
        Intent launcher = shadowOf(context).getNextStartedActivity();
        assertEquals(context.getPackageName() + ".splash.SplashAct", launcher.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required because the context is an Application, not an
        // Activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, launcher.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // An absent package gives false both for the installed check and for a launcher start. An
        // empty package name gives false even when a class is named.
        assertFalse(DeviceUtils.isPackageInstalled(context, "com.example.absent"));
        assertFalse(DeviceUtils.startActivityByName(context, "com.example.absent", null));
        assertFalse(DeviceUtils.startActivityByName(context, "", "com.example.absent.Main"));
        // With an explicit class name, the start succeeds although the package is not installed,
        // and the started intent names that class.
        assertTrue(DeviceUtils.startActivityByName(context, "com.example.absent", "com.example.absent.Main"));
        assertEquals("com.example.absent.Main",
                shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Filters the captured log entries by priority, such as Log.ERROR.
     */
    private static List<ShadowLog.LogItem> logsOf(int type) {
        List<ShadowLog.LogItem> items = new ArrayList<ShadowLog.LogItem>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == type) {
                items.add(item);
            }
        }
        return items;
    }
}
