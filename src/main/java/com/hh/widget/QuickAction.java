/*
 * Immutable holder of one entry's icon, title and id; the fields are package-private so
 * QuickActionWidget reads them directly.
 */
package com.hh.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickActionWidget: an optional icon, a title and the id handed back to the
 * OnQuickActionClickListener.
 */
public class QuickAction {

	final Drawable mDrawable;
	final CharSequence mTitle;
	final int mActionId;

	public QuickAction(Context ctx, Drawable drawable, int titleId, int actionId) {
		// Resolves the title string once, at construction.
		this(drawable, ctx.getResources().getString(titleId), actionId);
	}

	public QuickAction(Drawable drawable, CharSequence title, int actionId) {
		mDrawable = drawable;
		mTitle = title;
		mActionId = actionId;
	}
}
