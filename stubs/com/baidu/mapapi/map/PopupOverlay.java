// Stand-in for the Baidu map SDK's PopupOverlay: a popup over the map; hidePop takes it off the
// map.
package com.baidu.mapapi.map;

public class PopupOverlay extends Overlay {
	private final MapView mapView;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
	}

	public void hidePop() {
		mapView.getOverlays().remove(this);
		mapView.refresh();
	}
}
