/*
 * Draws a centred row of equal dots, white at the active index and grey elsewhere. setDotCount
 * changes the wanted size, so it both remeasures and redraws; setActiveDot only redraws, since the
 * count alone decides the size.
 */
package com.cydaza.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, centred, with the active page's dot highlighted.
 */
public class PageIndicator extends View {

	private int mDotCount;
	private int mActiveDot;
	private final int mDotSpacing;
	private final int mDotSize;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Spacing and dot size are fixed at 6 and 8 dp, turned into pixels once; at density 2 they
		// are 12 and 16 px.
		mDotSpacing = (int) (6 * density);
		mDotSize = (int) (8 * density);
	}

	public void setDotCount(int count) {
		mDotCount = Math.max(0, count);
		requestLayout();
		invalidate();
	}

	public void setActiveDot(int index) {
		// Not range-checked: an index outside 0..count-1 leaves every dot grey.
		mActiveDot = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wanted width is the dots plus the gaps between them: 3 dots of 16 px with 12 px gaps
		// give 3*16 + 2*12 = 72 px plus padding, and with no dots the max keeps it at 0 rather
		// than minus one gap.
		int width = getPaddingLeft() + getPaddingRight()
				+ Math.max(0, mDotCount * mDotSize + (mDotCount - 1) * mDotSpacing);
		int height = getPaddingTop() + getPaddingBottom() + mDotSize;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int total = mDotCount * mDotSize + Math.max(0, mDotCount - 1) * mDotSpacing;
		// Centres the row in the view's full width, not the padded area; total is the same sum
		// onMeasure asked for.
		int left = (getWidth() - total) / 2;
		int top = (getHeight() - mDotSize) / 2;
		for (int i = 0; i < mDotCount; i++) {
			int x = left + i * (mDotSize + mDotSpacing);
			mPaint.setColor(i == mActiveDot ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + mDotSize / 2f, top + mDotSize / 2f, mDotSize / 2f, mPaint);
		}
	}
}
