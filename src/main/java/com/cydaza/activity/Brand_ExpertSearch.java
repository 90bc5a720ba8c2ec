/*
 * Runs an advanced used-car filter screen. Each filter row opens a single-choice dialog or a
 * picker activity, and the choice is written into one shared SubscriptionInfo, now_subinfo.
 * reqData turns that object into a CarSearchRequest so the title can show how many cars match.
 * onCreate either keeps a SubscriptionInfo passed in the launching intent or builds a default one;
 * setView then needs it to fill the row labels and to decide whether to ask about a changed city
 * before the first search. Requests are JSON, Base64-encoded and sent from AsyncTasks, replies are
 * decoded as GBK and posted to a Handler, and the confirm button hands now_subinfo back to the
 * caller.
 */
package com.cydaza.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cydaza.AutoManager;
import com.cydaza.BasicActivity;
import com.cydaza.Const;
import com.cydaza.MessageTool;
import com.cydaza.SysState;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.CarAdvSearchRequest;
import com.cydaza.model.CarAdvSearchResult;
import com.cydaza.model.CarColor;
import com.cydaza.model.CarSearchRequest;
import com.cydaza.model.CarSearchResult;
import com.cydaza.model.CarViewResult;
import com.cydaza.model.FavorableListRequest;
import com.cydaza.model.OrderModifyRequest;
import com.cydaza.model.SelCarBrandInfo;
import com.cydaza.model.SelLocalInfo;
import com.cydaza.model.SimpleResult;
import com.cydaza.model.SubscriptionInfo;
import com.hh.util.Tools;
import com.jiuxing.auto.util.DbUtil;
import com.jiuxing.auto.util.JsonBeanTrans;
import com.jiuxing.message.BaseMessage;
import com.jiuxing.message.BaseRequestMessage;
import com.jiuxing.message.header.AutoRequestMessageHeader;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * Filter state is held both in the sel_* string fields and in now_subinfo. The dialogs and picker
 * results update both, but reqData reads only now_subinfo, so any new filter has to be written
 * there to reach the server.
 */
public class Brand_ExpertSearch extends BasicActivity {
	/**
	 * Last region returned by the province picker under request code 70; it stays null until that
	 * picker returns a positive result code.
	 */
	private SelLocalInfo localInfo;
	/**
	 * Brand, kind and model picked in SelCarKind; the H_Collect branch reads it for statistics and
	 * uses an empty brand field while it is null.
	 */
	private SelCarBrandInfo selBrandInfo;

	/**
	 * True when a SubscriptionInfo arrived through the intent; the clear button sets it back to
	 * false.
	 */
	private boolean isModifyModel;

	/**
	 * Index of the last pick in each label/id array pair below, set by the matching dialog's click
	 * handler.
	 */
	private int car_type_id;
	private int price_id;
	private int age_id;
	private int mil_id;
	private int amt_id;
	private int dis_id;

	private int structure_id;
	private int car_from_id;
	private int carcolor_id;
	private int innercolor_id;

	/**
	 * Id string of the last pick for each dialog, written alongside the index.
	 */
	private String last_sel_car_type_id;
	private String last_sel_price_id;
	private String last_sel_age_id;
	private String last_sel_mil_id;
	private String last_sel_amt_id;
	private String last_sel_dis_id;

	/**
	 * Region and brand ids of the current filter; they mirror the matching id fields of
	 * now_subinfo.
	 */
	private String sel_Province_Id;
	private String sel_City_Id;
	private String sel_CarBrand_Id;
	private String sel_CarKind_Id;
	private String sel_CarModel_Id;
	private String sel_CarDate_Id;
	private String sel_CarBrand;

	/**
	 * Id strings of the current choices; an empty string means no restriction, except for car
	 * source, whose unrestricted id is "9".
	 */
	private String sel_car_type_id;
	private String sel_price_id;
	private String sel_age_id;
	private String sel_mil_id;
	private String sel_amt_id;
	private String sel_dis_id;

	private String sel_structure_id;
	private String sel_car_from_id;
	private String sel_carcolor_id;
	private String sel_innercolor_id;

	/**
	 * Clickable filter rows; myOnClickListener tells them apart by comparing the clicked view
	 * against these fields.
	 */
	private LinearLayout local_ll;
	private LinearLayout car_type_ll;
	private LinearLayout brand_ll;
	private LinearLayout brice_ll;
	private LinearLayout car_age_ll;
	private LinearLayout mil_ll;
	private LinearLayout amt_ll;
	private LinearLayout displacement_ll;

	private LinearLayout structure_ll;
	private LinearLayout car_from_ll;
	private LinearLayout carcolor_ll;
	private LinearLayout innercolor_ll;

	/**
	 * Labels that show the current choice of each row.
	 */
	private TextView local_tv;
	private TextView car_type_tv;
	private TextView brand_tv;
	private TextView brice_tv;
	private TextView car_age_tv;
	private TextView mil_tv;
	private TextView amt_tv;
	private TextView displacement_tv;

	private TextView structure_tv;
	private TextView car_from_tv;
	private TextView carcolor_tv;
	private TextView innercolor_tv;
	private Button ok_bu;
	private Button clear_bu;

	/**
	 * Label and id arrays are parallel: index i of a label array pairs with index i of its id
	 * array, and the dialogs use the clicked index for both. For example, picking index 4 of
	 * CarType shows the fifth label and sends id "11", because the ids are not in index order.
	 */
	private static final String[] CarType = { "不限车型", "微型车", "小型车", "紧凑型车", "中型车", "中大型车", "SUV",
			"跑车", "豪华车", "MPV", "面包车" };
	private static final String[] CarTypeIds = { "", "2", "3", "4", "11", "5",
			"8", "9", "6", "7", "10" };

	/**
	 * PriceIds holds ranges as text. The final "-1" entry marks a custom range and makes the price
	 * dialog open the custom price dialog instead of searching.
	 */
	private static final String[] Prices = { "不限价格", "3万以下", "3-5万", "5-8万",
			"8-10万", "10-15万", "15-20万", "20-30万", "30-50万", "50-100万", "100万以上",
			"自定义价格" };
	private static final String[] PriceIds = { "", "0-3", "3-5", "5-8", "8-10",
			"10-15", "15-20", "20-30", "30-50", "50-100", "100", "-1" };

	private static final String[] Ages = { "不限车龄", "1年以内", "1-3年", "3-5年",
			"5-8年", "8-10年", "10年以上" };
	private static final String[] AgeIds = { "", "0-1", "1-3", "3-5", "5-8",
			"8-10", "10" };

	private static final String[] Mils = { "不限里程", "1万公里以内", "1-3万公里", "3-5万公里",
			"5-10万公里", "10万公里以下", "10万公里以上" };
	private static final String[] MilIds = { "", "0-1", "1-3", "3-5", "5-10",
			"0-10", "10" };

	private static final String[] Amts = { "不限变速箱", "手动挡", "自动档", "手自一体" };
	private static final String[] AmtIds = { "", "0", "1", "2" };

	private static final String[] Displacements = { "不限排量", "1.0升以下",
			"1.0-1.6升", "1.6-2.0升", "2.0-3.0升", "3.0升以上" };
	private static final String[] DisplacementIds = { "", "0-1.0", "1.0-1.6",
			"1.6-2.0", "2.0-3.0", "3.0" };

	private static final String[] Structures = { "不限", "敞篷车", "分隔房车",
			"货车", "客车", "两厢轿车", "旅行车", "皮卡", "平板卡车", "三厢轿车", "厢式货车",
			"有篷客(货)车" };
	private static final String[] StructuresIds = { "", "1", "2", "3", "4",
			"5", "6", "7", "8", "9", "10", "11" };

	/**
	 * Car source is the only filter whose unrestricted first entry has a non-empty id, "9"; that
	 * id is also the default and the value the clear button restores.
	 */
	private static final String[] CarFroms = { "全部", "个人", "商家", "品牌商城" };
	private static final String[] CarFromsIds = { "9", "0", "1", "2" };

	/**
	 * The filter being edited. onCreate always sets it, and dialogs, picker results and the clear
	 * button all write into it; reqData and the confirm button read it.
	 */
	private SubscriptionInfo now_subinfo;

	/**
	 * Advanced search request created in onCreate with uuid "1"; reqData builds its own local
	 * CarSearchRequest instead.
	 */
	private CarAdvSearchRequest request;

	/**
	 * Each Get*ById method scans an id array in order and returns the label at the first matching
	 * index, or null when nothing matches. The call is table.equals(argument), so a null argument
	 * never matches and returns null rather than throwing. An empty id maps to the first,
	 * unrestricted label.
	 */
	public static String GetCarTypeById(String carTypeid) {
		for (int i = 0; i < CarTypeIds.length; i++) {
			if (CarTypeIds[i].equals(carTypeid))
				return CarType[i];
		}
		return null;
	}

	/**
	 * Example: "5-8" matches PriceIds[3] and returns "5-8万". A custom range such as "5-12" from
	 * the custom price dialog is not in the table and returns null, which is why setView shows
	 * prices from the stored label.
	 */
	public static String GetPriceById(String priceid) {
		for (int i = 0; i < PriceIds.length; i++) {
			if (PriceIds[i].equals(priceid))
				return Prices[i];
		}
		return null;
	}

	public static String GetAgeById(String ageid) {
		for (int i = 0; i < AgeIds.length; i++) {
			if (AgeIds[i].equals(ageid))
				return Ages[i];
		}
		return null;
	}

	public static String GetMilById(String milid) {
		for (int i = 0; i < MilIds.length; i++) {
			if (MilIds[i].equals(milid))
				return Mils[i];
		}
		return null;
	}

	public static String GetAmtById(String amtid) {
		for (int i = 0; i < AmtIds.length; i++) {
			if (AmtIds[i].equals(amtid))
				return Amts[i];
		}
		return null;
	}

	public static String GetDisplacementById(String disid) {
		for (int i = 0; i < DisplacementIds.length; i++) {
			if (DisplacementIds[i].equals(disid))
				return Displacements[i];
		}
		return null;
	}

	public static String GetStructureById(String structureid) {
		for (int i = 0; i < StructuresIds.length; i++) {
			if (StructuresIds[i].equals(structureid))
				return Structures[i];
		}
		return null;
	}

	/**
	 * CarFromsIds starts with "9", so "9" returns the first label, while an empty string matches
	 * nothing and returns null.
	 */
	public static String GetCarFromById(String carfromid) {
		for (int i = 0; i < CarFromsIds.length; i++) {
			if (CarFromsIds[i].equals(carfromid))
				return CarFroms[i];
		}
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title starts empty; the search handler later replaces it with the result count.
		setTopTitle("");

		// A SubscriptionInfo passed under key_subinfo_sel means an existing filter is being
		// edited; otherwise a default filter is built below.
		now_subinfo = (SubscriptionInfo) this.getIntent().getSerializableExtra(
				"key_subinfo_sel");

		if (now_subinfo == null) {
			isModifyModel = false;

			sel_car_type_id = "";

			sel_price_id = "";

			sel_age_id = "";

			sel_mil_id = "";

			sel_amt_id = "";

			sel_dis_id = "";

			sel_structure_id = "";
			// Car source defaults to "9", the id paired with the first CarFroms label. Both color
			// ids come from the first entry of their CarColor table, which matches index 0
			// preselected in the color dialogs.
			sel_car_from_id = "9";
			sel_carcolor_id = CarColor.AllCarColor[0].id ;
			sel_innercolor_id = CarColor.AllInnerColor[0].id;

			sel_Province_Id = "";
			// The city id starts from AutoManager while the province stays empty, so the first
			// search is limited to that city.
			sel_City_Id = AutoManager.getCityId();

			sel_CarBrand_Id = "";
			sel_CarKind_Id = "";
			sel_CarModel_Id = "";
			sel_CarDate_Id = "";

			// Builds the default SubscriptionInfo from the ids set above, then fills its display
			// labels with the current city name and the first, unrestricted entry of each table.
			now_subinfo = new SubscriptionInfo();
			Tools.debug("NET", "getcityid=" + sel_City_Id);
			now_subinfo.setIdInfo(sel_Province_Id, sel_City_Id,
					sel_CarBrand_Id, sel_CarKind_Id, sel_CarModel_Id,
					sel_CarDate_Id, sel_car_type_id, sel_price_id, sel_age_id,
					sel_mil_id, sel_amt_id, sel_dis_id, sel_structure_id,
					sel_car_from_id, sel_carcolor_id, sel_innercolor_id);
			now_subinfo.setInfo(AutoManager.getCityName(), "", CarType[0], Prices[0], Ages[0],
					Mils[0], Amts[0], Displacements[0]);
		} else {
			isModifyModel = true;

			// Car type, structure, source and colors are not copied into sel_* fields here.
			// setView and reqData read those rows straight from now_subinfo.
			sel_price_id = now_subinfo.getSel_CarPrice_Id();
			sel_age_id = now_subinfo.getSel_CarAge_Id();
			sel_mil_id = now_subinfo.getSel_CarMil_Id();
			sel_amt_id = now_subinfo.getSel_CarAmt_Id();
			sel_dis_id = now_subinfo.getSel_CarEmissions_Id();

			sel_Province_Id = now_subinfo.getSel_Province_Id();
			sel_City_Id = now_subinfo.getSel_City_Id();
			sel_CarBrand_Id = now_subinfo.getSel_CarBrand_Id();
			sel_CarKind_Id = now_subinfo.getSel_CarKind_Id();
			sel_CarModel_Id = now_subinfo.getSel_CarModel_Id();
			sel_CarDate_Id = now_subinfo.getSel_CarDate_Id();

			Tools.debug("in ExpertSearch:" + now_subinfo.getSel_CarBrand()
					+ now_subinfo.getSel_CarKind());

		}

		request = new CarAdvSearchRequest();
		request.setUuid("1");

		// setView has to run last because it reads now_subinfo to fill the labels and may start
		// the first search.
		setView();
	}

	private void setView() {

		// Inflates the layout into the base activity and binds every row and button to the shared
		// myOnClickListener.
		setContent(R.layout.layout_brand_expertsearch);

		local_ll = (LinearLayout) findViewById(R.id.local_ll);
		local_ll.setOnClickListener(myOnClickListener);

		brand_ll = (LinearLayout) findViewById(R.id.brand_ll);
		brand_ll.setOnClickListener(myOnClickListener);

		car_type_ll = (LinearLayout) findViewById(R.id.car_type_ll);
		car_type_ll.setOnClickListener(myOnClickListener);

		brice_ll = (LinearLayout) findViewById(R.id.brice_ll);
		brice_ll.setOnClickListener(myOnClickListener);

		car_age_ll = (LinearLayout) findViewById(R.id.car_arg_ll);
		car_age_ll.setOnClickListener(myOnClickListener);

		mil_ll = (LinearLayout) findViewById(R.id.mil_ll);
		mil_ll.setOnClickListener(myOnClickListener);

		amt_ll = (LinearLayout) findViewById(R.id.amt_ll);
		amt_ll.setOnClickListener(myOnClickListener);

		displacement_ll = (LinearLayout) findViewById(R.id.displacement_ll);
		displacement_ll.setOnClickListener(myOnClickListener);

		structure_ll = (LinearLayout) findViewById(R.id.structure_ll);
		structure_ll.setOnClickListener(myOnClickListener);

		carcolor_ll = (LinearLayout) findViewById(R.id.carcolor_ll);
		carcolor_ll.setOnClickListener(myOnClickListener);

		innercolor_ll = (LinearLayout) findViewById(R.id.innercolor_ll);
		innercolor_ll.setOnClickListener(myOnClickListener);

		
		car_from_ll = (LinearLayout) findViewById(R.id.car_from_ll);
		car_from_ll.setOnClickListener(myOnClickListener);

		local_tv = (TextView) findViewById(R.id.local_tv);

		car_type_tv = (TextView) findViewById(R.id.car_type_tv);

		brand_tv = (TextView) findViewById(R.id.brand_tv);

		brice_tv = (TextView) findViewById(R.id.brice_tv);

		car_age_tv = (TextView) findViewById(R.id.car_arg_tv);

		mil_tv = (TextView) findViewById(R.id.mil_tv);

		amt_tv = (TextView) findViewById(R.id.amt_tv);

		displacement_tv = (TextView) findViewById(R.id.displacement_tv);

		structure_tv = (TextView) findViewById(R.id.structure_tv);

		carcolor_tv = (TextView) findViewById(R.id.carcolor_tv);

		innercolor_tv = (TextView) findViewById(R.id.innercolor_tv);
		
		car_from_tv = (TextView) findViewById(R.id.car_from_tv);

		if (now_subinfo == null) {

			local_tv.setText(AutoManager.getCityName());
			sel_City_Id = AutoManager.getCityId();

			brand_tv.setText("不限车系");

			car_type_tv.setText(CarType[0]);
	
			brice_tv.setText(Prices[0]);
	
			car_age_tv.setText(Ages[0]);

			mil_tv.setText(Mils[0]);

			amt_tv.setText(Amts[0]);

			displacement_tv.setText(Displacements[0]);

			structure_tv.setText(Structures[0]);

			car_from_tv.setText(CarFroms[0]);

			carcolor_tv.setText(CarColor.AllCarColor[0].name);

			innercolor_tv.setText(CarColor.AllInnerColor[0].name);
			
		} else {

			// Brand label is the stored brand text followed directly by the kind, or the
			// any-series text when no brand is stored.
			brand_tv.setText(TextUtils.isEmpty(now_subinfo.getSel_CarBrand()) ? "不限车系"
					: now_subinfo.getSel_CarBrand()
							+ now_subinfo.getSel_CarKind());

			// Car type, structure and source labels are looked up from stored ids. Price, age,
			// mileage, transmission and displacement show labels stored in now_subinfo, so custom
			// price ranges that the price lookup cannot resolve still appear.
			car_type_tv.setText(GetCarTypeById(now_subinfo.getSel_Car_Type_Id()));
	
			brice_tv.setText(now_subinfo.getSel_CarPrice());
	
			car_age_tv.setText(now_subinfo.getSel_CarAge());

			mil_tv.setText(now_subinfo.getSel_CarMil());
	
			amt_tv.setText(now_subinfo.getSel_CarAmt());
	
			displacement_tv.setText(now_subinfo.getSel_CarEmissions());
	
			structure_tv.setText(GetStructureById(now_subinfo.getSel_Structure_Id()));
	
			car_from_tv.setText(GetCarFromById(now_subinfo.getSel_Car_From_Id()));
	
			// The name is read directly from the returned CarColor, so the stored color id has to
			// resolve to a table entry.
			carcolor_tv.setText(CarColor.getCarColor(now_subinfo.getSel_CarColor_Id()).name);
	
			innercolor_tv.setText(CarColor.getInnerColor(now_subinfo.getSel_InnerColor_Id()).name);
		}
		
		clear_bu = (Button) findViewById(R.id.clear_bu);
		clear_bu.setOnClickListener(myOnClickListener);

		ok_bu = (Button) findViewById(R.id.ok_bu);
		ok_bu.setOnClickListener(myOnClickListener);

		// Compares the city saved in SysState with AutoManager's city. When both are set and
		// differ, the UPDATE_CITY dialog chooses one and searches from its buttons. Otherwise the
		// region label comes from now_subinfo and the search starts at once.
		if(!TextUtils.isEmpty(SysState.getCityId(this))){
			if(!SysState.getCityId(this).equals(AutoManager.getCityId())){
				showDialog(UPDATE_CITY);
			}else{
				String localname;
				// Region label precedence: the city name when a city id is set, else the province
				// name when a province id is set, else the nationwide text.
				if(TextUtils.isEmpty(now_subinfo.getSel_City_Id())){
					if(TextUtils.isEmpty(now_subinfo.getSel_Province_Id())){
						localname = "全国";
					}else{
						localname = DbUtil.getProvinceNameById(this, now_subinfo.getSel_Province_Id());
					}
				}else{
					localname = DbUtil.getCityNameById(this, now_subinfo.getSel_City_Id());
				}
				
				local_tv.setText(localname);
				//查询
				reqData();
			}
		}else{
			// Same city, then province, then nationwide precedence as above, used when SysState
			// holds no city.
			String localName = TextUtils.isEmpty(now_subinfo.getSel_City_Id())?
					(TextUtils.isEmpty(now_subinfo.getSel_Province_Id())?"全国":DbUtil.getProvinceNameById(this, now_subinfo.getSel_Province_Id())):
					DbUtil.getCityNameById(this, now_subinfo.getSel_City_Id());
			local_tv.setText(localName);
			//查询
			reqData();
		}
		
	}

	/**
	 * One listener serves every row and both buttons and dispatches on which view was clicked.
	 * Rows either open a picker activity whose result arrives in onActivityResult, or show a
	 * dialog built by onCreateDialog.
	 */
	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == local_ll) {

				// 选择地区
				Intent intent = new Intent();
				intent.setClass(Brand_ExpertSearch.this, SelProvince.class);
				// Request code 70 is handled in onActivityResult, which stores the chosen region
				// and searches again.
				startActivityForResult(intent, 70);

			} else if (v == brand_ll) {

				// 选择品牌
				Intent intent = new Intent();

				intent.setClass(Brand_ExpertSearch.this, SelCarKind.class);
				// Opens the kind picker with a fixed brand name and an empty brand id. The picked
				// brand, kind, model and date come back under key_brandinfo_sel with request code
				// 20.
				intent.putExtra("key_type", 40010);
				intent.putExtra("key_carlist_type", -1);
				SelCarBrandInfo brandinfo = new SelCarBrandInfo();
				brandinfo.setSelBrandId(""); 
				brandinfo.setSelBrand("奥迪");
				intent.putExtra("key_brandinfo_sel",
						brandinfo);
				startActivityForResult(intent, 20);

			} else if (v == brice_ll) {
				// 弹窗选择价格
				 showDialog(DIALOG_SEL_PRICE);
			
			} else if (v == car_type_ll) {
				showDialog(DIALOG_CAR_TYPE);
				
			} else if (v == car_age_ll) {
				showDialog(DIALOG_SEL_AGE);
			} else if (v == mil_ll) {
				showDialog(DIALOG_SEL_MIL);
			} else if (v == amt_ll) {
				showDialog(DIALOG_SEL_AMT);
			} else if (v == displacement_ll) {
				showDialog(DIALOG_SEL_DISPLACEMENT);
			} else if (v == structure_ll) {
				showDialog(DIALOG_SEL_STRUCTURE);
			} else if (v == carcolor_ll) {
				showDialog(DIALOG_SEL_CARCOLOR);
			} else if (v == innercolor_ll) {
				showDialog(DIALOG_SEL_INNERCOLOR);
			} else if (v == car_from_ll) {
				// The source row records an analytics event every time it is opened, before the
				// dialog shows.
				onAutoEvent(Const.Event_search_source);
				showDialog(DIALOG_SEL_CARFROM);
			}         
			else if (v == clear_bu) {       
				onAutoEvent(Const.Event_search_clear);

				// Clear resets every filter to its unrestricted default. Unlike onCreate, the city
				// id becomes empty instead of AutoManager's city, so the next search covers every
				// region and the label reads nationwide.
				isModifyModel =false;
				sel_car_type_id ="";
				sel_price_id = "";
				sel_age_id ="";
				sel_mil_id = "";
				sel_amt_id="";
				sel_dis_id="";
			
				sel_structure_id ="";
				sel_car_from_id ="9";
				sel_carcolor_id =CarColor.AllCarColor[0].id ;
				sel_innercolor_id =CarColor.AllInnerColor[0].id ;

				sel_Province_Id = "";
				sel_City_Id = "";
				sel_CarBrand_Id = "";
				sel_CarKind_Id = "";
				sel_CarModel_Id = "";
				sel_CarDate_Id = "";

				// A fresh SubscriptionInfo replaces the old one, so the condition id and brand
				// names held by the previous object are dropped. The labels are then refreshed
				// from the new object and a new search runs.
				now_subinfo = new SubscriptionInfo();
				Tools.debug("NET","getcityid="+sel_City_Id);
				now_subinfo.setIdInfo(sel_Province_Id, sel_City_Id,
						sel_CarBrand_Id, sel_CarKind_Id, sel_CarModel_Id,
						sel_CarDate_Id,sel_car_type_id, sel_price_id, sel_age_id,
						sel_mil_id,sel_amt_id,  sel_dis_id,  sel_structure_id,
						sel_car_from_id,sel_carcolor_id,sel_innercolor_id);
				now_subinfo.setInfo(AutoManager.getCityName(), "", CarType[0], Prices[0], Ages[0],
						Mils[0], Amts[0], Displacements[0]);

				if(TextUtils.isEmpty(now_subinfo.getSel_City_Id())){
					if(!TextUtils.isEmpty(now_subinfo.getSel_Province_Id())){
						DbUtil.getProvinceNameById(Brand_ExpertSearch.this, now_subinfo.getSel_Province_Id());
					}
				}else{
					DbUtil.getCityNameById(Brand_ExpertSearch.this, now_subinfo.getSel_City_Id());
				}
				
				local_tv.setText("全国");
				brand_tv.setText(TextUtils.isEmpty(now_subinfo.getSel_CarBrand()) ? "不限品牌"
						: now_subinfo.getSel_CarBrand()
								+ now_subinfo.getSel_CarKind());

				car_type_tv.setText(GetCarTypeById(now_subinfo.getSel_Car_Type_Id()));
		
				brice_tv.setText(now_subinfo.getSel_CarPrice());
		
				car_age_tv.setText(now_subinfo.getSel_CarAge());
	
				mil_tv.setText(now_subinfo.getSel_CarMil());
		
				amt_tv.setText(now_subinfo.getSel_CarAmt());
		
				displacement_tv.setText(now_subinfo.getSel_CarEmissions());
		
				structure_tv.setText(GetStructureById(now_subinfo.getSel_Structure_Id()));
		
				car_from_tv.setText(GetCarFromById(now_subinfo.getSel_Car_From_Id()));
		
				carcolor_tv.setText(CarColor.getCarColor(now_subinfo.getSel_CarColor_Id()).name);
		
				innercolor_tv.setText(CarColor.getInnerColor(now_subinfo.getSel_InnerColor_Id()).name);
		
				reqData();

			}  else if (v == ok_bu) {
				// Returns the current filter to the caller under key_car_sel with RESULT_OK and
				// closes the screen. The object carries every change made by the dialogs and
				// pickers.
				if(now_subinfo != null){
					onAutoEvent(Const.Event_search_result);
					
					Intent data = new Intent();
					data.putExtra("key_car_sel", now_subinfo);
					setResult(RESULT_OK,data);
					finish();
				}

			} 
		}
	};

	/**
	 * Dialog ids passed to showDialog. onCreateDialog builds each dialog only on its first
	 * showDialog call and the activity reuses it afterwards. A single-choice dialog therefore
	 * shows the last checked item when it is reopened, not index 0.
	 */
	private static final int DIALOG_SEL_PRICE = 20;
	private static final int DIALOG_SEL_AGE = 30;
	private static final int DIALOG_SEL_MIL = 40;
	private static final int DIALOG_SEL_AMT = 50;
	private static final int DIALOG_SEL_DISPLACEMENT = 60;
	private static final int DIALOG_CAR_TYPE = 70;
	private static final int DIALOG_SEL_CARCOLOR = 80;
	private static final int DIALOG_SEL_INNERCOLOR = 90;
	private static final int DIALOG_SEL_CARFROM = 100;
	private static final int DIALOG_SEL_STRUCTURE = 110;
	
	private static final int UPDATE_CITY = 120;

	/**
	 * Custom price dialog, opened from the last entry of the price dialog.
	 */
	private static final int DIALOG_CUSTOM_PRICE = 21;
	
	private int search_result;
	/**
	 * Title template that the H_Search and H_CarSearch branches fill with the number of matching
	 * cars.
	 */
	private final String titleFormat = "共搜寻到%d辆车源";
	/**
	 * Handler message codes: H_Search carries a List<CarAdvSearchResult>, H_CarSearch a
	 * CarSearchResult, and H_Collect a SimpleResult.
	 */
	private final int H_Search = 200;
	private final int H_CarSearch = 201;
	private final int H_Collect = 300;
	/**
	 * Receives parsed server replies from the AsyncTasks. After any branch, the progress dialog is
	 * closed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case H_Search:
				if (msg.obj != null) {
					List<CarAdvSearchResult> resultdata = (List<CarAdvSearchResult>) msg.obj;
					// Only the first element's count is used; an empty list leaves the title
					// unchanged.
					if (resultdata != null && resultdata.size() > 0) {
						CarAdvSearchResult data = resultdata.get(0);
						setTopTitle(String.format(titleFormat, data.getCount()));
					}
				}
				break;
			case H_CarSearch:
				if (msg.obj != null) {
					CarSearchResult<List<CarViewResult>> resultData = (CarSearchResult<List<CarViewResult>>) msg.obj;
					if (resultData != null) {
						setTopTitle(String.format(titleFormat, resultData.getTotalCount()));
					}
				}
				break;
			case H_Collect:
				SimpleResult result = (SimpleResult) msg.obj;
				// A subscription succeeds when the content equals OK after upper-casing and
				// trimming, so " ok " also counts.
				if (result.getContent().toUpperCase().trim().equals("OK")) {//订阅成功
					notice("订阅成功", Toast.LENGTH_LONG);
					//统计
					String zone = local_tv.getText().toString();
					String pinpai = "";
					if(selBrandInfo != null){
						pinpai = selBrandInfo.getSelBrand() +","+selBrandInfo.getSelKind() +","+ selBrandInfo.getSelModel() ;
					}
					String price = brice_tv.getText().toString();
					String age = car_age_tv.getText().toString();
					String mile = mil_tv.getText().toString();
					String amt = amt_tv.getText().toString();
					String dis = displacement_tv.getText().toString();
					
					// Statistics record S06 is a pipe-separated line built from the visible
					// labels, e.g.
					// "1|<region>|<brand>,<kind>,<model>|<price>|<age>|<mileage>|<transmission>|<displacement>".
					// The brand field is empty when no brand was picked.
					String tjstr = getDataStatistics("S06", "1|"+zone+"|"+pinpai+"|"+price+"|"+age+"|"+mile+"|"+amt+"|"+dis);
					ArrayList<String> tjs = new ArrayList<String>();
					tjs.add(tjstr);
					reqData_Statistics(tjs);
				} else {
					notice("订阅失败:" + result.getError(), Toast.LENGTH_LONG);
				}
				break;
			}
			closeProgressDialog();
		}
	};

	/**
	 * Turns a color table into SimpleAdapter rows keyed "title" and "img". Table order is kept, so
	 * a clicked index in the dialog points at the same entry of the CarColor array.
	 */
	private List<Map<String, Object>> getColorData(CarColor[] colors){
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		for (int i = 0; i < colors.length; i++) {
			CarColor carColor = colors[i];
			Map<String, Object> map = new HashMap<String, Object>();
			
			map.put("title", carColor.name);
			map.put("img", carColor.rid);
			list.add(map);
		}
		return list;
	}
	
	// ================================dialog=================================
	@Override
	protected Dialog onCreateDialog(int id) {

		// Every single-choice handler below follows one order: store the id and index, update the
		// label, write the choice into now_subinfo, record an analytics event, dismiss the dialog,
		// then call reqData so the title count reflects the new filter.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_SEL_STRUCTURE:
			dialog = new AlertDialog.Builder(this)
					.setTitle("请选择车身结构")
					.setSingleChoiceItems(Structures, 0,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {

									// Structure writes only the id into now_subinfo. It records an
									// event only for indexes above 0, since index 0 is the
									// unrestricted entry.
									sel_structure_id = StructuresIds[whichButton];
									structure_id = whichButton;
									structure_tv.setText(Structures[structure_id]);
									now_subinfo.setSel_Structure_Id(sel_structure_id);
									if(whichButton>0){
										onAutoEvent(Const.Event_search_structure);
									}
									dialog.dismiss();
									reqData();

								}
							}
					).create();
			break;
		
		case DIALOG_SEL_INNERCOLOR:
			SimpleAdapter innerColorAdapter = new SimpleAdapter(
					this,
					getColorData(CarColor.AllInnerColor),
					R.layout.item_color,
					new String[]{ "title", "img" },
					new int[]{ R.id.title, R.id.img }
			);
			dialog = new AlertDialog.Builder(this)
					.setTitle("请选择内饰颜色")
					.setSingleChoiceItems(
							innerColorAdapter,
							0,
							new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {

								// The clicked index selects from the same AllInnerColor array that
								// built the adapter.
								CarColor carcolor = CarColor.AllInnerColor[whichButton];
								sel_innercolor_id = carcolor.id;
								innercolor_id = whichButton;
								innercolor_tv.setText(carcolor.name);
								now_subinfo.setSel_InnerColor_Id(sel_innercolor_id);
								if(whichButton>0){
									onAutoEvent(Const.Event_search_colour_inside);
								}
								dialog.dismiss();
								reqData();

							}
					}
					).create();
			break;
		case DIALOG_SEL_CARCOLOR:
			SimpleAdapter carColorAdapter = new SimpleAdapter(
					this,
					getColorData(CarColor.AllCarColor),
					R.layout.item_color,
					new String[]{ "title", "img" },
					new int[]{ R.id.title, R.id.img }
			);
			dialog = new AlertDialog.Builder(this)
					.setTitle("请选择车身颜色")
					.setSingleChoiceItems(
							carColorAdapter,
							0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int whichButton) {

									// Same index-to-array pairing as the inner color dialog, using
									// AllCarColor.
									CarColor carcolor = CarColor.AllCarColor[whichButton];
									sel_carcolor_id = carcolor.id;
									carcolor_id = whichButton;
									carcolor_tv.setText(carcolor.name);
									now_subinfo.setSel_CarColor_Id(sel_carcolor_id);
									if(whichButton>0){
										onAutoEvent(Const.Event_search_colour);
									}
									dialog.dismiss();
									reqData();

								}
							}
					).create();
			break;
		case DIALOG_SEL_CARFROM:
			dialog = new AlertDialog.Builder(this)
					.setTitle("请选择来源")
					.setSingleChoiceItems(CarFroms, 0,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									sel_car_from_id = CarFromsIds[whichButton];
									car_from_id = whichButton;
									car_from_tv.setText(CarFroms[car_from_id]);
									now_subinfo.setSel_Car_From_Id(sel_car_from_id);
									// Unlike the other filters, every source choice records an
									// event, with one event per index from 0 to 3.
									switch (whichButton) {
									case 0:
										onAutoEvent(Const.Event_search_items_all);
										break;
									case 1:
										onAutoEvent(Const.Event_search_items_person);
										break;
									case 2:
										onAutoEvent(Const.Event_search_items_merchant);
										break;
									case 3:
										onAutoEvent(Const.Event_search_items_approve);
										break;
									}
									dialog.dismiss();
									reqData();

								}
							}).create();
			break;
	
		case DIALOG_SEL_DISPLACEMENT:
			dialog = new AlertDialog.Builder(this)
					.setTitle("排量选择")
					.setSingleChoiceItems(Displacements, 0,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									sel_dis_id = DisplacementIds[whichButton];
									dis_id = whichButton;
									displacement_tv.setText(Displacements[dis_id]);

									last_sel_dis_id = sel_dis_id;
									if (now_subinfo != null) {
										now_subinfo .setSel_CarEmissions_Id(sel_dis_id);
										now_subinfo.setSel_CarEmissions(Displacements[dis_id]);
									}
									// Only restricted choices record an event; index 0 has an
									// empty id and records nothing.
									if (!TextUtils.isEmpty(sel_dis_id))
										onAutoEvent(Const.Event_search_output);
									dialog.dismiss();
									reqData();

								}
							}
					).create();
			break;
		case DIALOG_SEL_AMT:
			dialog = new AlertDialog.Builder(this)
					.setTitle("变速箱选择")
					.setSingleChoiceItems(Amts, 0,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									sel_amt_id = AmtIds[whichButton];
									amt_id = whichButton;
									amt_tv.setText(Amts[amt_id]);

									last_sel_amt_id = sel_amt_id;
									if (now_subinfo != null) {
										now_subinfo.setSel_CarAmt_Id(sel_amt_id);
										now_subinfo.setSel_CarAmt(Amts[amt_id]);
									}
									if (!TextUtils.isEmpty(sel_amt_id))
										onAutoEvent(Const.Event_search_gear);
									dialog.dismiss();
									reqData();

								}
							}
					).create();
			break;
		case DIALOG_SEL_MIL:

			dialog = new AlertDialog.Builder(this)
					.setTitle("里程选择")
					.setSingleChoiceItems(Mils, 0,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {

									sel_mil_id = MilIds[whichButton];
									mil_id = whichButton;
									mil_tv.setText(Mils[mil_id]);

									last_sel_mil_id = sel_mil_id;
									if (now_subinfo != null) {
										now_subinfo.setSel_CarMil_Id(sel_mil_id);
										now_subinfo.setSel_CarMil(Mils[mil_id]);
									}
									if (!TextUtils.isEmpty(sel_mil_id))
										onAutoEvent(Const.Event_search_mile);
									dialog.dismiss();
									reqData();

								}
							}
					).create();
			break;

		case DIALOG_SEL_AGE:

			dialog = new AlertDialog.Builder(this)
					.setTitle("车龄选择")
					.setSingleChoiceItems(Ages, 0,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {

									sel_age_id = AgeIds[whichButton];
									age_id = whichButton;
									car_age_tv.setText(Ages[age_id]);

									last_sel_age_id = sel_age_id;
                                    if (now_subinfo != null) {
										now_subinfo.setSel_CarAge_Id(sel_age_id);
										now_subinfo.setSel_CarAge(Ages[age_id]);
									}
									if (!TextUtils.isEmpty(sel_age_id))
										onAutoEvent(Const.Event_search_age);
									dialog.dismiss();
									reqData();

								}
							}
					).create();
			break;

		case DIALOG_CUSTOM_PRICE:
			// The two EditTexts are captured by the confirm listener. Because the dialog is
			// reused, their text stays between openings unless parsing fails.
			View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_price_view, null);

			final EditText min_et = (EditText)outerView.findViewById(R.id.min_et);
			final EditText max_et = (EditText)outerView.findViewById(R.id.max_et);

			dialog =  new AlertDialog.Builder(this)
					.setTitle("请输入价格区间")
					.setView(outerView)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Both fields must parse as whole numbers and max must exceed min.
								// For example, 5 and 12 give id "5-12" and label "5-12万元", while
								// 12 and 12 are rejected. Only a parse failure clears the fields;
								// a reversed range keeps them.
								int min = Integer.parseInt(min_et.getText().toString());
								int max = Integer.parseInt(max_et.getText().toString());
								if(max > min){
									sel_price_id = min + "-" + max;
									brice_tv.setText(min+"-"+max + "万元");
									if(now_subinfo != null){
										now_subinfo.setSel_CarPrice_Id(sel_price_id);
										now_subinfo.setSel_CarPrice(brice_tv .getText().toString());
									}
									// Searches only on a valid range. Cancelling leaves the price
									// id at "-1", which the price dialog stored before opening
									// this one.
									reqData();
								}else{
									notice("请正确输入数字");
								}
							} catch (Exception e) {
								notice("请正确输入数字");
								min_et.setText("");
								max_et.setText("");
							}
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.create();
			break;
		case DIALOG_SEL_PRICE:

			dialog = new AlertDialog.Builder(this)
					.setTitle("价格区间")
					.setSingleChoiceItems(Prices, 0,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {

									sel_price_id = PriceIds[whichButton];
									price_id = whichButton;
									brice_tv.setText(Prices[price_id]);

									last_sel_price_id = sel_price_id;
									if (now_subinfo != null) {
										now_subinfo.setSel_CarPrice_Id(sel_price_id);
										now_subinfo.setSel_CarPrice(Prices[price_id]);
									}

									// The custom entry's id "-1" is non-empty, so choosing it
									// records the price event as well.
									if (!TextUtils.isEmpty(sel_price_id))
										onAutoEvent(Const.Event_search_price);
									dialog.dismiss();
									// the last entry opens the custom price dialog
									if(whichButton<PriceIds.length-1){
										// Fixed ranges search right away; the custom entry leaves
										// the search to the custom dialog's confirm button.
										reqData();
									}else{
										showDialog(DIALOG_CUSTOM_PRICE);
									}

								}
							}
					).create();
			break;
		case DIALOG_CAR_TYPE:

			dialog = new AlertDialog.Builder(this)
					  .setTitle("请选择车型")
					  .setSingleChoiceItems(CarType, 0,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									sel_car_type_id = CarTypeIds[whichButton];
									car_type_id = whichButton;
									car_type_tv.setText(CarType[car_type_id]);

									last_sel_car_type_id = sel_car_type_id;
									if(now_subinfo != null){
										now_subinfo.setSel_Car_Type_Id(sel_car_type_id);
										now_subinfo.setSel_car_type(CarType[car_type_id]);
									}
									if (!TextUtils.isEmpty(sel_car_type_id))
										onAutoEvent(Const.Event_search_style);
									dialog.dismiss();
									reqData();

								}
							}
					).create();
			break;
		// Shown when the saved city differs from AutoManager's. Confirm keeps now_subinfo's
		// region, shows its name and saves it to SysState. Cancel copies the saved province, city
		// and city id from SysState into now_subinfo. Both buttons then search.
		case UPDATE_CITY:
			dialog = new AlertDialog.Builder(this)
			.setMessage("您的位置以更改,是否切换")
			.setTitle("更改地区")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									
									String localName;
									if(TextUtils.isEmpty(now_subinfo.getSel_City_Id())){
										if(TextUtils.isEmpty(now_subinfo.getSel_Province_Id())){
											localName = "全国";
										}else{
											localName = DbUtil.getProvinceNameById(Brand_ExpertSearch.this, now_subinfo.getSel_Province_Id());
										}
									}else{
										localName = DbUtil.getCityNameById(Brand_ExpertSearch.this, now_subinfo.getSel_City_Id());
									}
									local_tv.setText(localName);
									SysState.SaveCity(getApplicationContext(), now_subinfo.getSel_City(), 
											now_subinfo.getSel_City_Id(), now_subinfo.getSel_Province_Id());
									reqData();
								}})
							.setNegativeButton("取消", new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog,int whichButton) {
									local_tv.setText(SysState.getCity(Brand_ExpertSearch.this));
									now_subinfo.setSel_Province_Id(SysState.getCityProvinceId(Brand_ExpertSearch.this));
									now_subinfo.setSel_City( SysState.getCity(Brand_ExpertSearch.this));
									now_subinfo.setSel_City_Id( SysState.getCityId(Brand_ExpertSearch.this));
									reqData();
								}
							}).create();
			break;
		}
		return dialog;
	}

	/**
	 * Copies every filter from now_subinfo into a new CarSearchRequest, starting from setDefault
	 * and flag 0, and hands it to reqSearch. Nothing is sent while now_subinfo is null. The brand
	 * text set here is overwritten in reqSearch.
	 */
	private void reqData(){
		if(now_subinfo!=null){
			CarSearchRequest request = new CarSearchRequest();
			
			request.setDefault();
			request.setFlag(0);
	
			request.setVcType(now_subinfo.getSel_Car_Type_Id());
			request.setPrice(now_subinfo.getSel_CarPrice_Id());
			// The car source id goes to showType, e.g. "9" when all sources are allowed.
			request.setShowType(now_subinfo.getSel_Car_From_Id());
	
			request.setProvince(now_subinfo.getSel_Province_Id());     
			request.setZone(now_subinfo.getSel_City_Id());
			request.setBrand(now_subinfo.getSel_CarBrand());
			request.setMake(now_subinfo.getSel_CarBrand_Id());
			request.setFamily(now_subinfo.getSel_CarKind_Id());
			request.setYear(now_subinfo.getSel_CarDate_Id());
			request.setFile(now_subinfo.getSel_CarModel_Id());
	
			
			request.setAge(now_subinfo.getSel_CarAge_Id());
			request.setTransmission(now_subinfo.getSel_CarAmt_Id());
			request.setDisplacement(now_subinfo.getSel_CarEmissions_Id());
			request.setMileage(now_subinfo.getSel_CarMil_Id());
			
			request.setColor(now_subinfo.getSel_CarColor_Id());
			request.setInnerColor(now_subinfo.getSel_InnerColor_Id());
			
			request.setVehicleStructure(now_subinfo.getSel_Structure_Id());
			
			reqSearch(request);			  
		}
	}
	
	/**
	 * Builds a subscription change from now_subinfo, with an empty condition id when there is
	 * none, and sends it through OrderModifyTask. The reply reaches the H_Collect branch.
	 */
	private void reqCollect() {
		modifyRequest = new OrderModifyRequest();
		modifyRequest.setUuUserId(AutoManager.getUuUserId(this));

		modifyRequest
				.setConditionID(now_subinfo != null ? now_subinfo
						.getConditionID() : "");
		modifyRequest.setInfo(now_subinfo);
		reqOrderModify(modifyRequest);

	}

	private OrderModifyRequest modifyRequest;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 20 is the brand picker.
		case 20:

			// A negative result code clears the brand choice (RESULT_OK is -1). Any other code
			// applies the SelCarBrandInfo in data when data is present.
			if (resultCode < 0) {
				brand_tv.setText("不限品牌");

				sel_CarBrand_Id ="";
				sel_CarKind_Id ="";
				sel_CarModel_Id = ""; 
				sel_CarDate_Id = "";

				now_subinfo.setSel_CarBrand("");
			} else {
				if (data != null) {
					selBrandInfo = data.getParcelableExtra("key_brandinfo_sel");
					sel_CarBrand = selBrandInfo.getSelBrand();
					sel_CarBrand_Id = selBrandInfo.getSelBrandId();
					sel_CarKind_Id = selBrandInfo.getSelKindId();
					sel_CarModel_Id = selBrandInfo.getSelModelId();
					sel_CarDate_Id  = selBrandInfo.getSelDateId();

					// The display brand joins the non-empty parts with "-". For example, brand B,
					// kind K and an empty model give "B-K".
					StringBuffer brand = new StringBuffer(selBrandInfo.getSelBrand());
					if (!TextUtils.isEmpty(selBrandInfo.getSelKind())) {
						brand.append("-" + selBrandInfo.getSelKind());
					}
					if (!TextUtils.isEmpty(selBrandInfo.getSelModel())) {
						brand.append("-" + selBrandInfo.getSelModel());
					}
					brand_tv.setText(brand.toString());

					now_subinfo.setSel_CarBrand(brand.toString());
					
					now_subinfo.setSel_CarBrandName(selBrandInfo.getSelBrand());
					now_subinfo.setSel_CarKind(selBrandInfo.getSelKind());
					now_subinfo.setSel_CarDate(selBrandInfo.getSelDate());
					now_subinfo.setSel_CarModel(selBrandInfo.getSelModel());
				}
			}

				// Runs for every result code, so the id fields, possibly cleared above, always
				// reach now_subinfo before the new search.
				now_subinfo.setSel_CarBrand_Id(sel_CarBrand_Id);
				now_subinfo.setSel_CarKind_Id(sel_CarKind_Id);
				now_subinfo.setSel_CarModel_Id(sel_CarModel_Id);
				now_subinfo.setSel_CarDate_Id(sel_CarDate_Id);

				reqData();

			break;
		case 70:
			// Only positive result codes carry a region; any other code skips straight to the
			// search below.
			if(resultCode>0){
				onAutoEvent(Const.Event_search_area);
				
				localInfo = data.getParcelableExtra("key_localinfo_sel");
				String selid = localInfo.getSelCityId();
				String selname = localInfo.getSelCity();
				sel_Province_Id = localInfo.getSelProvinceId();
				sel_City_Id = selid;
				now_subinfo.setSel_Province_Id(localInfo.getSelProvinceId());
				now_subinfo.setSel_City(localInfo.getSelCity());
				now_subinfo.setSel_City_Id(localInfo.getSelCityId());
				//保存城市id
				SysState.SaveCity(this,localInfo.getSelCity(),localInfo.getSelCityId(),localInfo.getSelProvinceId());
				// With no city picked, the label falls back to the province name. The next check
				// sets the same label again when both the name and the id are non-empty.
				if (TextUtils.isEmpty(selid)) {
					selid = localInfo.getSelProvinceId();
					selname = localInfo.getSelProvince();
					local_tv.setText(selname);
				}
				if(!TextUtils.isEmpty(selname) && !TextUtils.isEmpty(selid)){
					local_tv.setText(selname);
				}
				Tools.debug("选择城市："+selname);
				//统计
				String tjstr = getDataStatistics("S01", AutoManager.getCityName()+"|"+selname+"|"+"2");
				ArrayList<String> tjs = new ArrayList<String>();
				tjs.add(tjstr);
				reqData_Statistics(tjs);
			}
			// Searches after every return from the region picker, even when nothing was picked.
			reqData();
			break;
		}
	}

	/**
	 * Sends a single CarSearchRequest and posts the body as H_CarSearch, which updates the result
	 * count in the title.
	 */
	class CarSearchTask extends AsyncTask{
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// params[0] must be a CarSearchRequest; the only execute call, in
			// reqSearch(CarSearchRequest), passes one.
			CarSearchRequest request = (CarSearchRequest) params[0];
			String base64 = carSearchMessage(request);

			return MessageTool.SendMessageToServer(base64);
		}

		protected void onPostExecute(Object result) {
			closeProgressDialog();
			if (result == null) {
				onNetError();
				return;
			}

			String resultStr = (String) result;
			BaseMessage<CarSearchResult<List<CarViewResult>>> message = null;
			try {
				// Replies are Base64 text whose decoded bytes are read as GBK before JSON parsing.
				// A decode or parse failure is logged and leaves message null, which ends the
				// method without touching the title.
				String service = new String(Base64.decodeBase64(resultStr.getBytes()),"GBK");
				Tools.debug("NET", " service return:" + service);

				message = (BaseMessage<CarSearchResult<List<CarViewResult>>>) JsonBeanTrans.json2bean(service,
								new TypeToken<BaseMessage<CarSearchResult<List<CarViewResult>>>>() {
								}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				Tools.debug('e', "NET", "Exception :" + e.toString());
			}
			if (message == null || message.getBody() == null)
				return;

			CarSearchResult<List<CarViewResult>> resultData = message.getBody();
			Message msg = new Message();
			msg.obj = resultData;
			msg.what = H_CarSearch;
			handler.sendMessage(msg);

		}
	}

	/**
	 * Sends an OrderModifyRequest and posts the reply body as H_Collect. The header's error text
	 * is copied into the body so the failure notice can show it.
	 */
	class OrderModifyTask extends AsyncTask<Object, Object, Object> {
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected Object doInBackground(Object... params) {
			OrderModifyRequest conditions = (OrderModifyRequest) params[0];

			String base64 = orderModifyMessage(conditions);
			String result = MessageTool.SendMessageToServer(base64);

			Tools.debug("NET", " service return(base64):" + result);

			return result;
		}

		protected void onPostExecute(Object result) {
			closeProgressDialog();
			// A null reply means the server gave no response, and onNetError is called.
			if (result == null) {
				onNetError();
				return;
			}

			String resultStr = (String) result;
			BaseMessage<SimpleResult> message = null;
			try {
				String service = new String(Base64.decodeBase64(resultStr.getBytes()),"GBK");
				Tools.debug("NET", " service return:" + service);

				message = (BaseMessage<SimpleResult>) JsonBeanTrans.json2bean(
						service, new TypeToken<BaseMessage<SimpleResult>>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				Tools.debug('e', "NET", "Exception :" + e.toString());
			}
			if (message == null || message.getBody() == null)
				return;
			SimpleResult resultdata = message.getBody();
			resultdata.setError(message.getHeader().getError());
			Message msg = new Message();
			msg.obj = resultdata;
			msg.what = H_Collect;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Sends a list of CarAdvSearchRequest conditions and posts the parsed list as H_Search. A
	 * missing reply shows the net_err toast instead of calling onNetError.
	 */
	class SearchlTask extends AsyncTask<Object, Object, Object> {
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected Object doInBackground(Object... params) {
			List<CarAdvSearchRequest> conditions = (List<CarAdvSearchRequest>) params[0];

			String base64 = searchMessage(conditions);
			String result = MessageTool.SendMessageToServer(base64);

			Tools.debug("NET", " service return(base64):" + result);

			return result;
		}

		protected void onPostExecute(Object result) {
			closeProgressDialog();
			if (result == null) {
				Toast.makeText(Brand_ExpertSearch.this,
						getString(R.string.net_err), Toast.LENGTH_LONG).show();
				return;
			}

			String resultStr = (String) result;
			BaseMessage<List<CarAdvSearchResult>> message = null;
			try {

				String service = new String(Base64.decodeBase64(resultStr.getBytes()),"GBK");
				Tools.debug("NET", " service return:" + service);

				message = (BaseMessage<List<CarAdvSearchResult>>) JsonBeanTrans
						.json2bean(service,
								new TypeToken<BaseMessage<List<CarAdvSearchResult>>>() {
								}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				Tools.debug('e', "NET", "Exception :" + e.toString());
			}
			if (message == null || message.getBody() == null)
				return;

			List<CarAdvSearchResult> resultdata = message.getBody();
			Message msg = new Message();
			msg.obj = resultdata;
			msg.what = H_Search;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Wraps the conditions in a FavorableListRequest body under a header carrying the service
	 * number. The explicit generic Type lets Gson serialize the nested types, and the JSON bytes
	 * are Base64-encoded. Null conditions give null.
	 */
	private String searchMessage(List<CarAdvSearchRequest> conditions) { // mtd ID=9025
		if (conditions == null)
			return null;
		BaseRequestMessage<FavorableListRequest<List<CarAdvSearchRequest>>> message = new BaseRequestMessage<FavorableListRequest<List<CarAdvSearchRequest>>>();

		AutoRequestMessageHeader head = new AutoRequestMessageHeader();
		head.setService(9025);

		FavorableListRequest<List<CarAdvSearchRequest>> body = new FavorableListRequest<List<CarAdvSearchRequest>>();
		body.setOrderCar(conditions);

		message.setHeader(head);
		message.setBody(body);

		Type type = new TypeToken<BaseRequestMessage<FavorableListRequest<List<CarAdvSearchRequest>>>>() {
		}.getType();
		String messageStr = JsonBeanTrans.bean2json(message, type);
		Tools.debug("NET", "searchMessage str:" + messageStr);
		return new String(Base64.encodeBase64(messageStr.getBytes()));
	}

	/**
	 * Overload for the advanced request list; reqData uses the CarSearchRequest overload instead.
	 */
	private void reqSearch(List<CarAdvSearchRequest> conditions) {
		SearchlTask task = new SearchlTask();
		task.execute(conditions);
	}

	/**
	 * Builds the same envelope as searchMessage, with the OrderModifyRequest itself as the body;
	 * null input gives null.
	 */
	private String orderModifyMessage(OrderModifyRequest modify) { // mtd ID=9032
		if (modify == null)
			return null;
		BaseRequestMessage<OrderModifyRequest> message = new BaseRequestMessage<OrderModifyRequest>();

		AutoRequestMessageHeader head = new AutoRequestMessageHeader();
		head.setService(9032);

		message.setHeader(head);
		message.setBody(modify);

		Type type = new TypeToken<BaseRequestMessage<OrderModifyRequest>>() {
		}.getType();
		String messageStr = JsonBeanTrans.bean2json(message, type);
		Tools.debug("NET", "orderModifyMessage str:" + messageStr);
		return new String(Base64.encodeBase64(messageStr.getBytes()));
	}

	private void reqOrderModify(OrderModifyRequest modify) {
		OrderModifyTask task = new OrderModifyTask();
		task.execute(modify);
	}

	/**
	 * Builds the same envelope with the CarSearchRequest as the body; CarSearchTask sends this
	 * message.
	 */
	private String carSearchMessage(CarSearchRequest request){ // mtd ID=9001
		if (request == null)
			return null;
		BaseRequestMessage<CarSearchRequest> message = new BaseRequestMessage<CarSearchRequest>();

		AutoRequestMessageHeader head = new AutoRequestMessageHeader();
		head.setService(9001);

		message.setHeader(head);
		message.setBody(request);

		Type type = new TypeToken<BaseRequestMessage<CarSearchRequest>>() {
		}.getType();
		String messageStr = JsonBeanTrans.bean2json(message, type);
		
		Tools.debug("NET", "carSearchMessage str:" + messageStr);
		return new String(Base64.encodeBase64(messageStr.getBytes()));
	}

	private void reqSearch(CarSearchRequest request) {
		CarSearchTask carSearchTask = new CarSearchTask();
		// Overwrites the brand with a fixed name before sending, so every search from this screen
		// is limited to that brand, whatever now_subinfo holds.
		request.setBrand("奥迪");
		carSearchTask.execute(request);
		
	}

}
