/*
 * Tests the two subscription list screens, LayoutSubscriptionList and SubscriptionList, against
 * subscriptions saved through ExpertSearch. A row's edit button reopens the search form with its
 * choices, a click opens the matching used-car results, and a long press asks before deleting on
 * the server. Helpers read the first laid-out row, not just the adapter. The long press is driven
 * either by performLongClick or by real touch events held past the system timeout. The screens
 * reload their list on pause and resume, which the tests use to see saved changes.
 */
package com.cydaza.activity;

import static com.cydaza.activity.SubscriptionSteps.PRICE_30_50;
import static com.cydaza.activity.SubscriptionSteps.subscribe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaza.AppTestBase;
import com.cydaza.brand.aodi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class LayoutSubscriptionListTest extends AppTestBase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The first row as the list shows it. */
	private static View row(ListView list) {
		// The adapter can hold a row before the list has laid it out, so the wait is on child
		// views.
		waitFor(() -> list.getChildCount() > 0);
		return list.getChildAt(0);
	}

	private static void confirmDelete(View row) {
		// A long click on the row's body only asks; the positive button is what deletes.
		row.findViewById(R.id.list_ll).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void addListOpenAndDelete() {
		ActivityController<LayoutSubscriptionList> tab = Robolectric.buildActivity(LayoutSubscriptionList.class).setup();
		LayoutSubscriptionList subs = tab.get();
		ListView list = subs.findViewById(R.id.listView);
		// With no subscriptions the add hint is shown once the empty reply has arrived.
		waitFor(() -> subs.findViewById(R.id.add_tv).getVisibility() == View.VISIBLE);

		subs.findViewById(R.id.action_bar_add).performClick();
		// Saves one subscription priced 30-50万, for which the shared step expects a count of 3
		// cars.
		subscribe(next(subs, ExpertSearch.class), PRICE_30_50, 3);
		// Pausing and resuming reloads the list from the server, so the new subscription appears.
		tab.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = row(list);
		assertEquals("奥迪", text(row, R.id.brand_tv));
		// The region is shown after a separator; with no region chosen it is 全国.
		assertEquals("| 全国", text(row, R.id.local_tv));
		assertEquals("30-50万", text(row, R.id.price_tv));
		assertEquals("不限车龄", text(row, R.id.age_tv));
		assertTrue(row.findViewById(R.id.brand_tv).getWidth() > 0); // the conditions' column has room beside the icon
		assertNotNull(((ImageView) row.findViewById(R.id.icon_iv)).getDrawable());

		// Edit opens the form filled with the saved price.
		row.findViewById(R.id.layout_subscription_item_view_edit_btn).performClick();
		ExpertSearch edit = next(subs, ExpertSearch.class);
		assertEquals("30-50万", ((TextView) edit.findViewById(R.id.brice_tv)).getText().toString());

		// A click on the row body opens the results list titled 搜索结果.
		row.findViewById(R.id.list_ll).performClick();
		UsedCarList results = next(subs, UsedCarList.class);
		assertEquals("搜索结果", SubscriptionSteps.title(results));

		// Deleting removes the row from the adapter once the server has answered.
		confirmDelete(row);
		waitFor(() -> list.getAdapter().getCount() == 0);
		// A reload after deleting still finds nothing, so the delete reached the server and not
		// only the adapter.
		tab.pause().resume();
		waitFor(() -> subs.findViewById(R.id.add_tv).getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount());
	}

	/** Holds a finger on the row past the long-press time, then lifts it. */
	private static void holdAndLift(View row) {
		View ll = row.findViewById(R.id.list_ll);
		long down = SystemClock.uptimeMillis();
		ll.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Idling the clock past the long-press timeout plus 100 ms lets the long-press callback
		// fire while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		ll.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		// Idling runs anything the lift posted before the test checks the dialog and the started
		// activities.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void longPressAsksToDeleteAndOpensNoCars() {
		subscribe(Robolectric.buildActivity(ExpertSearch.class).setup().get(), PRICE_30_50, 3);
		// Both screens are checked for the same behaviour on the same saved subscription.
		for (Class<? extends Activity> screen : Arrays.asList(LayoutSubscriptionList.class, SubscriptionList.class)) {
			Activity subs = Robolectric.buildActivity(screen).setup().get();
			holdAndLift(row(subs.findViewById(R.id.listView)));
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(ask.isShowing());
			// The lift after a long press must not count as a click, so no results screen is
			// started.
			assertNull(shadowOf(subs).getNextStartedActivity());
			ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
	}

	@Test
	public void deletingAGoneSubscriptionShowsTheServerError() {
		subscribe(Robolectric.buildActivity(ExpertSearch.class).setup().get(), PRICE_30_50, 3);
		// Two screens load the same single subscription before either one deletes it.
		LayoutSubscriptionList first = Robolectric.buildActivity(LayoutSubscriptionList.class).setup().get();
		LayoutSubscriptionList second = Robolectric.buildActivity(LayoutSubscriptionList.class).setup().get();
		ListView firstList = first.findViewById(R.id.listView), secondList = second.findViewById(R.id.listView);
		waitFor(() -> firstList.getAdapter().getCount() == 1 && secondList.getAdapter().getCount() == 1);

		confirmDelete(row(firstList));
		waitFor(() -> firstList.getAdapter().getCount() == 0);
		confirmDelete(row(secondList));
		// The second delete finds the subscription gone on the server. The error is shown as a
		// toast, and the stale row stays in that list.
		waitFor(() -> "删除记录失败：订阅不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, secondList.getAdapter().getCount());
	}

	@Test
	public void subscriptionListEditsWithTheSameRows() {
		subscribe(Robolectric.buildActivity(ExpertSearch.class).setup().get(), PRICE_30_50, 3);
		ActivityController<SubscriptionList> screen = Robolectric.buildActivity(SubscriptionList.class).setup();
		SubscriptionList subs = screen.get();
		ListView list = subs.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 1);

		row(list).findViewById(R.id.edit_btn).performClick();
		ExpertSearch edit = next(subs, ExpertSearch.class);
		// The car age choice 3 (3-5年) leaves one car.
		SubscriptionSteps.choose(edit, R.id.car_arg_ll, 3, 1); // 3-5年
		edit.findViewById(R.id.subscription_bu).performClick();
		waitFor(edit::isFinishing);
		// Pausing and resuming reloads the list, so the edited row shows the new age.
		screen.pause().resume();
		waitFor(() -> text(row(list), R.id.age_tv).equals("3-5年"));
		// There is still one row: the edit changed the subscription in place, and the price from
		// before the edit is kept.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("30-50万", text(row(list), R.id.price_tv));
	}
}
