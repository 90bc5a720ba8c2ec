// Stand-in for the Baidu map SDK's MapView: a plain ViewGroup that holds overlays, projects
// points with Web Mercator at the controller's zoom around its centre, draws the overlays'
// markers, offers taps to the overlays (topmost first) and places child views at points.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private ZoomControls zoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * Shows +/- buttons in the bottom-right corner that change the zoom by one level.
	 */
	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					controller.setZoom(controller.zoom + 1);
				}
			});
			zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					controller.setZoom(controller.zoom - 1);
				}
			});
			addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					null, Gravity.BOTTOM | Gravity.RIGHT));
		}
	}

	/**
	 * Redraws the overlays and places the child views again, after points, items or the zoom
	 * changed.
	 */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	private double worldSize() {
		return 256 * Math.pow(2, controller.zoom);
	}

	private double worldX(int lngE6) {
		return (lngE6 / 1E6 + 180) / 360 * worldSize();
	}

	private double worldY(int latE6) {
		double lat = Math.toRadians(latE6 / 1E6);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize();
	}

	/** The screen pixel of a point. */
	Point toPixels(GeoPoint p) {
		GeoPoint c = controller.center;
		int x = (int) Math.round(worldX(p.getLongitudeE6()) - worldX(c.getLongitudeE6()) + getWidth() / 2.0);
		int y = (int) Math.round(worldY(p.getLatitudeE6()) - worldY(c.getLatitudeE6()) + getHeight() / 2.0);
		return new Point(x, y);
	}

	/** The point under a screen pixel. */
	GeoPoint fromPixels(int x, int y) {
		GeoPoint c = controller.center;
		double wx = worldX(c.getLongitudeE6()) + x - getWidth() / 2.0;
		double wy = worldY(c.getLatitudeE6()) + y - getHeight() / 2.0;
		double lng = wx / worldSize() * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize()))));
		return new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only a flat background colour is painted under the overlays, where the SDK's MapView
		// draws map tiles.
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!controller.clickEnabled) {
			return super.onTouchEvent(event);
		}
		// Every release, even one that ends a drag, is offered to the overlays as a tap, and the
		// map never pans or pinch-zooms by touch as the SDK's MapView does, so it moves only
		// through the controller.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = fromPixels((int) event.getX(), (int) event.getY());
			List<Overlay> top = new ArrayList<Overlay>(overlays);
			for (int i = top.size() - 1; i >= 0; i--) {
				if (top.get(i).onTap(p, this)) {
					break;
				}
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * A child with a point is aligned to that point's pixel (BOTTOM_CENTER: standing centred on
	 * it); one without is aligned within the map's own bounds.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int hg = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vg = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			float fx = hg == Gravity.RIGHT ? 1 : hg == Gravity.CENTER_HORIZONTAL ? 0.5f : 0;
			float fy = vg == Gravity.BOTTOM ? 1 : vg == Gravity.CENTER_VERTICAL ? 0.5f : 0;
			int left, top;
			if (lp.point != null) {
				Point pt = toPixels(lp.point);
				left = Math.round(pt.x - fx * w);
				top = Math.round(pt.y - fy * h);
			} else {
				left = Math.round(fx * (getWidth() - w));
				top = Math.round(fy * (getHeight() - h));
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	/**
	 * Where a child view sits: aligned (Gravity bits) to a point, or, with no point, to the map's
	 * own bounds.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
