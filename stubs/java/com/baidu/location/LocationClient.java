// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), an outside positioning service that
// can't be had here. It finds no position, so its listeners hear of none. Only the members the project calls.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

	public LocationClient(Context context) {
	}

	public void setAK(String key) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
	}

	public void start() {
	}

	public void stop() {
	}

	public void requestLocation() {
	}
}
