/*
 * Saves a subscription for one price band, then opens the subscriptions tab and follows its only
 * row to the matching cars. Subscribing again from that result list must add a second row. The tab
 * is held through its ActivityController, so it can be paused and resumed, which is when it shows
 * the new row.
 */
package com.cydaza.activity;

import static com.cydaza.activity.SubscriptionSteps.PRICE_30_50;
import static com.cydaza.activity.SubscriptionSteps.subscribe;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.cydaza.AppTestBase;
import com.cydaza.brand.aodi.R;
import com.cydaza.pull.gridview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SubscriptionResultsTest extends AppTestBase {

	@Test
	public void rowShowsItsCarsAndSubscribesThemAgain() {
		// With PRICE_30_50 the search must report 3 cars before saving.
		subscribe(Robolectric.buildActivity(ExpertSearch.class).setup().get(), PRICE_30_50, 3);
		ActivityController<LayoutSubscriptionList> tab = Robolectric.buildActivity(LayoutSubscriptionList.class).setup();
		ListView subs = tab.get().findViewById(R.id.listView);
		// Counts child views, because the list is filled only after the reply arrives.
		waitFor(() -> subs.getChildCount() == 1);

		subs.getChildAt(0).performClick();
		UsedCarList results = next(tab.get(), UsedCarList.class);
		ListView cars = ((PullToRefreshListView) results.findViewById(R.id.usedcar_list)).getRefreshableView();
		// The result list shows the same 3 cars the search counted.
		waitFor(() -> cars.getAdapter() != null && cars.getAdapter().getCount() == 3);

		results.findViewById(R.id.action_bar_collect).performClick();
		waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		// The pause and resume cycle makes the tab fetch its subscriptions again.
		tab.pause().resume();
		waitFor(() -> subs.getAdapter().getCount() == 2);
	}
}
