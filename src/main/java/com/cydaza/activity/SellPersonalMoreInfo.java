/*
 * Fills three date fields, each from a month picker bounded by the registration date and the end
 * of next year, and on finish builds the save request. save chooses the body and service code by
 * key_type and hands both, with the Gson type, to SaveTask, which sends them off the UI thread.
 * The reply decides the outcome. Success opens IssuedShow and returns result 10; failure shows a
 * notice and leaves the form open for another try.
 */
package com.cydaza.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydaza.BasicActivity;
import com.cydaza.MessageTool;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.CarMyCarDetailResult;
import com.cydaza.model.CarSaleResult;
import com.cydaza.model.CarSourcePublishRequest;
import com.cydaza.model.CarUpdateCarRequest;
import com.cydaza.time.wheelview.UIDatePicker;
import com.cydaza.time.wheelview.UIDatePickerEventListener;
import com.hh.util.Tools;
import com.jiuxing.auto.util.JsonBeanTrans;
import com.jiuxing.message.BaseMessage;
import com.jiuxing.message.BaseRequestMessage;
import com.jiuxing.message.header.AutoRequestMessageHeader;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;

import org.apache.commons.codec.binary.Base64;

/**
 * Optional details of the car being published (key_type 19898) or edited (23424): the months of the
 * purchase tax, the annual inspection and the insurance, none before the first registration given
 * in "years"/"months". Saving sends the whole car, 9039 with "key_publishcar" or 9035 with it and
 * "key_detailresult"; on success IssuedShow opens and the result is 10.
 */
public class SellPersonalMoreInfo extends BasicActivity {
	/**
	 * years and months default to 0 when not passed, which turns off the lower bound of the
	 * pickers.
	 */
	private int showType, years, months;
	private CarSourcePublishRequest publishRequest;
	private CarMyCarDetailResult detailResult;
	private TextView usetaxtime_tv, mottime_tv, insurancetime_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showType = getIntent().getIntExtra("key_type", 19898);
		publishRequest = (CarSourcePublishRequest) getIntent().getSerializableExtra("key_publishcar");
		// Null when publishing. In edit mode it prefills the fields and supplies the listing's
		// other values to the update.
		detailResult = (CarMyCarDetailResult) getIntent().getSerializableExtra("key_detailresult");
		years = getIntent().getIntExtra("years", 0);
		months = getIntent().getIntExtra("months", 0);
		setTopTitle("更多信息");
		setContent(R.layout.layout_sellpersonalmoreinfo);
		usetaxtime_tv = (TextView) findViewById(R.id.usetaxtime_tv);
		mottime_tv = (TextView) findViewById(R.id.mottime_tv);
		insurancetime_tv = (TextView) findViewById(R.id.insurancetime_tv);
		findViewById(R.id.usetaxtime_ll).setOnClickListener(myClickListener);
		findViewById(R.id.mottime_ll).setOnClickListener(myClickListener);
		findViewById(R.id.insurancetime_ll).setOnClickListener(myClickListener);
		findViewById(R.id.finish_bu).setOnClickListener(myClickListener);
		if (detailResult != null) {
			usetaxtime_tv.setText(detailResult.getUsetaxTime());
			mottime_tv.setText(detailResult.getMotTime());
			insurancetime_tv.setText(detailResult.getInsuranceTime());
		}
	}

	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.usetaxtime_ll:
				pickMonth(usetaxtime_tv, "购置税缴纳");
				break;
			case R.id.mottime_ll:
				pickMonth(mottime_tv, "年检到期");
				break;
			case R.id.insurancetime_ll:
				pickMonth(insurancetime_tv, "保险到期");
				break;
			case R.id.finish_bu:
				save();
				break;
			}
		}
	};

	/** A year and month ("yyyy-M", as the registration date) from the registration on to next year. */
	private void pickMonth(final TextView tv, String title) {
		UIDatePicker datePicker = new UIDatePicker(this, new UIDatePickerEventListener() {
			@Override
			public void ReceiveData(int year, int month, int day, int hour, int minute) {
				// The month is written without padding, so a March pick ends in "-3".
				tv.setText(year + "-" + month);
			}
		}, title);
		datePicker.setShowItems(2);
		// The lower bound applies only when both parts are non-zero.
		if (years != 0 && months != 0)
			datePicker.setMinDate(years, months);
		// The upper bound is December of the year after the current one.
		datePicker.setMaxDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 12);
		datePicker.showDateTimePicker();
	}

	private void save() {
		String usetax = usetaxtime_tv.getText().toString();
		String mot = mottime_tv.getText().toString();
		String insurance = insurancetime_tv.getText().toString();
		if (showType == 23424) {
			CarUpdateCarRequest urequest = new CarUpdateCarRequest();
			// The picked times are set after both fill steps, so they are the values the update
			// sends.
			urequest.setByPublishRequest(publishRequest);
			urequest.fillByDetailResult(detailResult);
			urequest.setUsetaxTime(usetax);
			urequest.setMotTime(mot);
			urequest.setInsuranceTime(insurance);
			new SaveTask().execute(9035, urequest, new TypeToken<BaseRequestMessage<CarUpdateCarRequest>>() {
			}.getType());
		} else {
			publishRequest.setUsetaxTime(usetax);
			publishRequest.setMotTime(mot);
			publishRequest.setInsuranceTime(insurance);
			// The anonymous TypeToken subclass keeps the generic request type, which SaveTask
			// passes to JsonBeanTrans.
			new SaveTask().execute(9039, publishRequest, new TypeToken<BaseRequestMessage<CarSourcePublishRequest>>() {
			}.getType());
		}
	}

	/** params: service code, body, type of the request message. */
	class SaveTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected Object doInBackground(Object... params) {
			BaseRequestMessage<Object> message = new BaseRequestMessage<Object>();
			AutoRequestMessageHeader head = new AutoRequestMessageHeader();
			// The message is declared over Object, so the Type in params[2] is what tells
			// JsonBeanTrans the body's real class.
			head.setService((Integer) params[0]);
			message.setHeader(head);
			message.setBody(params[1]);
			String messageStr = JsonBeanTrans.bean2json(message, (Type) params[2]);
			Tools.debug("NET", "saveCarMessage str:" + messageStr);
			return MessageTool.SendMessageToServer(new String(Base64.encodeBase64(messageStr.getBytes())));
		}

		@Override
		protected void onPostExecute(Object result) {
			closeProgressDialog();
			// Unlike the detail load, a missing reply keeps the screen open so the user can save
			// again.
			if (result == null) {
				onNetError();
				return;
			}
			BaseMessage<CarSaleResult> message = null;
			try {
				String service = new String(Base64.decodeBase64(((String) result).getBytes()), "GBK");
				Tools.debug("NET", " service return:" + service);
				message = (BaseMessage<CarSaleResult>) JsonBeanTrans.json2bean(service, new TypeToken<BaseMessage<CarSaleResult>>() {
				}.getType());
			} catch (Exception e) {
				Tools.debug('e', "NET", "Exception :" + e.toString());
			}
			// An unreadable reply, or one without a body, ends here with no notice.
			if (message == null || message.getBody() == null)
				return;
			CarSaleResult resultData = message.getBody();
			String carId = resultData.getCarId();
			// As in SellPersonalCar: the content decides; only without content does the car id.
			boolean saved = resultData.getContent() != null ? resultData.getContent().toUpperCase().trim().equals("OK")
					: !TextUtils.isEmpty(carId) && TextUtils.isDigitsOnly(carId) && Long.parseLong(carId) > 0;
			if (saved) {
				Intent intent = new Intent();
				if (!TextUtils.isEmpty(resultData.getStatus()))
					intent.putExtra("key_car_stauts", resultData.getStatus());
				intent.setClass(SellPersonalMoreInfo.this, IssuedShow.class);
				startActivity(intent);
				notice("发布成功！");
				// Result 10 is the same saved code that SelPersonalCarImage looks for from its
				// form.
				setResult(10);
				finish();
			} else {
				// The error text comes from the reply header and is shown for the long toast
				// duration.
				notice("发布失败:" + message.getHeader().getError(), Toast.LENGTH_LONG);
			}
		}
	}
}
