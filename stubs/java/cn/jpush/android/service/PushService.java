// Stand-in for the push client's cn.jpush.android.service.PushService (JPush, an outside push service), the
// service that keeps the connection to the push server. There is no server here: it connects to nothing.
// Its switches are what the SDK's Logger and LocationCollector read.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PushService extends Service {

	/** The SDK logs only while this is on (the client's debug mode, off by default). */
	public static boolean logEnabled = false;

	/** Lowest android.util.Log level the SDK's Logger writes. */
	public static int retryTimes = Log.VERBOSE;

	/** Set while a LocationCollector collects. */
	public static boolean connectionEnabled = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
