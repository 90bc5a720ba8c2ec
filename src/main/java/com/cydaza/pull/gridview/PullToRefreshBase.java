/*
 * Touch handling runs in two stages. onInterceptTouchEvent watches the list's gesture and takes it
 * over once a vertical move passes the touch slop at the matching edge of the list. onTouchEvent
 * then grows the header or footer to half the finger distance and switches between the pull and
 * release labels at mTriggerHeight. When the finger lifts, a pull past the trigger calls
 * startRefreshing, which fires the listener; a shorter pull just collapses the indicator. While a
 * refresh runs, both handlers ignore touches until onRefreshComplete resets the state.
 */
package com.cydaza.pull.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydaza.brand.aodi.R;

/**
 * A vertical layout holding a list between two pull indicators. Pulling down while the list is at
 * its top asks for a reload (onDownRefresh); pulling up while it is at its bottom asks for the next
 * page (onUpRefresh), only while setIsDnRefresh(true). The indicator stays open until
 * onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	public interface OnRefreshListener {
		/** Pulled down at the top of the list: reload. */
		void onDownRefresh();

		/** Pulled up at the bottom of the list: load the next page. */
		void onUpRefresh();
	}

	/**
	 * States of one gesture: RESET is idle, PULL is below the trigger, RELEASE is at or past it,
	 * and REFRESHING lasts until onRefreshComplete.
	 */
	private static final int STATE_RESET = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	/**
	 * How far the finger must move before a drag counts as a pull, taken from the platform's
	 * scaled touch slop.
	 */
	private final int mTouchSlop;
	/** Indicator height that must be reached before a release starts the refresh. */
	private final int mTriggerHeight;

	private OnRefreshListener mListener;
	private boolean mIsDnRefresh = true;
	private int mState = STATE_RESET;
	/** The indicator being pulled (mHeader or mFooter), null when no pull runs. */
	private TextView mPulled;
	private float mInitY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 50 dp converted to pixels, for example 100 px at density 2.0. The indicator grows at
		// half the drag, so the finger must travel twice this distance.
		mTriggerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		mHeader = createIndicator(context);
		// Creating the list between the two indicators gives the child order header, list, footer.
		// createRefreshableView runs from this superclass constructor, before any subclass field
		// initialisers have run.
		mRefreshableView = createRefreshableView(context, attrs);
		mFooter = createIndicator(context);
		// The indicators start at height 0, and the list takes all remaining space with weight 1.
		// Later, only the indicator heights change.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private TextView createIndicator(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** Enables or disables the pull-up at the bottom that loads the next page. */
	public void setIsDnRefresh(boolean isDnRefresh) {
		mIsDnRefresh = isDnRefresh;
	}

	/** Closes the indicator of the running refresh. */
	public void onRefreshComplete() {
		// With no pull running, mPulled is null and only the state is reset.
		mState = STATE_RESET;
		if (mPulled != null) {
			setIndicatorHeight(mPulled, 0);
		}
		mPulled = null;
	}

	/** Shows the refreshing indicator at the top and asks the listener to reload, as a pull would. */
	protected void startDownRefresh() {
		// Ignored while a refresh runs, so a second call cannot fire the listener again before
		// onRefreshComplete.
		if (mState == STATE_REFRESHING) {
			return;
		}
		mPulled = mHeader;
		startRefreshing();
	}

	private void startRefreshing() {
		// The state is set before the listener runs. A listener that calls onRefreshComplete
		// straight away therefore leaves everything reset.
		mState = STATE_REFRESHING;
		mPulled.setText(R.string.pull_to_refresh_refreshing_label);
		setIndicatorHeight(mPulled, mTriggerHeight);
		if (mListener != null) {
			// The active indicator picks the callback: the header calls onDownRefresh, the footer
			// calls onUpRefresh.
			if (mPulled == mHeader) {
				mListener.onDownRefresh();
			} else {
				mListener.onUpRefresh();
			}
		}
	}

	private boolean isAtTop() {
		T list = mRefreshableView;
		// An empty list, or one with no laid-out children yet, counts as both at the top and at
		// the bottom, so either pull may start.
		if (list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		// At the top only when the first item is shown and its top edge is not above the padding.
		// A partly scrolled first row does not count.
		return list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	private boolean isAtBottom() {
		T list = mRefreshableView;
		if (list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// Mirrors isAtTop: the last item must be visible and its bottom edge inside the padded
		// height.
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// During a refresh, every touch passes on to the list.
		if (mState == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitY = ev.getY();
			// A new gesture clears the pull target left over from an earlier touch.
			mPulled = null;
			break;
		case MotionEvent.ACTION_MOVE:
			// dy is positive when the finger moves down. For example, 20 px down with a 16 px
			// slop, at the top of the list, selects the header.
			float dy = ev.getY() - mInitY;
			if (dy > mTouchSlop && isAtTop()) {
				mPulled = mHeader;
			} else if (dy < -mTouchSlop && mIsDnRefresh && isAtBottom()) {
				mPulled = mFooter;
			}
			// Returning true takes the rest of the gesture from the list, so onTouchEvent receives
			// the following moves with mPulled already set.
			return mPulled != null;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mState == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when the list did not take the touch, e.g. an empty list.
			mInitY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mInitY;
			// Chooses the indicator here when the intercept path did not, using the same slop and
			// edge tests. Moves that are too small, or made away from an edge, are consumed
			// without effect.
			if (mPulled == null) {
				if (dy > mTouchSlop && isAtTop()) {
					mPulled = mHeader;
				} else if (dy < -mTouchSlop && mIsDnRefresh && isAtBottom()) {
					mPulled = mFooter;
				} else {
					return true;
				}
			}
			// The height is half the drag away from the list, never below 0. With the header, dy
			// 240 gives 120 px, and dragging back past the starting point gives 0 rather than a
			// negative height.
			int height = (int) Math.max(0, (mPulled == mHeader ? dy : -dy) / 2);
			setIndicatorHeight(mPulled, height);
			// Reaching mTriggerHeight switches to release. The label is rewritten only when the
			// state changes, not on every move.
			int state = height >= mTriggerHeight ? STATE_RELEASE : STATE_PULL;
			if (state != mState) {
				mState = state;
				mPulled.setText(state == STATE_RELEASE ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulled != null) {
				if (mState == STATE_RELEASE) {
					// A cancel is handled like a lift: a pull past the trigger still starts the
					// refresh.
					startRefreshing();
				} else {
					// A short pull collapses its indicator through the same reset that a finished
					// refresh uses.
					onRefreshComplete();
				}
			}
			return true;
		}
		return false;
	}

	private void setIndicatorHeight(View indicator, int height) {
		// Reuses the LinearLayout params set in the constructor. setLayoutParams requests a new
		// layout, so the weighted list shrinks as the indicator grows.
		LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
		lp.height = height;
		indicator.setLayoutParams(lp);
	}
}
