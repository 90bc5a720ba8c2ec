/*
 * Runs a form screen that either publishes a new personal used-car listing or edits an existing
 * one, depending on the key_type extra. The user fills in the fields directly, through the colour
 * and usage dialogs, through the date picker, or through the province and brand activities, whose
 * results arrive in onActivityResult. On submit, preproRequest validates the fields and copies
 * them into the CarSourcePublishRequest that came with the intent. That request, or a
 * CarUpdateCarRequest built from it, is then sent by an AsyncTask as Base64-encoded JSON. The
 * decoded reply is posted to the handler, which opens IssuedShow and finishes with result 10 when
 * the reply counts as success.
 */
package com.cydaza.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cydaza.AutoManager;
import com.cydaza.BasicActivity;
import com.cydaza.MessageTool;
import com.cydaza.SysState;
import com.cydaza.brand.aodi.R;
import com.cydaza.inaf.OnTopButtonClickListener;
import com.cydaza.model.CarMyCarDetailResult;
import com.cydaza.model.CarSaleResult;
import com.cydaza.model.CarSourcePublishRequest;
import com.cydaza.model.CarUpdateCarRequest;
import com.cydaza.model.SelCarBrandInfo;
import com.cydaza.model.SelLocalInfo;
import com.cydaza.time.wheelview.UIDatePicker;
import com.cydaza.time.wheelview.UIDatePickerEventListener;
import com.hh.util.Tools;
import com.jiuxing.auto.util.DbUtil;
import com.jiuxing.auto.util.JsonBeanTrans;
import com.jiuxing.message.BaseMessage;
import com.jiuxing.message.BaseRequestMessage;
import com.jiuxing.message.header.AutoRequestMessageHeader;
import com.jiuxing.message.header.AutoResultMessageHeader;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * Form state lives in the fields below and is read only when the user submits. showType decides
 * whether submission publishes a listing or updates one.
 */
public class SellPersonalCar extends BasicActivity {

	private int					use_Id;						//使用用途Id
	private Calendar		spCal						= null;		//上牌日期
	private LinearLayout local_ll, brand_ll, carcolor_ll, innercolor_ll,linkphone_ll;
	private LinearLayout spdate_ll,use_ll;
	private TextView	local_tv, brand_tv, carcolor_tv, innercolor_tv,miletv,spdatetv,spdate_tv,use_tv;
	private EditText	linkphone_et, mil_et, price_et;
	private Button		more_bu, finish_bu;
	private CheckBox	mile_tb, shangpai_tb, price_cb;
	private Calendar buyCal = null;
	private ImageView			carcolor_iv, innercolor_iv;
	private SelLocalInfo localInfo;
	private SelCarBrandInfo selBrandInfo;
	private CarColor selCarColor, selInnerColor;
	
	/**
	 * Set only in edit mode. It supplies the prefilled values, the listing's owner name, and the
	 * extra fields merged into the update request.
	 */
	private CarMyCarDetailResult detailResult;

	/**
	 * These are private dialog ids passed to showDialog and showDatePicker. They only need to be
	 * distinct from one another.
	 */
	private static final int Dialog_CarColor = 3784,
			Dialog_InnerColor = 3321,
			Dialog_Spdate = 5345,
			Dialog_Use=3554;
	/**
	 * Taken from the launching intent and filled in place by preproRequest. The same object is
	 * then sent, or passed on to SellPersonalMoreInfo.
	 */
	private CarSourcePublishRequest publishRequest;
	/**
	 * Ids run from "0" to "13" in array order, so a position equals its numeric id. Edit mode
	 * falls back to position 1 (id "1") when the listing's colour id is unknown.
	 */
	private final CarColor[] AllCarColor = { new CarColor("0", "其他颜色", R.drawable.color_publish00),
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
			new CarColor("13", "银色", R.drawable.color_publish14)
			};
	/**
	 * Here a position does not equal the id: position 0 holds id "1" and position 1 holds id "0".
	 * The inner-colour dialog picks by position and stores the object, so the id travels with it.
	 */
	private final CarColor[] AllInnerColor = { new CarColor("1", "深色", R.drawable.color_publish13),
			new CarColor("0", "浅色", R.drawable.color_publish03),

	};

	/**
	 * Message codes for the handler: PublishCarTask posts H_C and UpdateCarTask posts H_U.
	 * handleMessage treats both the same way.
	 */
	private final int H_C = 10;
	private final int H_U = 40;

	/**
	 * Linear search on the trimmed id that returns null when nothing matches. The argument must be
	 * non-null because trim is called on it.
	 */
	private CarColor getCarColor(String carcolorid){
		for (int i = 0; i < AllCarColor.length; i++) {
			if(AllCarColor[i].id.equals(carcolorid.trim())){
				return AllCarColor[i];
			}
		}
		return null;
	}
	/**
	 * Same lookup as getCarColor but over AllInnerColor. Callers check for a null result.
	 */
	private CarColor getInnerColor(String carcolorid){
		for (int i = 0; i < AllInnerColor.length; i++) {
			if(AllInnerColor[i].id.equals(carcolorid.trim())){
				return AllInnerColor[i];
			}
		}
		return null;
	}
	/**
	 * CarUses and CarUsageIds are parallel arrays, and the ids skip "3". For example, usage id "4"
	 * is at index 3, which gives the fourth label. use_Id is an index into both arrays.
	 */
	private final String[] CarUses = {"非营运","营运","营转非","租赁车","试驾车"};
	private final String[] CarUsageIds = {"0","1","2","4","5"};
	/**
	 * Returns the label at the index of the trimmed id, or null when the id is not listed.
	 */
	private String getCarUse(String carusageid){
		for (int i = 0; i < CarUsageIds.length; i++) {
			if(CarUsageIds[i].equals(carusageid.trim())){
				return CarUses[i];
			}
		}
		return null;
	}
	private int showType;// 19898 出售 ，23424 修改信息
	/**
	 * Without a key_type extra the screen runs in publish mode (19898). setView must run before
	 * the edit-mode prefill so that the listing's values overwrite setView's defaults, such as the
	 * user's own phone number.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showType = getIntent().getIntExtra("key_type", 19898);
		publishRequest = (CarSourcePublishRequest) getIntent().getSerializableExtra("key_publishcar");
		if(showType==19898){
			setTopTitle("信息输入");
		}else if(showType==23424){
			setTopTitle("修改信息");
			detailResult = (CarMyCarDetailResult) getIntent().getSerializableExtra("key_detailresult");
		}
		setView();
		setTopButton();

		// The default area comes from AutoManager. In edit mode it is replaced below by the
		// listing's province and zone.
		localInfo = new SelLocalInfo();
		localInfo.init(AutoManager.getLocalInfo());
		if(localInfo!=null){
			Tools.debug("get localInfo:"+localInfo.getSelCity());
			local_tv.setText(localInfo.getSelCity());
		}
		// Edit mode copies the listing into the form. A detailResult that is missing leaves the
		// form as a publish-style blank form.
		if(showType==23424 && detailResult!=null){
			tempId = detailResult.getId();
			adID = detailResult.getAdID();
			if(!TextUtils.isEmpty(detailResult.getMobile())){
				linkphone_et.setText(detailResult.getMobile());
				linkphone_et.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}if(!(TextUtils.isEmpty(detailResult.getDistance())|| detailResult.getDistance().trim().equals("0"))){
				mil_et.setText(detailResult.getDistance());
			}else{
				mile_tb.setChecked(true);
			}
			price_et.setText(detailResult.getPrice());
			
			// An unknown colour id falls back to the entry at position 1, so the body colour is
			// never left unset in edit mode.
			selCarColor = getCarColor(detailResult.getColor());
			if(selCarColor==null){
				selCarColor = AllCarColor[1];
			} 
			if(selCarColor!=null){
				carcolor_tv.setText(selCarColor.name);
				carcolor_iv.setImageResource(selCarColor.rid);
			}
			// No fallback here: an unknown inner colour leaves selInnerColor null, and
			// preproRequest asks the user to choose one.
			selInnerColor = getInnerColor(detailResult.getInnerColor());
			if(selInnerColor!=null){
				innercolor_tv.setText(selInnerColor.name);
				innercolor_iv.setImageResource(selInnerColor.rid);
			}
			// An empty registration time is shown as the "not registered" checkbox ticked, and
			// preproRequest sends an empty string for it.
			if(TextUtils.isEmpty(detailResult.getRegTime())){
				shangpai_tb.setChecked(true);
			}else{
				spdate_tv.setText(detailResult.getRegTime());
			}
			
			if(TextUtils.isEmpty(detailResult.getUsage())){
				use_tv.setText("");
			}else{
				use_tv.setText(getCarUse(detailResult.getUsage()));
				// Sets use_Id to the position of the listing's usage id in CarUsageIds, which is
				// also the position of its label in CarUses.
				use_Id = java.util.Arrays.asList(CarUsageIds).indexOf(detailResult.getUsage().trim());
			}
			// Price type "2" ticks price_cb. Any other value leaves it unticked, and preproRequest
			// later sends "1".
			if(detailResult.getPriceType().trim().equals("2")){
				price_cb.setChecked(true);
			}else{
				price_cb.setChecked(false);
			}
			if(localInfo==null)
				localInfo = new SelLocalInfo();
			
			// The listing's province and zone ids are resolved to names through the local
			// database, so the area shown is the listing's and not the device default.
			localInfo.setSelProvinceId(detailResult.getProvinceId());
			localInfo.setSelCityId(detailResult.getZoneId());
			localInfo.setSelCity(DbUtil.getCityNameById(this, detailResult.getZoneId()));
			localInfo.setSelProvince(DbUtil.getProvinceNameById(this, detailResult.getProvinceId()));
			local_tv.setText(localInfo.getSelCity());
			
			// The brand selection is rebuilt from the listing's codes. Only brand and kind names
			// are set, so the label shows make plus family.
			if(selBrandInfo==null)
				selBrandInfo = new SelCarBrandInfo();
			selBrandInfo.setSelBrandId(detailResult.getMakeCode());
			selBrandInfo.setSelKindId(detailResult.getFamilyCode());
			selBrandInfo.setSelDateId(detailResult.getRb_year());
			selBrandInfo.setSelModelId(detailResult.getRb_vehicleType());
			
			selBrandInfo.setSelBrand(detailResult.getMake());
			selBrandInfo.setSelKind(detailResult.getFamily());
			
			brand_tv.setText(detailResult.getMake()+detailResult.getFamily());
			
			linkphone_et.addTextChangedListener(myTextWatcher);
			mil_et.addTextChangedListener(myTextWatcher);
			price_et.addTextChangedListener(myTextWatcher);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	private String tempId,adID;
	private void setTopButton() {
		// The top-bar button shows "发布" in publish mode and "完成" in edit mode. Its click follows
		// the same path as finish_bu.
		addTopButton(showType==19898 ? "发布" : "完成", R.id.action_bar_issued);
		setTopButtonListener(new OnTopButtonClickListener() {

			@Override
			public void onClick(int id) {
				switch (id) {
				case R.id.action_bar_issued:
					// Nothing is sent unless validation passes and publishRequest has been filled.
					if (preproRequest()) {
						if(showType==19898)
							reqPublishCar(publishRequest);
						else{
							//更新车源信息
							CarUpdateCarRequest urequest = new CarUpdateCarRequest();
							//需要加载的此车的原信息，
							urequest.setByPublishRequest(publishRequest);
							// Both fills run first, and adID and id are set last. Any value either
							// fill wrote for them is therefore replaced by the ones captured in
							// onCreate.
							urequest.fillByDetailResult(detailResult);
							
							urequest.setAdID(adID);
							urequest.setId(tempId);
							reqUpdateCar(urequest);
						}
					}
					break;
				default:
					break;
				}
			}

		});
	}
	
	/**
	 * Checks the fields in a fixed order and stops at the first failure: brand, registration date,
	 * mileage, body colour, inner colour, area, usage, price, then phone. The failure shows a long
	 * toast, sometimes moves focus to that field, and returns false. On success it writes every
	 * value into publishRequest and returns true, so callers must check the result before using
	 * the request.
	 */
	private boolean preproRequest() {
		String linkphone = linkphone_et.getText().toString().trim();
		String distance ;
		// A ticked "no mileage" box turns into distance "0", which also makes the mileage check
		// below pass.
		if(mile_tb.isChecked())
			distance=  "0";
		else
			distance = mil_et.getText().toString().trim();
		String price = price_et.getText().toString().trim();
		String color;
		if(selCarColor==null)
			color = "";
		else
			color = selCarColor.id;
		String innercolor;
		if(selInnerColor==null)
			innercolor = "";
		else
			innercolor = selInnerColor.id;
		String spdate = spdate_tv.getText().toString().trim();
		String useTv = use_tv.getText().toString().trim();
		if(selBrandInfo==null){
			this.notice("请选择发布车款", Toast.LENGTH_LONG);
		}else if(!shangpai_tb.isChecked() && TextUtils.isEmpty(spdate)){
			this.notice("请输入初次上牌日期", Toast.LENGTH_LONG);
			spdate_ll.requestFocus();
		}else if(!mile_tb.isChecked() && TextUtils.isEmpty(distance)) {
			this.notice("请输入行使里程", Toast.LENGTH_LONG);
			mil_et.requestFocus();
		}else if(TextUtils.isEmpty(color)){
			this.notice("请选择车身颜色", Toast.LENGTH_LONG);
		}else if(TextUtils.isEmpty(innercolor)){
			this.notice("请选择内饰颜色", Toast.LENGTH_LONG);
		}else if (SysState.getUserType()==0 && localInfo==null) {
			this.notice("请选择所在地区", Toast.LENGTH_LONG);
		}else if(TextUtils.isEmpty(useTv)){
			this.notice("请输入车辆用途", Toast.LENGTH_LONG);
		}else if(TextUtils.isEmpty(price)){
			this.notice("请输入预售价格", Toast.LENGTH_LONG);
			price_et.requestFocus();
		}else if (TextUtils.isEmpty(linkphone)||!Tools.isPhoneNumberValid(linkphone)) {
			Tools.debug("test", linkphone + "/isphonenumber="+Tools.isPhoneNumberValid(linkphone));
			this.notice("请输入正确的电话号码", Toast.LENGTH_LONG);
			linkphone_et.requestFocus();
		}else {
			// The owner name is kept from the listing when editing and taken from the logged-in
			// user when publishing.
			if(showType == 23424 && detailResult!=null){
				publishRequest.setName(detailResult.getName());
			}else if(showType==19898){
				publishRequest.setName(SysState.getUserName());
			}
			publishRequest.setMobile(linkphone);
			
			// Any typed date is ignored when "not registered" is ticked, and an empty string is
			// sent instead.
			publishRequest.setRegTime(shangpai_tb.isChecked() ? "" : spdate);
			publishRequest.setDistance(distance);
			publishRequest.setPrice(price);
			publishRequest.setColor(color);
			publishRequest.setInnerColor(innercolor);
			
			// The brand selection supplies the make, family, year and vehicle codes, which may
			// come from SelCarBrand or from the listing in edit mode.
			publishRequest.setMakeCode(selBrandInfo.getSelBrandId());
			publishRequest.setFamily(selBrandInfo.getSelKindId());
			publishRequest.setVehicleYear(selBrandInfo.getSelDateId());
			publishRequest.setVehicleKey(selBrandInfo.getSelModelId());
			
			if(localInfo!=null){
				publishRequest.setProvinceId(localInfo.getSelProvinceId());
				publishRequest.setZoneId(localInfo.getSelCityId());
			}
			publishRequest.setEmail(SysState.getUerEmail());
			// use_Id is converted from a position to the usage id sent to the server. For example,
			// position 2 sends "2" and position 3 sends "4".
			publishRequest.setUsage(CarUsageIds[use_Id]);
			publishRequest.setPriceType(price_cb.isChecked()?"2":"1");
			
			publishRequest.setRank(-1);
			return true;
		}
		return false;
	}

	private void setView() {
		this.setContent(R.layout.layout_sellpersonalcar);
		// The two checkbox listeners disable their fields while ticked. preproRequest reads the
		// checkbox state and not the field state.
		mile_tb = (CheckBox) this.findViewById(R.id.mile_cb);
		miletv = (TextView)findViewById(R.id.miletv);
		shangpai_tb = (CheckBox) this.findViewById(R.id.shangpai_cb);
		spdatetv = (TextView)findViewById(R.id.spdatetv);
		spdate_tv = (TextView)findViewById(R.id.spdate_tv);
		price_cb = (CheckBox)findViewById(R.id.price_cb);
		// Ticking "no mileage" greys the label, disables the field and clears its text. Unticking
		// enables it again but does not restore the old value.
		mile_tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					miletv.setTextColor( Color.LTGRAY);
					mil_et.setClickable(false);
					mil_et.setEnabled(false);
					mil_et.setText("");
					mil_et.addTextChangedListener(myTextWatcher);
				} else {
					miletv.setTextColor(Color.BLACK);
					mil_et.setClickable(true);
					mil_et.setEnabled(true);
					mil_et.addTextChangedListener(myTextWatcher);
				}
			}
		});
		// Ticking "not registered" disables the date row and clears the date. Unticking makes the
		// row clickable and focusable again, so the picker can open.
		shangpai_tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					spdatetv.setTextColor(Color.LTGRAY);
					spdate_ll.setClickable(false);
					spdate_ll.setEnabled(false);
					spdate_tv.setClickable(false);
					spdate_tv.setEnabled(false);
					spdate_tv.setText("");
				} else {
					spdatetv.setTextColor(Color.BLACK);
					spdate_ll.setClickable(true);
					spdate_ll.setEnabled(true);
					spdate_ll.setFocusable(true);
					spdate_ll.setFocusableInTouchMode(false);
				}
			}
		});
		local_ll = (LinearLayout) this.findViewById(R.id.local_ll);
		local_ll.setOnClickListener(myClickListener);
		brand_ll = (LinearLayout) this.findViewById(R.id.brand_ll);
		brand_ll.setOnClickListener(myClickListener);
		carcolor_ll = (LinearLayout) this.findViewById(R.id.carcolor_ll);
		carcolor_ll.setOnClickListener(myClickListener);
		innercolor_ll = (LinearLayout) this.findViewById(R.id.innercolor_ll);
		innercolor_ll.setOnClickListener(myClickListener);
		linkphone_ll = (LinearLayout) findViewById(R.id.linkphone_ll);
		linkphone_ll.setOnClickListener(myClickListener);
		spdate_ll = (LinearLayout) findViewById(R.id.spdate_ll);
		spdate_ll.setOnClickListener(myClickListener);

		local_tv = (TextView) this.findViewById(R.id.local_tv);
		brand_tv = (TextView) this.findViewById(R.id.brand_tv);
		carcolor_tv = (TextView) this.findViewById(R.id.carcolor_tv);
		innercolor_tv = (TextView) this.findViewById(R.id.innercolor_tv);

		linkphone_et = (EditText) this.findViewById(R.id.linkphone_et);
		mil_et = (EditText) this.findViewById(R.id.mil_et);
		price_et = (EditText) this.findViewById(R.id.price_et);

		carcolor_iv = (ImageView) this.findViewById(R.id.carcolor_iv);
		innercolor_iv = (ImageView) this.findViewById(R.id.innercolor_iv);

		more_bu = (Button) this.findViewById(R.id.more_bu);
		finish_bu = (Button) this.findViewById(R.id.finish_bu);
		more_bu.setOnClickListener(myClickListener);
		finish_bu.setOnClickListener(myClickListener);
		// Initial focus goes to the area row rather than to an edit field.
		local_ll.requestFocus();
		// The phone field is prefilled with the user's own number. In edit mode, onCreate then
		// replaces it with the listing's mobile if that is non-empty.
		String userphone = SysState.getUserPhone();
		if(!TextUtils.isEmpty(userphone)){
			linkphone_et.setText(userphone);
			linkphone_et.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}

		/***
		 * 监听价格只能输入4两位数
		 */
		price_et.setOnFocusChangeListener(myFocusChangeListener);
		mil_et.setOnFocusChangeListener(myFocusChangeListener);
		linkphone_et.addTextChangedListener(myTextWatcher);
		mil_et.addTextChangedListener(myTextWatcher);
		price_et.addTextChangedListener(myTextWatcher);
		use_tv = (TextView)this.findViewById(R.id.use_tv);
		use_ll = (LinearLayout)findViewById(R.id.use_ll);
		use_ll.setOnClickListener(myClickListener);
	}
	/**
	 * A single watcher is shared by the phone, mileage and price fields. onTextChanged only aligns
	 * text, and afterTextChanged limits the digits.
	 */
	TextWatcher myTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String linkphonetxt = linkphone_et.getText().toString().trim();
			String miltxt= mil_et.getText().toString().trim();
			String pricetxt = price_et.getText().toString().trim();
			if(!TextUtils.isEmpty(linkphonetxt))
				linkphone_et.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			else
				linkphone_et.setGravity( Gravity.CENTER_VERTICAL);
			if(!TextUtils.isEmpty(miltxt))
				mil_et.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			else
				mil_et.setGravity(Gravity.CENTER_VERTICAL);
			if(!TextUtils.isEmpty(pricetxt))
				price_et.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			else
				price_et.setGravity(Gravity.CENTER_VERTICAL);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String pricetxt = price_et.getText().toString().trim();
			String miletxt = mil_et.getText().toString().trim();
			int posDot ;
			if (!TextUtils.isEmpty(pricetxt)) {
				posDot = pricetxt.indexOf(".");
				// A posDot of -1 (no dot) or 0 (leading dot) both take this branch, which allows
				// at most four characters.
				if (posDot <= 0) {
					if (pricetxt.length() > 4) {
						s.delete(4, 5);
					}
				} else {
					if (posDot > 4) {
						s.delete(4, 5);
					} else if (pricetxt.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}
				}
			}
			Tools.debug("test", "afterText:" + miletxt);
			// Mileage allows two integer digits and two decimals. For example, "123" is cut to
			// "12", and "1.234" is cut to "1.23".
			if (!TextUtils.isEmpty(miletxt)) {
				posDot = miletxt.indexOf(".");
				Tools.debug("test", "  afterText:" + miletxt + " posDot:" + posDot);
				if (posDot <= 0) {
					if (miletxt.length() > 2) {
						s.delete(2, 3);
					}
				} else {
					if (posDot > 2) {
						s.delete(2, 3);
					} else if (miletxt.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}
				}
				// A leading dot gets a zero in front, so ".5" becomes "0.5". The next pass finds
				// the dot at 1 and stops.
				if (posDot >= 0 ) {
					if (posDot == 0) {
						s.insert(0, "0");
					} 
				}
			}
		}
	};
	/**
	 * Runs only when price_et or mil_et loses focus, and only when the text contains a dot. For
	 * example, "12." becomes "12.0", ".5" becomes "0.5", and "." becomes "0.0". Text without a dot
	 * is left untouched.
	 */
	OnFocusChangeListener myFocusChangeListener = new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			/***
			 * 输入数字后保留两位小数点
			 * 仅保留输入xx. 和.xx的情况
			 */
			int posDot ;
			if(!hasFocus){
				if (v == price_et) {
					String pricetxt = price_et.getText().toString().trim();
					if (!TextUtils.isEmpty(pricetxt)) {
						posDot = pricetxt.indexOf(".");
						Tools.debug("test", "posDot=" + posDot + " length=" + pricetxt.length());
						if (posDot >= 0) {
							if(posDot == pricetxt.length()-1){
								pricetxt  = pricetxt + "0";
							}
							if (posDot == 0) {
								pricetxt = "0" + pricetxt;
							} 
							price_et.setText(pricetxt);
						}
					}
				} else if (v == mil_et) {
					String miletxt = mil_et.getText().toString().trim();
					if (!TextUtils.isEmpty(miletxt)) {
						posDot = miletxt.indexOf(".");
						Tools.debug("test", "posDot=" + posDot + " length=" + miletxt.length());
						if (posDot >= 0) {
							if(posDot == miletxt.length()-1){
								miletxt = miletxt + "0";
							}
							if (posDot == 0) {
								miletxt = "0" + miletxt;
							}
							mil_et.setText(miletxt);
						}
					}
				}
			}
		
		}
	};
	// 新图片
	private boolean		isModifyCarImg				= false;
	/**
	 * A single listener handles every clickable row and button, telling them apart by view
	 * identity.
	 */
	OnClickListener myClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The area and brand rows open child activities with request codes 50 and 20, which
			// onActivityResult reads back.
			if (v == local_ll) {
				Intent intent = new Intent();
				intent.putExtra("key_type", 50020);
				intent.setClass(SellPersonalCar.this, SelProvince.class);
				startActivityForResult(intent, 50);
			}else if (v == brand_ll) {
				Intent intent = new Intent();
				intent.putExtra("key_type", 40020);
				intent.setClass(SellPersonalCar.this, SelCarBrand.class);
				startActivityForResult(intent, 20);
			} else if (v == carcolor_ll) {
				showDialog(Dialog_CarColor);
			} else if (v == innercolor_ll) {
				showDialog(Dialog_InnerColor);
			} else if (v == spdate_ll) {
				// Only text of the form "yyyy-M" with exactly two parts is parsed, and the day is
				// fixed at 1. Anything else leaves -1 values, and showDatePicker then falls back to
				// today.
				String date = spdate_tv.getText().toString();
				int y = -1;
				int m = -1;
				int d = -1;
				if (!TextUtils.isEmpty(date)) {
					String[] ds = date.split("-");
					if (ds.length == 2) {
						if (TextUtils.isDigitsOnly(ds[0])) {
							y = Integer.parseInt(ds[0]);
						}
						if (TextUtils.isDigitsOnly(ds[1])) {
							m = Integer.parseInt(ds[1]);
						}
						d = 1;
					}
				}
				showDatePicker(Dialog_Spdate, y, m, d);
			}else if(v==use_ll){
				showDialog(Dialog_Use);
			} else if (v == more_bu) {
				// The extra-details screen opens only after validation has filled publishRequest.
				// Request code 5030 lets a result of 10 from it close this screen too.
				if (preproRequest()) {
					Intent intent = new Intent();
					intent.setClass(SellPersonalCar.this, SellPersonalMoreInfo.class);
					intent.putExtra("key_type", showType);
					intent.putExtra("key_publishcar", publishRequest);
					intent.putExtra("key_brand_sel", selBrandInfo);
					if(detailResult!=null)
					intent.putExtra("key_detailresult", detailResult);
					// The picked year and month are passed on only when both are non-zero, that
					// is, only after the picker was used on this screen.
					if (years != 0 && months != 0) {
						intent.putExtra("years", years);
						intent.putExtra("months", months);
					}
					startActivityForResult(intent, 5030);
				}else{
					SellPersonalCar.this.notice("请先填入完整必要信息");
				}
			} else if (v == finish_bu) {
				// Does the same as the top-bar button: publish in mode 19898, otherwise update.
				if (preproRequest()) {
					if(showType== 19898)
						reqPublishCar(publishRequest);
					else{
						//更新车源信息
						CarUpdateCarRequest urequest = new CarUpdateCarRequest();
						//需要加载的此车的原信息，
						urequest.setByPublishRequest(publishRequest);
						urequest.fillByDetailResult(detailResult);
						urequest.setAdID(adID);
						urequest.setId(tempId);
						reqUpdateCar(urequest);
					}
				}
			}
		}
	};

	/**
	 * The last year and month chosen in the picker. Both stay 0 until the picker reports a date.
	 */
	private int years = 0, months = 0;

	/**
	 * H_U and H_C are handled the same way. Success means content equal to "OK" (trimmed, any
	 * case) or, in a reply without content, a numeric carId above 0. Result 10 tells the caller that the listing was saved.
	 * The S05 statistics record is sent only in publish mode.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages without a result object are ignored.
			if (msg.obj != null) {
				switch (msg.what) {
				case H_U:
				case H_C:
					CarSaleResult resultData = (CarSaleResult) msg.obj;
					if (resultData.getContent() != null) {
						// For example, content "ok " passes after upper-casing and trimming. Any
						// other content is reported as failure with the header's error text.
						if (resultData.getContent().toUpperCase().trim().equals("OK")) {
							Intent intent = new Intent();
							if (!TextUtils.isEmpty(resultData.getStatus()))
								intent.putExtra("key_car_stauts", resultData.getStatus());
							intent.setClass(SellPersonalCar.this, IssuedShow.class);
							startActivity(intent);
							SellPersonalCar.this.notice("发布成功！");
							if(showType==19898){
								// The S05 record joins the user email, the returned car id and the
								// user type with "|".
								String tjstr = getDataStatistics("S05", SysState.getUerEmail()+"|"+resultData.getCarId()+"|"+SysState.getUserType());
								ArrayList<String> tjs = new ArrayList<String>();
								tjs.add(tjstr);
								reqData_Statistics(tjs);
							}
							// Result 10 is the value onActivityResult checks for code 5030. A
							// parent screen can therefore chain its own finish on it.
							SellPersonalCar.this.setResult(10);
							SellPersonalCar.this.finish();
						} else {
							SellPersonalCar.this.notice("发布失败:" + resultData.getError(), Toast.LENGTH_LONG);
						}
					}
					// Only a reply without content is judged by its car id.
					else if (resultData.getCarId() != null && TextUtils.isDigitsOnly(resultData.getCarId())) {
						// For example, carId "57" counts as success, while "0" shows the failure
						// toast.
						int carId = Integer.parseInt(resultData.getCarId());
						if (carId > 0) {
							Intent intent = new Intent();
							if (!TextUtils.isEmpty(resultData.getStatus()))
								intent.putExtra("key_car_stauts", resultData.getStatus());
							intent.setClass(SellPersonalCar.this, IssuedShow.class);
							startActivity(intent);
							SellPersonalCar.this.notice("发布成功！");
							SellPersonalCar.this.setResult(10);
							if(showType==19898){
								String tjstr = getDataStatistics("S05", SysState.getUerEmail()+"|"+resultData.getCarId()+"|"+SysState.getUserType());
								ArrayList<String> tjs = new ArrayList<String>();
								tjs.add(tjstr);
								reqData_Statistics(tjs);
							}
							SellPersonalCar.this.finish();
						} else {

							SellPersonalCar.this.notice("发布失败:" + resultData.getError(), Toast.LENGTH_LONG);
						}
					}

					break;
				default:
					break;
				}

			}
		}
	};
	
	/**
	 * Handles the three request codes this screen starts. Results from the brand and area screens
	 * count only when resultCode is above 0. The extra-details screen closes this one only when it
	 * returns 10.
	 */
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 20:
			//车款获得
			if (resultCode > 0) {
				// The label joins brand, kind and model with single spaces, using a lone space for
				// a part that is empty.
				selBrandInfo = (SelCarBrandInfo) data.getParcelableExtra("key_brandinfo_sel");
				if (selBrandInfo != null) {
					brand_tv.setText(selBrandInfo.getSelBrand()+(TextUtils.isEmpty(selBrandInfo.getSelKind()) ? " " : " " + selBrandInfo.getSelKind())+(TextUtils.isEmpty(selBrandInfo.getSelModel()) ? " " : " " + selBrandInfo.getSelModel()));
					String date = selBrandInfo.getSelDateId();
					
					//车款变化日期清空
					if (!TextUtils.isEmpty(date)) {
						spCal = null;
						spdate_tv.setText("");
					}

				}
			}
			break;
		case 50:
			if (resultCode > 0) {
				localInfo = (SelLocalInfo) data.getParcelableExtra("key_localinfo_sel");
				// The city is shown when present, otherwise the province.
				String	selProvince = TextUtils.isEmpty(localInfo.getSelCity()) ? localInfo.getSelProvince() : localInfo.getSelCity();
				local_tv.setText(selProvince);
				// After each area choice an S01 record is sent with the current city name, the
				// shown area and the value 4, joined by "|".
				String tjstr = getDataStatistics("S01", AutoManager.getCityName()+"|"+selProvince+"|4");
				ArrayList<String> tjs = new ArrayList<String>();
				tjs.add(tjstr);
				reqData_Statistics(tjs);
			}
			break;
		case 5030:
			// Passing result 10 upward means that a finished listing closes both screens.
			if (resultCode == 10) {
				SellPersonalCar.this.setResult(10);
				SellPersonalCar.this.finish();
			}
			



		default:
			break;
		}

		
	}

	



	/**
	 * The picker is built and shown here rather than through onCreateDialog, and null is
	 * returned. A y, m or d below zero means that no date was parsed.
	 */
	private DatePickerDialog showDatePicker(int id, int y, int m, int d) {

		// m is stored zero-based, as Calendar expects.
		int pickYear = y;
		int pickMonth = m - 1;
		int pickDay = d;

		// The brand's date id supplies buyCal. Its first four characters are the year and the next
		// two the month, so "201203" gives March 2012, day 1. buyCal then becomes the picker's
		// earliest date.
		if (selBrandInfo != null) {
			String date = selBrandInfo.getSelDateId();
			if(!TextUtils.isEmpty(date)){
				String yearText = date.substring(0, 4);
				String monthText= date.substring(4,6);
				
				buyCal = Calendar.getInstance();
				if (TextUtils.isDigitsOnly(yearText)) {
					int year = Integer.parseInt(yearText);
					buyCal.set(Calendar.YEAR, year);
				}
				if (TextUtils.isDigitsOnly(monthText)) {
					int month = Integer.parseInt(monthText);
					buyCal.set(Calendar.MONTH, month - 1);
				}
				buyCal.set(Calendar.DAY_OF_MONTH, 1);
				Tools.debug("test", "date:" + date + " buyCal:" + buyCal.get(Calendar.YEAR) + "," + buyCal.get(Calendar.MONTH) + "," + buyCal.get(Calendar.DAY_OF_MONTH));
			}
		}

		Calendar calendar = Calendar.getInstance();
		// Any negative part falls back to today's date.
		if (pickYear < 0 || pickMonth < 0 || pickDay < 0) {
			pickYear = calendar.get(Calendar.YEAR);
			pickMonth = calendar.get(Calendar.MONTH);
			pickDay = calendar.get(Calendar.DAY_OF_MONTH);
		}

		switch (id) {
		case Dialog_Spdate: 
			/***
			 * 封装控件
			 */
			UIDatePickerEventListener uIDatePickerEventListener = new UIDatePickerEventListener() {
				@Override
				public void ReceiveData(int year, int month, int day, int hour, int minute) {
					String tempMonth = "";
					if (month<10) {
						tempMonth = "0"+month;
					}
					// Choosing a date different from the current text clears the listing's
					// use-tax, MOT and insurance times, so they are not sent against the old date.
					if(!spdate_tv.getText().toString().equals(year+"-"+month)){
						//当修改了初次上牌时间，清除原有的部分时间信息
						if(detailResult!=null){
							detailResult.setUsetaxTime("");
							detailResult.setMotTime("");
							detailResult.setInsuranceTime("");
						}
					}
					spdate_tv.setText(year + "-" + month);
					// years and months are updated on every pick, even when the date is unchanged.
					years = year;
					months = month;
				}
			};
			UIDatePicker datePicker = new UIDatePicker(this, uIDatePickerEventListener, "初次上牌日期");
			datePicker.setShowItems(2);// 显示控件数量
			// When the brand has a date, the range runs from buyCal to the current month and the
			// picker starts at buyCal. Without one, it starts at the current month and no range is
			// set.
			if (buyCal != null) {// 上牌日期最小日期=买车日期
				datePicker.setMinDate(buyCal.get(Calendar.YEAR), (buyCal.get(Calendar.MONTH) + 1));
				Calendar nowcal = Calendar.getInstance();
				datePicker.setMaxDate(nowcal.get(Calendar.YEAR), (nowcal.get(Calendar.MONTH) + 1));
				datePicker.setDate(buyCal.get(Calendar.YEAR), (buyCal.get(Calendar.MONTH) + 1));
			} else {
				Calendar nowCal = Calendar.getInstance();
				datePicker.setDate(nowCal.get(Calendar.YEAR), (nowCal.get(Calendar.MONTH) + 1));
			}
			// An existing date takes precedence as the starting point. "2012-3" (length 6) reads
			// month "3" from index 5, and "2012-11" (length 7) reads "11" from indexes 5 to 6.
			if (!TextUtils.isEmpty(spdate_tv.getText())) {
				String date = spdate_tv.getText().toString();
				if (date.length() <= 6) {
					datePicker.setDate(Integer.valueOf(date.substring(0, 4)), Integer.valueOf(date.substring(5, 6)));
				} else if (date.length() >= 7) {

					datePicker.setDate(Integer.valueOf(date.substring(0, 4)), Integer.valueOf(date.substring(5, 7)));
				}
				if (buyCal != null) {// 上牌日期最小日期=买车日期
					Calendar nowcal = Calendar.getInstance();
					datePicker.setMaxDate(nowcal.get(Calendar.YEAR), (nowcal.get(Calendar.MONTH) + 1));
				}
			}
			datePicker.showDateTimePicker();

			break;

		default:
			break;
		}

		return null;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity calls this once per id and then reuses the dialog. Each list opens with
		// position 0 checked, and a tap stores the chosen item and closes the dialog.
		Dialog dlg;
		switch (id) {
		case Dialog_CarColor:
			SimpleAdapter adapter = new SimpleAdapter(this, getColorData(AllCarColor), R.layout.item_color, new String[] { "title", "img" }, new int[] { R.id.title, R.id.img });
			dlg = new AlertDialog.Builder(this).setTitle("选择车身颜色").setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is a position in AllCarColor, so the stored object carries the
					// matching id and drawable.
					selCarColor = AllCarColor[which];
					carcolor_iv.setImageResource(selCarColor.rid);
					carcolor_tv.setText(selCarColor.name);
					dialog.dismiss();
				}
			}).create();
			break;
		case Dialog_InnerColor:// 内饰颜色
			SimpleAdapter innerAdapter = new SimpleAdapter(this, getColorData(AllInnerColor), R.layout.item_color, new String[] { "title", "img" }, new int[] { R.id.title, R.id.img });
			dlg = new AlertDialog.Builder(this).setTitle("选择内饰颜色").setSingleChoiceItems(innerAdapter, 0, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					selInnerColor = AllInnerColor[which];
					innercolor_iv.setImageResource(selInnerColor.rid);
					innercolor_tv.setText(selInnerColor.name);
					dialog.dismiss();
				}
			}).create();
			break;
		case Dialog_Use:// 车辆用途
			 dlg = new AlertDialog.Builder(this).setTitle("车辆用途").setSingleChoiceItems(CarUses, 0, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// use_Id is the position chosen in the usage dialog, so it indexes CarUses. In
					// edit mode it starts at the listing's usage, otherwise at 0.
					use_Id = which;
					use_tv.setText(CarUses[use_Id]);
					dialog.dismiss();
				}
			}).create();
			break;

		default:
			dlg = super.onCreateDialog(id);
			break;
		}
		return dlg;
	}

	/**
	 * Builds one map per colour whose "title" and "img" keys match the from-array given to
	 * SimpleAdapter. The order is kept, so list position equals array position.
	 */
	private List<Map<String, Object>> getColorData(CarColor[] AllColor) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < AllColor.length; i++) {
			CarColor carColor = AllColor[i];
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", carColor.name);
			map.put("img", carColor.rid);

			list.add(map);
		}
		return list;
	}

	/**
	 * id is the code sent to the server, name is the label shown, and rid is the drawable for the
	 * swatch.
	 */
	class CarColor {
		public String	id;
		public String	name;
		public int		rid;

		public CarColor(String i, String n, int r) {
			id = i;
			name = n;
			rid = r;
		}
	}

	/**
	 * A plain holder of listing fields. The full constructor copies each argument into the field
	 * of the same name.
	 */
	class CarInfo {
		public int		id;
		public String	car_info;
		public String	car_price_used, car_price_new, car_price_buy, car_mil, car_emissions, car_color, car_purpose, car_annual, car_salestax, car_invoice;
		public String	car_registrationtime, car_gearbox, car_interior, car_validity, car_mvalc, car_cop, car_repairhistory, car_describe, car_businesses_phone;

		public CarInfo() {

		}

		public CarInfo(int id, String car_info, String car_price_used, String car_price_new, String car_price_buy, String car_mil, String car_emissions, String car_color, String car_purpose, String car_annual, String car_salestax, String car_invoice, String car_registrationtime, String car_gearbox, String car_interior, String car_validity, String car_mvalc, String car_cop, String car_repairhistory, String car_describe, String car_businesses_phone) {
			this.id = id;
			this.car_info = car_info;
			this.car_price_used = car_price_used;
			this.car_price_new = car_price_new;
			this.car_price_buy = car_price_buy;
			this.car_mil = car_mil;
			this.car_emissions = car_emissions;
			this.car_color = car_color;
			this.car_purpose = car_purpose;
			this.car_annual = car_annual;
			this.car_salestax = car_salestax;
			this.car_invoice = car_invoice;
			this.car_registrationtime = car_registrationtime;
			this.car_gearbox = car_gearbox;
			this.car_interior = car_interior;
			this.car_validity = car_validity;
			this.car_mvalc = car_mvalc;
			this.car_cop = car_cop;
			this.car_repairhistory = car_repairhistory;
			this.car_describe = car_describe;
			this.car_businesses_phone = car_businesses_phone;
		}

	}
	/**
	 * Runs the publish request on an AsyncTask, which shows and hides the progress dialog around
	 * the call.
	 */
	private void reqPublishCar(CarSourcePublishRequest request) {
		PublishCarTask task = new PublishCarTask();
		task.execute(request);
	}
    /**
     * Wraps the request under a header with service 9039 and serialises it to JSON through the
     * Gson TypeToken. The string is encoded with the platform charset and returned as Base64.
     */
    private String publishCarMessage(CarSourcePublishRequest request) {
        BaseRequestMessage<CarSourcePublishRequest> message=new BaseRequestMessage<CarSourcePublishRequest>();
        AutoRequestMessageHeader head = new AutoRequestMessageHeader();
        head.setService(9039);
        message.setHeader(head);
        message.setBody(request);
        Type token = new TypeToken<BaseRequestMessage<CarSourcePublishRequest>>() {
        }.getType();
        String messageStr = JsonBeanTrans.bean2json(message, token);
        Tools.debug("NET", "publishCarMessage str:" + messageStr);
        return new String(Base64.encodeBase64(messageStr.getBytes()));
    }

	/**
	 * Runs the update request on an AsyncTask, the same way as reqPublishCar.
	 */
	private void reqUpdateCar(CarUpdateCarRequest request) {
		UpdateCarTask task = new UpdateCarTask();
		task.execute(request);
	}
    /**
     * Same envelope as publishCarMessage, but with service 9035 and the update request as the
     * body.
     */
    private String updateCarMessage(CarUpdateCarRequest request) {
        BaseRequestMessage<CarUpdateCarRequest> message=new BaseRequestMessage<CarUpdateCarRequest>();
        AutoRequestMessageHeader head = new AutoRequestMessageHeader();
        head.setService(9035);
        message.setHeader(head);
        message.setBody(request);
        Type token = new TypeToken<BaseRequestMessage<CarUpdateCarRequest>>() {
        }.getType();
        String messageStr = JsonBeanTrans.bean2json(message, token);
        Tools.debug("NET", "updateCarMessage str:" + messageStr);
        return new String(Base64.encodeBase64(messageStr.getBytes()));
    }
    
	/**
	 * The request is sent on a background thread, and the result is handled on the UI thread. A
	 * null reply, or one that fails to decode or parse, triggers onNetError.
	 */
	class UpdateCarTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			// Runs on the worker thread. Both building the message and the network call happen
			// here, off the UI thread.
			CarUpdateCarRequest request = (CarUpdateCarRequest) params[0];
			String base64 = updateCarMessage(request);
			return MessageTool.SendMessageToServer(base64);
		}

		@Override
		protected void onPostExecute(Object result) {
			closeProgressDialog();

			if (result == null) {
				onNetError();
			} else {
				BaseMessage<CarSaleResult> message = null;
				String resultStr = (String) result;
				try {
					// The reply is Base64 text that decodes to GBK-encoded JSON.
					String service = new String(Base64.decodeBase64(resultStr.getBytes()), "GBK");
					Tools.debug("NET", " service return:" + service);
					message = (BaseMessage<CarSaleResult>) JsonBeanTrans.json2bean(service, new TypeToken<BaseMessage<CarSaleResult>>() {
					}.getType());
				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e', "NET", "Exception :" + e.toString());
					onNetError();
				}
				if (message != null && message.getBody() != null) {
					CarSaleResult resultData = message.getBody();
					AutoResultMessageHeader header = message.getHeader();
					// The header's error text is copied into the body so that the handler can show
					// it in the failure toast.
					resultData.setError(header.getError());

					if (resultData != null) {
						Message msg = new Message();
						msg.obj = resultData;
						msg.what = H_U;
						handler.sendMessage(msg);
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}
	}

	/**
	 * Follows UpdateCarTask step by step, but builds the message with publishCarMessage and posts
	 * H_C.
	 */
	class PublishCarTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			CarSourcePublishRequest request = (CarSourcePublishRequest) params[0];
			String base64 = publishCarMessage(request);
			return MessageTool.SendMessageToServer(base64);
		}

		@Override
		protected void onPostExecute(Object result) {
			closeProgressDialog();

			if (result == null) {
				onNetError();
			} else {
				BaseMessage<CarSaleResult> message = null;
				String resultStr = (String) result;
				try {
					// The reply is Base64 text that decodes to GBK-encoded JSON, and a failure
					// here leads to onNetError without a handler message.
					String service = new String(Base64.decodeBase64(resultStr.getBytes()), "GBK");
					Tools.debug("NET", " service return:" + service);
					message = (BaseMessage<CarSaleResult>) JsonBeanTrans.json2bean(service, new TypeToken<BaseMessage<CarSaleResult>>() {
					}.getType());
				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e', "NET", "Exception :" + e.toString());
					onNetError();
				}
				if (message != null && message.getBody() != null) {
					CarSaleResult resultData = message.getBody();
					AutoResultMessageHeader header = message.getHeader();
					// The header error is copied onto the result before it is posted, for the
					// failure toast.
					resultData.setError(header.getError());

					if (resultData != null) {
						Message msg = new Message();
						msg.obj = resultData;
						msg.what = H_C;
						handler.sendMessage(msg);
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}
	}

}
