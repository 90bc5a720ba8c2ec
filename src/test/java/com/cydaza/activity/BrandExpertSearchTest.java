/*
 * Checks that filter choices on the advanced search screen change its result count. It also checks
 * that the chosen filter, once returned to the home screen, reloads the home list. The search is
 * reached from the home screen's price button, and choices are made through list dialogs. The
 * search screen's result intent is then delivered to the home screen with receiveResult.
 */
package com.cydaza.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaza.AppTestBase;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.CarViewResult;
import com.cydaza.model.SubscriptionInfo;
import com.cydaza.pull.gridview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class BrandExpertSearchTest extends AppTestBase {

	/**
	 * Set once the search screen has started; title() and choose() both read it.
	 */
	private Brand_ExpertSearch search;

	private String title() {
		TextView title = search.findViewById(R.id.action_bar_toptitle);
		// Gives an empty string while the title view is missing, so waitFor conditions never
		// throw.
		return title == null ? "" : title.getText().toString();
	}

	/** Opens a choice row, picks an entry and waits for the new count. */
	private void choose(int row, int index, int count) {
		// The row opens a list dialog and clicking an item index picks that entry; the wait covers
		// both the dialog closing and the reply updating the title, including a count of 0.
		search.findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(index);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && title().equals("共搜寻到" + count + "辆车源"));
	}

	@Test
	public void choicesNarrowTheCountAndTheHomeList() {
		MainCarList home = Robolectric.buildActivity(MainCarList.class).setup().get();
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.usedcar_list)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null);
		home.findViewById(R.id.action_bar_car_price).performClick();
		search = next(home, Brand_ExpertSearch.class);
		// Three cars match before any choice is made.
		waitFor(() -> title().equals("共搜寻到3辆车源"));

		choose(R.id.car_from_ll, 2, 2);      // 商家
		choose(R.id.innercolor_ll, 1, 1);    // 深色
		// A colour with no match drops the count to 0, and picking another colour on the same row
		// replaces it rather than adding to it.
		choose(R.id.carcolor_ll, 3, 0);      // 白色
		choose(R.id.carcolor_ll, 2, 1);      // 黑色
		choose(R.id.structure_ll, 6, 0);     // 旅行车
		choose(R.id.structure_ll, 9, 1);     // 三厢轿车

		search.findViewById(R.id.ok_bu).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		Intent data = shadowOf(search).getResultIntent();
		SubscriptionInfo sel = (SubscriptionInfo) data.getSerializableExtra("key_car_sel");
		// Dialog indexes are not the stored ids: structure index 9 gives id 9, but source index 2
		// gives id 1.
		assertEquals("9", sel.getSel_Structure_Id());
		assertEquals("1", sel.getSel_Car_From_Id());
		assertEquals("1", sel.getSel_CarColor_Id());
		assertEquals("1", sel.getSel_InnerColor_Id());

		// Keeps the old adapter so the wait can spot the new one set by the reload.
		Object before = list.getAdapter();
		// Delivers the search result to the home screen as onActivityResult would, with the
		// returned data intent.
		shadowOf(home).receiveResult(new Intent(home, Brand_ExpertSearch.class), Activity.RESULT_OK, data);
		waitFor(() -> list.getAdapter() != before);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("1003", ((CarViewResult) list.getAdapter().getItem(0)).getCarId());
	}
}
