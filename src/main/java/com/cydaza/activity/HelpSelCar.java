/*
 * Collects a name and a mobile number, checks them on the UI thread, and posts them as service
 * 9007 from HelpSelCarTask. An OK reply swaps the form for the thanks layout, whose button closes
 * the screen. A failure keeps the form, so the user can send again.
 */
package com.cydaza.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cydaza.BasicActivity;
import com.cydaza.MessageTool;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.SimpleResult;
import com.hh.util.Tools;
import com.jiuxing.auto.util.JsonBeanTrans;
import com.jiuxing.message.BaseMessage;
import com.jiuxing.message.BaseRequestMessage;
import com.jiuxing.message.header.AutoRequestMessageHeader;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.codec.binary.Base64;

/**
 * 帮我选车: where the free appraisal is not offered (上海), the user leaves a name and a phone
 * number for a consultant to call back (service 9007); then the thanks screen.
 */
public class HelpSelCar extends BasicActivity {

	/** The sign-up sent to the server. */
	static class HelpSelCarRequest {
		/**
		 * The field names become the JSON keys of the request body.
		 */
		String name;
		String mobile;
	}

	private EditText name_et, phone_et;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("帮我选车");
		setContent(R.layout.layout_helpselcar);
		name_et = (EditText) findViewById(R.id.name_et);
		phone_et = (EditText) findViewById(R.id.phone_et);
		findViewById(R.id.search_bu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpSelCarRequest req = new HelpSelCarRequest();
				req.name = name_et.getText().toString().trim();
				req.mobile = phone_et.getText().toString().trim();
				// The name is checked first, so an empty name is reported even if the number is
				// also wrong.
				if (TextUtils.isEmpty(req.name)) {
					notice("请输入称呼");
				} else if (!Tools.isPhoneNumberValid(req.mobile)) {
					notice("请输入正确的手机号码");
				} else {
					new HelpSelCarTask().execute(req);
				}
			}
		});
	}

	private void showSucceed() {
		((ViewGroup) findViewById(R.id.basic_content)).removeAllViews();
		setContent(R.layout.layout_helpselcarsucceed);
		findViewById(R.id.ok_bu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class HelpSelCarTask extends AsyncTask<HelpSelCarRequest, Object, String> {

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected String doInBackground(HelpSelCarRequest... req) {
			// The request is wrapped in the common header-and-body envelope with service 9007,
			// serialized, and Base64-encoded before posting.
			BaseRequestMessage<HelpSelCarRequest> messageToSend = new BaseRequestMessage<HelpSelCarRequest>();
			AutoRequestMessageHeader header = new AutoRequestMessageHeader();
			header.setService(9007);
			messageToSend.setHeader(header);
			messageToSend.setBody(req[0]);
			String caStr = JsonBeanTrans.bean2json(messageToSend,
					new TypeToken<BaseRequestMessage<HelpSelCarRequest>>() {}.getType());
			Tools.debug("NET", "helpSelCarMessage str:" + caStr);
			return MessageTool.SendMessageToServer(new String(Base64.encodeBase64(caStr.getBytes())));
		}

		@Override
		protected void onPostExecute(String result) {
			closeProgressDialog();
			// On a network error the form stays as typed, so the user can retry.
			if (result == null) {
				onNetError();
				return;
			}
			BaseMessage<SimpleResult> message = null;
			try {
				String mess = new String(Base64.decodeBase64(result.getBytes()), "GBK");
				Tools.debug("NET", " service return:" + mess);
				message = (BaseMessage<SimpleResult>) JsonBeanTrans.json2bean(mess,
						new TypeToken<BaseMessage<SimpleResult>>() {}.getType());
			} catch (Exception e) {
				Tools.debug('e', "NET", "Exception :" + e.toString());
			}
			// Success needs a body whose content equals ok in any case; otherwise the body's error
			// is shown, or 数据异常 when the reply could not be read.
			if (message != null && message.getBody() != null && "ok".equalsIgnoreCase(message.getBody().getContent()))
				showSucceed();
			else
				notice("报名失败：" + (message != null && message.getBody() != null ? message.getBody().getError() : "数据异常"));
		}
	}
}
