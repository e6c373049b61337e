// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), an outside service that can't be had here.
// A fix: latitude, longitude and how it was found. Only the members the project calls.
package com.baidu.location;

public class BDLocation {

	public static final int TypeNetWorkLocation = 161;

	/**
	 * Nothing sets these, so every getter gives 0 here, unlike the SDK's fix.
	 */
	private double latitude;
	private double longitude;
	private int locType;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocType() {
		return locType;
	}
}
