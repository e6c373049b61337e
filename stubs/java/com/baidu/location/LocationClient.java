// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), an outside positioning service that
// can't be had here. It finds no position: while started it reports a fix to its listeners only when a test has
// set one with setTestLocation; otherwise nothing is reported. Only the members the project calls.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static BDLocation testLocation;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	/** For tests: the fix every started client reports from now on (null: no fix). */
	public static void setTestLocation(BDLocation location) {
		testLocation = location;
	}

	public void setAK(String key) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		report();
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		if (started) {
			report();
		}
	}

	private void report() {
		BDLocation location = testLocation;
		if (location == null) {
			return;
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			if (!started) {
				break;
			}
			listener.onReceiveLocation(location);
		}
	}
}
