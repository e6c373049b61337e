// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location): the options the project sets.
// The stand-in LocationClient does no positioning, so they change nothing.
package com.baidu.location;

public class LocationClientOption {

	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setPriority(int priority) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
