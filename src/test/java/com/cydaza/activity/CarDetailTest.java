/*
 * Opens a car's detail from the search list and follows each thing it links to. These are the
 * price breakdown, dialling and sharing, the picture gallery and favourites. They also include the
 * dealer page with its map pin and the nearby-dealer map with its range choices. Every test starts
 * from detail(), which finds the car by id, clicks its row and waits until the detail text has
 * loaded. Each following screen is built from the intent the screen before it started.
 */
package com.cydaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.cydaza.AppTestBase;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.CarViewResult;
import com.hh.util.ResourceMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A car's detail as a list opens it, and what it leads to: pictures, favourites, its dealer, nearby dealers. */
public class CarDetailTest extends AppTestBase {

	/**
	 * The list sits inside the pull wrapper, so all row access goes through its inner ListView.
	 */
	private static ListView list(UsedCarList ucl) {
		return ((com.cydaza.pull.gridview.PullToRefreshListView) ucl.findViewById(R.id.usedcar_list)).getRefreshableView();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the car from the search list and waits for its details. */
	private CarInfoShow detail(String carId) {
		UsedCarList ucl = Robolectric.buildActivity(UsedCarList.class).setup().get();
		waitFor(() -> list(ucl).getAdapter() != null);
		ListView lv = list(ucl);
		// Looks the car up by id, not by position, so the test does not depend on list order.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (carId.equals(((CarViewResult) lv.getAdapter().getItem(i)).getCarId())) {
				// Passes i as both position and id; the detail text stays empty until the screen's
				// request is answered, hence the wait.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				CarInfoShow cis = next(ucl, CarInfoShow.class);
				waitFor(() -> text(cis, R.id.car_info_tv).length() > 0);
				return cis;
			}
		}
		// Reached only when no row has the id.
		throw new AssertionError("car " + carId + " not listed");
	}

	@Test
	public void detailShowsFieldsDialsSharesAndTogglesPrices() {
		CarInfoShow cis = detail("1002");
		assertTrue(text(cis, R.id.car_info_tv).startsWith("奥迪A4L"));
		assertEquals("¥ 24.8", text(cis, R.id.car_price_tv));
		assertEquals("上海", text(cis, R.id.car_local_tv));
		assertEquals(View.VISIBLE, cis.findViewById(R.id.car_businesses_bu).getVisibility());

		// The price breakdown starts hidden, and a tap on the price row shows it.
		assertEquals(View.GONE, cis.findViewById(R.id.car_allprice_ll).getVisibility());
		cis.findViewById(R.id.car_price_ll).performClick();
		assertEquals(View.VISIBLE, cis.findViewById(R.id.car_allprice_ll).getVisibility());
		// The A4L's new price; the mean of the other A4Ls on sale by dealers (none: its own) and by private sellers.
		assertEquals("32.8万 24.8万 18.5万", text(cis, R.id.car_price_new_tv) + " " + text(cis, R.id.car_price_used_tv) + " "
				+ text(cis, R.id.car_price_buy_tv));

		cis.findViewById(R.id.car_businesses_phone_bu).performClick();
		Intent dial = shadowOf(cis).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dealer's number arrives as a tel: URI; ACTION_DIAL opens the dialer without placing
		// the call.
		assertEquals("tel:02150001001", dial.getDataString());

		cis.findViewById(R.id.action_bar_share).performClick();
		Intent chooser = shadowOf(cis).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share goes through a chooser, and the actual send intent is the chooser's
		// EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("价格:24.8万"));
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void galleryOpensFullPictures() {
		CarInfoShow cis = detail("1002");
		Gallery g = (Gallery) cis.findViewById(R.id.car_img_gallery);
		// Clicks the second picture (index 1) of the gallery, which opens its full view.
		g.performItemClick(g.getAdapter().getView(1, null, g), 1, 1);
		CarImageShow show = next(cis, CarImageShow.class);
		// The progress bar turning GONE marks the load as finished.
		waitFor(() -> show.findViewById(R.id.load_pb).getVisibility() == View.GONE);
		// Built from the live server port, in the same form as the key the image cache stores
		// under.
		String full = "http://localhost:" + server.getPort() + "/pic/car1002_2.png";
		assertNotNull(ResourceMessage.getImageCache().get(full));
	}

	@Test
	public void collectedCarIsListedAndDeletedInFavourites() {
		CarInfoShow cis = detail("1002");
		cis.findViewById(R.id.action_bar_collect).performClick();
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
		// A second tap only reports that the car is already saved, so the favourites list below
		// holds exactly one row.
		cis.findViewById(R.id.action_bar_collect).performClick();
		assertEquals("你已经收藏过本条车源!", ShadowToast.getTextOfLatestToast());

		MainCarList home = Robolectric.buildActivity(MainCarList.class).setup().get();
		// The favourites tab opens UsedCarList in its favourites mode.
		home.findViewById(R.id.main_bottom_sc).performClick();
		UsedCarList fav = next(home, UsedCarList.class);
		waitFor(() -> list(fav).getAdapter() != null);
		assertEquals("车源收藏", text(fav, R.id.action_bar_toptitle));
		ListView lv = list(fav);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("1002", ((CarViewResult) lv.getAdapter().getItem(0)).getCarId());

		// The long-click listener is called directly for position 0, which raises the delete
		// confirmation.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(0, null, lv), 0, 0);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除这条收藏", shadowOf(dlg).getMessage().toString());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting the only favourite empties the list, which shows as the notice becoming
		// visible.
		waitFor(() -> fav.findViewById(R.id.notice_tv).getVisibility() == View.VISIBLE);
	}

	@Test
	public void dealerShowsDetailsAndItsAddressOnTheMap() {
		CarInfoShow cis = detail("1002");
		cis.findViewById(R.id.car_businesses_bu).performClick();
		MerchantInfo mi = next(cis, MerchantInfo.class);
		waitFor(() -> text(mi, R.id.name_tv).length() > 0);
		assertEquals("上海奥通二手车行", text(mi, R.id.name_tv));
		assertEquals("浦东新区浦东南路100号", text(mi, R.id.dz_tv));

		// The address row opens the map screen for this dealer.
		mi.findViewById(R.id.dizhi_ll).performClick();
		AddressBaiduMap map = next(mi, AddressBaiduMap.class);
		OverlayItem pin = null;
		// Takes the first item of an itemized overlay; overlays of other types are skipped.
		for (Overlay o : ((MapView) map.findViewById(R.id.bmapView)).getOverlays())
			if (o instanceof ItemizedOverlay) pin = ((ItemizedOverlay<?>) o).getItem(0);
		// Compared in microdegrees, the E6 scale, so 31243000 is 31.243 degrees.
		assertEquals(31243000, pin.getPoint().getLatitudeE6());
		assertEquals(121521000, pin.getPoint().getLongitudeE6());
	}

	@Test
	public void nearbyDealersByRangeListAndPopup() {
		CarInfoShow cis = detail("1002");
		cis.findViewById(R.id.nearby_bu).performClick();
		NearbyBaiduMap nb = next(cis, NearbyBaiduMap.class);
		waitFor(() -> text(nb, R.id.page_tv).length() > 0);
		// One dealer lies within the default range, so both paging buttons are disabled.
		assertEquals("第1-1家[1]", text(nb, R.id.page_tv));
		assertTrue(!nb.findViewById(R.id.nex_bu).isEnabled() && !nb.findViewById(R.id.pre_bu).isEnabled());

		nb.findViewById(R.id.range_bu).performClick();
		// The range choices are the children of the latest popup window, and child 3 is the fourth
		// range.
		ViewGroup ranges = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ranges.getChildAt(3).performClick();
		// The wider range finds four dealers, and the button takes the chosen range as its text.
		waitFor(() -> text(nb, R.id.page_tv).equals("第1-4家[4]"));
		assertEquals("周围5000米", text(nb, R.id.range_bu));

		// The map is centred on the device: a tap just inside the "我的位置" marker (drawn from that point) opens its popup.
		MapView map = (MapView) nb.findViewById(R.id.bmapView);
		long t = SystemClock.uptimeMillis();
		// The down and up events share one timestamp and one point, 4 px right of and below the
		// centre, so the map sees a single tap.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2f + 4, map.getHeight() / 2f + 4, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, map.getWidth() / 2f + 4, map.getHeight() / 2f + 4, 0));
		assertEquals("我的位置", text(nb, R.id.poptext_tv));
		assertEquals(View.VISIBLE, nb.findViewById(R.id.poptext_tv).getVisibility());

		// The style button hides the map and shows the list of the same four dealers.
		nb.findViewById(R.id.action_bar_car_style).performClick();
		assertEquals(View.GONE, map.getVisibility());
		ListView lv = (ListView) nb.findViewById(R.id.merchantList);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(4, lv.getAdapter().getCount());
		// The first row is built straight from the adapter and names the same dealer as the dealer
		// page.
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("上海奥通二手车行", ((TextView) first.findViewById(R.id.name_tv)).getText().toString());
	}
}
