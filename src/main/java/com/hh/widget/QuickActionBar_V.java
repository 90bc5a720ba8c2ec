/*
 * Fixes the popup's item layout to vertical, where each entry stretches to the popup's full width.
 */
package com.hh.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * QuickActions in one column, e.g. a list of choices.
 */
public class QuickActionBar_V extends QuickActionWidget {

	public QuickActionBar_V(Context context) {
		super(context, LinearLayout.VERTICAL);
	}
}
