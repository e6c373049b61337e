/*
 * Holds one process-wide NotificationListener that PushService reads when it delivers messages.
 * Registering null is ignored, so the last non-null listener stays in place.
 */
package cn.com.dallanor.util;

import cn.com.dallanor.api.NotificationListener;

public class ListenerManager {
    private static NotificationListener recvListener = null;

    protected static NotificationListener getRecvListener() {
        return recvListener;
    }

    public static void registerReceiver(NotificationListener listener) {
        if (listener != null)
            recvListener = listener;
    }
}
