/*
 * Robolectric tests that drive the registration and login screens against the backend reached
 * through the inherited server field. They check each outcome through the latest toast, the
 * activity result and SysState. ShadowToast is reset before each step whose wait only asks for
 * some toast, so an earlier toast cannot end that wait at once.
 */
package com.cydaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.cydaza.AppTestBase;
import com.cydaza.SysState;
import com.cydaza.brand.aodi.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class UserAccountTest extends AppTestBase {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		// A disabled button fails the test here, because performClick on a disabled view would do
		// nothing.
		assertTrue(a.findViewById(id).isEnabled());
		a.findViewById(id).performClick();
	}

	/** Types the phone and asks for a code; the stand-in keeps the code it sends to the phone. */
	private static void askCode(UserReg reg, String phone) {
		type(reg, R.id.phone_et, phone);
		click(reg, R.id.getverify_bu);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	/** Types the code with a password and nickname and registers. */
	private static void register(UserReg reg, String code) {
		type(reg, R.id.verify_et, code);
		type(reg, R.id.password_et, "abc123");
		type(reg, R.id.repassword_et, "abc123");
		type(reg, R.id.nickname_et, "新用户");
		// Clearing the toast first makes the wait below end only on the toast this registration
		// shows.
		ShadowToast.reset();
		click(reg, R.id.reg_bu);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	/** The code the stand-in sent to the phone. */
	private String smsCode(String phone) {
		// The code never appears in the reply, so it is read by reflection from the smsCodes map
		// of the server's store, keyed by phone number.
		Map<String, String> codes = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "store"), "smsCodes");
		return codes.get(phone);
	}

	@Test
	public void registerGetsCodeThenStoresUserOnce() {
		UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
		click(login, R.id.reg_bu);
		UserReg reg = next(login, UserReg.class);
		type(reg, R.id.phone_et, "23800000000");
		click(reg, R.id.getverify_bu);
		// A number starting with 2 must be refused with this toast, and the phone field must be
		// emptied.
		waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ((EditText) reg.findViewById(R.id.phone_et)).getText().toString());

		ShadowToast.reset();
		askCode(reg, "13612345678");
		// The wrong code goes first, so the stored code is still the latest one when it is used
		// next.
		register(reg, "12345"); // a mistyped code
		assertEquals("注册失败！！", ShadowToast.getTextOfLatestToast());
		register(reg, smsCode("13612345678"));
		assertEquals("注册成功！！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(reg).getResultCode());
		assertTrue(reg.isFinishing());

		// A new screen with the same phone gets a fresh valid code, but the number is already
		// registered, so it must fail and stay open.
		UserReg again = Robolectric.buildActivity(UserReg.class).setup().get();
		ShadowToast.reset();
		askCode(again, "13612345678");
		register(again, smsCode("13612345678"));
		assertEquals("注册失败！！", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void loginFromBuyWantedLinkChecksPasswordThenOpensList() {
		UsedCarList list = Robolectric.buildActivity(UsedCarList.class).setup().get();
		list.findViewById(R.id.fbqg_ll).performClick();
		UserLogin login = next(list, UserLogin.class);
		// Login stays disabled until fields are filled in.
		assertFalse(login.findViewById(R.id.login_bu).isEnabled());

		type(login, R.id.name_et, "13800138000");
		type(login, R.id.password_et, "wrong");
		click(login, R.id.login_bu);
		waitFor(() -> "登录失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(SysState.isLogined());

		type(login, R.id.password_et, "123456");
		click(login, R.id.login_bu);
		waitFor(login::isFinishing);
		assertEquals("登录成功！！", ShadowToast.getTextOfLatestToast());
		assertTrue(SysState.isLogined());
		assertEquals("13800138000", SysState.getUerEmail());

		// The login's result is passed back to the list, which should then open
		// IndividualCenterBuyInfo.
		shadowOf(list).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
		next(list, IndividualCenterBuyInfo.class);
	}
}
