/*
 * Shared helpers for the subscription screens. subscribe() resets ExpertSearch to a whole-country
 * search, narrows only the price, checks the count shown in the title, and saves. Callers then
 * open whichever screen lists or uses subscriptions. choose() waits on the title text because the
 * count comes back asynchronously after every change.
 */
package com.cydaza.activity;

import static com.cydaza.AppTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.cydaza.brand.aodi.R;

import org.robolectric.shadows.ShadowAlertDialog;

/** Steps on the subscription screens that several tests share. */
class SubscriptionSteps {
	/** ExpertSearch's price choices by index: 0 = 不限价格, 7 = 20-30万, 8 = 30-50万. */
	static final int PRICE_ANY = 0, PRICE_20_30 = 7, PRICE_30_50 = 8;

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.action_bar_toptitle)).getText().toString();
	}

	/** Opens a choice row of ExpertSearch, picks an entry and waits for the new count. */
	static void choose(ExpertSearch search, int row, int index, int count) {
		search.findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(index);
		// Waiting for the exact text both times the reply and checks it. A count of 3 waits for
		// 共搜寻到3辆车源.
		waitFor(() -> title(search).equals("共搜寻到" + count + "辆车源"));
	}

	/** Saves a whole-country subscription with only the given price band, through ExpertSearch. */
	static void subscribe(ExpertSearch search, int priceIndex, int count) {
		// Must come before the price choice, so no earlier limit of the search leaks into the
		// count.
		search.findViewById(R.id.search_bu).performClick(); // reset: whole country, no limits
		choose(search, R.id.brice_ll, priceIndex, count);
		search.findViewById(R.id.subscription_bu).performClick();
		// Saving closes ExpertSearch, which marks the subscription as stored.
		waitFor(search::isFinishing);
	}
}
