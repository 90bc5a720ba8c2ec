/*
 * Lets the user narrow a used-car search for one fixed brand by location, series, body type,
 * price, age, mileage, transmission and displacement, and save those filters as a subscription.
 * The title shows the match count the server returns. Every filter value lives in the
 * SubscriptionInfo held by now_subinfo: the picker dialogs, the reset button and onActivityResult
 * write it, and reqData reads it to fill each CarAdvSearchRequest. Each change ends in reqData,
 * whose SearchlTask sends a Base64 JSON envelope off the main thread and passes the decoded list
 * to the handler, which rewrites the title. The subscribe button goes through reqCollect and
 * OrderModifyTask the same way; on an "OK" reply the handler closes the screen and sends a
 * statistics record.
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
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class ExpertSearch extends BasicActivity {
	private TextView local_tv, brand_tv,car_type_tv,brice_tv,car_age_tv,mil_tv,amt_tv,displacement_tv;
	private Button search_bu,sub_bu;
	private LinearLayout local_ll,brand_ll,car_type_ll,brice_ll,car_age_ll,mil_ll,amt_ll,displacement_ll;
	/**
	 * Takes one integer, the match count. setView formats it with search_result, and the handler
	 * formats it with the count from the server's first result.
	 */
	private final String titleFormat = "共搜寻到%d辆车源";
	private int search_result;
	private SelCarBrandInfo selBrandInfo;
	/**
	 * Picker state that is copied into now_subinfo. An empty string means the filter is
	 * unrestricted, which matches the empty id at index 0 of each id table.
	 */
	private String sel_Province_Id, sel_City_Id, sel_CarBrand_Id,
			sel_CarKind_Id, sel_CarModel_Id, sel_CarDate_Id,sel_car_type_id,sel_price_id,sel_age_id,
			sel_mil_id,sel_amt_id,sel_dis_id;
	/**
	 * Reused for every search. reqData overwrites each field it sends from now_subinfo before
	 * sending, so values never carry over from one search to the next.
	 */
	private CarAdvSearchRequest request;
	private OrderModifyRequest modifyRequest;
	private SelLocalInfo localInfo;
	/**
	 * The only source of filter values for reqData and reqCollect. After onCreate it is never
	 * null: it is either the extra passed in (modify mode) or a freshly built default.
	 */
	private SubscriptionInfo now_subinfo;

	/**
	 * These ids double as request codes. onClick passes DIALOG_SEL_PRICE and DIALOG_CAR_TYPE to
	 * startActivityForResult, so showDialog and onActivityResult read the same numbers in
	 * different ways, and a new id must not clash with either use.
	 */
	private static final int DIALOG_SEL_PRICE = 20;
	private static final int DIALOG_SEL_AGE = 30;
	private static final int DIALOG_SEL_MIL=40;
	private static final int DIALOG_SEL_AMT=50;
	private static final int DIALOG_SEL_DISPLACEMENT=60;
	private static final int DIALOG_CAR_TYPE=70;
	private static final int UPDATE_CITY = 80;
	
	
	/**
	 * Values of Message.what for the handler: H_Search carries the result list and H_Collect
	 * carries a SimpleResult.
	 */
	private final int H_Search = 200;
	private final int H_Collect=300;
	// 车型ID,以数组下标的形式定义
	private static final String[] CarType = { "不限车型", "微型车", "小型车", "紧凑型车",
			"中型车", "中大型车", "SUV", "跑车", "豪华车", "MPV", "面包车" };
	/**
	 * Parallel to CarType: index i holds the id sent for label i, so both arrays must keep the
	 * same length and order. The empty id at index 0 means no body-type restriction.
	 */
	private static final String[] CarTypeIds = { "", "2", "3", "4", "11", "5",
			"8", "9", "6", "7", "10" };
	//根据ID获取车型
	public static String GetCarTypeById(String carTypeid)
	{
		// Scans the id table and returns the label at the matching index. For example, "8" sits at
		// index 6 and yields "SUV". Unknown ids and null both give null, because equals(null) is
		// false.
		for(int i=0;i<CarTypeIds.length;i++)
		{
			if(CarTypeIds[i].equals(carTypeid))
			{
				return CarType[i];
			}
		}
		return null;
	}
	// 价格ID,以数组下标的形式定义
	private static final String[] Prices = { "不限价格", "3万以下","3-5万", "5-8万", "8-10万",
			"10-15万", "15-20万", "20-30万", "30-50万", "50-100万","100万以上" };
	/**
	 * Ranges are written as "low-high" text. The open top band is the single bound "100", and the
	 * empty id stands for any price.
	 */
	private static final String[] PriceIds = { "", "0-3","3-5", "5-8", "8-10", "10-15","15-20", "20-30", "30-50", "50-100",
			"100" };
	//根据ID获取价格
	public static String GetPriceById(String priceid)
	{
		// Exact text match. GetPriceById("5-8") finds index 3 and returns "5-8万", while "" finds
		// index 0 and returns the unrestricted label.
		for(int i=0;i<PriceIds.length;i++)
		{
			if(PriceIds[i].equals(priceid))
			{
				return Prices[i];
			}
		}
		return null;
	}
	// 车龄ID,以数组下标的形式定义
	private static final String[] Ages = { "不限车龄","1年以内", "1-3年", "3-5年", "5-8年",
			"8-10年", "10年以上"};
	private static final String[] AgeIds = { "","0-1","1-3", "3-5", "5-8", "8-10",
				"10"};
	//根据ID获取车龄
	public static String GetAgeById(String ageid)
	{
		for(int i=0;i<AgeIds.length;i++)
		{
			if(AgeIds[i].equals(ageid))
			{
				return Ages[i];
			}
		}
		return null;
	}
	// 里程ID,以数组下标的形式定义
	private static final String[] Mils = { "不限里程", "1万公里以内", "1-3万公里", "3-5万公里", 
			"5-10万公里", "10万公里以下", "10万公里以上"};
	/**
	 * Matching is exact text, so "1-10" at index 5 is a separate entry from "1-3" and "5-10", even
	 * though it covers the same range as rows 1 to 4.
	 */
	private static final String[] MilIds = { "","0-1","1-3", "3-5", "5-10",
			"1-10", "10"};
	//根据ID获取里程
	public static String GetMilById(String milid)
	{
		for(int i=0;i<MilIds.length;i++)
		{
			if(MilIds[i].equals(milid))
			{
				return Mils[i];
			}
		}
		return null;
	}
	//变速箱ID,以数组下标的形式定义
	private static final String[] Amts = {"不限变速箱","手动挡","自动挡","手动挡&自动挡"};
	/**
	 * Rows 1 to 3 send "0", "1" and "2", one less than their row index; row 0 sends "".
	 */
	private static final String[] AmtIds={"","0","1","2"};
	//根据ID获取变速箱
	public static String GetAmtById(String amtid)
	{
		for(int i=0;i<AmtIds.length;i++)
		{
			if(AmtIds[i].equals(amtid))
			{
				return Amts[i];
			}
		}
		return null;
	}
	//排量ID,以数组下标的形式定义
	private static final String[] Displacements = {"不限排量","1.0升以下","1.0-1.6升","1.6-2.0升","2.0-3.0升","3.0升以上"};
	/**
	 * Compared as text, so "1.0-1.6" only matches that exact spelling; "1-1.6" gives null.
	 */
	private static final String[] DisplacementIds={"","0-1.0","1.0-1.6","1.6-2.0","2.0-3.0","3.0"};
	//根据ID获取排量
	public static String GetDisplacementById(String disid)
	{
		for(int i=0;i<DisplacementIds.length;i++)
		{
			if(DisplacementIds[i].equals(disid))
			{
				return Displacements[i];
			}
		}
		return null;
	}
	/**
	 * The row last picked in each single-choice dialog. It is used only to index the label arrays.
	 */
	private int car_type_id,price_id,age_id,mil_id,amt_id,dis_id;
	/**
	 * True when the screen opened with an existing subscription. Subscribing then reports the
	 * modify event before sending.
	 */
	private boolean isModifyModel;
	private String sel_CarBrand;
	private String last_sel_car_type_id,last_sel_price_id,last_sel_age_id,last_sel_mil_id,last_sel_amt_id,last_sel_dis_id;

	/**
	 * onCreate sets now_subinfo and request before setView, because setView may call reqData
	 * straight away, and reqData reads both.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHome(-1);
		// A SubscriptionInfo extra switches the screen to modify mode and restores its ids;
		// without it a default subscription is built.
		now_subinfo = (SubscriptionInfo) getIntent().getSerializableExtra("key_subinfo_sel");
		if (now_subinfo == null) {

			isModifyModel = false;
			sel_car_type_id="";
			sel_price_id="";
			sel_age_id="";
			sel_mil_id="";
			sel_amt_id="";
			sel_dis_id="";
			sel_Province_Id = "";

			// Only the location starts out filtered. The city id comes from AutoManager, and every
			// other id is empty.
			sel_City_Id = AutoManager.getCityId();
			sel_CarBrand_Id = "";// 默认全部品牌
			sel_CarKind_Id = "";
			sel_CarModel_Id = "";
			sel_CarDate_Id = "";
			
			now_subinfo = new SubscriptionInfo();
			// The fixed brand string is the same one the series picker is seeded with and every
			// search request sends.
			now_subinfo.setSel_CarBrand("奥迪");
			
			Tools.debug("NET", "getcityid="+sel_City_Id);
			// Passes the twelve sel_* ids, all empty except the city, followed by four empty
			// strings.
			now_subinfo.setIdInfo(sel_Province_Id, sel_City_Id, sel_CarBrand_Id, sel_CarKind_Id, sel_CarModel_Id, sel_CarDate_Id,sel_car_type_id,sel_price_id,
					sel_age_id,sel_mil_id,sel_amt_id,sel_dis_id,"","","","");
			// Each label starts at index 0 of its table, the unrestricted entry, to match the
			// empty ids above.
			now_subinfo.setInfo(AutoManager.getCityName(), "", CarType[0], Prices[0], Ages[0], Mils[0],Amts[0],Displacements[0]);// 默认全部车型
		} else {
			isModifyModel = true;
			// Copies the saved ids into the sel_* fields; now_subinfo itself stays the object
			// reqData reads.
			sel_price_id=now_subinfo.getSel_CarPrice_Id();
			sel_age_id=now_subinfo.getSel_CarAge_Id();
			sel_mil_id=now_subinfo.getSel_CarMil_Id();
			sel_amt_id=now_subinfo.getSel_CarAmt_Id();
			sel_dis_id=now_subinfo.getSel_CarEmissions_Id();
			sel_Province_Id = now_subinfo.getSel_Province_Id();
			sel_City_Id = now_subinfo.getSel_City_Id();
			sel_CarBrand_Id = now_subinfo.getSel_CarBrand_Id();
			sel_CarKind_Id = now_subinfo.getSel_CarKind_Id();
			sel_CarModel_Id = now_subinfo.getSel_CarModel_Id();
			sel_CarDate_Id = now_subinfo.getSel_CarDate_Id();	
			Tools.debug("in ExpertSearch:"+now_subinfo.getSel_CarBrand()+now_subinfo.getSel_CarKind());
		}
		// The uuid set here is a placeholder until reqData replaces it with now_subinfo's id.
		request = new CarAdvSearchRequest();
		request.setUuid("1");
		setView();
		
	}

	/**
	 * Binds the eight filter rows and two buttons to myOnClickListener and fills the labels. It
	 * then either searches at once or first asks whether to adopt a changed location.
	 */
	private void setView() {
		setContent(R.layout.layout_expertsearch);
		local_ll=(LinearLayout) findViewById(R.id.local_ll);
		local_ll.setOnClickListener(myOnClickListener);
		
		brand_ll=(LinearLayout) findViewById(R.id.brand_ll);
		brand_ll.setOnClickListener(myOnClickListener);
		
		car_type_ll=(LinearLayout) findViewById(R.id.car_type_ll);
		car_type_ll.setOnClickListener(myOnClickListener);
		
		brice_ll=(LinearLayout) findViewById(R.id.brice_ll);
		brice_ll.setOnClickListener(myOnClickListener);
		
		car_age_ll=(LinearLayout) findViewById(R.id.car_arg_ll);
		car_age_ll.setOnClickListener(myOnClickListener);
		
		mil_ll=(LinearLayout) findViewById(R.id.mil_ll);
		mil_ll.setOnClickListener(myOnClickListener);
		
		amt_ll=(LinearLayout) findViewById(R.id.amt_ll);
		amt_ll.setOnClickListener(myOnClickListener);
		
		displacement_ll=(LinearLayout) findViewById(R.id.displacement_ll);
		displacement_ll.setOnClickListener(myOnClickListener);
		
		local_tv = (TextView) findViewById(R.id.local_tv);
		car_type_tv=(TextView)findViewById(R.id.car_type_tv);
		brand_tv = (TextView) findViewById(R.id.brand_tv);
		brice_tv=(TextView) findViewById(R.id.brice_tv);
		car_age_tv=(TextView) findViewById(R.id.car_arg_tv);
		mil_tv=(TextView) findViewById(R.id.mil_tv);
		amt_tv=(TextView) findViewById(R.id.amt_tv);
		displacement_tv=(TextView) findViewById(R.id.displacement_tv);
		if (now_subinfo == null) {
			local_tv.setText(AutoManager.getCityName());
			sel_City_Id = AutoManager.getCityId();
			brand_tv.setText("");
			car_type_tv.setText(CarType[0]);
			brice_tv.setText(Prices[0]);
			car_age_tv.setText(Ages[0]);
			mil_tv.setText(Mils[0]);
			amt_tv.setText(Amts[0]);
			displacement_tv.setText(Displacements[0]);
			
		} else {
			// An empty brand shows "不限车系". Otherwise the brand and series names are joined with no
			// separator.
			brand_tv.setText(TextUtils.isEmpty(now_subinfo.getSel_CarBrand()) ? "不限车系" : now_subinfo.getSel_CarBrand() +now_subinfo.getSel_CarKind());
			// The body-type label is looked up from the saved id, so an id that is not in
			// CarTypeIds gives null here.
			car_type_tv.setText(GetCarTypeById(now_subinfo.getSel_Car_Type_Id()));
			brice_tv.setText(now_subinfo.getSel_CarPrice());
			car_age_tv.setText(now_subinfo.getSel_CarAge());
			mil_tv.setText(now_subinfo.getSel_CarMil());
			amt_tv.setText(now_subinfo.getSel_CarAmt());
			displacement_tv.setText(now_subinfo.getSel_CarEmissions());
		}
		search_bu = (Button) findViewById(R.id.search_bu);
		search_bu.setOnClickListener(myOnClickListener);
		
		// search_result is only zero-initialised, so the title reads a count of 0 until a search
		// reply replaces it.
		setTopTitle(String.format(titleFormat, search_result));
		sub_bu=(Button)findViewById(R.id.subscription_bu);
		sub_bu.setOnClickListener(myOnClickListener);
			//更改地区
		if (!TextUtils.isEmpty(SysState.getCityId(this))) {
			
			// If the saved city id differs from AutoManager's current city, the UPDATE_CITY prompt
			// appears and no search is sent here. The first request then comes from that dialog's
			// buttons.
			if (!SysState.getCityId(this).equals(AutoManager.getCityId())) {
				showDialog(UPDATE_CITY);
			} else 
			{
				String localname;
				// Order of precedence: the city name if a city id is set, else the province name
				// from DbUtil, else "全国". For example, a province id with an empty city id shows
				// that province's name.
				if (TextUtils.isEmpty(now_subinfo.getSel_City_Id())) {
					if (TextUtils.isEmpty(now_subinfo.getSel_Province_Id()))
						localname = "全国";
					else
						localname = DbUtil.getProvinceNameById(this,
								now_subinfo.getSel_Province_Id());
				} else
					localname = DbUtil.getCityNameById(this,
							now_subinfo.getSel_City_Id());
				local_tv.setText(localname);
				reqData();
			}
		}
		else {
			// Uses the same city, then province, then nationwide order when no city has been saved
			// in SysState yet.
			String localname = TextUtils.isEmpty(now_subinfo.getSel_City_Id())?(TextUtils
					.isEmpty(now_subinfo.getSel_Province_Id()) ? "全国": DbUtil
							.getProvinceNameById(this,now_subinfo.getSel_Province_Id())): DbUtil
									.getCityNameById(this,now_subinfo.getSel_City_Id());
			local_tv.setText(localname);
			reqData();
		}
	}

	/** 事件监听 */
	View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The location picker is started with request code DIALOG_CAR_TYPE, and
			// onActivityResult's DIALOG_CAR_TYPE branch reads the SelLocalInfo it returns.
			if (v == local_ll) {
				Intent intent = new Intent();
				intent.setClass(ExpertSearch.this, SelProvince.class);

				startActivityForResult(intent, DIALOG_CAR_TYPE);
				

			}
	   else	if(v==brand_ll)
	   		{
		   		Intent intent = new Intent();
				intent.setClass(ExpertSearch.this, SelCarKind.class);
				intent.putExtra("key_type", 40010);
				intent.putExtra("key_carlist_type", -1);
				// The series picker gets a SelCarBrandInfo preset to the fixed brand with an empty
				// brand id. It is started with request code DIALOG_SEL_PRICE, which
				// onActivityResult handles as the series result.
				SelCarBrandInfo brandinfo=new SelCarBrandInfo();
				brandinfo.setSelBrandId("");				
				brandinfo.setSelBrand("奥迪");
				intent.putExtra("key_brandinfo_sel", brandinfo);
				
				startActivityForResult(intent, DIALOG_SEL_PRICE);
	   		}
	   else if(v==brice_ll)
	   		{
		   		showDialog(DIALOG_SEL_PRICE);
	   		}
	   else if(v==car_type_ll)
	   		{
		   		showDialog(DIALOG_CAR_TYPE);
	   		}
	   else if(v==car_age_ll)
	   		{
		   		showDialog(DIALOG_SEL_AGE);
	   		}
	   else if(v==mil_ll)
	   		{
		   		showDialog(DIALOG_SEL_MIL);
	   		}
	   else if(v==amt_ll)
	   		{
		   		showDialog(DIALOG_SEL_AMT);
	   		}
	   else if(v==displacement_ll)
	   		{
		   		showDialog(DIALOG_SEL_DISPLACEMENT);
	   		}
	   else if (v == search_bu) {
					// Works as a reset: every filter goes back to its unrestricted value and the
					// location to 全国, then a fresh search runs. now_subinfo, the labels and the
					// brand picker's ids are cleared; the other sel_* and last_sel_* fields keep
					// their old values.
					brand_tv.setText("");
					brand_tv.setHint("不限车系");
					car_type_tv.setText("");
					car_type_tv.setHint("不限车型");
						
					brice_tv.setText("");
					brice_tv.setHint("不限价格");
					car_age_tv.setText("");
					car_age_tv.setHint("不限车龄");
					mil_tv.setText("");
					mil_tv.setHint("不限里程");
					amt_tv.setText("");
					amt_tv.setHint("不限变速箱");
					displacement_tv.setText("");
					displacement_tv.setHint("不限排量");
					local_tv.setText("全国");
					now_subinfo.setSel_Province_Id("");
					now_subinfo.setSel_City("全国");
					now_subinfo.setSel_City_Id("");
					now_subinfo.setSel_CarKind_Id("");
					now_subinfo.setSel_CarKind("");
					now_subinfo.setSel_CarBrand_Id("");
					now_subinfo.setSel_CarModel_Id("");
					now_subinfo.setSel_CarDate_Id("");
					sel_CarBrand_Id = sel_CarKind_Id = sel_CarModel_Id = sel_CarDate_Id = "";
					now_subinfo.setSel_Car_Type_Id("");
					now_subinfo.setSel_car_type(CarType[0]);
					now_subinfo.setSel_CarPrice_Id("");
					now_subinfo.setSel_CarPrice(Prices[0]);
					now_subinfo.setSel_CarAge_Id("");
					now_subinfo.setSel_CarAge(Ages[0]);
					now_subinfo.setSel_CarMil_Id("");
					now_subinfo.setSel_CarMil(Mils[0]);
					now_subinfo.setSel_CarAmt_Id("");
					now_subinfo.setSel_CarAmt(Amts[0]);
					now_subinfo.setSel_CarEmissions_Id("");
					now_subinfo.setSel_CarEmissions(Displacements[0]);
							
					reqData();
			
			} else if (v == sub_bu) {
				// In modify mode an event is reported first; after that, new and existing
				// subscriptions follow the same reqCollect path.
				if (isModifyModel) {
					onAutoEvent(Const.Event_subscibe_modify);
				}
				reqCollect();
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// With showDialog, Android calls this once per id and reuses the dialog it returns. Each
		// listener below is therefore built once and keeps writing to this activity's fields.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_SEL_PRICE:
			// Every picker follows the same steps: map the clicked row to its id, update the row
			// index, the label and now_subinfo, dismiss, then search again. For example, row 2
			// sets sel_price_id to "3-5" and shows "3-5万".
			AlertDialog ad_price = new AlertDialog.Builder(this)
					.setTitle("价格区间")
					.setSingleChoiceItems(Prices, 0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									sel_price_id = PriceIds[which];
									price_id=which;
									brice_tv.setText(Prices[price_id]);
									last_sel_price_id=sel_price_id;
									if(now_subinfo!=null)
									{
										now_subinfo.setSel_CarPrice_Id(sel_price_id);
										now_subinfo.setSel_CarPrice(Prices[price_id]);
									}
									if (TextUtils.isEmpty(sel_price_id)) {
										
									} 
								
									dialog.dismiss();
									// reqData reads now_subinfo, so the id and label must be
									// stored there before this call or the search would use the
									// old filter.
									reqData();									
								}
							}).create();
			dialog = ad_price;
			break;
		case DIALOG_SEL_AGE:
			AlertDialog ad_age = new AlertDialog.Builder(this)
			.setTitle("车龄选择")
			.setSingleChoiceItems(Ages, 0, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							sel_age_id = AgeIds[which];
							age_id=which;
							car_age_tv.setText(Ages[age_id]);
							last_sel_age_id=sel_age_id;
							if(now_subinfo!=null)
							{
								now_subinfo.setSel_CarAge_Id(sel_age_id);
								now_subinfo.setSel_CarAge(Ages[age_id]);
							}
							if (TextUtils.isEmpty(sel_age_id)) {
								
							} 	
							
							dialog.dismiss();
				
							reqData();
						}
					}).create();
			dialog = ad_age;
			break;
		case DIALOG_CAR_TYPE:
			AlertDialog ad_carType = new AlertDialog.Builder(this)
			.setTitle("请选择车型")
			.setSingleChoiceItems(CarType, 0, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							// Ids are not row numbers: row 6 sends "8" from CarTypeIds, not "6".
							sel_car_type_id = CarTypeIds[which];
							car_type_id=which;
							car_type_tv.setText(CarType[car_type_id]);
							last_sel_car_type_id=sel_car_type_id;
							if(now_subinfo!=null)
							{
								now_subinfo.setSel_Car_Type_Id(sel_car_type_id);
								now_subinfo.setSel_car_type(CarType[car_type_id]);
							}
							if (TextUtils.isEmpty(sel_car_type_id)) {
								
							}
							dialog.dismiss();
							
							reqData();
						}
					}).create();
			dialog = ad_carType;			
			break;
		case DIALOG_SEL_MIL:
			AlertDialog ad_mil = new AlertDialog.Builder(this)
			.setTitle("里程选择")
			.setSingleChoiceItems(Mils, 0, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							sel_mil_id = MilIds[which];
							mil_id=which;
							mil_tv.setText(Mils[mil_id]);
							last_sel_mil_id=sel_mil_id;
							if(now_subinfo!=null)
							{
								now_subinfo.setSel_CarMil_Id(sel_mil_id);
								now_subinfo.setSel_CarMil(Mils[mil_id]);
							}
							if (TextUtils.isEmpty(sel_mil_id)) {
								
							} 
							
							dialog.dismiss();
							
							reqData();
						}
					}).create();
			dialog = ad_mil;	
			break;
		case DIALOG_SEL_DISPLACEMENT:
			AlertDialog ad_dis = new AlertDialog.Builder(this)
			.setTitle("排量选择")
			.setSingleChoiceItems(Displacements, 0, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							sel_dis_id = DisplacementIds[which];
							dis_id=which;
							displacement_tv.setText(Displacements[dis_id]);
							last_sel_dis_id=sel_dis_id;
							if(now_subinfo!=null)
							{
								now_subinfo.setSel_CarEmissions_Id(sel_dis_id);
								now_subinfo.setSel_CarEmissions(Displacements[dis_id]);
							} 
							if (TextUtils.isEmpty(sel_dis_id)) {
								
							}
							dialog.dismiss();
							
							reqData();
							
						}
					}).create();
			dialog = ad_dis;
			break;
		case DIALOG_SEL_AMT:
			AlertDialog ad_amt = new AlertDialog.Builder(this)
			.setTitle("变速箱选择")
			.setSingleChoiceItems(Amts, 0, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							// Row 3 sends "2" and shows the label that combines manual and
							// automatic.
							sel_amt_id = AmtIds[which];
							amt_id=which;
							amt_tv.setText(Amts[amt_id]);
							last_sel_amt_id=sel_amt_id;
							if(now_subinfo!=null)
							{
								now_subinfo.setSel_CarAmt_Id(sel_amt_id);
								now_subinfo.setSel_CarAmt(Amts[amt_id]);
							}
							if (TextUtils.isEmpty(sel_amt_id)) {
								
							}
							
							dialog.dismiss();
							
							reqData();
							
						}
					}).create();
			dialog = ad_amt;
			break;
		case UPDATE_CITY:
			// Only setView shows this, when the saved city differs from AutoManager's city. Both
			// buttons end in reqData, which is the first search that setView put off.
			AlertDialog ad = new AlertDialog.Builder(this)
					.setMessage("您的位置以更改,是否切换")
					.setTitle("更改地区")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
									String localname;

									// The positive button builds the label from now_subinfo, not
									// from AutoManager. It then saves AutoManager's city, or saves
									// empty strings when the label is "全国".
									if (TextUtils.isEmpty(now_subinfo
											.getSel_City_Id())) {
										if (TextUtils.isEmpty(now_subinfo
												.getSel_Province_Id()))
											localname = "全国";
										else
											localname = DbUtil
													.getProvinceNameById(
															ExpertSearch.this,
															now_subinfo
																	.getSel_Province_Id());
									} else
										localname = DbUtil
												.getCityNameById(
														ExpertSearch.this,
														now_subinfo
																.getSel_City_Id());
									local_tv.setText(localname);
									if (localname.equals("全国")) {
										SysState.SaveCity(
												getApplicationContext(), "", "",
												"");
									} else
										SysState.SaveCity(
												getApplicationContext(),
												AutoManager.getCityName(),
												AutoManager.getCityId(),
												"");
									reqData();

								}
							}).setNegativeButton("取消", 
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) 
									{
									// Cancel keeps the previously saved city: its name, province
									// id and city id are loaded from SysState into now_subinfo, so
									// the search uses them.
									local_tv.setText(SysState	.getCity(ExpertSearch.this));
									now_subinfo.setSel_Province_Id(SysState.getCityProvinceId(ExpertSearch.this));
									now_subinfo.setSel_City(SysState.getCity(ExpertSearch.this));
									now_subinfo.setSel_City_Id(SysState.getCityId(ExpertSearch.this));
									reqData();
										}
									}).
					create();
					dialog = ad;
					break;
		}

		return dialog;
	}

	// ---------------------request
	/** 搜寻 */
	private void reqData() {
		// Wraps a single request in a list because the request envelope carries a list. Every
		// field is copied from now_subinfo on each call, so now_subinfo must be up to date before
		// reqData runs.
		List<CarAdvSearchRequest> req = new ArrayList<CarAdvSearchRequest>();
		if (request == null) {
			request = new CarAdvSearchRequest();
		}

		// Appending "" turns the subscription id into text for the uuid field.
		request.setUuid(now_subinfo.getId() + "");
		request.setAge(now_subinfo.getSel_CarAge_Id());
		// The brand filter is always the fixed brand string, while makecode carries the brand id
		// returned by the series picker.
		request.setBrand("奥迪");
		request.setDisplacement(now_subinfo.getSel_CarEmissions_Id());
		request.setFamily(now_subinfo.getSel_CarKind_Id());
		request.setMakecode(now_subinfo.getSel_CarBrand_Id());
		request.setMileage(now_subinfo.getSel_CarMil_Id());
		request.setVcType(now_subinfo.getSel_Car_Type_Id());
		request.setPrice(now_subinfo.getSel_CarPrice_Id());
		request.setProvinceID(now_subinfo.getSel_Province_Id());
		request.setTransmission(now_subinfo.getSel_CarAmt_Id());
		request.setVehicleKey(now_subinfo.getSel_CarModel_Id());
		request.setVehicleYear(now_subinfo.getSel_CarDate_Id());
		request.setZoneID(now_subinfo.getSel_City_Id());
		req.add(request);
		// Each call starts its own SearchlTask, so several can be in flight at once; the title
		// shows whichever reply the handler processes last.
		reqSearch(req);
	}

	/**
	 * Builds and sends the message on a background thread, then decodes the reply on the UI thread
	 * in onPostExecute and forwards the list through the handler.
	 */
	class SearchlTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// The list passed in by reqSearch; doInBackground reads only the first parameter.
			List<CarAdvSearchRequest> req = (List<CarAdvSearchRequest>) params[0];
			String msg = searchMessage(req);
			String res = MessageTool.SendMessageToServer(msg);
			Tools.debug("NET", " service return(base64):" + res);
			return res;
		}
		@Override
		protected void onPostExecute(Object result) {
			// A network failure, a parse failure or an empty body shows the network error toast and
			// leaves the title unchanged.
			closeProgressDialog();

			if (result == null) {

				Toast.makeText(ExpertSearch.this, getString(R.string.net_err),
						Toast.LENGTH_LONG).show();
			} else {

				BaseMessage<List<CarAdvSearchResult>> message = null;

				String res = (String) result;
				try {
					// The reply is Base64 text. Its decoded bytes are read as GBK before the JSON
					// is parsed into a message holding a list of results.
					String bean_json = new String(Base64.decodeBase64(res
							.getBytes()), "GBK");
					Tools.debug("NET", " service return:" + bean_json);

					message = (BaseMessage<List<CarAdvSearchResult>>) JsonBeanTrans
							.json2bean(bean_json,
									new TypeToken<BaseMessage<List<CarAdvSearchResult>>>() {
									}.getType());

				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e', "NET", "Exception :" + e.toString());
				}
				if (message == null || message.getBody() == null)
					Toast.makeText(ExpertSearch.this, getString(R.string.net_err),
							Toast.LENGTH_LONG).show();
				// A parsed body is forwarded through the handler rather than used here;
				// handleMessage then calls closeProgressDialog a second time.
				if (message != null) {

					if (message.getBody() != null) {
						List<CarAdvSearchResult> resultdata = message.getBody();

						Message msg = new Message();
						msg.obj = resultdata;
						msg.what = H_Search;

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
	 * Runs the task with the list as its only parameter, so the network call stays off the UI
	 * thread.
	 */
	private void reqSearch(List<CarAdvSearchRequest> req) {
		SearchlTask task = new SearchlTask();
		task.execute(req);
	}

	/** 搜寻的请求消息 */
	private String searchMessage(List<CarAdvSearchRequest> req) {
		if (req == null) {
			return null;
		}
		// Layout: a header, plus a FavorableListRequest body whose orderCar field holds the
		// request list.
		BaseRequestMessage<FavorableListRequest<List<CarAdvSearchRequest>>> message = new BaseRequestMessage<FavorableListRequest<List<CarAdvSearchRequest>>>();
		AutoRequestMessageHeader head = new AutoRequestMessageHeader();
		// Besides the body type, the service number here is the only difference from the envelope
		// built by orderModifyMessage.
		head.setService(9025);
		FavorableListRequest<List<CarAdvSearchRequest>> body = new FavorableListRequest<List<CarAdvSearchRequest>>();
		body.setOrderCar(req);
		message.setHeader(head);
		message.setBody(body);
		Type type = new TypeToken<BaseRequestMessage<FavorableListRequest<List<CarAdvSearchRequest>>>>() {
		}.getType();

		String bean_json = JsonBeanTrans.bean2json(message, type);

		Tools.debug("NET", "searchMessage str:" + bean_json);
		// The JSON is turned into bytes with the platform default charset before Base64 encoding,
		// while replies are decoded as GBK.
		return new String(Base64.encodeBase64(bean_json.getBytes()));
	}

	// onActivityResult
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent dataIntent) {
		super.onActivityResult(requestCode, resultCode, dataIntent);

		// The request codes are the ones onClick used: DIALOG_SEL_PRICE for the series picker and
		// DIALOG_CAR_TYPE for the location picker.
		switch (requestCode) {
		case DIALOG_SEL_PRICE:
			// A negative result code resets the series to unrestricted, and a non-negative code
			// with data loads the picked SelCarBrandInfo. Any other case keeps the current sel_*
			// ids.
			if (resultCode < 0) {
				brand_tv.setText("不限品牌");
				sel_CarBrand_Id = "";
				sel_CarKind_Id = "";
				sel_CarModel_Id = "";
				sel_CarDate_Id = "";
				now_subinfo.setSel_CarBrand("");

			} else if (dataIntent != null) {
				selBrandInfo = (SelCarBrandInfo) dataIntent
						.getParcelableExtra("key_brandinfo_sel");
				sel_CarBrand = selBrandInfo.getSelBrand();
				sel_CarBrand_Id = selBrandInfo.getSelBrandId();
				sel_CarKind_Id = selBrandInfo.getSelKindId();
				sel_CarModel_Id = selBrandInfo.getSelModelId();
				sel_CarDate_Id = selBrandInfo.getSelDateId();
				// The label is the brand, then "-kind" and "-model" when present. For example,
				// brand B, kind K and an empty model give "B-K".
				StringBuffer brand = new StringBuffer(selBrandInfo.getSelBrand());
				if (!TextUtils.isEmpty(selBrandInfo.getSelKind())) {
					brand.append("-" + selBrandInfo.getSelKind());
					}
				if (!TextUtils.isEmpty(selBrandInfo.getSelModel())) {
					brand.append("-" + selBrandInfo.getSelModel());
					}	
				// A label equal to just the fixed brand means no series was picked, so the
				// unrestricted-series text is shown instead.
				if(brand.toString()=="奥迪"||brand.toString().equals("奥迪"))
				{
					brand_tv.setText("不限车系");
				}
				else 
				{
					brand_tv.setText(brand.toString());
				}
				now_subinfo.setSel_CarBrand(brand.toString());
				now_subinfo.setSel_CarBrandName(selBrandInfo.getSelBrand());
				now_subinfo.setSel_CarKind(selBrandInfo.getSelKind());
				now_subinfo.setSel_CarDate(selBrandInfo.getSelDate());
				now_subinfo.setSel_CarModel(selBrandInfo.getSelModel());
			}
			// Runs on every path, so now_subinfo always gets the sel_* ids before the new search.
			now_subinfo.setSel_CarBrand_Id(sel_CarBrand_Id);
			now_subinfo.setSel_CarKind_Id(sel_CarKind_Id);
			now_subinfo.setSel_CarModel_Id(sel_CarModel_Id);
			now_subinfo.setSel_CarDate_Id(sel_CarDate_Id);
			reqData();
			break;
		case DIALOG_CAR_TYPE:
			// A positive result code carries a SelLocalInfo. The place is stored in now_subinfo
			// and saved to SysState, and setView later compares that saved city with
			// AutoManager's.
			if (resultCode > 0) {
				localInfo = (SelLocalInfo) dataIntent
						.getParcelableExtra("key_localinfo_sel");
				String selid = localInfo.getSelCityId();

				String selname = localInfo.getSelCity();
				sel_Province_Id = localInfo.getSelProvinceId();
				sel_City_Id = selid;
				now_subinfo.setSel_Province_Id(localInfo.getSelProvinceId());
				now_subinfo.setSel_City(localInfo.getSelCity());
				now_subinfo.setSel_City_Id(localInfo.getSelCityId());
				SysState.SaveCity(this,
						localInfo.getSelCity(),
						localInfo.getSelCityId(),
						localInfo.getSelProvinceId());
				// An empty city id means a whole province was picked, so the province name is
				// shown instead.
				if (TextUtils.isEmpty(selid)) {
					selid = localInfo.getSelProvinceId();
					selname = localInfo.getSelProvince();
					local_tv.setText(selname);
				}

				if (TextUtils.isEmpty(selname) || TextUtils.isEmpty(selid)) {

				} else {

					local_tv.setText(selname);

				}
				Tools.debug("选择城市：" + selname);
				// 数据统计
				String tjstr = getDataStatistics("S01", AutoManager.getCityName()+"|"+selname+"|2");
				ArrayList<String> tjs = new ArrayList<String>();
				tjs.add(tjstr);
				reqData_Statistics(tjs);		
			}
			// Runs even when the picker returns no result, which repeats the search with the
			// filters unchanged.
			reqData();
			break;
		}

	}

	/**
	 * The handler is created in a field initializer, so it binds to the looper of the thread that
	 * builds the activity. Both tasks post to it from onPostExecute.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case H_Search:
				List<CarAdvSearchResult> resultdata = (List<CarAdvSearchResult>) msg.obj;
				if (resultdata != null) {
					// The count is taken from the first element only; an empty list leaves the
					// title unchanged.
					if (resultdata != null && resultdata.size() > 0) {
						CarAdvSearchResult data = resultdata.get(0);
						setTopTitle(String.format(titleFormat, data.getCount()));
					}
				}
				break;
			case H_Collect:
				SimpleResult result = (SimpleResult) msg.obj;
				// Success means the content is "OK", ignoring case and surrounding spaces. Any
				// other content shows the header error that OrderModifyTask copied in.
				if (result.getContent().toUpperCase().trim().equals("OK")) {
					notice("订阅成功", Toast.LENGTH_LONG);
					// finish() only schedules the close, so the statistics request below still
					// runs in this call.
					finish();
					String zone=local_tv.getText().toString();
					// The series part stays empty unless a series was picked in this session,
					// because only onActivityResult sets selBrandInfo.
					String pinpai="";
					if(selBrandInfo!=null)
						{
							pinpai=selBrandInfo.getSelBrand()+","+selBrandInfo.getSelKind()+","+selBrandInfo.getSelModel();
						}; 
					// These values come from the visible labels. After a reset the labels hold
					// empty text with only hints, so those fields are sent as empty strings.
					String price=brice_tv.getText().toString();
					String age=car_age_tv.getText().toString();
					String mile=mil_tv.getText().toString();
					String amt=amt_tv.getText().toString();
					String dis=displacement_tv.getText().toString();
					// 数据统计
					String tjstr = getDataStatistics("S06", "1|"+zone+"|"+pinpai+"|"+price+"|"+age+"|"+mile+"|"+amt+"|"+dis);
					ArrayList<String> tjs = new ArrayList<String>();
					tjs.add(tjstr);
					reqData_Statistics(tjs);
				}
					else
						{
						notice("订阅失败:"+result.getError(), Toast.LENGTH_LONG);
					}
				break;
			}				
			// Runs for both message types, after onPostExecute has already closed the progress
			// dialog.
			closeProgressDialog();
		}
	};

	// --------------------------------order modify

	/** 收藏 */
	private void reqCollect() {
		// A new request is built on every tap; now_subinfo supplies both the condition id and the
		// filter info.
		modifyRequest = new OrderModifyRequest();
		modifyRequest.setUuUserId(AutoManager.getUuUserId(this));
		modifyRequest.setConditionID(now_subinfo != null ? now_subinfo
				.getConditionID() : "");
		modifyRequest.setInfo(now_subinfo);
		modifyRequest.setBrand("奥迪");
		reqOrderModify(modifyRequest);
	}

	/** 收藏的任务 */
	class OrderModifyTask extends AsyncTask<Object, Object, Object> {

		/**
		 * Follows the same flow as SearchlTask, but sends an OrderModifyRequest and expects a
		 * SimpleResult reply.
		 */
		@Override
		protected Object doInBackground(Object... params) {

			OrderModifyRequest req = (OrderModifyRequest) params[0];
			String msg = orderModifyMessage(req);
			String res = MessageTool.SendMessageToServer(msg);
			Tools.debug("NET", " service return(base64):" + res);
			return res;
		}

		@Override
		protected void onPostExecute(Object result) {
			closeProgressDialog();

			if (result == null) {

				onNetError();
			} else {

				BaseMessage<SimpleResult> message = null;

				String res = (String) result;
				try {
					String bean_json = new String(Base64.decodeBase64(res
							.getBytes()), "GBK");
					Tools.debug("NET", " service return:" + bean_json);

					message = (BaseMessage<SimpleResult>) JsonBeanTrans
							.json2bean(bean_json,
									new TypeToken<BaseMessage<SimpleResult>>() {
									}.getType());

				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e', "NET", "Exception :" + e.toString());
				}
				// A reply that cannot be decoded, or has no body, gets the network error notice.
				if (message == null || message.getBody() == null)
					onNetError();
				if (message != null) {

					if (message.getBody() != null) {
						SimpleResult resultdata = message.getBody();
						// Copies the header's error text into the result so the handler can show
						// it when the content is not "OK".
						resultdata.setError(message.getHeader().getError());
						Message msg = new Message();
						msg.obj = resultdata;
						msg.what = H_Collect;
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

	private void reqOrderModify(OrderModifyRequest req) {
		OrderModifyTask task = new OrderModifyTask();
		task.execute(req);
	}

	/** 订阅消息 */
	private String orderModifyMessage(OrderModifyRequest req) {
		if (req == null) {
			return null;
		}
		BaseRequestMessage<OrderModifyRequest> message = new BaseRequestMessage<OrderModifyRequest>();
		AutoRequestMessageHeader head = new AutoRequestMessageHeader();
		// Unlike searchMessage, the body is the request itself rather than a list wrapped in
		// FavorableListRequest.
		head.setService(9032);
		message.setHeader(head);
		message.setBody(req);
		Type type = new TypeToken<BaseRequestMessage<OrderModifyRequest>>() {
		}.getType();

		String bean_json = JsonBeanTrans.bean2json(message, type);

		Tools.debug("NET", "orderModifyMessage str:" + bean_json);
		return new String(Base64.encodeBase64(bean_json.getBytes()));
	}
}
