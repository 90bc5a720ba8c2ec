package com.cydaza.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.cydaza.brand.aodi.R;

/**
 * A row of dots, one per page, centred, with the active page's dot highlighted. Attributes:
 * dotCount, activeDot, dotSpacing and dotDrawable (drawn selected for the active dot); without a
 * drawable the dots are plain circles.
 */
public class PageIndicator extends View {

	private static final int[] SELECTED = { android.R.attr.state_selected };
	private static final int[] NORMAL = {};

	private int mDotCount;
	private int mActiveDot;
	private final int mDotSpacing;
	private final Drawable mDotDrawable;
	private final int mDotSize;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageIndicator,
				R.attr.autoPageIndicatorStyle, 0);
		mDotCount = a.getInt(R.styleable.PageIndicator_dotCount, 0);
		mActiveDot = a.getInt(R.styleable.PageIndicator_activeDot, 0);
		mDotSpacing = a.getDimensionPixelSize(R.styleable.PageIndicator_dotSpacing, (int) (6 * density));
		mDotDrawable = a.getDrawable(R.styleable.PageIndicator_dotDrawable);
		a.recycle();
		mDotSize = mDotDrawable != null && mDotDrawable.getIntrinsicWidth() > 0
				? mDotDrawable.getIntrinsicWidth() : (int) (8 * density);
	}

	public void setDotCount(int count) {
		mDotCount = Math.max(0, count);
		requestLayout();
		invalidate();
	}

	public void setActiveDot(int index) {
		mActiveDot = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight()
				+ Math.max(0, mDotCount * mDotSize + (mDotCount - 1) * mDotSpacing);
		int height = getPaddingTop() + getPaddingBottom() + mDotSize;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int total = mDotCount * mDotSize + Math.max(0, mDotCount - 1) * mDotSpacing;
		int left = (getWidth() - total) / 2;
		int top = (getHeight() - mDotSize) / 2;
		for (int i = 0; i < mDotCount; i++) {
			int x = left + i * (mDotSize + mDotSpacing);
			if (mDotDrawable != null) {
				mDotDrawable.setState(i == mActiveDot ? SELECTED : NORMAL);
				mDotDrawable.setBounds(x, top, x + mDotSize, top + mDotSize);
				mDotDrawable.draw(canvas);
			} else {
				mPaint.setColor(i == mActiveDot ? Color.WHITE : Color.GRAY);
				canvas.drawCircle(x + mDotSize / 2f, top + mDotSize / 2f, mDotSize / 2f, mPaint);
			}
		}
	}
}
