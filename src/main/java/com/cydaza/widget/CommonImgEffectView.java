/*
 * One Matrix holds the whole transform: fit resets it to a centred fit at zoom 1, pinches
 * post-scale it around the fingers' focus, and single-finger moves post-translate it. onDraw
 * simply draws the bitmap through it. mZoom tracks the scale relative to the fit so the pinch can
 * be clamped. A new bitmap or any size change discards pan and zoom.
 */
package com.cydaza.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The large picture of the car picture screen. It takes all the room its parent offers, shows the
 * bitmap fitted and centred, and lets the user drag it and zoom it with two fingers (1x to 4x).
 */
public class CommonImgEffectView extends View {

	private static final float MAX_ZOOM = 4f;

	private Bitmap mBitmap;
	private final Matrix mMatrix = new Matrix();
	/**
	 * Bitmap filtering smooths the picture whenever the matrix scales it.
	 */
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final ScaleGestureDetector mScaleDetector;
	private float mZoom = 1f;
	private float mLastX, mLastY;

	public CommonImgEffectView(Context context) {
		super(context);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Clamps the total zoom, then applies only the ratio to the matrix. At
						// zoom 3.5, a factor of 1.5 gives 4, so the matrix scales by 4/3.5.
						float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * detector.getScaleFactor()));
						float f = zoom / mZoom;
						mZoom = zoom;
						mMatrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
						invalidate();
						return true;
					}
				});
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		fit();
		invalidate();
	}

	/** Fits the bitmap inside the view, centred, at zoom 1. */
	private void fit() {
		mMatrix.reset();
		mZoom = 1f;
		// Before the first layout the size is 0, so the matrix stays identity; onSizeChanged fits
		// again once the size is known.
		if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
		// The smaller ratio keeps the whole bitmap visible. A 400x200 bitmap in an 800x800 view
		// scales by 2 to 800x400 and is moved down 200 px to centre it.
		float scale = Math.min((float) getWidth() / bw, (float) getHeight() / bh);
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate((getWidth() - bw * scale) / 2f, (getHeight() - bh * scale) / 2f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Added to its parent without layout params, so it fills what it is given.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		fit();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, mMatrix, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The scale detector sees every event first, so its in-progress flag is current when the
		// move is handled below.
		mScaleDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning pauses during a pinch or with several fingers down. The last position is
			// still updated, so the drag resumes without a jump.
			if (ev.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(ev.getX() - mLastX, ev.getY() - mLastY);
				invalidate();
			}
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The remaining finger continues the drag from where it is.
			int index = ev.getActionIndex() == 0 ? 1 : 0;
			mLastX = ev.getX(index);
			mLastY = ev.getY(index);
			break;
		}
		// Always consumes the event, so this view keeps the whole gesture.
		return true;
	}
}
