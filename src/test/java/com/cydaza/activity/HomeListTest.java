/*
 * Exercises the home used-car list against the backend: what the first page shows, the price sort,
 * the private-seller toggle, paging by pulling up, and reloading by pulling down. It also covers
 * recovery from failed requests and opening a car's detail. Each reply installs a new adapter on
 * the ListView inside PullToRefreshListView. The helpers therefore treat a changed adapter as a
 * finished request and read rows straight from the adapter rather than from laid-out views. pull
 * fakes a finger drag on the refresh container to trigger the load at either end of the list.
 */
package com.cydaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import backend.BackendServer;

import com.cydaza.AppTestBase;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.CarViewResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeListTest extends AppTestBase {

	/**
	 * Set by open and read by list(), so every helper works on the screen the current test opened.
	 */
	private MainCarList home;
	private int answered;

	/** The home list as its tab opens it, once the first page is shown. */
	private MainCarList open() {
		home = Robolectric.buildActivity(MainCarList.class).setup().get();
		// The first page arrives asynchronously; the adapter is null until it is shown.
		waitFor(() -> list().getAdapter() != null);
		return home;
	}

	private ListView list() {
		// The refresh view wraps the ListView that holds the rows.
		return ((com.cydaza.pull.gridview.PullToRefreshListView) home.findViewById(R.id.usedcar_list)).getRefreshableView();
	}

	private List<CarViewResult> rows() {
		List<CarViewResult> r = new ArrayList<CarViewResult>();
		for (int i = 0; i < list().getAdapter().getCount(); i++)
			r.add((CarViewResult) list().getAdapter().getItem(i));
		return r;
	}

	/** Clicks and waits until the list's adapter has been replaced by the reply. */
	private void clickAndWait(View v) {
		// The adapter is captured before the click, so the wait ends only when a reply has
		// replaced it.
		Object before = list().getAdapter();
		v.performClick();
		waitFor(() -> list().getAdapter() != before);
	}

	private static double price(CarViewResult c) {
		return Double.parseDouble(c.getPrice());
	}

	@Test
	public void listShowsAudiCarsOnSale() throws Exception {
		open();
		assertEquals("奥迪二手车", ((TextView) home.findViewById(R.id.action_bar_toptitle)).getText().toString());
		// The backend starts with three Audi cars on sale.
		assertEquals(3, rows().size());
		for (CarViewResult c : rows())
			assertTrue(c.getVehicleMsg(), c.getVehicleMsg().contains("奥迪"));
		View row = list().getAdapter().getView(0, null, list());
		// Prices are shown with a ¥ prefix and a space.
		assertEquals("¥ " + rows().get(0).getPrice(), ((TextView) row.findViewById(R.id.carprice_tv)).getText().toString());
		// Reused for a car without a price, the row shows none.
		noPrice(rows().get(1));
		// Passing the first row's view back as convertView checks that a recycled row clears the
		// old price instead of keeping it; a missing price shows a single space.
		row = list().getAdapter().getView(1, row, list());
		assertEquals(" ", ((TextView) row.findViewById(R.id.carprice_tv)).getText().toString());
	}

	/** Makes the car one that came without a price. */
	static void noPrice(CarViewResult car) throws Exception {
		Field f = CarViewResult.class.getDeclaredField("price");
		f.setAccessible(true);
		// Clears the private price field by reflection, because the test needs a car that arrived
		// without a price.
		f.set(car, null);
	}

	@Test
	public void priceButtonSortsAndFlips() {
		open();
		// The first click sorts by price descending and the second flips to ascending.
		clickAndWait(home.findViewById(R.id.jg_bu));
		List<CarViewResult> r = rows();
		for (int i = 1; i < r.size(); i++)
			assertTrue(price(r.get(i - 1)) >= price(r.get(i)));
		clickAndWait(home.findViewById(R.id.jg_bu));
		r = rows();
		for (int i = 1; i < r.size(); i++)
			assertTrue(price(r.get(i - 1)) <= price(r.get(i)));
	}

	@Test
	public void personalToggleShowsPrivateCarsOnly() {
		// Adds a fourth car under a dealer's number. With the toggle on, only one of the four is
		// left.
		publishAudi("13700000001"); // a dealer's car
		open();
		assertEquals(4, rows().size());
		Object before = list().getAdapter();
		((ToggleButton) home.findViewById(R.id.sel_tb)).setChecked(true);
		waitFor(() -> list().getAdapter() != before);
		assertEquals(1, rows().size());
	}

	@Test
	public void pullUpLoadsNextPageAndPullDownReloads() {
		for (int i = 0; i < 14; i++)
			publishAudi("13800138000");
		open();
		// There are 3 + 14 = 17 cars, but the first page holds only 15.
		assertEquals(15, rows().size());
		// Pulling up from the last row loads the remaining 2 cars, 17 in all; pulling down from
		// the top reloads the first page alone, back to 15.
		pull(list(), 14, -400);
		waitFor(() -> rows().size() == 17);
		pull(list(), 0, 400);
		waitFor(() -> rows().size() == 15);
	}

	@Test
	public void failedPageOrReloadLeavesTheListUsable() throws Exception {
		for (int i = 0; i < 14; i++)
			publishAudi("13800138000");
		open();
		// After answerGarbage, the next page fails, the network error toast appears, and the list
		// keeps its rows.
		answerGarbage();
		pull(list(), 14, -400);
		waitFor(() -> "网络通讯异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// Pointing auto.server back at the server lets a second pull fetch the page that failed,
		// reaching 17.
		System.setProperty("auto.server", "http://localhost:" + server.getPort() + "/");
		pull(list(), 14, -400); // the page that did not arrive
		waitFor(() -> rows().size() == 17);
		// Clearing the toasts means the next wait sees only a toast raised by the failed reload.
		ShadowToast.reset();
		server.stop(); // no reply at all
		pull(list(), 0, 400);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// A freshly started server on a new free port holds only its three starting cars, so the
		// reload that follows shows 3.
		server = BackendServer.start(0);
		System.setProperty("auto.server", "http://localhost:" + server.getPort() + "/");
		pull(list(), 0, 400);
		waitFor(() -> rows().size() == 3);
	}

	@Test
	public void rowTapOpensCarDetail() {
		open();
		String id = rows().get(1).getCarId();
		// A null view is enough here; position 1 picks the second car, whose id goes to
		// CarInfoShow as key_car_sel.
		list().performItemClick(null, 1, 1);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(CarInfoShow.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("key_car_sel"));
	}

	/** Scrolls the list to the row, then a finger pulls it by dy pixels (down when positive) and lets go. */
	static void pull(ListView list, int row, int dy) {
		list.setSelection(row);
		// Idling lets the list lay out at the new position before the drag starts.
		shadowOf(Looper.getMainLooper()).idle();
		// Events go to the list's parent, the pull-to-refresh container, which reads the drag.
		View v = (View) list.getParent();
		// A downward pull starts near the top at y 20 and an upward one at y 600, so the finger
		// stays on the screen.
		float y = dy > 0 ? 20 : 600;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		// Four moves of a quarter of dy each, 10 ms apart. For dy -400 the finger passes 500, 400,
		// 300 and 200, then lifts at 200 at 50 ms.
		for (int i = 1; i <= 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + dy * i / 4f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}
}
