/*
 * Checks the list of cars that match a saved subscription. A subscription is first saved through
 * ExpertSearch with SubscriptionSteps.subscribe, then PushListActivity is built and waited on,
 * because its rows arrive from the backend asynchronously. Paging goes through a footer button
 * held in the ListView's HeaderViewListAdapter. The backend address comes from the auto.server
 * system property, which one test points at a closed port and back to force a single failed page.
 * A subscription that matches only one car skips the list and opens that car's detail.
 */
package com.cydaza.activity;

import static com.cydaza.activity.SubscriptionSteps.PRICE_20_30;
import static com.cydaza.activity.SubscriptionSteps.PRICE_ANY;
import static com.cydaza.activity.SubscriptionSteps.subscribe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cydaza.AppTestBase;
import com.cydaza.brand.aodi.R;
import com.markupartist.android.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PushListActivityTest extends AppTestBase {

	/** A seller publishes more A4L cars (service 9039), so the five Audi cars of the store become 5 + n. */
	private static void publishAudis(int n) {
		for (int i = 0; i < n; i++)
			publishAudi("13800138000");
	}

	/**
	 * Counts only data rows, because the wrapped adapter leaves out the footer that the
	 * HeaderViewListAdapter adds.
	 */
	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void pagesThroughTheFooterAndKeepsALastPageOfOne() {
		publishAudis(6);
		// PRICE_ANY with an expected count of 11 covers every car after publishAudis(6).
		subscribe(Robolectric.buildActivity(ExpertSearch.class).setup().get(), PRICE_ANY, 11);
		PushListActivity push = Robolectric.buildActivity(PushListActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) push.findViewById(R.id.usedcar_list)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && rows(list) == 10);
		assertEquals(1, list.getFooterViewsCount());

		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The footer sits at the last position of the header adapter. Its view is a LinearLayout
		// whose first child is the load-more button.
		Button more = (Button) ((LinearLayout) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
		assertEquals("加载更多记录", more.getText().toString());
		// Nothing listens on port 1 of localhost, so the page request fails and a toast appears.
		// The same button is clicked again once the address is restored.
		System.setProperty("auto.server", "http://localhost:1/"); // the next page fails; the footer asks again
		more.performClick();
		waitFor(() -> "网络通讯异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		System.setProperty("auto.server", "http://localhost:" + server.getPort() + "/");
		more.performClick();
		waitFor(() -> rows(list) == 11);
		// After all 11 rows are in, the footer is removed, so a last page of a single row still
		// ends paging.
		assertEquals(0, list.getFooterViewsCount());
		assertFalse(push.isFinishing());
		assertEquals(null, shadowOf(push).getNextStartedActivity());
	}

	@Test
	public void aSingleCarOpensItsDetail() {
		subscribe(Robolectric.buildActivity(ExpertSearch.class).setup().get(), PRICE_20_30, 1);
		PushListActivity push = Robolectric.buildActivity(PushListActivity.class).setup().get();
		// With exactly one match, the activity finishes itself and starts the detail instead of
		// showing a list.
		waitFor(push::isFinishing);
		CarInfoShow detail = next(push, CarInfoShow.class);
		assertEquals("1002", detail.getIntent().getStringExtra("key_car_sel"));
		assertTrue(push.isFinishing());
	}
}
