/*
 * Fixes the popup's item layout to horizontal; everything else comes from QuickActionWidget.
 */
package com.hh.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * QuickActions in one row.
 */
public class QuickActionBar extends QuickActionWidget {

	public QuickActionBar(Context context) {
		super(context, LinearLayout.HORIZONTAL);
	}
}
