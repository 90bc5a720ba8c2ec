// Stand-in for the Baidu map SDK's Overlay: something a MapView holds in getOverlays(), draws
// and offers taps to (topmost first).
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Overlay {
	void draw(Canvas canvas, MapView mapView) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
