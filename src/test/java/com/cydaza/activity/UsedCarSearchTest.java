/*
 * Exercises UsedCarList's search modes and the pickers it opens: SelProvince for the region,
 * SelPriceInterval for price, and SelCarBrand or SelCarKind for brand and series. open() builds
 * the list in a given mode, waits for its first answer, and widens the region to 全国, so counts do
 * not depend on earlier tests. Every picker round trip then goes through back(), which hands the
 * picker's result to the list and waits for a new adapter or the empty notice. The field ucl holds
 * the list under test and list() reads its inner ListView, so open() must run before either is
 * used.
 */
package com.cydaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.cydaza.AppTestBase;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.CarViewResult;
import com.cydaza.model.SelCarBrandInfo;
import com.cydaza.model.SelLocalInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** UsedCarList's search modes and the pickers they open. */
public class UsedCarSearchTest extends AppTestBase {
	private UsedCarList ucl;

	private UsedCarList open(Intent intent) {
		ucl = Robolectric.buildActivity(UsedCarList.class, intent).setup().get();
		// Either an adapter or the visible notice means the first answer arrived, and the notice
		// stands for an empty result.
		waitFor(() -> list().getAdapter() != null || ucl.findViewById(R.id.notice_tv).getVisibility() == View.VISIBLE);
		// The list starts in the device's region (which earlier tests may have set): widen it to 全国.
		ucl.findViewById(R.id.action_bar_lefttitle).performClick();
		SelProvince sp = next(ucl, SelProvince.class);
		clickRow((ListView) sp.findViewById(R.id.listView), "全国");
		back(sp);
		return ucl;
	}

	private ListView list() {
		return ((com.cydaza.pull.gridview.PullToRefreshListView) ucl.findViewById(R.id.usedcar_list)).getRefreshableView();
	}

	/** Clicks the row of a picker's list showing the name. */
	static void clickRow(ListView lv, String name) {
		Adapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (name.equals(((String[]) a.getItem(i))[1])) {
				// Passes the row's real view, so listeners that read the clicked view get one.
				lv.performItemClick(a.getView(i, null, lv), i, i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Hands the picker's result back to the list and waits for the reload. */
	private void back(Activity picker) {
		// A reload replaces the adapter object, so comparing identity against this one detects
		// that new data arrived.
		Object before = list().getAdapter();
		// The picker must already have finished, which means its result is set.
		assertTrue(picker.isFinishing());
		shadowOf(ucl).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		waitFor(() -> list().getAdapter() != before || ucl.findViewById(R.id.notice_tv).getVisibility() == View.VISIBLE);
	}

	@Test
	public void searchFiltersByRegionPriceAndBrand() {
		open(new Intent().putExtra("key_carlist_type", UsedCarList.TYPE_SEARCH));
		assertEquals(View.VISIBLE, ucl.findViewById(R.id.buttom_ll).getVisibility());
		int all = list().getAdapter().getCount();

		ucl.findViewById(R.id.action_bar_lefttitle).performClick();
		SelProvince sp = next(ucl, SelProvince.class);
		// The first click picks the province and the second picks its city of the same name, with
		// the picker's list changing in between.
		clickRow((ListView) sp.findViewById(R.id.listView), "上海");
		clickRow((ListView) sp.findViewById(R.id.listView), "上海");
		back(sp);
		assertEquals("上海", ((TextView) ucl.findViewById(R.id.action_bar_lefttitle)).getText().toString());
		int shanghai = list().getAdapter().getCount();
		// A region must narrow the results without emptying them.
		assertTrue(shanghai > 0 && shanghai < all);

		ucl.findViewById(R.id.action_bar_car_price).performClick();
		SelPriceInterval pi = next(ucl, SelPriceInterval.class);
		pi.findViewById(R.id.price_6_ll).performClick();
		back(pi);
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			// Prices are parsed as numbers, so every listed price must be numeric and fall inside
			// the band price_6 chose.
			double p = Double.parseDouble(((CarViewResult) list().getAdapter().getItem(i)).getPrice());
			assertTrue(p >= 20 && p < 30);
		}

		ucl.findViewById(R.id.action_bar_car_style).performClick();
		SelCarBrand sb = next(ucl, SelCarBrand.class);
		clickRow((ListView) sb.findViewById(R.id.carbrand_list), "奥迪");
		// 不限车系 keeps every series of the brand.
		clickRow((ListView) sb.findViewById(R.id.carbrand_list), "不限车系");
		back(sb);
		assertTrue(list().getAdapter().getCount() > 0);
		for (int i = 0; i < list().getAdapter().getCount(); i++)
			assertTrue(((CarViewResult) list().getAdapter().getItem(i)).getVehicleMsg().contains("奥迪"));

		ucl.findViewById(R.id.action_bar_car_style).performClick();
		sb = next(ucl, SelCarBrand.class);
		clickRow((ListView) sb.findViewById(R.id.carbrand_list), "奔驰");
		clickRow((ListView) sb.findViewById(R.id.carbrand_list), "不限车系");
		back(sb);
		// 奔驰 C级 in 上海 is 23.5万: 20-30万 holds it; no other 奔驰 exists, so a price move empties it.
		assertEquals(1, list().getAdapter().getCount());
		ucl.findViewById(R.id.action_bar_car_price).performClick();
		pi = next(ucl, SelPriceInterval.class);
		// price_0 moves the band away from 23.5, so the notice replaces the single row.
		pi.findViewById(R.id.price_0_ll).performClick();
		back(pi);
		assertEquals(View.VISIBLE, ucl.findViewById(R.id.notice_tv).getVisibility());
	}

	@Test
	public void brandPresetModeShowsOnlyThatBrand() throws Exception {
		SelCarBrandInfo vw = new SelCarBrandInfo();
		vw.setSelBrand("大众");
		vw.setSelBrandId("2");
		open(new Intent().putExtra("key_carlist_type", UsedCarList.TYPE_SEARCHED).putExtra("key_brandinfo_sel", vw));
		// With a preset brand, the bottom bar is hidden and the brand button is not in the layout
		// at all.
		assertEquals(View.GONE, ucl.findViewById(R.id.buttom_ll).getVisibility());
		assertNull(ucl.findViewById(R.id.action_bar_car_style));
		assertEquals(2, list().getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			CarViewResult c = (CarViewResult) list().getAdapter().getItem(i);
			assertTrue(c.getVehicleMsg().contains("大众"));
		}
		// Price sort: descending first, the second click ascends.
		for (int asc = 0; asc < 2; asc++) {
			Object before = list().getAdapter();
			ucl.findViewById(R.id.jg_bu).performClick();
			waitFor(() -> list().getAdapter() != before);
			String first = ((CarViewResult) list().getAdapter().getItem(0)).getPrice();
			// Of the two cars, 15.6 is first when descending and 8.8 when ascending.
			assertEquals(asc == 0 ? "15.6" : "8.8", first);
		}
		// Reused for a car without a price, a row shows none.
		View row = list().getAdapter().getView(0, null, list());
		HomeListTest.noPrice((CarViewResult) list().getAdapter().getItem(1));
		// Passing row as convertView makes the adapter refill the view that showed item 0, so its
		// old price would remain unless the no-price case overwrote it.
		row = list().getAdapter().getView(1, row, list());
		assertEquals(" ", ((TextView) row.findViewById(R.id.carprice_tv)).getText().toString());
	}

	private static final String NET_ERR = "网络通讯异常，请稍后再试";

	@Test
	public void failedPageOrReloadLeavesTheListUsable() throws Exception {
		// Fourteen more cars make sure a further page exists for the pull at position 14 to load.
		for (int i = 0; i < 14; i++)
			publishAudi("13800138000");
		open(new Intent());
		// With the reply spoiled, the page load must end in the NET_ERR toast.
		answerGarbage();
		HomeListTest.pull(list(), 14, -400);
		waitFor(() -> NET_ERR.equals(ShadowToast.getTextOfLatestToast()));
		System.setProperty("auto.server", "http://localhost:" + server.getPort() + "/");
		HomeListTest.pull(list(), 14, -400); // the page that did not arrive
		// More than 15 rows means the page that failed was fetched again rather than skipped.
		waitFor(() -> list().getAdapter().getCount() > 15);
		// Cleared, so the next wait sees only a toast from the refresh.
		ShadowToast.reset();
		server.stop(); // no reply at all
		HomeListTest.pull(list(), 0, 400);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// A fresh backend on any free port, with the property following its port.
		server = BackendServer.start(0);
		System.setProperty("auto.server", "http://localhost:" + server.getPort() + "/");
		Object before = list().getAdapter();
		HomeListTest.pull(list(), 0, 400);
		// A new adapter after this refresh shows the list still reloads after both failures.
		waitFor(() -> list().getAdapter() != before);
	}

	@Test
	public void pickersKeepEachCallersContract() {
		// A car's place (key_type 50020) needs a city: no 全国 row.
		SelProvince sp = Robolectric.buildActivity(SelProvince.class, new Intent().putExtra("key_type", 50020)).setup().get();
		ListView lv = (ListView) sp.findViewById(R.id.listView);
		assertEquals("北京", ((String[]) lv.getAdapter().getItem(0))[1]);
		clickRow(lv, "江苏");
		clickRow(lv, "苏州");
		// The province row opens its cities, and picking a city finishes with result code 1.
		assertEquals(1, shadowOf(sp).getResultCode());
		SelLocalInfo li = shadowOf(sp).getResultIntent().getParcelableExtra("key_localinfo_sel");
		assertEquals("320500", li.getSelCityId());
		assertEquals("320000", li.getSelProvinceId());

		// Searches get 全国 with empty ids.
		sp = Robolectric.buildActivity(SelProvince.class).setup().get();
		clickRow((ListView) sp.findViewById(R.id.listView), "全国");
		li = shadowOf(sp).getResultIntent().getParcelableExtra("key_localinfo_sel");
		assertEquals("", li.getSelProvinceId());
		assertEquals("全国", li.getSelProvince());

		// Selling and appraising (key_type 40020) pick a whole model, no 不限 rows.
		SelCarBrand sb = Robolectric.buildActivity(SelCarBrand.class, new Intent().putExtra("key_type", 40020)).setup().get();
		lv = (ListView) sb.findViewById(R.id.carbrand_list);
		assertEquals("奥迪", ((String[]) lv.getAdapter().getItem(0))[1]);
		clickRow(lv, "奥迪");
		clickRow(lv, "A4L");
		clickRow(lv, "2010年03月");
		clickRow(lv, "2010款 2.0TFSI 舒适型");
		assertEquals(1, shadowOf(sb).getResultCode());
		SelCarBrandInfo bi = shadowOf(sb).getResultIntent().getParcelableExtra("key_brandinfo_sel");
		// The ids of each level are joined as brand, series, date and model, here
		// 1/101/201003/10101.
		assertEquals("1/101/201003/10101", bi.getSelBrandId() + "/" + bi.getSelKindId() + "/" + bi.getSelDateId() + "/" + bi.getSelModelId());

		// 不限品牌 answers RESULT_OK with no data (UsedCarList and the expert searches clear the brand).
		sb = Robolectric.buildActivity(SelCarBrand.class, new Intent().putExtra("key_carlist_type", 10010)).setup().get();
		clickRow((ListView) sb.findViewById(R.id.carbrand_list), "不限品牌");
		assertEquals(Activity.RESULT_OK, shadowOf(sb).getResultCode());
		assertNull(shadowOf(sb).getResultIntent());
	}

	@Test
	public void expertSearchPicksSeriesOfTheAppsBrand() {
		ExpertSearch es = Robolectric.buildActivity(ExpertSearch.class).setup().get();
		es.findViewById(R.id.brand_ll).performClick();
		SelCarKind sk = next(es, SelCarKind.class);
		ListView lv = (ListView) sk.findViewById(R.id.carbrand_list);
		assertEquals("不限车系", ((String[]) lv.getAdapter().getItem(0))[1]);
		// Four rows: 不限车系 first, then three series of the app's brand.
		assertEquals(4, lv.getAdapter().getCount());
		clickRow(lv, "Q5");
		shadowOf(es).receiveResult(sk.getIntent(), shadowOf(sk).getResultCode(), shadowOf(sk).getResultIntent());
		// The label joins brand and series with a hyphen.
		assertEquals("奥迪-Q5", ((TextView) es.findViewById(R.id.brand_tv)).getText().toString());
		// The counts it asked for end here, not in the next test.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
