/*
 * Schedules the push service to start repeatedly through AlarmManager, and registers listeners
 * with ListenerManager for the messages it receives.
 */
package cn.com.dallanor.api;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.com.dallanor.util.ListenerManager;
import cn.com.dallanor.util.PushService;

/**
 * 推送信息类
 */
public class PushNotification {

    /**
     * Repeat period in milliseconds: 15 * 60 * 1000 = 900000, which is fifteen minutes.
     */
    private static final long interval_warning = 15 * 60 * 1000;

    public static void startPushService(Context context) {
        AlarmManager alarm = (AlarmManager) (context
                .getSystemService(Context.ALARM_SERVICE));
        Intent pIntent = new Intent(context, PushService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
        // calling this again replaces the earlier alarm instead of adding a second one.
        PendingIntent p = PendingIntent.getService(context, 0, pIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The first run is one second from now on the elapsed-realtime clock, and the WAKEUP type
        // lets the alarm fire while the device sleeps.
        long firstTime = SystemClock.elapsedRealtime();
        firstTime += 1000;
        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
                interval_warning, p);
    }

    public static void registerReceiver(NotificationListener receiver) {
        ListenerManager.registerReceiver(receiver);
    }
}
