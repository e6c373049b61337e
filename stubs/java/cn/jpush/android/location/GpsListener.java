// Stand-in for the push SDK's cn.jpush.android.location.GpsListener (JPush, outside code): hands each new
// fix to its GpsLocator.
package cn.jpush.android.location;

import android.location.Location;
import android.location.LocationListener;

final class GpsListener implements LocationListener {

	private final GpsLocator locator;

	GpsListener(GpsLocator locator) {
		this.locator = locator;
	}

	@Override
	public void onLocationChanged(Location location) {
		locator.updateLocation(location);
	}
}
