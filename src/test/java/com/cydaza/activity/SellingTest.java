/*
 * Covers the selling side against the backend that AppTestBase runs: the seller's own listing tabs
 * in SellCarList, the published-car screen IssuedShow with its quick-action bar, the two-step
 * publish flow from SelPersonalCarImage to SellPersonalCar, editing an existing car, and a
 * dealer's route through SellCar. login() writes the session into SysState, which the screens
 * read, so it must run before the activity under test is built. Results pass between screens as
 * they do in the app: the test takes the started intent, builds the next activity with next(), and
 * hands result codes back with receiveResult. myCar() reads a car straight from the backend, so a
 * test can check what a save actually stored.
 */
package com.cydaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydaza.AppTestBase;
import com.cydaza.MessageTool;
import com.cydaza.SysState;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.CarMyCarDetailRequest;
import com.cydaza.model.CarMyCarDetailResult;
import com.google.gson.reflect.TypeToken;
import com.jiuxing.auto.util.JsonBeanTrans;
import com.jiuxing.message.BaseMessage;
import com.jiuxing.message.BaseRequestMessage;
import com.jiuxing.message.header.AutoRequestMessageHeader;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

/** Selling: my listings, a published car, publishing, editing, the dealer's way in. */
public class SellingTest extends AppTestBase {

	/** A seed user of the stand-in; 13800138000 (private) has 1001 on sale, 1009 taken down, 1012 (latest) in review. */
	private static void login(String email, int userType) {
		// The tests pass 0 as userType for a private seller and 1 for a dealer, and the same value
		// fills both type arguments.
		SysState.setLogined(RuntimeEnvironment.getApplication(), email, "123456", "王小明", email, userType, true, userType, 10001, "", "小明");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The quick-action bar's entries, after opening it from the top bar's arrow. */
	private static ViewGroup openBar(Activity a) {
		// The bar is a PopupWindow, so it is found as the application's latest popup rather than
		// in the activity's view tree.
		a.findViewById(R.id.action_bar_toparrow).performClick();
		PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The content view's children are the bar's entries in order, so callers pick an action by
		// index.
		return (ViewGroup) bar.getContentView();
	}

	@Test
	public void myListingsByStatus() {
		SellCarList none = Robolectric.buildActivity(SellCarList.class).setup().get(); // nobody logged in
		// With nobody logged in there is no list to wait for, so the test waits a fixed two
		// seconds before checking that the counts stay empty.
		long answered = System.currentTimeMillis() + 2000; // the stand-in answers well within this
		waitFor(() -> System.currentTimeMillis() > answered);
		assertEquals("0", text(none, R.id.listtitle_zs_sl_tv));
		ListView noneLv = none.findViewById(R.id.listView);
		// An empty result may leave the adapter unset, or set with no rows. Both count as empty.
		assertTrue(noneLv.getAdapter() == null || noneLv.getAdapter().getCount() == 0);

		login("13800138000", 0);
		SellCarList list = Robolectric.buildActivity(SellCarList.class).setup().get();
		ListView lv = list.findViewById(R.id.listView);
		// Waits until one row is listed and the count labels are filled from the same reply.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1 && text(list, R.id.listtitle_sh_sl_tv).equals("1"));
		assertEquals("1", text(list, R.id.listtitle_xj_sl_tv));

		list.findViewById(R.id.listtitle_xj_ll).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 1
				&& ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.state_tv)).getText().toString().equals("已下架"));
		// performItemClick with a null view still reaches the list's item listener, which opens
		// the car in IssuedShow.
		lv.performItemClick(null, 0, 0);
		IssuedShow shown = next(list, IssuedShow.class);
		waitFor(() -> text(shown, R.id.price_tv).equals("17万"));

		list.findViewById(R.id.action_bar_add).performClick();
		next(list, SellCar.class);
	}

	@Test
	public void anotherTabAfterLoadingMoreStartsAtItsFirstPage() {
		login("13800138000", 0);
		for (int k = 0; k < 6; k++) // 7 on sale: two pages of 6
			publishAudi("13800138000");
		SellCarList list = Robolectric.buildActivity(SellCarList.class).setup().get();
		ListView lv = list.findViewById(R.id.listView);
		waitFor(() -> lv.getFooterViewsCount() == 1);
		((ViewGroup) lv.getAdapter().getView(6, null, lv)).getChildAt(0).performClick(); // 加载更多记录
		waitFor(() -> lv.getAdapter().getCount() == 8);
		list.findViewById(R.id.listtitle_xj_ll).performClick();
		// Switching tabs must drop the footer and start from that tab's first page. The taken-down
		// tab holds one car, so no footer appears.
		waitFor(() -> lv.getFooterViewsCount() == 0);
		assertEquals(1, lv.getAdapter().getCount()); // 1009, taken down
	}

	@Test
	public void publishedCarPricesExpertsSimilarAndStatus() {
		login("13800138000", 0);
		// Latest car (9018): 1012, in review; the server's code 6 becomes the local 2 (edit, delete).
		IssuedShow latest = Robolectric.buildActivity(IssuedShow.class).setup().get();
		// The similar-car count label ends in 辆 only once its answer has arrived, so this wait
		// marks the screen as loaded.
		waitFor(() -> text(latest, R.id.together_tv).endsWith("辆"));
		assertEquals("编辑", ((TextView) openBar(latest).getChildAt(0)).getText().toString());
		assertTrue(text(latest, R.id.price_new_tv).length() > 0);

		ListView experts = latest.findViewById(R.id.listView);
		// An expert row dials that expert instead of opening a screen.
		experts.performItemClick(null, 0, 0);
		Intent dial = shadowOf(latest).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		latest.findViewById(R.id.together_ll).performClick();
		assertEquals(10020, next(latest, UsedCarList.class).getIntent().getIntExtra("key_carlist_type", 0));

		// A taken-down car (9040, status 4): republish, then delete.
		IssuedShow down = Robolectric.buildActivity(IssuedShow.class, new Intent().putExtra("key_car_stauts", "4")).setup().get();
		waitFor(() -> text(down, R.id.price_tv).equals("17万"));
		openBar(down).getChildAt(1).performClick(); // 重发
		// After republishing, the bar is rebuilt for the new status, so it is reopened on every
		// check until its first entry reads 删除.
		waitFor(() -> ((TextView) openBar(down).getChildAt(0)).getText().toString().equals("删除"));
		openBar(down).getChildAt(0).performClick(); // 删除
		// Deleting asks for confirmation. The positive button sends the request, and the screen
		// finishes on success.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(down::isFinishing);
	}

	@Test
	public void changeReplyWithSpacedStatus() throws Exception {
		login("13800138000", 0);
		IssuedShow shown = Robolectric.buildActivity(IssuedShow.class, new Intent().putExtra("key_car_stauts", "1")).setup().get();
		waitFor(() -> text(shown, R.id.price_tv).equals("18.5万"));
		// A second HTTP server on a free loopback port answers the delete call alone, with the
		// same reply for every path.
		HttpServer spaced = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		spaced.createContext("/", ex -> { // 9041's reply: deleted, the status with spaces around it
			// The app reads base64-encoded JSON, so the reply is encoded the same way. Padding the
			// status with spaces means that finishing proves it is still read as 6.
			byte[] data = Base64.encodeBase64("{\"body\":{\"content\":\"OK\",\"status\":\" 6 \"}}".getBytes());
			ex.sendResponseHeaders(200, data.length);
			ex.getResponseBody().write(data);
			ex.close();
		});
		spaced.start();
		// The next request the app sends goes to this server instead of the shared backend.
		System.setProperty("auto.server", "http://localhost:" + spaced.getAddress().getPort() + "/");
		openBar(shown).getChildAt(0).performClick(); // 删除
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(shown::isFinishing);
		spaced.stop(0);
	}

	@Test
	public void latestCarLeavesSoldCarsOut() {
		login("13900000001", 0);
		// Sends service 9041 straight to the backend, marking car 1005 as sold before the screen
		// loads.
		sendJson("{\"header\":{\"service\":9041},\"body\":{\"carId\":\"1005\",\"userId\":\"13900000001\",\"operate\":2}}");
		IssuedShow latest = Robolectric.buildActivity(IssuedShow.class).setup().get();
		waitFor(() -> text(latest, R.id.price_tv).equals("36万")); // 1004: 1005, newer, is sold
		// The older car that is shown still gets its bar entries.
		assertTrue(openBar(latest).getChildCount() > 0);
	}

	@Test
	public void publishPrivateCar() throws Exception {
		login("13800138000", 0);
		// Cleared so that the first statistics record afterwards is the one this publish writes.
		// Its sixth field is read below as the new car's id.
		SysState.statisticsList.clear();
		SelPersonalCarImage pictures = Robolectric.buildActivity(SelPersonalCarImage.class).setup().get();
		pictures.findViewById(R.id.imageButton0).performClick();
		Intent photo = shadowOf(pictures).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, photo.getAction());
		// The picked image comes back as an android.resource URI of a bundled drawable, standing
		// in for a gallery result.
		shadowOf(pictures).receiveResult(photo, Activity.RESULT_OK, new Intent().setData(Uri.parse("android.resource://com.cydaza.brand.aodi/" + R.drawable.cartypedefault)));
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.del0_iv).getVisibility());
		pictures.findViewById(R.id.next_bu).performClick();
		// Peeked rather than taken, so this intent can later deliver the form's result to the
		// pictures step.
		Intent formIntent = shadowOf(pictures).peekNextStartedActivity();
		SellPersonalCar form = next(pictures, SellPersonalCar.class);

		// Each press of publish with a field missing must toast that field. Every following step
		// fills exactly that one field, which fixes the order of the checks.
		refused(form, "请选择发布车款"); // each check in its order
		form.findViewById(R.id.brand_ll).performClick();
		Intent pick = shadowOf(form).peekNextStartedActivity();
		SelCarBrand picker = next(form, SelCarBrand.class);
		ListView rows = picker.findViewById(R.id.carbrand_list);
		// The same ListView shows each level in turn, so each name is looked up afresh in the
		// current adapter.
		for (String name : new String[] { "奥迪", "A4L", "2010年03月", "2010款 2.0TFSI 舒适型" })
			pickRow(rows, name);
		// The picker's result is handed back by hand, as the form would receive it.
		shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		refused(form, "请输入初次上牌日期");
		form.findViewById(R.id.spdate_ll).performClick();
		// Accepting the date dialog unchanged keeps the picked model's month, so the 2010年03月 row
		// turns into 2010-3.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog posted before the label is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2010-3", text(form, R.id.spdate_tv));
		refused(form, "请输入行使里程");
		((TextView) form.findViewById(R.id.mil_et)).setText("123.456"); // pasted: cut to the limits
		// Pasted text is cut on input: 123.456 keeps two integer digits and two decimals, giving
		// 12.45.
		assertEquals("12.45", text(form, R.id.mil_et));
		((TextView) form.findViewById(R.id.mil_et)).setText("6.5");
		refused(form, "请选择车身颜色");
		choose(form, R.id.carcolor_ll, 2);
		refused(form, "请选择内饰颜色");
		choose(form, R.id.innercolor_ll, 0);
		refused(form, "请输入车辆用途");
		choose(form, R.id.use_ll, 3); // 租赁车, usage id "4"
		refused(form, "请输入预售价格");
		((TextView) form.findViewById(R.id.price_et)).setText("12.5");
		form.findViewById(R.id.action_bar_issued).performClick();
		waitFor(form::isFinishing);
		IssuedShow shown = next(form, IssuedShow.class);
		assertNull(shadowOf(form).getNextStartedActivity()); // one success branch only
		assertEquals("1", shown.getIntent().getStringExtra("key_car_stauts"));
		// Result code 10 tells the pictures step that publishing is done. Once it is delivered,
		// that step finishes as well.
		assertEquals(10, shadowOf(form).getResultCode());
		shadowOf(pictures).receiveResult(formIntent, 10, null);
		assertTrue(pictures.isFinishing());

		// The record is split on the pipe character. Field 5 is the new car's id, which myCar
		// fetches to check that usage and date were stored.
		String[] record = SysState.statisticsList.get(0).split("\\|");
		CarMyCarDetailResult car = myCar(record[5]);
		assertEquals("4", car.getUsage());
		assertEquals("2010-3", car.getRegTime());
	}

	/** From car 1001 (on sale): IssuedShow's 编辑, the pictures step with the loaded detail, the form. */
	private static SellPersonalCar openEditForm() {
		IssuedShow shown = Robolectric.buildActivity(IssuedShow.class, new Intent().putExtra("key_car_stauts", "1")).setup().get();
		waitFor(() -> text(shown, R.id.price_tv).equals("18.5万"));
		openBar(shown).getChildAt(1).performClick(); // 编辑 (on sale, private seller: 删除, 编辑)
		// Editing first loads the car's detail, so the test waits for the next screen to start.
		waitFor(() -> shadowOf(shown).peekNextStartedActivity() != null);
		SelPersonalCarImage pictures = next(shown, SelPersonalCarImage.class);
		assertEquals(23424, pictures.getIntent().getIntExtra("key_type", 0));
		// The next button may be pressed before the loaded detail is in place and then starts
		// nothing, so the press repeats inside the wait until a screen starts.
		waitFor(() -> {
			if (shadowOf(pictures).peekNextStartedActivity() == null)
				pictures.findViewById(R.id.next_bu).performClick();
			return shadowOf(pictures).peekNextStartedActivity() != null;
		});
		return next(pictures, SellPersonalCar.class);
	}

	@Test
	public void editListing() throws Exception {
		login("13800138000", 0);
		SellPersonalCar form = openEditForm();
		assertEquals("非营运", text(form, R.id.use_tv));
		((TextView) form.findViewById(R.id.price_et)).setText("16.8");
		// A newer car is published while the form is open, so the screen after saving must pick
		// the edited car, not the latest one.
		publishAudi("13800138000");
		form.findViewById(R.id.finish_bu).performClick();
		waitFor(form::isFinishing);
		IssuedShow shown = next(form, IssuedShow.class); // the edited car, though a newer one is on sale
		waitFor(() -> text(shown, R.id.price_tv).equals("16.8万"));
		// Reads the price back from the backend, so the save is checked beyond what the screen
		// shows.
		assertEquals("16.8", myCar("1001").getPrice());
	}

	@Test
	public void moreInfoSavesAndReturns10() throws Exception {
		login("13800138000", 0);
		SellPersonalCar form = openEditForm();
		form.findViewById(R.id.spdate_ll).performClick(); // the same registration date again
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		form.findViewById(R.id.more_bu).performClick();
		Intent moreIntent = shadowOf(form).peekNextStartedActivity();
		SellPersonalMoreInfo more = next(form, SellPersonalMoreInfo.class);
		// The date label shows the value stored with the car, untouched by the form.
		assertEquals("2026-05", text(more, R.id.mottime_tv)); // kept
		more.findViewById(R.id.mottime_ll).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String mot = text(more, R.id.mottime_tv);
		more.findViewById(R.id.finish_bu).performClick();
		waitFor(more::isFinishing);
		// Code 10 is passed back to the form below, and it makes the form finish too.
		assertEquals(10, shadowOf(more).getResultCode());
		next(more, IssuedShow.class);
		shadowOf(form).receiveResult(moreIntent, 10, null);
		assertTrue(form.isFinishing());
		// Whatever date the dialog produced must be the one the backend stored.
		assertEquals(mot, myCar("1001").getMotTime());
	}

	@Test
	public void dealerPublishesThroughSellCar() {
		login("13700000001", 1);
		// A dealer without cars: the published-car screen sends him to SellCar.
		IssuedShow empty = Robolectric.buildActivity(IssuedShow.class).setup().get();
		// A dealer with no cars gets no published-car screen. IssuedShow finishes and opens
		// SellCar.
		waitFor(empty::isFinishing);
		SellCar sell = next(empty, SellCar.class);
		sell.findViewById(R.id.next_bu).performClick();
		SellPersonalCar form = next(sell, SellPersonalCar.class);
		// Dealers reach the same form, and its action-bar button reads 发布.
		assertEquals("发布", text(form, R.id.action_bar_issued));
	}

	/**
	 * Rows hold String arrays whose element 1 is the shown name. The first matching row is
	 * clicked, or the test fails naming the row.
	 */
	private static void pickRow(ListView rows, String name) {
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if (name.equals(((String[]) rows.getAdapter().getItem(i))[1])) {
				rows.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no row " + name);
	}

	private static void refused(SellPersonalCar form, String notice) {
		form.findViewById(R.id.action_bar_issued).performClick();
		assertEquals(notice, ShadowToast.getTextOfLatestToast());
	}

	private static void choose(Activity a, int row, int item) {
		a.findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// clickOnItem picks the entry by index, and idling the looper runs the dialog's callback
		// before the caller reads the result.
		shadowOf(dialog).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The stored form of one car (9002 with a status: the edit detail). */
	@SuppressWarnings("unchecked")
	private static CarMyCarDetailResult myCar(String id) throws Exception {
		// Builds a service 9002 request with status 1 for the id, the same message shape the app
		// sends.
		BaseRequestMessage<CarMyCarDetailRequest> m = new BaseRequestMessage<CarMyCarDetailRequest>();
		AutoRequestMessageHeader head = new AutoRequestMessageHeader();
		head.setService(9002);
		CarMyCarDetailRequest body = new CarMyCarDetailRequest();
		body.setId(id);
		body.setStatus("1");
		m.setHeader(head);
		m.setBody(body);
		String json = JsonBeanTrans.bean2json(m, new TypeToken<BaseRequestMessage<CarMyCarDetailRequest>>() {
		}.getType());
		// The JSON goes out base64-encoded through the app's own MessageTool, so the backend sees
		// what a screen would send.
		String reply = MessageTool.SendMessageToServer(new String(Base64.encodeBase64(json.getBytes())));
		// The reply is base64 as well. Its decoded bytes are read as GBK before being parsed into
		// the result body.
		return ((BaseMessage<CarMyCarDetailResult>) JsonBeanTrans.json2bean(new String(Base64.decodeBase64(reply.getBytes()), "GBK"),
				new TypeToken<BaseMessage<CarMyCarDetailResult>>() {
				}.getType())).getBody();
	}
}
