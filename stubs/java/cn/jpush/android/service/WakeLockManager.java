// Stand-in for the push client's cn.jpush.android.service.WakeLockManager (JPush, an outside push service):
// holds the one wake lock the SDK takes and releases (DeviceUtils).
package cn.jpush.android.service;

import android.os.PowerManager;

public class WakeLockManager {

	private static final WakeLockManager instance = new WakeLockManager();

	private PowerManager.WakeLock wakeLock;

	public static WakeLockManager getInstance() {
		return instance;
	}

	public PowerManager.WakeLock getWakeLock() {
		return wakeLock;
	}

	public void setWakeLock(PowerManager.WakeLock wakeLock) {
		this.wakeLock = wakeLock;
	}
}
