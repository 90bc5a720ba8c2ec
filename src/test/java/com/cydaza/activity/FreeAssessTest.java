/*
 * Drives the free appraisal flow from the form to the appraiser list and on to the booking. The
 * form opens with a given device location, and its region and vehicle rows are filled by clicking
 * through the real picker screens. Commit either names the first missing field in a toast or opens
 * the appraiser list with the built request. The picker helpers find the ListView inside a picker,
 * click the row showing a given text, and then forward the picker's result to the form by hand.
 * Later tests follow each outcome of the appraiser list back to the form and read the bookings the
 * backend has recorded.
 */
package com.cydaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaza.AppTestBase;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.CarEvaluateInfo_P;
import com.cydaza.model.RmdEvaluateRequest;
import com.cydaza.model.SelLocalInfo;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FreeAssessTest extends AppTestBase {

	/**
	 * Latitude and longitude pairs passed to locateAt; the city the device is in decides which
	 * flow the form takes.
	 */
	private static final double[] BEIJING = { 39.904, 116.407 }, GUANGZHOU = { 23.129, 113.264 }, SHANGHAI = { 31.230, 121.473 };

	/** Opens the form (no extras, as the host starts it) with the device in the given city. */
	private static FreeAssess open(double[] city) {
		return open(city, new Intent());
	}

	private static FreeAssess open(double[] city, Intent intent) {
		// The location is set before the activity is built, because the Shanghai test shows the
		// form acting on it during setup.
		locateAt(city[0], city[1]);
		return Robolectric.buildActivity(FreeAssess.class, intent).setup().get();
	}

	private static String commitNotice(FreeAssess fa) {
		// Each refused commit shows a toast, so the latest toast names the first field that
		// failed.
		fa.findViewById(R.id.search_bu).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the row of the picker's list that shows the text, as the user would. */
	private static void pickRow(Activity picker, String text) {
		ListView list = listIn(picker.findViewById(R.id.basic_content));
		// Rows are built through the adapter with no recycled view, so a row that is not laid out
		// on screen can still be matched.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (shows(row, text)) {
				// Position and id are both i; on this click the picker moves to its next level or
				// finishes.
				list.performItemClick(row, i, i);
				return;
			}
		}
		// Fails naming the missing text and the picker, so a changed picker list shows up clearly.
		throw new AssertionError("no row " + text + " in " + picker.getClass().getSimpleName());
	}

	private static ListView listIn(View v) {
		if (v instanceof ListView)
			return (ListView) v;
		// Searches depth-first and returns the first ListView found; a child known to hold one is
		// walked a second time to return it.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (listIn(((ViewGroup) v).getChildAt(i)) != null)
				return listIn(((ViewGroup) v).getChildAt(i));
		return null;
	}

	private static boolean shows(View v, String text) {
		// Matches the exact text on any TextView in the row, so a row is found whatever its
		// layout.
		if (v instanceof TextView)
			return text.equals(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** Opens the picker the row starts, picks the rows in turn and hands its result back. */
	private static void pick(FreeAssess fa, int rowId, Class<? extends Activity> pickerClass, String... rows) {
		fa.findViewById(rowId).performClick();
		Activity picker = next(fa, pickerClass);
		// Each text is clicked on whatever list the picker shows after the previous click, so one
		// picker walks several levels and must finish after the last one.
		for (String row : rows)
			pickRow(picker, row);
		assertTrue(picker.isFinishing());
		// The picker's own result code and intent are handed to the form, which then updates as if
		// the result had arrived normally.
		shadowOf(fa).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void pickModel(FreeAssess fa) {
		// Four levels: brand, series, a month, then the model. The form shows them joined as 奥迪
		// A4L 2010款 2.0TFSI 舒适型.
		pick(fa, R.id.brand_ll, SelCarBrand.class, "奥迪", "A4L", "2010年03月", "2010款 2.0TFSI 舒适型");
	}

	/** Fills every field and commits; returns the AssesserList the form opens. */
	private static AssesserList fillAndCommit(FreeAssess fa) {
		pickModel(fa);
		fa.findViewById(R.id.buydate_tv).performClick();
		// Accepting the date dialog unchanged sets the current year, as the first test asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the dialog click posted before the next field is
		// touched.
		shadowOf(Looper.getMainLooper()).idle();
		fa.findViewById(R.id.carcolor_ll).performClick();
		// Item 1 of the colour list is 黑色.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		((EditText) fa.findViewById(R.id.mil_et)).setText("3.5");
		((EditText) fa.findViewById(R.id.phone_et)).setText("13912345678");
		((EditText) fa.findViewById(R.id.name_et)).setText("王先生");
		fa.findViewById(R.id.search_bu).performClick();
		// Commit does not start the list at once, so the test waits until some activity has been
		// started before taking the AssesserList.
		waitFor(() -> shadowOf(fa).peekNextStartedActivity() != null);
		return next(fa, AssesserList.class);
	}

	@Test
	public void formChecksEachFieldInOrderThenOpensAppraiserList() {
		// An empty region (as SelProvince's "whole country") fails the first check.
		FreeAssess fa = open(BEIJING, new Intent().putExtra("key_localinfo_sel", new SelLocalInfo()));
		// The region check comes first, and it also shows the region's error icon.
		assertEquals("请选择地区", commitNotice(fa));
		assertEquals(View.VISIBLE, fa.findViewById(R.id.local_error_iv).getVisibility());
		// Province then city: the first 北京 is clicked on the province list, the second on the city
		// list that replaces it.
		pick(fa, R.id.local_ll, SelProvince.class, "北京", "北京");
		assertEquals("北京", ((TextView) fa.findViewById(R.id.local_tv)).getText().toString());

		// Each commit from here on fails on the next field in order, until all of them are filled.
		assertEquals("请选择车型", commitNotice(fa));
		pickModel(fa);
		assertEquals("奥迪 A4L 2010款 2.0TFSI 舒适型", ((TextView) fa.findViewById(R.id.brand_tv)).getText().toString());
		assertEquals("请选择购买年份", commitNotice(fa));
		fa.findViewById(R.id.buydate_tv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		assertEquals(year, ((TextView) fa.findViewById(R.id.buydate_tv)).getText().toString());
		assertEquals("请选择车身颜色", commitNotice(fa));
		fa.findViewById(R.id.carcolor_ll).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("黑色", ((TextView) fa.findViewById(R.id.carcolor_tv)).getText().toString());
		assertEquals("请输入行驶里程", commitNotice(fa));
		((EditText) fa.findViewById(R.id.mil_et)).setText("123.456"); // pasted: cut to two digits each side
		// Text set in one go is cut to two digits before and after the point.
		assertEquals("12.45", ((EditText) fa.findViewById(R.id.mil_et)).getText().toString());
		((EditText) fa.findViewById(R.id.mil_et)).setText(".12");
		// A leading point gets a 0 in front of it.
		assertEquals("0.12", ((EditText) fa.findViewById(R.id.mil_et)).getText().toString());
		((EditText) fa.findViewById(R.id.mil_et)).setText(".5");
		assertEquals("0.5", ((EditText) fa.findViewById(R.id.mil_et)).getText().toString());
		// The field now holds 0.5, so the next failing check is the empty phone.
		assertEquals("请输入手机号码", commitNotice(fa));
		((EditText) fa.findViewById(R.id.phone_et)).setText("12345");
		// A five-digit number fails the format check, which gives a different notice from the
		// empty one.
		assertEquals("请输入正确的手机号码", commitNotice(fa));
		((EditText) fa.findViewById(R.id.phone_et)).setText("13912345678");
		assertEquals("请输入称呼", commitNotice(fa));
		// The name check shows its own error icon, as the region check did.
		assertEquals(View.VISIBLE, fa.findViewById(R.id.name_error_iv).getVisibility());
		((EditText) fa.findViewById(R.id.name_et)).setText("王先生");
		fa.findViewById(R.id.search_bu).performClick();
		FreeAssess form = fa;
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		Intent list = shadowOf(fa).peekNextStartedActivity();
		// The list is started with key_type 20020 and the request built from the form.
		assertEquals(20020, list.getIntExtra("key_type", 0));
		RmdEvaluateRequest req = (RmdEvaluateRequest) list.getSerializableExtra("key_req_assess");
		assertEquals("110100", req.getZoneID());
		assertEquals("奥迪", req.getBrand());
		// The 0.5 in the field is sent as 5000.0, which is 10000 times the entered value; the
		// record time is the year picked above.
		assertEquals("5000.0", req.getMileage());
		assertEquals(year, req.getRecordTime());
		next(fa, AssesserList.class);
	}

	@Test
	public void appraiserListOffersTheCitysAppraisersAndClosesTheForm() {
		FreeAssess fa = open(BEIJING);
		AssesserList al = fillAndCommit(fa);
		waitFor(() -> al.findViewById(R.id.listView) != null);
		ListView listView = (ListView) al.findViewById(R.id.listView);
		// Beijing has exactly one appraiser.
		assertEquals(1, listView.getAdapter().getCount());
		View row = listView.getAdapter().getView(0, null, listView);
		assertEquals("王评估师", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
		al.findViewById(R.id.ok_bu).performClick();
		// Pressing ok with no row selected only shows a notice.
		assertEquals("请选择评估师", ShadowToast.getTextOfLatestToast());
		listView.performItemClick(row, 0, 0);
		al.findViewById(R.id.ok_bu).performClick();
		// With a row selected, ok starts the show screen with the selected appraisers and the
		// request, sets RESULT_BOOKED and finishes the list.
		Intent show = shadowOf(al).peekNextStartedActivity();
		List<CarEvaluateInfo_P> sel = show.getParcelableArrayListExtra("key_assesser_sel");
		assertEquals("4", sel.get(0).getEid());
		assertNotNull(show.getSerializableExtra("key_req_assess"));
		assertEquals(AssesserList.RESULT_BOOKED, shadowOf(al).getResultCode());
		assertTrue(al.isFinishing());
		// The form closes when RESULT_BOOKED is forwarded to it, so the user does not come back to
		// the filled form.
		shadowOf(fa).receiveResult(al.getIntent(), AssesserList.RESULT_BOOKED, null);
		assertTrue(fa.isFinishing());
	}

	@Test
	public void cityWithoutAppraisersShowsNoneScreen() {
		FreeAssess fa = open(GUANGZHOU);
		AssesserList al = fillAndCommit(fa);
		// With no appraiser in Guangzhou, the list screen shows the no-appraiser layout in place
		// of a ListView.
		waitFor(() -> al.findViewById(R.id.layout_notassessor_btn) != null);
		assertNull(al.findViewById(R.id.listView));
		al.findViewById(R.id.layout_notassessor_btn).performClick();
		// The button on that layout answers RESULT_NONE, which also closes the form once
		// forwarded.
		assertEquals(AssesserList.RESULT_NONE, shadowOf(al).getResultCode());
		shadowOf(fa).receiveResult(al.getIntent(), AssesserList.RESULT_NONE, null);
		assertTrue(fa.isFinishing());
	}

	@Test
	public void bookingIsRecordedAndConfirmed() throws Exception {
		FreeAssess fa = open(BEIJING);
		AssesserList al = fillAndCommit(fa);
		waitFor(() -> al.findViewById(R.id.listView) != null);
		ListView listView = (ListView) al.findViewById(R.id.listView);
		listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
		al.findViewById(R.id.ok_bu).performClick();
		// Confirming the selection books it on the server. The record is written asynchronously,
		// hence the wait for exactly one booking.
		AssesserShow as = next(al, AssesserShow.class);
		List<?> bookings = bookings();
		waitFor(() -> bookings.size() == 1);
		// The recorded entry's text holds the chosen appraiser's id 4 and the phone typed into the
		// form.
		assertTrue(bookings.get(0).toString().contains("\"eids\":\"4\""));
		assertTrue(bookings.get(0).toString().contains("13912345678"));
		as.findViewById(R.id.ok_bu).performClick();
		assertTrue(as.isFinishing());
	}

	/** The bookings the stand-in has recorded. */
	private List<?> bookings() throws Exception {
		// Reads the server's private store field, then its bookings list, by reflection. The
		// caller polls the list object obtained here.
		Field store = server.getClass().getDeclaredField("store");
		store.setAccessible(true);
		Object s = store.get(server);
		Field bookings = s.getClass().getDeclaredField("bookings");
		bookings.setAccessible(true);
		return (List<?>) bookings.get(s);
	}

	@Test
	public void shanghaiOpensHelpSelCarWhoseFormIsSent() {
		FreeAssess fa = open(SHANGHAI);
		// In Shanghai the form finishes at once during setup and opens HelpSelCar instead.
		assertTrue(fa.isFinishing());
		HelpSelCar hs = next(fa, HelpSelCar.class);
		((EditText) hs.findViewById(R.id.name_et)).setText("李女士");
		((EditText) hs.findViewById(R.id.phone_et)).setText("1391234");
		hs.findViewById(R.id.search_bu).performClick();
		// A seven-digit phone is refused with the format notice.
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) hs.findViewById(R.id.phone_et)).setText("13912345678");
		hs.findViewById(R.id.search_bu).performClick();
		// A sent form replaces the screen's content: the submit button is gone and an ok button
		// confirms the request.
		waitFor(() -> hs.findViewById(R.id.ok_bu) != null);
		assertNull(hs.findViewById(R.id.search_bu));
		hs.findViewById(R.id.ok_bu).performClick();
		assertTrue(hs.isFinishing());
	}
}
