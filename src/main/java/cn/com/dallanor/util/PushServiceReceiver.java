/*
 * Reacts to broadcasts that carry a networkInfo extra. When the reported state is CONNECTED it
 * starts the push service through PushNotification.startPushService. Other states are only logged,
 * and intents without the extra are ignored.
 */
package cn.com.dallanor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import cn.com.dallanor.api.PushNotification;

/**
 * 该类接收网络连通信息
 *
 */
public class PushServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo ni = (NetworkInfo)intent.getParcelableExtra("networkInfo");
        if (ni != null) {
            // Only CONNECTED counts; CONNECTING and every other state fall into the logging
            // branch.
            boolean isConnected = ni.getState() == NetworkInfo.State.CONNECTED;
            if (isConnected) {
                Log.ceratePNLog(context, "onReceive connected startPushService");
                PushNotification.startPushService(context);
            } else {
                Log.ceratePNLog(context, "onReceive disConnected");
                
            }

        }
    }
}
