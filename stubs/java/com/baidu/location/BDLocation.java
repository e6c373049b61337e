// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), an outside service that can't be had here.
// A fix: latitude, longitude and how it was found. Only the members the project calls, and setters for a test's fix.
package com.baidu.location;

public class BDLocation {

	public static final int TypeNetWorkLocation = 161;

	private double latitude;
	private double longitude;
	private int locType;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}
}
