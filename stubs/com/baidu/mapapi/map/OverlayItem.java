// Stand-in for the Baidu map SDK's OverlayItem: one marker (point, snippet, optional own marker
// drawable) of an ItemizedOverlay; the title is not shown.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
	private GeoPoint point;
	private final String snippet;
	private Drawable marker;

	/**
	 * The title is dropped here, while the SDK's OverlayItem keeps it for getTitle().
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public void setGeoPoint(GeoPoint point) {
		this.point = point;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	Drawable getMarker() {
		return marker;
	}
}
