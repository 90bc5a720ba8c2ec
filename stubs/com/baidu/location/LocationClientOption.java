// Stand-in for the Baidu location SDK's LocationClientOption: how a LocationClient reports.
// A scan span under 1000 ms means one fix only, otherwise a fix every scan span. The position is
// a setting (see LocationClient), so GPS and the coordinate type change nothing.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
