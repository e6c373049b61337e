/*
 * Runs WeatherAsyncTask under Robolectric and expects it to finish with a null Weather without
 * sending any request. That is detected by NetworkUtility's static httpClient remaining the same
 * object.
 */
package cn.com.dallanor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.com.dallanor.constants.Constants;
import cn.com.dallanor.util.NetworkUtility;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK alone, without the app's MyApp
public class WeatherAsyncTaskTest {

    @Test
    public void weatherIsRefusedWhileTheAuthorizationIsExpired() throws Exception {
        // every request (the licence check and the weather GET) builds a new NetworkUtility, which replaces this client
        Field client = NetworkUtility.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        // Read by reflection before the task starts; the final assertSame compares against it.
        Object clientBefore = client.get(null);
        AtomicInteger calls = new AtomicInteger();
        // Starts non-null, so assertNull proves that onPostExecute delivered null rather than
        // never running.
        AtomicReference<Weather> result = new AtomicReference<>(new Weather());

        new WeatherAsyncTask(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onPostExecute(Weather weather) {
                result.set(weather);
                calls.incrementAndGet();
            }
        }.execute("101020100", Constants.Language.ZH_CN);
        // Polls for up to 10 s, idling the main looper on each pass, because onPostExecute is
        // posted there.
        for (long end = System.currentTimeMillis() + 10000; calls.get() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, calls.get());
        assertNull(result.get());
        // The licence check would also have built a NetworkUtility, so an unchanged client means
        // the refusal came before any request.
        assertSame("no request was sent", clientBefore, client.get(null));
    }
}
