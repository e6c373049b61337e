// Stand-in for the push client's cn.jpush.android.service.AlarmReceiver (JPush, an outside push service),
// whose alarm keeps the server connection alive. There is no push server here, so the alarm needs nothing.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
