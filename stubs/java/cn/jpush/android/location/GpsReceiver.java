// Stand-in for the push SDK's cn.jpush.android.location.GpsReceiver (JPush, outside code). GpsLocator makes
// one but nothing in the tree registers it, so it only keeps its locator.
package cn.jpush.android.location;

final class GpsReceiver {

	final GpsLocator locator;

	GpsReceiver(GpsLocator locator, byte unused) {
		this.locator = locator;
	}
}
