/*
 * Collects the inputs for a free car valuation (location, car model, purchase year, body colour,
 * mileage, phone and name) and, once every field passes the submit checks, opens AssesserList with
 * an RmdEvaluateRequest built from them. Location and model come back from SelProvince and
 * SelCarBrand through onActivityResult and are kept in localInfo and selBrandInfo, which the
 * request later reads. The colour comes from a list dialog and the year from a year picker. A city
 * containing 上海, whether found when the screen first opens or picked later, sends the user to
 * HelpSelCar and closes this screen.
 */
package com.cydaza.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cydaza.AutoManager;
import com.cydaza.BasicActivity;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.RmdEvaluateRequest;
import com.cydaza.model.SelCarBrandInfo;
import com.cydaza.model.SelLocalInfo;
import com.cydaza.time.wheelview.UIDatePicker;
import com.cydaza.time.wheelview.UIDatePickerEventListener;
import com.hh.util.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 免费评估
 * 
 */
public class FreeAssess extends BasicActivity {

	private LinearLayout local_ll;
	private TextView local_tv;
	private LinearLayout brand_ll;
	private TextView brand_tv;
	private TextView buy_tv;
	private LinearLayout carcolor_ll;
	private TextView carcolor_tv;
	private ImageView carcolor_iv;
	/**
	 * Mileage as typed; afterTextChanged trims it to at most two integer digits and two decimals.
	 */
	private EditText mil_et;
	private EditText name_et;
	private EditText phone_et;
	private Button commit_bu;
	private ImageView local_error_iv;
	private ImageView brand_error_iv;
	private ImageView buydate_error_iv;
	private ImageView carcolor_error_iv;
	private ImageView mil_error_iv;
	private ImageView name_error_iv;
	private ImageView phone_error_iv;

	/**
	 * Null until SelCarBrand returns a positive result; submit refuses to proceed while it is
	 * null.
	 */
	private SelCarBrandInfo selBrandInfo;
	/**
	 * Taken from the launching intent, or built from AutoManager.getLocalInfo() in setView when
	 * the intent has none.
	 */
	private SelLocalInfo localInfo;
	/**
	 * Read from the "key_car_sel" extra, defaulting to TYPE_INIT; only TYPE_INIT triggers the 上海
	 * redirect in onCreate.
	 */
	private int type;
	public static final int TYPE_INIT = 10;
	public static final int TYPE_AGAIN = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Any value other than TYPE_INIT, such as TYPE_AGAIN, skips the redirect below.
		type = intent.getIntExtra("key_car_sel", TYPE_INIT);
		localInfo = intent.getParcelableExtra("key_localinfo_sel");
		if (localInfo != null)
			Tools.debug("FreeAssess:" + localInfo.getSelCity());

		setTopTitle(getString(R.string.mianfeipinggu));
		// Runs before the redirect check, so the layout is built even when the activity finishes
		// straight away.
		setView();

		// 如果是第一次进入免费评估 并且位于上海 则跳转到帮我选车
		if (type == TYPE_INIT) {
			// Matches by substring, so any city name containing 上海 counts.
			String city = AutoManager.getCityName();
			if (!TextUtils.isEmpty(city) && city.indexOf("上海") > -1) {
				Intent intent1 = new Intent();
				intent1.setClass(this, HelpSelCar.class);
				startActivity(intent1);
				finish();
			}
		}
	}

	private void setView() {
		setContent(R.layout.layout_freeassess);

		brand_ll = (LinearLayout) findViewById(R.id.brand_ll);
		carcolor_ll = (LinearLayout) findViewById(R.id.carcolor_ll);

		brand_tv = (TextView) findViewById(R.id.brand_tv);
		carcolor_tv = (TextView) findViewById(R.id.carcolor_tv);
		local_ll = (LinearLayout) findViewById(R.id.local_ll);
		local_tv = (TextView) findViewById(R.id.local_tv);

		buy_tv = (TextView) findViewById(R.id.buydate_tv);
		carcolor_iv = (ImageView) findViewById(R.id.carcolor_iv);
		name_et = (EditText) findViewById(R.id.name_et);
		phone_et = (EditText) findViewById(R.id.phone_et);
		mil_et = (EditText) findViewById(R.id.mil_et);
		commit_bu = (Button) findViewById(R.id.search_bu);

		local_error_iv = (ImageView) findViewById(R.id.local_error_iv);
		brand_error_iv = (ImageView) findViewById(R.id.brand_error_iv);
		buydate_error_iv = (ImageView) findViewById(R.id.buydate_error_iv);
		carcolor_error_iv = (ImageView) findViewById(R.id.carcolor_error_iv);
		mil_error_iv = (ImageView) findViewById(R.id.mil_error_iv);
		name_error_iv = (ImageView) findViewById(R.id.name_error_iv);
		phone_error_iv = (ImageView) findViewById(R.id.phone_error_iv);

		local_error_iv.setVisibility(View.GONE);
		brand_error_iv.setVisibility(View.GONE);
		buydate_error_iv.setVisibility(View.GONE);
		carcolor_error_iv.setVisibility(View.GONE);
		mil_error_iv.setVisibility(View.GONE);
		name_error_iv.setVisibility(View.GONE);
		phone_error_iv.setVisibility(View.GONE);

		// Parses an existing "year-month" text, e.g. "2015-06", into y=2015, m=6, d=1; any other
		// shape leaves all three at -1 and showDatePicker falls back to today.
		buy_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buydate_error_iv.setVisibility(View.GONE);
				buy_tv.setHintTextColor(Color.GRAY);
				String date = buy_tv.getText().toString();
				int y = -1, m = -1, d = -1;
				if (!TextUtils.isEmpty(date)) {
					String[] ds = date.split("-");
					if (ds.length == 2) {
						if (TextUtils.isDigitsOnly(ds[0]))
							y = Integer.parseInt(ds[0]);
						if (TextUtils.isDigitsOnly(ds[1]))
							m = Integer.parseInt(ds[1]);
						d = 1;
					}
				}

				showDatePicker(Dialog_BuyDate, y, m, d);
			}
		});

		// Without a location from the intent, the stored location is used. The city is shown only
		// when a city id exists, the same test submit applies.
		if (localInfo == null) {
			localInfo = new SelLocalInfo();
			localInfo.init(AutoManager.getLocalInfo());
		}
		if (localInfo != null) {
			if (TextUtils.isEmpty(localInfo.getSelCityId()))
				local_tv.setText("");
			else
				local_tv.setText(localInfo.getSelCity());
		}

		// One watcher serves all four fields; it reads every field itself and ignores which one
		// changed.
		brand_tv.addTextChangedListener(myTextWatcher);
		mil_et.addTextChangedListener(myTextWatcher);
		name_et.addTextChangedListener(myTextWatcher);
		phone_et.addTextChangedListener(myTextWatcher);

		commit_bu.setOnClickListener(myOnClickListner);
		brand_ll.setOnClickListener(myOnClickListner);
		carcolor_ll.setOnClickListener(myOnClickListner);
		local_ll.setOnClickListener(myOnClickListner);

		// Gives initial focus to the brand row rather than one of the text inputs.
		brand_ll.requestFocus();
	}

	/**
	 * Posts an empty message from a worker thread. The handler, created on the main thread with
	 * the activity, then builds the request and starts the next screen there.
	 */
	private void reqData() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Fills the request from selBrandInfo, localInfo and the form. Mileage is multiplied by 10000,
	 * so "3.5" becomes "35000.0". AssesserList is started with request code 80, handled in
	 * onActivityResult.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			intent.putExtra("key_type", 20020);
			RmdEvaluateRequest request = new RmdEvaluateRequest();

			if (selBrandInfo != null) {
				request.setBrand(selBrandInfo.getSelBrand());
				request.setFamily(selBrandInfo.getSelKindId());
				request.setMakecode(selBrandInfo.getSelBrandId());
				request.setVehicleYear(selBrandInfo.getSelDateId());
				request.setVehicleKey(selBrandInfo.getSelModelId());
			}
			if (localInfo != null) {
				request.setProvinceID(localInfo.getSelProvinceId());
				request.setZoneID(localInfo.getSelCityId());
			}
			request.setRecordTime(buy_tv.getText().toString());
			request.setMileage(String.valueOf(Double.valueOf(mil_et.getText()
					.toString()) * 10000));
			request.setName(name_et.getText().toString());
			request.setMobile(phone_et.getText().toString());

			intent.putExtra("key_req_assess", request);
			intent.setClass(FreeAssess.this, AssesserList.class);
			startActivityForResult(intent, 80);
			closeProgressDialog();
		}

	};

	TextWatcher myTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Only the name, mileage and phone values are used below.
			String brandtxt = brand_tv.getText().toString().trim();
			String buytxt = buy_tv.getText().toString().trim();
			String miltxt = mil_et.getText().toString().trim();
			String nametxt = name_et.getText().toString().trim();
			String phonetxt = phone_et.getText().toString().trim();

			// An empty field is left aligned so its hint shows normally. A filled field hides its
			// error icon, resets the hint to gray and is right aligned.
			if (TextUtils.isEmpty(nametxt)) {
				name_et.setGravity(Gravity.LEFT);
			} else {
				name_error_iv.setVisibility(View.GONE);
				name_et.setHintTextColor(Color.GRAY);
				name_et.setGravity(Gravity.RIGHT);
			}
			if (TextUtils.isEmpty(miltxt)) {
				mil_et.setGravity(Gravity.LEFT);
			} else {
				mil_error_iv.setVisibility(View.GONE);
				mil_et.setHintTextColor(Color.GRAY);
				mil_et.setGravity(Gravity.RIGHT);
			}
			if (TextUtils.isEmpty(phonetxt)) {
				phone_et.setGravity(Gravity.LEFT);
			} else {
				phone_error_iv.setVisibility(View.GONE);
				phone_et.setHintTextColor(Color.GRAY);
				phone_et.setGravity(Gravity.RIGHT);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String miletxt = mil_et.getText().toString().trim();
			if (!TextUtils.isEmpty(miletxt)) {
				int posDot = miletxt.indexOf(".");
				// With no dot, "123" has the character at index 2 deleted, leaving "12".
				if (posDot < 0) {
					if (miletxt.length() > 2) {
						s.delete(2, 3);
					}
				} else {
					// A dot after two digits, as in "123.4", also loses index 2, giving "12.4".
					// "1.234" has three decimals, so index posDot+3 = 4 goes, giving "1.23".
					if (posDot > 2) {
						s.delete(2, 3);
					} else if (miletxt.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}
				}

				// A leading dot gets a zero in front, so ".5" becomes "0.5".
				if (posDot >= 0) {
					if (posDot == 0)
						s.insert(0, "0");

				}

			}
		}
	};
	/**
	 * Dialog id checked by the switch in showDatePicker and onCreateDialog.
	 */
	private final int Dialog_BuyDate = 2748;

	/**
	 * Opens a year-only UIDatePicker whose choice is written to buy_tv as a bare year. Range:
	 * current year down to the first four characters of the chosen model's date id, when present.
	 * Preselection: current year and month, then any year already in buy_tv.
	 */
	private DatePickerDialog showDatePicker(int id, int y, int m, int d) {
		int my = y;
		int mm = (m - 1);
		int md = d;

		final Calendar calendar = Calendar.getInstance();
		if (my < 0 || mm < 0 || md < 0) {
			my = calendar.get(Calendar.YEAR);
			mm = calendar.get(Calendar.MONTH);
			md = calendar.get(Calendar.DAY_OF_MONTH);
		}
		switch (id) {
		case Dialog_BuyDate:
			UIDatePickerEventListener uIDatePickerEventListener = new UIDatePickerEventListener() {

				@Override
				public void ReceiveData(int year, int month, int day, int hour,
						int minute) {
					// Only the year is written; month, day and time are dropped.
					buy_tv.setText(new StringBuilder().append(year));
				}
			};

			UIDatePicker uiDatePicker = new UIDatePicker(this,
					uIDatePickerEventListener, "购买年份");
			uiDatePicker.setShowItems(1);
			Calendar nowcal = Calendar.getInstance();

			uiDatePicker.setMaxDate(nowcal.get(Calendar.YEAR));
			if (selBrandInfo != null) {
				String dates = selBrandInfo.getSelDateId();
				if (!TextUtils.isEmpty(dates)) {
					// Takes the first four characters of the model's date id as the earliest year
					// offered.
					String minYear = dates.substring(0, 4);
					uiDatePicker.setMinDate(Integer.valueOf(minYear));
				}
			}

			uiDatePicker.setDate(nowcal.get(Calendar.YEAR),
					(nowcal.get(Calendar.MONTH) + 1));
			if (!TextUtils.isEmpty(buy_tv.getText())) {
				String date = buy_tv.getText().toString();

				// Parses the whole field as an integer, which fits the bare-year text the listener
				// above writes.
				uiDatePicker.setDate(Integer.valueOf(date));
			}
			uiDatePicker.showDateTimePicker();
			break;

		default:
			break;
		}
		return null;
	}

	/**
	 * Dialog id passed to showDialog for the colour list and matched in onCreateDialog.
	 */
	private final int Dialog_CarColor = 2403;

	/**
	 * One colour option: an id string, the display name, and the drawable shown next to it.
	 */
	class CarColor {
		public String id;
		public String name;
		public int rid;

		public CarColor(String id, String name, int rid) {
			this.id = id;
			this.name = name;
			this.rid = rid;
		}
	}

	/**
	 * Order matters: the dialog's "which" index selects directly from this array.
	 */
	private final CarColor[] AllCarColor = {
			new CarColor("0", "其他颜色", R.drawable.color_publish00),
			new CarColor("1", "黑色", R.drawable.color_publish01),
			new CarColor("2", "白色", R.drawable.color_publish02),
			new CarColor("3", "灰色", R.drawable.color_publish03),
			new CarColor("4", "咖啡色", R.drawable.color_publish04),
			new CarColor("5", "红色", R.drawable.color_publish05),
			new CarColor("6", "蓝色", R.drawable.color_publish06),
			new CarColor("7", "绿色", R.drawable.color_publish07),
			new CarColor("8", "黄色", R.drawable.color_publish08),
			new CarColor("9", "橙色", R.drawable.color_publish09),
			new CarColor("10", "香槟色", R.drawable.color_publish10),
			new CarColor("11", "紫色", R.drawable.color_publish11),
			new CarColor("12", "多彩色", R.drawable.color_publish12),
			new CarColor("13", "银色", R.drawable.color_publish14) };

	/**
	 * Last colour picked in the dialog; submit checks the displayed colour text rather than this
	 * field.
	 */
	protected CarColor selCarColor;

	/**
	 * Builds the dialogs requested through showDialog. The platform caches the result per id, so
	 * each dialog is built once and reused.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		final Calendar calendar = Calendar.getInstance();
		switch (id) {
		case Dialog_BuyDate:
			DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// Writes "year.month" with a 1-based month, e.g. "2014.3".
					buy_tv.setText(new StringBuilder().append(year).append(".")
							.append((monthOfYear + 1)));
				}
			};
			dialog = new DatePickerDialog(this, dateListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
		case Dialog_CarColor:
			List<Map<String, Object>> data_list = getColorData(AllCarColor);
			SimpleAdapter adapter = new SimpleAdapter(this, data_list,
					R.layout.item_color, new String[] { "title", "img" },
					new int[] { R.id.title, R.id.img });

			// Single-choice list with the first entry preselected. Picking an entry stores it,
			// shows its icon and name, and closes the dialog.
			dialog = new AlertDialog.Builder(
					this).setTitle("选择车身颜色").setSingleChoiceItems(adapter, 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							selCarColor = AllCarColor[which];
							carcolor_iv.setImageResource(selCarColor.rid);
							carcolor_tv.setText(selCarColor.name);
							dialog.dismiss();
						}
					}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Each map's "title" and "img" keys must match the from-array given to the SimpleAdapter in
	 * onCreateDialog.
	 */
	private List<Map<String, Object>> getColorData(CarColor[] allCarColors) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < allCarColors.length; i++) {

			CarColor carColor = allCarColors[i];

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", carColor.name);
			map.put("img", carColor.rid);
			list.add(map);
		}

		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 20 is the brand picker, 50 the province picker, 80 the assessor list.
		switch (requestCode) {
		case 20:
			// A negative result shows the fixed "不限车型" label and leaves selBrandInfo as it was. A
			// zero result, Activity.RESULT_CANCELED, changes nothing.
			if (resultCode < 0) {
				brand_tv.setGravity(Gravity.LEFT);
				brand_tv.setText("不限车型");
			} else if (resultCode > 0) {
				brand_tv.setGravity(Gravity.LEFT);
				selBrandInfo = data
						.getParcelableExtra("key_brandinfo_sel");
				// Joins brand, kind and model with spaces, skipping empty parts: "A", " B ", "C"
				// gives "A B C".
				String brand = selBrandInfo.getSelBrand();
				if (!TextUtils.isEmpty(selBrandInfo.getSelKind()))
					brand += " " + selBrandInfo.getSelKind().trim();
				if (!TextUtils.isEmpty(selBrandInfo.getSelModel()))
					brand += " " + selBrandInfo.getSelModel().trim();
				brand_tv.setText(brand);
			}
			break;
		case 50:
			if (resultCode > 0) {
				localInfo = data
						.getParcelableExtra("key_localinfo_sel");
				String name;
				// Shows the city, or the province when no city was picked.
				if (TextUtils.isEmpty(localInfo.getSelCity()))
					name = localInfo.getSelProvince();
				else
					name = localInfo.getSelCity();

				local_tv.setText(name);

				String city = localInfo.getSelCity();
				if (!TextUtils.isEmpty(city) && city.indexOf("上海") > -1) {
					Intent intent1 = new Intent();
					intent1.setClass(this, HelpSelCar.class);
					startActivity(intent1);
					finish();
				} else {
					// Reports the choice as an "S01" record holding the current city, the chosen
					// name and 5, separated by "|".
					String tjstr = getDataStatistics("S01",
							AutoManager.getCityName() + "|" + name + "|5");
					ArrayList<String> tjs = new ArrayList<String>();
					tjs.add(tjstr);
					reqData_Statistics(tjs);
				}
			}
			break;
		case 80:
			// A booked or no-result reply closes the form; any other result keeps it open for
			// another attempt.
			if (resultCode == AssesserList.RESULT_BOOKED) {
				finish();
			} else if (requestCode == 80 && resultCode == AssesserList.RESULT_NONE) {
				finish();
			}
			break;
		}
	}

	View.OnClickListener myOnClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Checks fields in a fixed order (location, model, year, colour, mileage, phone, phone
			// format, name) and stops at the first failure. A failing field is focused and cleared
			// so its red hint shows, its error icon appears and a notice is given; only when all
			// pass does reqData run.
			if (v == commit_bu) {
				String brandtxt = brand_tv.getText().toString().trim();
				String buytxt = buy_tv.getText().toString().trim();
				String carcolortxt = carcolor_tv.getText().toString().trim();
				String miltxt = mil_et.getText().toString().trim();
				String nametxt = name_et.getText().toString().trim();
				String phonetxt = phone_et.getText().toString().trim();

				if (localInfo == null || TextUtils.isEmpty(localInfo.getSelCityId())) {
					local_tv.requestFocus();
					local_tv.setText(null);
					local_error_iv.setVisibility(View.VISIBLE);
					local_tv.setHintTextColor(getResources().getColor(
							R.color.red));
					notice("请选择地区");
				} else if (selBrandInfo == null
						|| TextUtils.isEmpty(brandtxt)) {
					brand_tv.requestFocus();
					brand_tv.setText(null);
					brand_error_iv.setVisibility(View.VISIBLE);
					brand_tv.setHintTextColor(getResources().getColor(
							R.color.red));
					notice("请选择车型");
				} else if (TextUtils.isEmpty(buytxt)) {
					buy_tv.requestFocus();
					buy_tv.setText(null);
					buydate_error_iv.setVisibility(View.VISIBLE);
					buy_tv.setHintTextColor(getResources().getColor(R.color.red));
					notice("请选择购买年份");
				} else if (TextUtils.isEmpty(carcolortxt)) {
					carcolor_tv.requestFocus();
					carcolor_tv.setText(null);
					carcolor_tv.setHintTextColor(getResources().getColor(
							R.color.red));
					carcolor_error_iv.setVisibility(View.VISIBLE);
					notice("请选择车身颜色");
				} else if (TextUtils.isEmpty(miltxt)) {
					mil_et.requestFocus();
					mil_et.setText(null);
					mil_et.setHintTextColor(getResources().getColor(R.color.red));
					mil_error_iv.setVisibility(View.VISIBLE);
					notice("请输入行驶里程");
				} else if (TextUtils.isEmpty(phonetxt)) {
					phone_et.requestFocus();
					phone_et.setText(null);
					phone_error_iv.setVisibility(View.VISIBLE);
					phone_et.setHintTextColor(getResources().getColor(
							R.color.red));
					notice("请输入手机号码");
				} else if (!Tools.isPhoneNumberValid(phonetxt)) {
					// The invalid number is kept rather than cleared so the user can correct it.
					phone_et.requestFocus();
					phone_error_iv.setVisibility(View.VISIBLE);
					notice("请输入正确的手机号码");
				} else if (TextUtils.isEmpty(nametxt)) {
					name_et.requestFocus();
					name_et.setText(null);
					name_error_iv.setVisibility(View.VISIBLE);
					name_et.setHintTextColor(getResources().getColor(R.color.red));
					notice("请输入称呼");
				} else {
					FreeAssess.this.reqData();
				}

			} else if (v == brand_ll) {
				// Clears the row's error state before the picker opens; the result returns under
				// request code 20.
				brand_error_iv.setVisibility(View.GONE);
				brand_tv.setHintTextColor(Color.GRAY);
				Intent intent1 = new Intent();
				intent1.putExtra("key_type", 40020);
				intent1.setClass(FreeAssess.this, SelCarBrand.class);
				startActivityForResult(intent1, 20);

			} else if (v == local_ll) {
				// Clears the location error state; the pick returns under request code 50.
				local_error_iv.setVisibility(View.GONE);
				local_tv.setHintTextColor(Color.GRAY);

				Intent intent1 = new Intent();
				intent1.putExtra("key_type", 50020);
				intent1.setClass(FreeAssess.this, SelProvince.class);
				startActivityForResult(intent1, 50);

			} else if (v == carcolor_ll) {
				carcolor_error_iv.setVisibility(View.GONE);
				carcolor_tv.setHintTextColor(Color.GRAY);
				// Shows the colour list built in onCreateDialog.
				showDialog(Dialog_CarColor); // 车身颜色

			}
		}
	};
}
