// Stand-in for the Baidu map SDK's MapController: the zoom level (3 to 19), centre and whether
// taps reach the overlays, which the MapView uses to place and hit-test everything.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	static final float MIN_ZOOM = 3;
	static final float MAX_ZOOM = 19;

	private final MapView mapView;
	float zoom = 12;
	GeoPoint center = new GeoPoint(0, 0);
	boolean clickEnabled = true;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(float level) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		mapView.refresh();
	}

	public void setCenter(GeoPoint point) {
		center = point;
		mapView.refresh();
	}

	public void enableClick(boolean enabled) {
		clickEnabled = enabled;
	}
}
