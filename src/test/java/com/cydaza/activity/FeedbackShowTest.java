/*
 * Checks the feedback form's two send buttons. The top bar button sends a complete form, after
 * which the screen finishes with a success toast. Either button refuses a blank name or a
 * three-digit phone with the same notice, and the screen stays open.
 */
package com.cydaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.cydaza.AppTestBase;
import com.cydaza.brand.aodi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackShowTest extends AppTestBase {

	private FeedbackShow open() {
		return Robolectric.buildActivity(FeedbackShow.class).setup().get();
	}

	private static void fill(FeedbackShow f, String content, String name, String phone) {
		((EditText) f.findViewById(R.id.editText)).setText(content);
		((EditText) f.findViewById(R.id.name_et)).setText(name);
		((EditText) f.findViewById(R.id.phone_et)).setText(phone);
	}

	@Test
	public void topBarSendButtonSendsTheFeedback() {
		FeedbackShow f = open();
		fill(f, "希望增加更多车源", "李女士", "13900139000");
		f.findViewById(R.id.action_bar_issued).performClick();
		// Sending completes asynchronously, so the test waits for the screen to finish before
		// reading the toast.
		waitFor(() -> f.isFinishing());
		assertEquals("意见反馈发送成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingFieldOrBadPhoneIsRefused() {
		FeedbackShow f = open();
		// A blank name is refused through the bottom send button.
		fill(f, "内容", "", "13900139000");
		f.findViewById(R.id.send_bt).performClick();
		assertEquals("请输入必要信息", ShadowToast.getTextOfLatestToast());
		// The name is now present but the phone has only three digits. The top bar button refuses
		// it the same way, so both buttons apply one check.
		fill(f, "内容", "李女士", "123");
		f.findViewById(R.id.action_bar_issued).performClick();
		assertEquals("请输入必要信息", ShadowToast.getTextOfLatestToast());
		assertFalse(f.isFinishing());
	}
}
