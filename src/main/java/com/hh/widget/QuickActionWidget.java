/*
 * Builds each entry as a white, centred TextView with its icon above the title and adds it to one
 * LinearLayout, the popup's whole content. An entry's position is its child index at the time it
 * was added, fixed in its click handler. The popup takes focus and closes on an outside touch; a
 * click dismisses it first, then calls the listener.
 */
package com.hh.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup holding a row or column of QuickActions, shown below an anchor view. Clicking an entry
 * closes the popup and reports the entry's position and action id.
 */
public abstract class QuickActionWidget extends PopupWindow {

	public interface OnQuickActionClickListener {
		void onQuickActionClicked(QuickActionWidget widget, int position, int actionId);
	}

	private final LinearLayout mItems;
	private OnQuickActionClickListener mListener;

	protected QuickActionWidget(Context context, int orientation) {
		super(context);
		mItems = new LinearLayout(context);
		mItems.setOrientation(orientation);
		setContentView(mItems);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus plus outside-touchable with a background lets an outside touch or the back key
		// dismiss the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		// Alpha 0xEE: a nearly opaque dark grey.
		setBackgroundDrawable(new ColorDrawable(0xEE333333));
	}

	public void addQuickAction(final QuickAction action) {
		// Captured now, so after clearAllQuickActions the next entry starts again at 0.
		final int position = mItems.getChildCount();
		TextView item = new TextView(mItems.getContext());
		item.setText(action.mTitle);
		item.setTextColor(Color.WHITE);
		item.setGravity(Gravity.CENTER);
		// Padding is in raw pixels, not dp.
		item.setPadding(24, 16, 24, 16);
		item.setCompoundDrawablesWithIntrinsicBounds(null, action.mDrawable, null, null);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onQuickActionClicked(QuickActionWidget.this, position, action.mActionId);
				}
			}
		});
		mItems.addView(item, mItems.getOrientation() == LinearLayout.VERTICAL
				? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
				: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void clearAllQuickActions() {
		mItems.removeAllViews();
	}

	public void setOnQuickActionClickListener(OnQuickActionClickListener listener) {
		mListener = listener;
	}

	public void show(View anchor) {
		// Shown below the anchor, aligned with its left edge.
		showAsDropDown(anchor);
	}
}
