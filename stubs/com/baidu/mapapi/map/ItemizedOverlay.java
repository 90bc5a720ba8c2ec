// Stand-in for the Baidu map SDK's ItemizedOverlay: a list of markers drawn on the MapView. A tap
// on the map reaches onTap(GeoPoint, MapView), which finds the marker under it and calls
// onTap(index).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final MapView mapView;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		this.mapView = mapView;
	}

	public void addItem(Item item) {
		items.add(item);
		// This stub redraws at once; with the SDK the caller calls MapView.refresh() after
		// changing an overlay.
		mapView.invalidate();
	}

	/**
	 * Redraws after an item's point or marker was changed in place.
	 */
	public void updateItem(Item item) {
		if (items.contains(item)) {
			mapView.invalidate();
		}
	}

	public void removeAll() {
		items.clear();
		mapView.invalidate();
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * Hands the tap to onTap(index) of the topmost item whose marker covers the tapped point.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Point tap = mapView.toPixels(p);
		for (int i = items.size() - 1; i >= 0; i--) {
			Rect r = markerRect(items.get(i), mapView);
			if (r.contains(tap.x, tap.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (Item item : items) {
			Drawable marker = marker(item);
			if (marker == null) {
				continue;
			}
			Rect bounds = new Rect(marker.getBounds());
			marker.setBounds(markerRect(item, mapView));
			marker.draw(canvas);
			marker.setBounds(bounds);
		}
	}

	private Drawable marker(Item item) {
		return item.getMarker() != null ? item.getMarker() : defaultMarker;
	}

	/**
	 * The marker's screen rectangle: its bounds placed at the item's point, or, for a marker
	 * without bounds, its size standing centred on the point. Markers of no size take 24dp.
	 */
	private Rect markerRect(Item item, MapView mapView) {
		Point pt = mapView.toPixels(item.getPoint());
		Drawable marker = marker(item);
		Rect r = marker != null ? new Rect(marker.getBounds()) : new Rect();
		if (r.isEmpty()) {
			int min = (int) (24 * mapView.getResources().getDisplayMetrics().density);
			int w = marker != null ? Math.max(marker.getIntrinsicWidth(), min) : min;
			int h = marker != null ? Math.max(marker.getIntrinsicHeight(), min) : min;
			r.set(-w / 2, -h, w - w / 2, 0);
		}
		r.offset(pt.x, pt.y);
		return r;
	}
}
