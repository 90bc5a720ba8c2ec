// Stand-in for the Baidu map SDK's MyLocationOverlay. The app gives it no location data; it
// shows only the compass (a north mark in the map's top-left corner) while enabled.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class MyLocationOverlay extends Overlay {
	private final MapView mapView;
	private boolean compass;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void enableCompass() {
		compass = true;
		mapView.invalidate();
	}

	public void disableCompass() {
		compass = false;
		mapView.invalidate();
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (!compass) {
			return;
		}
		float r = 16 * mapView.getResources().getDisplayMetrics().density;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(2 * r, 2 * r, r, paint);
		paint.setColor(Color.RED);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(r);
		canvas.drawText("N", 2 * r, 2.35f * r, paint);
	}
}
