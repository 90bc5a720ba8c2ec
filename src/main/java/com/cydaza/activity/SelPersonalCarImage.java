/*
 * Shows two picture slots filled from the system picker, and a next button that opens
 * SellPersonalCar with a fresh CarSourcePublishRequest and the key_type passed on. In edit mode
 * onCreate starts CarDetailTask, which builds a 9002 request, sends it off the UI thread and
 * stores the parsed body in detailResult; next waits until that is set. onActivityResult does two
 * jobs: it fills a slot from a picked image, or it passes the form's result 10 back and closes.
 */
package com.cydaza.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cydaza.BasicActivity;
import com.cydaza.MessageTool;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.CarMyCarDetailRequest;
import com.cydaza.model.CarMyCarDetailResult;
import com.cydaza.model.CarSourcePublishRequest;
import com.hh.util.Tools;
import com.jiuxing.auto.util.JsonBeanTrans;
import com.jiuxing.message.BaseMessage;
import com.jiuxing.message.BaseRequestMessage;
import com.jiuxing.message.header.AutoRequestMessageHeader;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.apache.commons.codec.binary.Base64;

/**
 * First step of selling a private car: up to two pictures of the car, then the form
 * (SellPersonalCar). "key_type" 19898 (default) publishes a new car; 23424 edits the listing named
 * by "key_seller_sel" (CarMyCarDetailRequest), whose details are loaded first (service 9002) and
 * handed to the form as "key_detailresult". Result 10 (saved) from the form is passed back to the
 * caller.
 */
public class SelPersonalCarImage extends BasicActivity {
	private static final int REQUEST_PICK = 60, REQUEST_SELL = 61;
	/**
	 * Read once from key_type. 23424 selects edit mode for the title, the detail load, the next
	 * button's wait and the extra passed on.
	 */
	private int showType;
	/**
	 * Null until the detail reply has a body; only then can next open the form in edit mode.
	 */
	private CarMyCarDetailResult detailResult;
	private ImageButton[] img_ib;
	private ImageView[] del_iv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showType = getIntent().getIntExtra("key_type", 19898);
		setTopTitle(showType == 23424 ? "修改车辆图片" : "车辆图片");
		// getLayoutId is called before the lookups below, so a subclass layout must hold the same
		// view ids.
		setContent(getLayoutId());
		img_ib = new ImageButton[] { (ImageButton) findViewById(R.id.imageButton0), (ImageButton) findViewById(R.id.imageButton1) };
		del_iv = new ImageView[] { (ImageView) findViewById(R.id.del0_iv), (ImageView) findViewById(R.id.del1_iv) };
		for (int i = 0; i < img_ib.length; i++) {
			img_ib[i].setOnClickListener(myClickListener);
			del_iv[i].setOnClickListener(myClickListener);
		}
		findViewById(R.id.next_bu).setOnClickListener(myClickListener);
		if (showType == 23424)
			new CarDetailTask().execute((CarMyCarDetailRequest) getIntent().getSerializableExtra("key_seller_sel"));
	}

	/** The dealer's screen (SellCar) shows the same step in its own layout. */
	protected int getLayoutId() {
		return R.layout.layout_selpersonalcarimage;
	}

	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < img_ib.length; i++) {
				if (v == img_ib[i]) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					// Each slot's request code is REQUEST_PICK plus its index, and
					// onActivityResult finds the slot by subtracting REQUEST_PICK. The second
					// button asks with REQUEST_PICK + 1 and fills slot 1.
					startActivityForResult(intent, REQUEST_PICK + i);
				} else if (v == del_iv[i]) {
					// Removing a picture only empties the button and hides its delete mark.
					img_ib[i].setImageDrawable(null);
					del_iv[i].setVisibility(View.GONE);
				}
			}
			if (v.getId() == R.id.next_bu) {
				// Until CarDetailTask has stored the listing, next only shows the wait notice.
				if (showType == 23424 && detailResult == null) {
					notice(DIALOG_WAIT);
					return;
				}
				Intent intent = new Intent();
				intent.setClass(SelPersonalCarImage.this, SellPersonalCar.class);
				intent.putExtra("key_type", showType);
				intent.putExtra("key_publishcar", new CarSourcePublishRequest());
				if (detailResult != null)
					intent.putExtra("key_detailresult", detailResult);
				startActivityForResult(intent, REQUEST_SELL);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The form's result 10 is checked first and passed on unchanged, so the caller also
		// closes.
		if (requestCode == REQUEST_SELL && resultCode == 10) {
			setResult(10);
			finish();
		} else if (requestCode >= REQUEST_PICK && requestCode < REQUEST_PICK + img_ib.length
				&& resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri uri = data.getData();
			img_ib[requestCode - REQUEST_PICK].setImageURI(uri);
			del_iv[requestCode - REQUEST_PICK].setVisibility(View.VISIBLE);
		}
	}

	private String carDetailMessage(CarMyCarDetailRequest request) {
		BaseRequestMessage<CarMyCarDetailRequest> message = new BaseRequestMessage<CarMyCarDetailRequest>();
		AutoRequestMessageHeader head = new AutoRequestMessageHeader();
		head.setService(9002);
		message.setHeader(head);
		message.setBody(request);
		Type token = new TypeToken<BaseRequestMessage<CarMyCarDetailRequest>>() {
		}.getType();
		String messageStr = JsonBeanTrans.bean2json(message, token);
		Tools.debug("NET", "carDetailMessage str:" + messageStr);
		// The JSON goes out as Base64 of its bytes in the platform's default charset;
		// onPostExecute reads the reply back as GBK.
		return new String(Base64.encodeBase64(messageStr.getBytes()));
	}

	/** Loads the listing to edit; without a reply, or without the car, the screen closes. */
	class CarDetailTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return MessageTool.SendMessageToServer(carDetailMessage((CarMyCarDetailRequest) params[0]));
		}

		@Override
		protected void onPostExecute(Object result) {
			closeProgressDialog();
			// A null reply means no answer came. Edit mode cannot go on without the listing, so
			// the screen closes.
			if (result == null) {
				onNetError();
				finish();
				return;
			}
			BaseMessage<CarMyCarDetailResult> message = null;
			try {
				String service = new String(Base64.decodeBase64(((String) result).getBytes()), "GBK");
				Tools.debug("NET", " service return:" + service);
				message = (BaseMessage<CarMyCarDetailResult>) JsonBeanTrans.json2bean(service, new TypeToken<BaseMessage<CarMyCarDetailResult>>() {
				}.getType());
			} catch (Exception e) {
				// Any decoding or parsing failure leaves message null and falls into the failure
				// branch below.
				Tools.debug('e', "NET", "Exception :" + e.toString());
			}
			if (message != null && message.getBody() != null) {
				detailResult = message.getBody();
			} else {
				notice("车源信息获取失败");
				finish();
			}
		}
	}
}
