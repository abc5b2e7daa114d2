/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: the request
 * settings a LocationClient follows. Only addrType "all" adds the address to a fix, and a scan
 * span of 1000 ms or more repeats the fix at that interval; a shorter span gives one fix per
 * start.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	String addrType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
