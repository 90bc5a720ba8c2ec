/*
 * Drives the advanced search form, both from the subscription tab and on its own. Each choice
 * narrows the car count shown in the title, and the search button resets the form to the
 * whole-country, five-car state. Saving a subscription keeps only the choices made after the last
 * reset, and the tab's list then shows that subscription. The pick helper answers the picker's
 * started intent directly instead of driving the picker screen. Dialog-based choices go through
 * the shared SubscriptionSteps helpers.
 */
package com.cydaza.activity;

import static com.cydaza.activity.SubscriptionSteps.PRICE_30_50;
import static com.cydaza.activity.SubscriptionSteps.choose;
import static com.cydaza.activity.SubscriptionSteps.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaza.AppTestBase;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.SelCarBrandInfo;
import com.cydaza.model.SelLocalInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class ExpertSearchTest extends AppTestBase {

	private static String text(ExpertSearch search, int id) {
		return ((TextView) search.findViewById(id)).getText().toString();
	}

	/** Taps a picker row and answers the picker it starts with the given result, or backs out of it when data is null. */
	private static void pick(ExpertSearch search, int row, Class<?> picker, int requestCode, Intent data, int count) {
		search.findViewById(row).performClick();
		IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(picker.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		// A null data answers with code 0 (Activity.RESULT_CANCELED) and anything else with 1. The
		// form must keep its current choice on 0, which resetDropsTheWholeVehicle relies on.
		shadowOf(search).receiveResult(started.intent, data == null ? 0 : 1, data);
		// The new count arrives from a query rather than at once, so the title is polled until it
		// names the expected count.
		waitFor(() -> title(search).equals("共搜寻到" + count + "辆车源"));
	}

	@Test
	public void choicesCountPickersResetAndSave() {
		ActivityController<LayoutSubscriptionList> tab = Robolectric.buildActivity(LayoutSubscriptionList.class).setup();
		tab.get().findViewById(R.id.action_bar_add).performClick();
		ExpertSearch search = next(tab.get(), ExpertSearch.class);

		search.findViewById(R.id.search_bu).performClick();
		// On first entry the search button shows the unfiltered count of 5 and the region 全国; the
		// price 30-50万 then cuts it to 3.
		waitFor(() -> title(search).equals("共搜寻到5辆车源"));
		assertEquals("全国", text(search, R.id.local_tv));
		choose(search, R.id.brice_ll, PRICE_30_50, 3);

		SelCarBrandInfo series = new SelCarBrandInfo();
		series.setSelBrand("奥迪");
		series.setSelBrandId("");
		series.setSelKind("A6L");
		series.setSelKindId("102");
		// The series A6L, picked with request code 20, narrows the 3 cars to 2.
		pick(search, R.id.brand_ll, SelCarKind.class, 20, new Intent().putExtra("key_brandinfo_sel", series), 2);
		assertEquals("奥迪-A6L", text(search, R.id.brand_tv));

		SelLocalInfo region = new SelLocalInfo();
		region.setSelProvinceId("310000");
		region.setSelProvince("上海");
		region.setSelCityId("310100");
		region.setSelCity("上海");
		// The region 上海, picked with request code 70, narrows the 2 cars to 1.
		pick(search, R.id.local_ll, SelProvince.class, 70, new Intent().putExtra("key_localinfo_sel", region), 1);
		assertEquals("上海", text(search, R.id.local_tv));

		// A second click on the search button resets every choice: the count returns to 5 and the
		// region to 全国, so the earlier price, series and region no longer apply.
		search.findViewById(R.id.search_bu).performClick();
		waitFor(() -> title(search).equals("共搜寻到5辆车源"));
		assertEquals("全国", text(search, R.id.local_tv));
		choose(search, R.id.car_type_ll, 5, 2); // 中大型车: the two A6L

		// Saving finishes the form and shows a toast once the server has accepted it, hence the
		// wait for isFinishing.
		search.findViewById(R.id.subscription_bu).performClick();
		waitFor(search::isFinishing);
		assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
		// Pausing and resuming the tab makes it reload its list, which then holds the one new
		// subscription.
		tab.pause().resume();
		ListView list = tab.get().findViewById(R.id.listView);
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("中大型车", ((TextView) list.getChildAt(0).findViewById(R.id.carType_tv)).getText().toString());
		// 不限价格 shows that the price chosen before the reset was not saved with the subscription.
		assertEquals("不限价格", ((TextView) list.getChildAt(0).findViewById(R.id.price_tv)).getText().toString());
		assertEquals("奥迪", ((TextView) list.getChildAt(0).findViewById(R.id.brand_tv)).getText().toString());
	}

	@Test
	public void resetDropsTheWholeVehicle() {
		// The form is opened on its own here, without the subscription tab.
		ExpertSearch search = Robolectric.buildActivity(ExpertSearch.class).setup().get();
		search.findViewById(R.id.search_bu).performClick(); // whole country
		SelCarBrandInfo model = new SelCarBrandInfo();
		model.setSelBrand("奥迪");
		model.setSelKind("A6L");
		model.setSelKindId("102");
		model.setSelModelId("10202");
		model.setSelDateId("201201");
		// A full vehicle, down to model and date, narrows the whole country to one car.
		pick(search, R.id.brand_ll, SelCarKind.class, 20, new Intent().putExtra("key_brandinfo_sel", model), 1);

		search.findViewById(R.id.search_bu).performClick();
		waitFor(() -> title(search).equals("共搜寻到5辆车源"));
		// Backing out of the picker after the reset leaves the count at 5, so no part of the
		// earlier model is restored.
		pick(search, R.id.brand_ll, SelCarKind.class, 20, null, 5);
		// The price then gives 3, the same count as with no vehicle at all, and the brand text
		// stays empty.
		choose(search, R.id.brice_ll, PRICE_30_50, 3);
		assertEquals("", text(search, R.id.brand_tv));
	}
}
