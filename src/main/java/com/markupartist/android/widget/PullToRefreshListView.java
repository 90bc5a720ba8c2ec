/*
 * Wraps the base pull list so a screen can use one refresh callback and make plain list calls,
 * each of which is forwarded to the inner list from getRefreshableView. The first
 * setOnRefreshListener call builds a centred tap row and adds it as a list header. Every call
 * installs a base-class listener whose down-refresh runs the given callback, then calls
 * setIsDnRefresh(false). Tapping the header row calls startDownRefresh, so a tap and a pull both
 * reach the same callback.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cydaza.brand.aodi.R;
import com.cydaza.pull.gridview.PullToRefreshBase;

/**
 * The pull list as PushListActivity uses it: one refresh callback and the list calls made on the
 * view itself. It extends the cydaza pull list, so layout_usedcar declares this class and the
 * screens that cast usedcar_list to either class both work. Once a listener of this kind is set,
 * a "tap to refresh" row sits at list position 0, so adapter positions are list positions - 1.
 */
public class PullToRefreshListView extends com.cydaza.pull.gridview.PullToRefreshListView {

	/**
	 * Single-method callback the screen implements; setOnRefreshListener wraps it in the base
	 * class's two-direction listener.
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Created on the first setOnRefreshListener call and kept, so later calls find it non-null and
	 * add no second header.
	 */
	private TextView mTapRow;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		// The null check makes the header once-only, while the code below still replaces the
		// listener on every call.
		if (mTapRow == null) {
			mTapRow = new TextView(getContext());
			mTapRow.setGravity(Gravity.CENTER);
			mTapRow.setPadding(0, 20, 0, 20);
			mTapRow.setText(R.string.pull_to_refresh_tap_label);
			mTapRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startDownRefresh();
				}
			});
			// Added to the inner list, not this wrapper, so from here on it takes the first list
			// position ahead of the adapter's rows.
			getRefreshableView().addHeaderView(mTapRow);
		}
		// The captured final parameter means each call installs a fresh wrapper around the newest
		// callback.
		setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onDownRefresh() {
				listener.onRefresh();
			}

			@Override
			public void onUpRefresh() {
				// Not reached: the pull-up is off below; further pages come from the screen's footer.
			}
		});
		setIsDnRefresh(false);
	}

	/**
	 * This and the methods below forward to the inner list, so scroll and item listeners, footers,
	 * adapter and selection all live there; positions passed to them count the header row.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		getRefreshableView().setOnScrollListener(l);
	}

	public int getFooterViewsCount() {
		return getRefreshableView().getFooterViewsCount();
	}

	public void addFooterView(View v) {
		getRefreshableView().addFooterView(v);
	}

	public boolean removeFooterView(View v) {
		return getRefreshableView().removeFooterView(v);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		getRefreshableView().setOnItemClickListener(l);
	}

	public void setSelection(int position) {
		getRefreshableView().setSelection(position);
	}
}
