/*
 * Lays the adapter's views side by side, each exactly this group's size, and shows one page by
 * scrolling the group horizontally to page times width. A touch records where the finger and the
 * scroll were; once the finger moves past the touch slop the drag is tracked and the scroll
 * follows the finger, clamped to the first and last page. On release the view snaps to a page with
 * a Scroller animation that computeScroll steps frame by frame. The listener hears drag start,
 * drag stop and page changes, the last only when the index actually differs.
 */
package com.cydaza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A horizontal pager: each adapter view is one page as wide as this view, and a swipe moves to the
 * next or previous page.
 */
public class PagedView extends ViewGroup {

	public interface OnPagedViewChangeListener {
		/** A horizontal drag has started. */
		void onStartTracking(PagedView pagedView);

		/** The drag has ended; the view snaps to a page. */
		void onStopTracking(PagedView pagedView);

		/**
		 * Called from snapToPage as the snap animation starts, with the clamped target page.
		 */
		void onPageChanged(PagedView pagedView, int previousPage, int newPage);
	}

	private OnPagedViewChangeListener mListener;
	private int mCurrentPage;
	private final Scroller mScroller;
	private final int mTouchSlop;
	private boolean mTracking;
	/**
	 * mDownX and mDownScrollX hold the finger and scroll positions at the last ACTION_DOWN; both
	 * the drag and the snap decision measure from them.
	 */
	private float mDownX;
	private int mDownScrollX;

	public PagedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(PagedAdapter adapter) {
		// Every page is built up front from the adapter with no view recycling, and the scroll
		// returns to the first page.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		mCurrentPage = 0;
		scrollTo(0, 0);
	}

	public void setOnPageChangeListener(OnPagedViewChangeListener listener) {
		mListener = listener;
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Every page is forced to the group's exact size, so the spec's size is used even under
		// wrap_content.
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Page i spans x from i*width to (i+1)*width; in a 480 px wide group page 2 covers 960
			// to 1440.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// After a size change, and only if no snap is running, the scroll is realigned to the
		// current page at the new width; a running animation is left to finish.
		if (changed && mScroller.isFinished()) {
			scrollTo(mCurrentPage * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startDrag(ev);
			// A fresh touch is taken from the children only while a snap was still animating
			// (startDrag has just stopped it), so catching the pages mid-flight drags them.
			return !mScroller.isFinished();
		case MotionEvent.ACTION_MOVE:
			// Horizontal movement past the touch slop turns the gesture into a page drag; from
			// then on the children stop getting the events.
			if (!mTracking && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				startTracking();
			}
			return mTracking;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startDrag(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mTracking) {
				startTracking();
			}
			// The scroll follows the finger from its touch-down value, clamped to
			// 0..(pages-1)*width: with 3 pages of 480 px, a start scroll of 480 and the finger 100
			// px left of its down point, x is 580.
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			int x = (int) (mDownScrollX + mDownX - ev.getX());
			scrollTo(Math.max(0, Math.min(max, x)), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mTracking) {
				mTracking = false;
				if (mListener != null) {
					mListener.onStopTracking(this);
				}
			}
			float dx = ev.getX() - mDownX;
			int page = mCurrentPage;
			// Only distance counts, not speed: past a quarter of the width turns one page, so at
			// width 480 dragging 130 px left goes to the next page while 100 px snaps back.
			if (dx < -getWidth() / 4f) {
				page++;
			} else if (dx > getWidth() / 4f) {
				page--;
			}
			snapToPage(page);
			return true;
		}
		return false;
	}

	private void startDrag(MotionEvent ev) {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		mDownX = ev.getX();
		mDownScrollX = getScrollX();
	}

	private void startTracking() {
		mTracking = true;
		if (mListener != null) {
			mListener.onStartTracking(this);
		}
	}

	private void snapToPage(int page) {
		// Clamps to existing pages; with no children the upper bound is -1 and the max turns it
		// into 0.
		page = Math.max(0, Math.min(getChildCount() - 1, page));
		int dx = page * getWidth() - getScrollX();
		// Animates over 300 ms from the current scroll to the page's start; computeScroll applies
		// each step.
		mScroller.startScroll(getScrollX(), 0, dx, 0, 300);
		invalidate();
		if (page != mCurrentPage) {
			int previous = mCurrentPage;
			mCurrentPage = page;
			if (mListener != null) {
				mListener.onPageChanged(this, previous, page);
			}
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset stays true while the animation runs, so each frame moves the scroll
		// and asks for another frame until it ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
