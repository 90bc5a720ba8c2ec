/*
 * A buy-wanted form. Area and brand come from picker screens through onActivityResult; condition,
 * age and colour come from list dialogs; price, notes, name and phone come from text fields, with
 * name and phone prefilled from SysState. The choices live in fields of the activity, so each
 * picker only updates state and its label. commit checks the fields, gathers them into a
 * PublishRequest and posts it as service 9005 in PublishTask.
 */
package com.cydaza.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydaza.BasicActivity;
import com.cydaza.MessageTool;
import com.cydaza.SysState;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.CarColor;
import com.cydaza.model.SelCarBrandInfo;
import com.cydaza.model.SelLocalInfo;
import com.cydaza.model.SimpleResult;
import com.hh.util.Tools;
import com.jiuxing.auto.util.JsonBeanTrans;
import com.jiuxing.message.BaseMessage;
import com.jiuxing.message.BaseRequestMessage;
import com.jiuxing.message.header.AutoRequestMessageHeader;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.codec.binary.Base64;

/**
 * 个人中心 发布求购: the buy-wanted form, sent with service 9005. A successful post returns
 * IndividualCenterBuyInfo.resultCodes, so that IndividualCenterBuyInfo reloads its list.
 */
public class IndividualCenterBuyShow extends BasicActivity {
	/**
	 * Index 0 is the no-constraint entry and is sent as an empty string, not as its text.
	 */
	private static final String[] LEVELS = { "不限车况", "车况优秀", "车况良好", "车况一般" };
	/**
	 * Same convention as LEVELS: index 0 means any age.
	 */
	private static final String[] AGES = { "不限车龄", "1年以内", "1-3年", "3-5年", "5-8年", "8年以上" };

	private View area_rl, brand_rl, level_rl, age_rl, color_rl;
	private TextView area_tv, brand_tv, level_tv, age_tv, color_tv;
	private EditText minprice_et, maxprice_et, other_et, name_et, tel_et;
	private Button ok_bu;

	/**
	 * Null until an area is picked; commit refuses to post without it.
	 */
	private SelLocalInfo localInfo;
	/**
	 * Optional; while it is null, an empty brand and family are sent.
	 */
	private SelCarBrandInfo brandInfo;
	private String level = "", age = "";
	/**
	 * Starts at the first entry of the colour table, so a colour id is always sent.
	 */
	private CarColor carColor = CarColor.AllCarColor[0];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("发布求购");
		setContent(R.layout.layout_individual_publish);
		area_rl = findViewById(R.id.layout_individual_publish_rl1);
		brand_rl = findViewById(R.id.layout_individual_publish_rl5);
		level_rl = findViewById(R.id.layout_individual_publish_rl4);
		age_rl = findViewById(R.id.layout_individual_publish_rl2);
		color_rl = findViewById(R.id.layout_individual_publish_rl3);
		area_tv = (TextView) findViewById(R.id.layout_individual_publish_area);
		brand_tv = (TextView) findViewById(R.id.layout_individual_publish_brand);
		level_tv = (TextView) findViewById(R.id.layout_individual_publish_level);
		age_tv = (TextView) findViewById(R.id.layout_individual_publish_age);
		color_tv = (TextView) findViewById(R.id.layout_individual_publish_color);
		minprice_et = (EditText) findViewById(R.id.layout_individual_publish_minprice);
		maxprice_et = (EditText) findViewById(R.id.layout_individual_publish_maxprice);
		other_et = (EditText) findViewById(R.id.layout_individual_publish_other);
		name_et = (EditText) findViewById(R.id.layout_individual_publish_name);
		tel_et = (EditText) findViewById(R.id.layout_individual_publish_tel);
		ok_bu = (Button) findViewById(R.id.layout_individual_publish_ok);
		// One listener serves all five pickers and the OK button, telling them apart by view
		// identity.
		for (View v : new View[] { area_rl, brand_rl, level_rl, age_rl, color_rl, ok_bu })
			v.setOnClickListener(myOnClickListener);
		// Prefilled from the signed-in user; the user may still edit both fields.
		name_et.setText(SysState.getUserName());
		tel_et.setText(SysState.getUserPhone());
	}

	/** The colour name of a colour id, from the app's colour table; an unknown or empty id is 不限颜色. */
	public static String GetColorById(String id) {
		// Trims the id and maps null to empty before the lookup.
		return CarColor.getCarColor(id == null ? "" : id.trim()).name;
	}

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == area_rl) {
				Intent intent = new Intent(IndividualCenterBuyShow.this, SelProvince.class);
				intent.putExtra("key_type", 50020);
				// Request code 50 routes the picked area to onActivityResult; 20 below does the
				// same for the brand.
				startActivityForResult(intent, 50);
			} else if (v == brand_rl) {
				Intent intent = new Intent(IndividualCenterBuyShow.this, SelCarBrand.class);
				intent.putExtra("key_type", 40020);
				startActivityForResult(intent, 20);
			} else if (v == level_rl) {
				new AlertDialog.Builder(IndividualCenterBuyShow.this).setTitle("车况").setItems(LEVELS, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// For example, picking which 2 sends 车况良好 and shows it, while picking 0
						// shows 不限车况 but sends an empty string.
						level = which == 0 ? "" : LEVELS[which];
						level_tv.setText(LEVELS[which]);
					}
				}).show();
			} else if (v == age_rl) {
				new AlertDialog.Builder(IndividualCenterBuyShow.this).setTitle("车龄").setItems(AGES, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						age = which == 0 ? "" : AGES[which];
						age_tv.setText(AGES[which]);
					}
				}).show();
			} else if (v == color_rl) {
				// The dialog lists the table's names in the table's own order, so which indexes
				// colors directly.
				final CarColor[] colors = CarColor.AllCarColor;
				String[] names = new String[colors.length];
				for (int i = 0; i < colors.length; i++)
					names[i] = colors[i].name;
				new AlertDialog.Builder(IndividualCenterBuyShow.this).setTitle("颜色").setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						carColor = colors[which];
						color_tv.setText(carColor.name);
					}
				}).show();
			} else if (v == ok_bu) {
				commit();
			}
		}
	};

	private void commit() {
		// An empty price field counts as 0, meaning no bound on that side.
		int from = parsePrice(minprice_et), to = parsePrice(maxprice_et);
		String name = name_et.getText().toString().trim();
		String tel = tel_et.getText().toString().trim();
		if (localInfo == null) {
			notice("请选择所在地区");
		} else if (from > 0 && to > 0 && from > to) {
			notice("最低价格不能高于最高价格");
		} else if (TextUtils.isEmpty(name)) {
			notice("请输入称呼");
		} else if (!Tools.isPhoneNumberValid(tel)) {
			notice("请输入正确的手机号码");
		} else {
			PublishRequest body = new PublishRequest();
			body.email = SysState.getUerEmail();
			// The zone is the city when one was picked, else the province; a province-only choice
			// sends the province id.
			body.zoneId = TextUtils.isEmpty(localInfo.getSelCityId()) ? localInfo.getSelProvinceId() : localInfo.getSelCityId();
			// The name is taken from the shown label, which onActivityResult set by the same
			// city-or-province rule.
			body.zoneName = area_tv.getText().toString();
			body.price_from = from;
			body.price_to = to;
			body.brand = brandInfo == null ? "" : brandInfo.getSelBrand();
			body.family = brandInfo == null ? "" : brandInfo.getSelKind();
			body.level = level;
			body.carAge = age;
			// The colour is sent by id, not by name.
			body.color = carColor.id;
			body.otherClaim = other_et.getText().toString().trim();
			body.userName = name;
			body.phone = tel;
			new PublishTask().execute(body);
		}
	}

	private static int parsePrice(EditText et) {
		String t = et.getText().toString().trim();
		return TextUtils.isEmpty(t) ? 0 : Integer.parseInt(t);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a positive result code with data is taken: cancel (0) and RESULT_OK (-1) are both
		// ignored, so the pickers answer with a positive code.
		if (resultCode <= 0 || data == null) return;
		if (requestCode == 50) {
			localInfo = data.getParcelableExtra("key_localinfo_sel");
			// Shows the city, or the province when no city was chosen, matching the zone rule in
			// commit.
			area_tv.setText(TextUtils.isEmpty(localInfo.getSelCity()) ? localInfo.getSelProvince() : localInfo.getSelCity());
		} else if (requestCode == 20) {
			brandInfo = data.getParcelableExtra("key_brandinfo_sel");
			String brand = brandInfo.getSelBrand();
			if (!TextUtils.isEmpty(brandInfo.getSelKind()))
				brand += " " + brandInfo.getSelKind().trim();
			brand_tv.setText(brand);
		}
	}

	/** Body of service 9005; the field names are the JSON names. */
	static class PublishRequest {
		/**
		 * The field names are the JSON keys, so renaming one changes what the server receives.
		 */
		String email, zoneId, zoneName, brand, family, level, carAge, color, otherClaim, userName, phone;
		int price_from, price_to;
	}

	class PublishTask extends AsyncTask<PublishRequest, Object, String> {
		@Override
		protected void onPreExecute() {
			showProgressDialog("发布中。。。");
		}

		@Override
		protected String doInBackground(PublishRequest... args) {
			BaseRequestMessage<PublishRequest> message = new BaseRequestMessage<PublishRequest>();
			AutoRequestMessageHeader head = new AutoRequestMessageHeader();
			head.setService(9005);
			message.setHeader(head);
			message.setBody(args[0]);
			String messageStr = JsonBeanTrans.bean2json(message, new TypeToken<BaseRequestMessage<PublishRequest>>() {
			}.getType());
			Tools.debug("NET", "publishBuyMessage str:" + messageStr);
			// The JSON is encoded with the platform default charset, then in Base64.
			return MessageTool.SendMessageToServer(new String(Base64.encodeBase64(messageStr.getBytes())));
		}

		@Override
		protected void onPostExecute(String result) {
			closeProgressDialog();
			if (result == null) {
				onNetError();
				return;
			}
			BaseMessage<SimpleResult> message = null;
			try {
				String service = new String(Base64.decodeBase64(result.getBytes()), "GBK");
				Tools.debug("NET", " service return:" + service);
				message = (BaseMessage<SimpleResult>) JsonBeanTrans.json2bean(service, new TypeToken<BaseMessage<SimpleResult>>() {
				}.getType());
			} catch (Exception e) {
				Tools.debug('e', "NET", "Exception :" + e.toString());
			}
			// Success is content equal to OK in any case; anything else shows the body's error, or
			// nothing after the colon when the reply could not be read.
			if (message != null && message.getBody() != null && "OK".equalsIgnoreCase(message.getBody().getContent())) {
				notice("发布成功！");
				// Setting this result before finish tells IndividualCenterBuyInfo to reload.
				setResult(IndividualCenterBuyInfo.resultCodes);
				finish();
			} else {
				notice("发布失败：" + (message == null || message.getBody() == null ? "" : message.getBody().getError()));
			}
		}
	}
}
