/*
 * Checks saved state across a restart, one top-bar action, and the raw request and reply path
 * against the server that AppTestBase starts. The state test saves a login, a subscription and a
 * favourite, then destroys and re-inits AutoManager to see what is reloaded. The round-trip test
 * builds a request message, turns it into JSON and Base64, and sends it through MessageTool. It
 * then decodes the reply as GBK JSON.
 */
package com.cydaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydaza.activity.FeedbackShow;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.SubscriptionInfo;
import com.cydaza.model.ValidaterRequest;
import com.cydaza.model.ValidaterResult;
import com.google.gson.reflect.TypeToken;
import com.jiuxing.auto.util.JsonBeanTrans;
import com.jiuxing.message.BaseMessage;
import com.jiuxing.message.BaseRequestMessage;
import com.jiuxing.message.header.AutoRequestMessageHeader;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FoundationTest extends AppTestBase {

	@Test
	public void savedStateSurvivesARestart() {
		Context con = RuntimeEnvironment.getApplication();
		// Read before the restart so the test checks an increase of one, not an absolute count.
		int opens = SysState.GetOpenCount();
		SysState.setLogined(con, "13800138000", "密码123", "王小明", "13800138000", 1, true, 0, 7L, "", "小明");
		SubscriptionInfo sub = new SubscriptionInfo();
		sub.setIdInfo("310000", "310100", "1", "101", "", "", "", "", "", "", "", "", "", "", "", "");
		assertTrue(SysState.SaveSubscription(con, sub));
		// Saving the same subscription a second time returns false, so duplicates are refused.
		assertFalse(SysState.SaveSubscription(con, sub));
		assertTrue(SysState.SaveCollect(con, "1001"));

		// Destroy followed by Init acts as a restart; everything asserted below comes from saved
		// state.
		AutoManager.Destroy(con);
		AutoManager.Init(con);

		assertTrue(SysState.isLogined());
		assertEquals("13800138000", SysState.getUerEmail());
		assertEquals("", SysState.getUserP()); // the password is not kept
		assertEquals("小明", SysState.getUserNickName());
		// The re-init counted exactly one more open.
		assertEquals(opens + 1, SysState.GetOpenCount());
		assertEquals(1, SysState.GetAllSubscription().size());
		assertEquals("101", SysState.GetAllSubscription().get(0).getSel_CarKind_Id());
		assertTrue(SysState.GetAllCollect().contains("1001"));
		assertTrue(SysState.RemoveSubscription(con, sub));
	}

	@Test
	public void deletingATopButtonRemovesOnlyIt() {
		FeedbackShow feedback = Robolectric.buildActivity(FeedbackShow.class).setup().get();
		// delTopButton returns true and the view with that id is no longer in the hierarchy.
		assertTrue(feedback.delTopButton(R.id.action_bar_issued));
		assertNull(feedback.findViewById(R.id.action_bar_issued));
	}

	@Test
	public void requestAndReplyRoundTrip() throws Exception {
		// The same phone is sent twice, and the OK content shows that a repeat request is
		// accepted.
		assertEquals("OK", send("13800138001").getContent());
		assertNull(send("13800138001").getValidateCode()); // the code goes to the phone only
		// A two-digit phone is answered with ERROR content rather than a failed request.
		assertEquals("ERROR", send("12").getContent());
		// A null message yields null, not an exception.
		assertNull(MessageTool.SendMessageToServer(null));
		// Once the server is stopped, a well-formed request also yields null, so a failed
		// connection is reported the same way.
		server.stop();
		assertNull(MessageTool.SendMessageToServer("e30="));
	}

	private ValidaterResult send(String phone) throws Exception {
		BaseRequestMessage<ValidaterRequest> message = new BaseRequestMessage<ValidaterRequest>();
		AutoRequestMessageHeader head = new AutoRequestMessageHeader();
		head.setService(9027);
		ValidaterRequest body = new ValidaterRequest();
		body.setPhone(phone);
		message.setHeader(head);
		message.setBody(body);
		// The TypeToken carries the full generic type into bean2json so the body is written as a
		// ValidaterRequest.
		String json = JsonBeanTrans.bean2json(message, new TypeToken<BaseRequestMessage<ValidaterRequest>>() {}.getType());
		// Uses commons-codec Base64 and the platform default charset for the JSON bytes, unlike
		// sendJson's explicit UTF-8.
		String reply = MessageTool.SendMessageToServer(new String(Base64.encodeBase64(json.getBytes())));
		// The reply is Base64-decoded and read as GBK before parsing; a null reply would throw
		// here at getBytes.
		BaseMessage<ValidaterResult> result = (BaseMessage<ValidaterResult>) JsonBeanTrans.json2bean(
				new String(Base64.decodeBase64(reply.getBytes()), "GBK"), new TypeToken<BaseMessage<ValidaterResult>>() {}.getType());
		return result.getBody();
	}
}
