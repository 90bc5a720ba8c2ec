/*
 * Covers a logged-in user's wanted-car posts: the paged list with its load-more footer, the
 * empty-list header, the detail screen and the post form. Posts are created by raw requests or
 * through the form. List reloads are triggered by feeding result codes back with receiveResult.
 * The server's own data supplies one existing post for the first user.
 */
package com.cydaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaza.AppTestBase;
import com.cydaza.SysState;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.SelLocalInfo;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BuyWantedTest extends AppTestBase {

	/**
	 * Logs in through SysState directly, skipping the login screen; only the email differs between
	 * users, and it also serves as the phone.
	 */
	private static void login(String email) {
		SysState.setLogined(RuntimeEnvironment.getApplication(), email, "123456", "王小明", email, 0, true, 0, 10001L, "", "小明");
	}

	/**
	 * Waits for the adapter because the first page arrives from a background request.
	 */
	private static IndividualCenterBuyInfo openList() {
		IndividualCenterBuyInfo list = Robolectric.buildActivity(IndividualCenterBuyInfo.class).setup().get();
		waitFor(() -> ((ListView) list.findViewById(R.id.layout_individual_buy_list)).getAdapter() != null);
		return list;
	}

	private static ListView listOf(Activity a) {
		return (ListView) a.findViewById(R.id.layout_individual_buy_list);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void listPagesWithLoadMoreFooterOpensDetailAndShowsEmptyNotice() throws Exception {
		login("13800138000");
		for (int k = 0; k < 15; k++) // 15 more posts for this user: 16 in all, two pages of 15
			sendJson("{\"header\":{\"service\":9005},\"body\":{\"email\":\"13800138000\","
					+ "\"zoneName\":\"上海\",\"brand\":\"宝马\",\"carAge\":\"1-3年\",\"userName\":\"王小明\",\"phone\":\"13800138000\"}}");
		IndividualCenterBuyInfo list = openList();
		ListView lv = listOf(list);
		// The adapter count includes the footer row, so subtracting footers leaves the 15 posts of
		// page one.
		assertEquals(15, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		// Position 15 is the footer, just after the 15 posts, and its first child is the load-more
		// button.
		Button more = (Button) ((android.view.ViewGroup) lv.getAdapter().getView(15, null, lv)).getChildAt(0);
		assertEquals("加载更多记录", more.getText().toString());
		answerGarbage(); // a reply that cannot be read: the same page is asked for again
		more.performClick();
		// The error toast shows the unreadable reply was handled, and no rows were added.
		waitFor(() -> "网络通讯异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// Points back at the main server so the second tap gets a real reply.
		System.setProperty("auto.server", "http://localhost:" + server.getPort() + "/");
		more.performClick();
		// The footer is removed once the last page is in, leaving 16 rows and no footer.
		waitFor(() -> lv.getFooterViewsCount() == 0);
		assertEquals(16, lv.getAdapter().getCount());

		lv.getAdapter().getView(15, null, lv).performClick(); // the oldest post is the seeded one
		IndividualCenterBuyItemInfo detail = next(list, IndividualCenterBuyItemInfo.class);
		assertEquals("奥迪A4L", text(detail, R.id.layout_individual_publish_info_brand));
		assertEquals("15-25万", text(detail, R.id.layout_individual_publish_info_price));
		assertEquals("黑色", text(detail, R.id.layout_individual_publish_info_color));
		assertEquals("上海", text(detail, R.id.layout_individual_publish_info_area));

		// A second user, with no posts.
		login("13900000001");
		IndividualCenterBuyInfo none = openList();
		ListView empty = listOf(none);
		// An empty list shows one header view, and the adapter counts it as its only row, which is
		// why 1 is subtracted to get 0 posts.
		assertEquals(1, empty.getHeaderViewsCount());
		assertEquals(0, empty.getAdapter().getCount() - 1);
		none.findViewById(R.id.layout_individual_buy_add_btn).performClick(); // back from the form, still nothing
		// 100002 is the code the form finishes with after sending (see the other test); here
		// nothing was posted, so the reload still finds nothing.
		shadowOf(none).receiveResult(shadowOf(none).getNextStartedActivity(), 100002, null);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Still one header: the reload did not add a second.
		assertEquals(1, empty.getHeaderViewsCount());
	}

	@Test
	public void postFormSendsEntryAndListReloads() {
		login("13800138000");
		IndividualCenterBuyInfo list = openList();
		// The first user starts with the one existing post, and one row means no footer.
		assertEquals(1, listOf(list).getAdapter().getCount());
		assertEquals("15-25万", ((TextView) listOf(list).getAdapter().getView(0, null, listOf(list))
				.findViewById(R.id.layout_individual_buy_item_price)).getText().toString());
		list.findViewById(R.id.layout_individual_buy_add_btn).performClick();
		// The add button starts the form for a result with request code 100001.
		assertEquals(100001, shadowOf(list).getNextStartedActivityForResult().requestCode);
		list.findViewById(R.id.action_bar_add).performClick(); // the top 添加 starts the form the same way
		IndividualCenterBuyShow form = next(list, IndividualCenterBuyShow.class);

		// Sending with no area chosen is refused with a toast, before any request is made.
		form.findViewById(R.id.layout_individual_publish_ok).performClick();
		assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.layout_individual_publish_rl1).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		assertEquals(SelProvince.class.getName(), pick.getComponent().getClassName());
		SelLocalInfo local = new SelLocalInfo();
		local.setSelProvince("江苏");
		local.setSelProvinceId("32");
		local.setSelCity("南京");
		local.setSelCityId("3201");
		// Feeds the area picker's result straight back with code 1 and the chosen area as an
		// extra, so the picker screen is never built.
		shadowOf(form).receiveResult(pick, 1, new Intent().putExtra("key_localinfo_sel", local));
		form.findViewById(R.id.layout_individual_publish_rl3).performClick();
		// Picks index 6 in the colour dialog; the detail later shows the matching colour text.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
		((EditText) form.findViewById(R.id.layout_individual_publish_minprice)).setText("8");
		((EditText) form.findViewById(R.id.layout_individual_publish_maxprice)).setText("12");
		form.findViewById(R.id.layout_individual_publish_ok).performClick();
		// The form finishes once the post is sent, with result code 100002.
		waitFor(form::isFinishing);
		assertEquals(100002, shadowOf(form).getResultCode());

		// Passing that code to the list makes it reload; the new post comes first, giving two
		// rows.
		shadowOf(list).receiveResult(form.getIntent(), 100002, null);
		waitFor(() -> listOf(list).getAdapter().getCount() == 2);
		listOf(list).getAdapter().getView(0, null, listOf(list)).performClick();
		IndividualCenterBuyItemInfo detail = next(list, IndividualCenterBuyItemInfo.class);
		assertEquals("南京", text(detail, R.id.layout_individual_publish_info_area));
		assertEquals("8-12万", text(detail, R.id.layout_individual_publish_info_price));
		assertEquals("红色", text(detail, R.id.layout_individual_publish_info_color));
		// No brand was picked in the form, so the detail shows the default brand text.
		assertEquals("不限品牌不限车系", text(detail, R.id.layout_individual_publish_info_brand));
		// The phone comes from the login, not from a form field.
		assertTrue(text(detail, R.id.layout_individual_publish_info_tel).startsWith("138"));
	}
}
