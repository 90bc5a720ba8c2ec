/*
 * Loads one dealer, by the id from the intent, as service 9004 and fills in name, phone, address
 * and description. The reply is kept in merchant, which the address row's click handler reads: the
 * map opens only after a reply with both coordinates has arrived. A network error closes the
 * screen; an unreadable reply leaves it blank.
 */
package com.cydaza.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydaza.BasicActivity;
import com.cydaza.MessageTool;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.MerchantInfoRequest;
import com.cydaza.model.MerchantInfoResult;
import com.hh.util.Tools;
import com.jiuxing.auto.util.JsonBeanTrans;
import com.jiuxing.message.BaseMessage;
import com.jiuxing.message.BaseRequestMessage;
import com.jiuxing.message.header.AutoRequestMessageHeader;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.apache.commons.codec.binary.Base64;

/**
 * 商家信息: the dealer "key_seller_sel" (id) from service 9004; the address row opens its map.
 */
public class MerchantInfo extends BasicActivity {
	private String sellerId;
	/**
	 * Null until a reply with a body arrives.
	 */
	private MerchantInfoResult merchant;
	private TextView name_tv, phone_tv, dz_tv, descr_tv;
	private LinearLayout dizhi_ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dealer id, sent as the request's id.
		sellerId = getIntent().getStringExtra("key_seller_sel");
		setTopTitle("商家信息");
		setHome(-1);
		setContent(R.layout.layout_merchantinfo);
		name_tv = (TextView) findViewById(R.id.name_tv);
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		dz_tv = (TextView) findViewById(R.id.dz_tv);
		descr_tv = (TextView) findViewById(R.id.descr_tv);
		dizhi_ll = (LinearLayout) findViewById(R.id.dizhi_ll);
		dizhi_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map opens only once the dealer's coordinates are known.
				if (merchant != null && !TextUtils.isEmpty(merchant.getLat())
						&& !TextUtils.isEmpty(merchant.getLng())) {
					Intent intent = new Intent();
					intent.setClass(MerchantInfo.this, AddressBaiduMap.class);
					// The coordinates arrive as strings and go to AddressBaiduMap as doubles.
					intent.putExtra("key_lat_sel", Double.parseDouble(merchant.getLat()));
					intent.putExtra("key_lng_sel", Double.parseDouble(merchant.getLng()));
					startActivity(intent);
				}
			}
		});
		// Started last, after all views are found, since show writes to them.
		new MerchantTask().execute(sellerId);
	}

	private void show(MerchantInfoResult m) {
		// Stored before the labels are filled, so the address click can use it.
		merchant = m;
		name_tv.setText(m.getName());
		phone_tv.setText("电话：" + m.getPhone());
		dz_tv.setText(m.getAddress());
		descr_tv.setText(m.getDescription());
	}

	private String merchantMessage(String id) {
		BaseRequestMessage<MerchantInfoRequest> message = new BaseRequestMessage<MerchantInfoRequest>();
		AutoRequestMessageHeader head = new AutoRequestMessageHeader();
		head.setService(9004);
		MerchantInfoRequest body = new MerchantInfoRequest();
		body.setId(id);
		message.setHeader(head);
		message.setBody(body);
		Type token = new TypeToken<BaseRequestMessage<MerchantInfoRequest>>() {
		}.getType();
		String messageStr = JsonBeanTrans.bean2json(message, token);
		Tools.debug("NET", "merchantMessage str:" + messageStr);
		// The JSON is Base64-encoded from its bytes in the platform default charset, as
		// MessageTool expects Base64 text.
		return new String(Base64.encodeBase64(messageStr.getBytes()));
	}

	class MerchantTask extends AsyncTask<String, Object, String> {
		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			return MessageTool.SendMessageToServer(merchantMessage(params[0]));
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void onPostExecute(String result) {
			closeProgressDialog();
			// No reply means nothing to show, so the screen closes after onNetError.
			if (result == null) {
				onNetError();
				finish();
				return;
			}
			BaseMessage<MerchantInfoResult> message = null;
			try {
				// Base64 of GBK-encoded JSON; any decoding or parsing failure leaves message null.
				String json = new String(Base64.decodeBase64(result.getBytes()), "GBK");
				Tools.debug("NET", " service return:" + json);
				Type token = new TypeToken<BaseMessage<MerchantInfoResult>>() {
				}.getType();
				message = (BaseMessage<MerchantInfoResult>) JsonBeanTrans.json2bean(json, token);
			} catch (Exception e) {
				Tools.debug('e', "NET", "Exception :" + e.toString());
			}
			// A body means success; otherwise the header's error is shown, and a message that
			// could not be read shows nothing.
			if (message != null && message.getBody() != null) {
				show(message.getBody());
			} else if (message != null && message.getHeader() != null) {
				notice("" + message.getHeader().getError());
			}
		}
	}
}
