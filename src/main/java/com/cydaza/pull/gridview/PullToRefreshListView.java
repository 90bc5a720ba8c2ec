/*
 * Concrete pull-to-refresh that supplies a plain ListView. The list is built from the context
 * alone, so XML attributes apply only to the outer layout.
 */
package com.cydaza.pull.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The list itself, for adapters and listeners, is
 * getRefreshableView(); its positions are the adapter's positions.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}
}
