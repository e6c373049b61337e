// Stand-in for the push client's cn.jpush.android.service.PushReceiver (JPush, an outside push service),
// which wakes the push service on system broadcasts. There is no push server to reconnect to, so a
// broadcast needs nothing done.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
