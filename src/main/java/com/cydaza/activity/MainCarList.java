/*
 * Shows a paged, sortable list of used-car listings and lets the user narrow it by region, brand,
 * expert-search conditions and private-versus-all source. Searches go through reqList, which fills
 * a CarSearchRequest from the current filters and sort state, and reqSearch, which runs
 * CarSearchTask to send it as Base64-encoded JSON and decode the Base64 GBK JSON reply. Results
 * reach the UI as a Message to handler, whose what code decides whether MyAdapter replaces or
 * appends its rows and which also works out the page count from the server's total. The shared
 * fields loading, pageNo and pageS gate pull-up paging so one search runs at a time and paging
 * stops at the last page. Screens started for a result report back through onActivityResult, which
 * updates the filter fields and reloads from page one.
 */
package com.cydaza.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cydaza.AutoManager;
import com.cydaza.BasicActivity;
import com.cydaza.Const;
import com.cydaza.MessageTool;
import com.cydaza.SysState;
import com.cydaza.brand.aodi.R;
import com.cydaza.inaf.OnTopButtonClickListener;
import com.cydaza.model.CarBasesRequest;
import com.cydaza.model.CarSearchRequest;
import com.cydaza.model.CarSearchResult;
import com.cydaza.model.CarViewResult;
import com.cydaza.model.OrderModifyRequest;
import com.cydaza.model.SelCarBrandInfo;
import com.cydaza.model.SelLocalInfo;
import com.cydaza.model.SimpleResult;
import com.cydaza.model.SubscriptionInfo;
import com.cydaza.pull.gridview.PullToRefreshBase;
import com.cydaza.pull.gridview.PullToRefreshListView;
import com.hh.image.AsyncImageView;
import com.hh.util.Tools;
import com.jiuxing.auto.util.JsonBeanTrans;
import com.jiuxing.message.BaseMessage;
import com.jiuxing.message.BaseRequestMessage;
import com.jiuxing.message.header.AutoRequestMessageHeader;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * Only the TYPE_SEARCH mode builds requests and gets the search icon, so any other
 * key_carlist_type value leaves the list without data.
 */
public class MainCarList extends BasicActivity {
	public static final int TYPE_SEARCH = 10010;
	public static final String SHOW_TYPE_PERSONAL = "0";//个人车源 
	public static final String SHOW_TYPE_ALL = "9";//全部车源 
	/**
	 * Screen mode read from the key_carlist_type extra, defaulting to TYPE_SEARCH; reqList and
	 * setTopButton switch on it, while the int passed to reqList(int) is a handler code instead.
	 */
	private int type;

	private ToggleButton sel_tb;
	private TextView notice_tv;
	
	/**
	 * Total number of matching cars from the last reply, or the row count of a bases reply; the
	 * handler hides the list when it is below 1 and derives pageS from it on page 1.
	 */
	private int rowlen = 30;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private MyAdapter adapter;
	private Button cl_bu;
	private Button lc_bu;
	private Button jg_bu;
	private Button all_bu;
	/**
	 * Handler codes: H_Search makes the handler append the received rows, H_Search_Add makes it
	 * replace them, and H_Collect carries a subscription result.
	 */
	private final int H_Search = 100;
	private final int H_Search_Add = 200;
	private final int H_Collect = 300;
	/**
	 * Sort code sent with every search, set by refreshState: 1 price, 2 age, 3 mileage, -1 none.
	 */
	private int soreType;
	/**
	 * Direction sent with every search: 1 ascending, 0 descending.
	 */
	private int ascType;
	/**
	 * Id of the highlighted sort button, or -1 when the unsorted button is chosen.
	 */
	private int sel_BuId;

	/**
	 * Reread from SysState after a favourite is deleted in the delete dialog.
	 */
	private ArrayList<String> collects;
	
	private SelLocalInfo localInfo;
	private SelCarBrandInfo selBrandInfo;
	/**
	 * Its age, transmission, displacement and mileage ids join the ordinary search; while non-null
	 * it also blocks the region picker and feeds the S06 statistics after a successful
	 * subscription.
	 */
	private SubscriptionInfo subinfo;
	/**
	 * Conditions returned by the expert search screen; once set, reqList takes every filter from
	 * it and ignores localInfo, selBrandInfo, subinfo, selPrice, selVCType and the source toggle.
	 */
	private SubscriptionInfo sel_subinfo;
	private String showType;
	private String selPrice = "";
	private String selVCType = "";

	/**
	 * First visible row captured before the next page is requested, restored with setSelection
	 * once that page is shown.
	 */
	private int lastSelItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHome(1);
		
		showType = SHOW_TYPE_ALL;
		type = getIntent().getIntExtra("key_carlist_type", TYPE_SEARCH);		
		
		localInfo = new SelLocalInfo();
		// Starts from the app-wide region so the first request is already narrowed to it.
		localInfo.init(AutoManager.getLocalInfo());
		
		setTopTitle("奥迪二手车");
		setView();
		setTopButton();
	}
	
	private void setTopButton() {
		switch (type) {
		case TYPE_SEARCH:
			addTopButton(null, R.drawable.bar_item_search, R.id.action_bar_car_price, false, -1, -1);
			break;
		}
		setTopButtonListener(new OnTopButtonClickListener() {
			
			@Override
			public void onClick(int id) {
				switch (id) {
				case R.id.action_bar_lefttitle:
					// The region picker is only reachable while no subscription filter is set; its
					// answer arrives as request code 70.
					if (subinfo == null){
						Intent intent2 = new Intent();
						intent2.setClass(MainCarList.this, SelProvince.class);
						MainCarList.this.startActivityForResult(intent2, 70);
					}
					break;
				case R.id.action_bar_car_price:
					// The expert search screen answers under request code 10 with a
					// SubscriptionInfo.
					Intent intent = new Intent();
					intent.setClass(MainCarList.this, Brand_ExpertSearch.class);
					MainCarList.this.startActivityForResult(intent, 10);
					break;
				default:
					break;
				}
			}
		});
		
	}
	
	/**
	 * pageNo is the 1-based page last asked for, pageS the total page count, and loading stays
	 * true from reqSearch until the reply is handled or fails.
	 */
	private int pageNo = 1;
	private int pageS;
	private boolean loading = false;
	
	private void setView(){
		setContent(R.layout.layout_maincarlist);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.usedcar_list);
		listView = pullToRefreshListView.getRefreshableView();
		cl_bu = (Button) findViewById(R.id.cl_bu);
		cl_bu.setOnClickListener(myOnClickListener);
		lc_bu = (Button) findViewById(R.id.lc_bu);
		lc_bu.setOnClickListener(myOnClickListener);
		jg_bu = (Button) findViewById(R.id.jg_bu);
		jg_bu.setOnClickListener(myOnClickListener);
		
		all_bu = (Button) findViewById(R.id.all_bu);
		all_bu.setOnClickListener(myOnClickListener);
		
		sel_tb = (ToggleButton)findViewById(R.id.sel_tb);
		
		notice_tv = (TextView)findViewById(R.id.notice_tv);
		notice_tv.setVisibility(View.GONE);
		
		listView.setDividerHeight(2);
		
		// This adapter reaches the list only when the handler receives page 1.
		adapter = new MyAdapter(this);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onDownRefresh() {
				// Pull-down goes through GetDataTask, which waits and then reloads page 1 without
				// a progress dialog.
				new GetDataTask(pullToRefreshListView).execute();
				
			}

			@Override
			public void onUpRefresh() {
				// A pull-up during a running search is ignored so pageNo does not advance twice
				// for one page.
				if (loading) {
					return;
				}
				// Loads the next page only if one remains; e.g. pageS 3 and pageNo 2 request page
				// 3, while at pageNo 3 nothing happens.
				if (pageNo < pageS) {
					lastSelItem = listView.getFirstVisiblePosition();
					pageNo++;
					reqList(H_Search);
				}
			}
		});
		
		sel_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Switching source restarts from page one with a fresh adapter.
				if (isChecked){
					showType = SHOW_TYPE_PERSONAL;
				}else{
					showType = SHOW_TYPE_ALL;
				}
				reqList();
			}
		});
		
		// No sort at first, so refreshState sets soreType to -1 before the initial page-1 request,
		// which appends into the empty adapter and attaches it.
		sel_BuId = -1;
		refreshState();
		reqList(H_Search);

	}	
	
	/**
	 * Pauses or resumes image loading in each visible row; rows whose caricon_iv lookup yields
	 * null are skipped.
	 */
	private void searchAsyncImageViews(ViewGroup viewGroup, boolean pause) {
	    int childCount = viewGroup.getChildCount();
	    for (int i = 0; i < childCount; i++) {
	        AsyncImageView imageView = (AsyncImageView) (viewGroup.getChildAt(i)).findViewById(R.id.caricon_iv);
	        if (imageView != null) {
	            imageView.setPaused(pause);
	        }
	    }
	}	
	
	/**
	 * Tapping the highlighted sort button flips its direction; tapping another one only selects it
	 * and keeps that button's stored direction. E.g. age selected descending, tap age → ascending;
	 * then tap price → price selected with its own last direction. After any tap the buttons are
	 * redrawn and the list restarts from page one.
	 */
	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == cl_bu){
				//按车龄
				if (sel_BuId == cl_bu.getId()){
					cl_asc = cl_asc?false:true;
				}else{
					sel_BuId = cl_bu.getId();
				}
				// The reported event follows the direction after the tap.
				onAutoEvent(cl_asc?Const.Event_search_age_up:Const.Event_search_age_down);
			}else if (v == lc_bu){
				//按里程
				if (sel_BuId == lc_bu.getId()){
					lc_asc = lc_asc?false:true;
				}else{
					sel_BuId = lc_bu.getId();
				}
				onAutoEvent(lc_asc?Const.Event_search_mile_up:Const.Event_search_mile_down);
				
			}else if (v == jg_bu){
				//按价格
				if (sel_BuId == jg_bu.getId()){
					jg_asc = jg_asc?false:true;
				}else{
					sel_BuId = jg_bu.getId();
				}
				onAutoEvent(jg_asc?Const.Event_search_price_up:Const.Event_search_price_down);
			}else if (v == all_bu){
				//全部
				sel_BuId = -1;
				onAutoEvent(Const.Event_main_default);
			}			
			refreshState();
			reqList();
		}
	};
	/**
	 * Per-button directions survive switching away, so returning to a button restores its previous
	 * order.
	 */
	private boolean cl_asc = false;
	private boolean lc_asc = false;
	private boolean jg_asc = false;

	/**
	 * Derives soreType and ascType from sel_BuId and the per-button flags, and redraws all four
	 * buttons: the selected one in black with a solid arrow background, the others with the
	 * lighter background showing their stored direction. Choosing the unsorted button sets
	 * soreType to -1 and leaves ascType at its previous value.
	 */
	private void refreshState(){
		//refresh buttons
		cl_bu.setTextColor(getResources().getColor(R.color.gray_1));
		lc_bu.setTextColor(getResources().getColor(R.color.gray_1));
		jg_bu.setTextColor(getResources().getColor(R.color.gray_1));
		all_bu.setTextColor(getResources().getColor(R.color.gray_1));
		if (sel_BuId == cl_bu.getId()){
			soreType = 2;
			cl_bu.setTextColor(Color.BLACK);
			if (cl_asc){
				ascType = 1;
				cl_bu.setBackgroundResource(R.drawable.button_asc);
			}else{
				ascType = 0;
				cl_bu.setBackgroundResource(R.drawable.button_des);
			}
		}else{
			if (cl_asc){
				cl_bu.setBackgroundResource(R.drawable.button_asc1);
			}else{
				cl_bu.setBackgroundResource(R.drawable.button_des1);
			}
		}
		if (sel_BuId == lc_bu.getId()){
			soreType = 3;
			lc_bu.setTextColor(Color.BLACK);
			if (lc_asc){
				ascType = 1;
				lc_bu.setBackgroundResource(R.drawable.button_asc);
			}else{
				ascType = 0;
				lc_bu.setBackgroundResource(R.drawable.button_des);
			}
		}else{
			if (lc_asc){
				lc_bu.setBackgroundResource(R.drawable.button_asc1);
			}else{
				lc_bu.setBackgroundResource(R.drawable.button_des1);
			}
		}
		if (sel_BuId == jg_bu.getId()){
			soreType = 1;
			jg_bu.setTextColor(Color.BLACK);
			if (jg_asc){
				ascType = 1;
				jg_bu.setBackgroundResource(R.drawable.button_asc);			
			}else{
				ascType = 0;
				jg_bu.setBackgroundResource(R.drawable.button_des);			
			}
		}else{
			if (jg_asc){
				jg_bu.setBackgroundResource(R.drawable.button_asc1);			
			}else{
				jg_bu.setBackgroundResource(R.drawable.button_des1);			
			}
		}
		if (sel_BuId == -1){
			all_bu.setTextColor(Color.BLACK);
			all_bu.setBackgroundResource(R.drawable.button_none0);
			soreType = -1;
		}else{
			all_bu.setBackgroundResource(R.drawable.button_none1);
		}
	}
	
	/**
	 * Receives the results posted by the search tasks and OrderModifyTask and applies them to the
	 * views; the progress dialog is closed after every message.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case H_Search: 
			case H_Search_Add:
				if (msg.obj != null){
					@SuppressWarnings("unchecked")
					ArrayList<CarViewResult> carinfos = (ArrayList<CarViewResult>) msg.obj;
					// H_Search_Add passes false, so addData clears the existing rows first;
					// H_Search appends.
					adapter.addData(carinfos,msg.what == H_Search_Add?false:true);
					
					// A total below 1 swaps the list for the notice text.
					if (rowlen < 1) {
						notice_tv.setVisibility(View.VISIBLE);
						pullToRefreshListView.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						Tools.debug("return list size:" + rowlen);
					} else {
						notice_tv.setVisibility(View.GONE);
						pullToRefreshListView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.VISIBLE);
						
						if (pageNo==1) {
							// Page count rounds up: rowlen 31 with LISTROW 15 gives 31/15 = 2 plus
							// one for the remainder, so 3 pages; rowlen 30 gives exactly 2.
							pageS = rowlen % LISTROW == 0 ? rowlen / LISTROW : rowlen / LISTROW + 1;
							if (pageS > 1) {
								// More than one page enables pull-up loading.
								pullToRefreshListView.setIsDnRefresh(true);
							} else {
								pullToRefreshListView.setIsDnRefresh(false);
							}
							Tools.debug("listView setAdapter");
							// Attached only on page 1 because reqList builds a new adapter each
							// time; later pages land in the adapter already attached.
							listView.setAdapter(adapter);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// getItem returns null for a position past the end, so the
									// null check skips such rows.
									CarViewResult carinfo = (CarViewResult) adapter.getItem(position);
									Tools.debug(" Sel usedcarList at " + position + "--" + carinfo);
									if (carinfo != null) {
										Intent intent = new Intent();
										intent.setClass(MainCarList.this,
												CarInfoShow.class);
										intent.putExtra("key_car_sel", carinfo.getCarId());
										startActivity(intent);
									}
								}
							});
						}
						if (pageNo > 1) {
							listView.setSelection(lastSelItem);
						}
						// Reaching the last page turns pull-up loading off.
						if (pageS > 1 && pageNo == pageS) {
							pullToRefreshListView.setIsDnRefresh(false);
						}	
					}
				}
				// Cleared once the rows are in, so the next pull-up and refreshData are accepted
				// again.
				loading = false;
				break;
			case H_Collect:
				SimpleResult result = (SimpleResult) msg.obj;
				// Success means the content reads OK after trimming and upper-casing; anything
				// else shows the header error that OrderModifyTask copied into the result.
				if (result.getContent().toUpperCase().trim().equals("OK")){
					notice("订阅成功", Toast.LENGTH_LONG);
					if (subinfo!=null){
						String city = subinfo.getSel_City();
						String ppstr = subinfo.getSel_CarBrand() + "," + subinfo.getSel_CarKind() + "," +subinfo.getSel_CarModel();
						String jgstr = subinfo.getSel_CarPrice();
						String lnstr = subinfo.getSel_CarAge();
						String licstr = subinfo.getSel_CarMil();
						String typestr = subinfo.getSel_CarAmt();
						String pailstr = subinfo.getSel_CarEmissions();
						// The S06 record joins the subscription's city, its brand, kind and model
						// triple, and the remaining conditions with '|'.
						String tjstr = getDataStatistics("S06", "2|"+city+"|"+ppstr+"|"+
								jgstr+"|"+lnstr+"|"+licstr
								+"|"+typestr+"|"+pailstr);
						ArrayList<String> tjs = new ArrayList<String>();
						tjs.add(tjstr);
						reqData_Statistics(tjs);
					}
				}else{
					notice("订阅失败:"+result.getError(), Toast.LENGTH_LONG);
				}
				break;
			default:
				break;
			}
			closeProgressDialog();
		};
	};
	
	/**
	 * Pull-down reload: skipped while a search runs; otherwise replaces the adapter, returns to
	 * page 1 and replaces the rows without a progress dialog.
	 */
	private void refreshData(){
		if (!loading) {
			adapter = null;
			adapter = new MyAdapter(this);
			pageNo = 1;
			reqList(H_Search_Add, false);
		}
	}
	/**
	 * Restart from page one with a new adapter; H_Search_Add makes the handler replace rows, and
	 * the new adapter is attached because pageNo is 1.
	 */
	private void reqList(){
		adapter = null;
		adapter = new MyAdapter(this);
		pageNo = 1;
		reqList(H_Search_Add);
	}


	private void reqList(int type){
		reqList(type,true);
	}
	/**
	 * Builds the request for pageNo with LISTROW rows and the current sort, then passes the
	 * handler code on to reqSearch; the switch is on this.type, the screen mode, not on the
	 * parameter.
	 */
	private void reqList(int type, boolean isShowDialog){
		
		
		switch (this.type) {
		case TYPE_SEARCH:
			CarSearchRequest request = new CarSearchRequest();
			request.setDefault();
			request.setPagesize(LISTROW);
			request.setPage(pageNo);
			request.setSore(soreType);
			request.setAsc(ascType);
			request.setFlag(1);
			// Expert-search conditions replace everything else, including the source type in place
			// of showType.
			if(sel_subinfo != null){
				request.setVcType(sel_subinfo.getSel_Car_Type_Id());
				request.setPrice(sel_subinfo.getSel_CarPrice_Id());
				request.setShowType(sel_subinfo.getSel_Car_From_Id());
				request.setProvince(sel_subinfo.getSel_Province_Id());
				request.setZone(sel_subinfo.getSel_City_Id());
				request.setBrand(sel_subinfo.getSel_CarBrand());
				request.setMake(sel_subinfo.getSel_CarBrand_Id());
				request.setFamily(sel_subinfo.getSel_CarKind_Id());
				request.setYear(sel_subinfo.getSel_CarDate_Id());
				request.setFile(sel_subinfo.getSel_CarModel_Id());
				request.setAge(sel_subinfo.getSel_CarAge_Id());
				request.setTransmission(sel_subinfo.getSel_CarAmt_Id());
				request.setDisplacement(sel_subinfo.getSel_CarEmissions_Id());
				request.setMileage(sel_subinfo.getSel_CarMil_Id());
				request.setColor(sel_subinfo.getSel_CarColor_Id());
				request.setInnerColor(sel_subinfo.getSel_InnerColor_Id());
				request.setVehicleStructure(sel_subinfo.getSel_Structure_Id());
			}else{
				request.setVcType(selVCType);
				request.setPrice(selPrice);
				request.setShowType(showType);
				// Region and brand fields are set only when non-empty, otherwise the values from
				// setDefault stay.
				if(localInfo != null){
					if (!TextUtils.isEmpty(localInfo.getSelProvinceId()))
						request.setProvince(localInfo.getSelProvinceId());
					if (!TextUtils.isEmpty(localInfo.getSelCityId()))
						request.setZone(localInfo.getSelCityId());
				}
				if(selBrandInfo != null){
					if (!TextUtils.isEmpty(selBrandInfo.getSelBrand()))
						request.setBrand(selBrandInfo.getSelBrand());
					if (!TextUtils.isEmpty(selBrandInfo.getSelBrandId()))
						request.setMake(selBrandInfo.getSelBrandId());
					if (!TextUtils.isEmpty(selBrandInfo.getSelKindId()))
						request.setFamily(selBrandInfo.getSelKindId());
					if (!TextUtils.isEmpty(selBrandInfo.getSelDateId()))
						request.setYear(selBrandInfo.getSelDateId());
					if (!TextUtils.isEmpty(selBrandInfo.getSelModelId()))
						request.setFile(selBrandInfo.getSelModelId());
				}
				if(subinfo != null){
					request.setAge(subinfo.getSel_CarAge_Id());
					request.setTransmission(subinfo.getSel_CarAmt_Id());
					request.setDisplacement(subinfo.getSel_CarEmissions_Id());
					request.setMileage(subinfo.getSel_CarMil_Id());
				}
			}
			reqSearch(type, request, isShowDialog);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each request code matches a screen started from this activity; after handling, the call is
	 * passed on to the base class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10:
			// Request 10: a returned SubscriptionInfo replaces sel_subinfo; with no data the
			// filters and list stay as they were.
			if (data != null) {
				sel_subinfo = (SubscriptionInfo) data
				.getSerializableExtra("key_car_sel");

				reqList();
			}			
			break;
		case 20:
			// RESULT_OK is handled here as "no brand limit": an empty SelCarBrandInfo replaces the
			// previous choice.
			if (resultCode == RESULT_OK) {
				Tools.debug("选择不限品牌");
				selBrandInfo = new SelCarBrandInfo();
				reqList();
			}else{
				if (data != null) {
					selBrandInfo = data.getParcelableExtra("key_brandinfo_sel");
					Tools.debug("选择品牌:" + selBrandInfo.getSelBrand() + ",车系:"
							+ selBrandInfo.getSelKind() + ",年份:" + selBrandInfo.getSelDate()
							+ ",车款:" + selBrandInfo.getSelModel());
					
					reqList();
				}				
			}
			break;
		case 70:
			// Request 70: result code 1 means a region was chosen. The title falls back from city
			// to province to the fixed default; e.g. a province with an empty city shows the
			// province, and areaName follows the same choice.
			if (resultCode == 1) {
				String city,areaName;
				localInfo = data.getParcelableExtra("key_localinfo_sel");
				
				localInfo.getSelProvinceId();
				city =localInfo.getSelCityId();
				areaName = "";
				setLeftTitle("全国");
				if (!TextUtils.isEmpty(localInfo.getSelProvince())) {
					setLeftTitle(localInfo.getSelProvince());
					areaName = localInfo.getSelProvince();
				}
				if (!TextUtils.isEmpty(localInfo.getSelCity())) {
					setLeftTitle(localInfo.getSelCity());
					areaName = localInfo.getSelCity();
				}
				Tools.debug("选择省:" + localInfo.getSelProvince() 
						+ ",选择城市:" + city);
				// The S01 record joins the app's city name, the chosen area name and a trailing 1
				// with '|'.
				String tjstr = getDataStatistics("S01", AutoManager.getCityName()+"|"+areaName+"|1");
				ArrayList<String> tjs = new ArrayList<String>();
				tjs.add(tjstr);
				reqData_Statistics(tjs);
				reqList();
			} else {
				// Any other answer keeps the current region, creating an empty one with the
				// default title if none exists, and still reloads.
				if (localInfo == null) {
					localInfo = new SelLocalInfo();
					setLeftTitle("全国");
				}
				reqList();
			}
			break;

		case 90:
			// Request 90: any positive result code opens the buy-info screen.
			if (resultCode > 0) {
				Intent intent = new Intent();
				intent.setClass(this, IndividualCenterBuyInfo.class);
				startActivity(intent);
			}
			break;				
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected Dialog onCreateDialog(int id,Bundle args) {
		Dialog dialog;
		
		switch (id) {
		case Dialog_Del:
			final String fav = (String) args.get("key_car_sel");
			dialog = new AlertDialog.Builder(this)
					.setMessage("是否删除这条收藏")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							SysState.RemoveCollect(MainCarList.this, fav);
							collects = SysState.GetAllCollect();
							Tools.debug("NET","remove " + fav + " collects:" + collects.size());
							
							reqList(H_Search_Add, true);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

						}
					}).create();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	private static final int Dialog_Del = 2912;
	/**
	 * Rows per page, sent as the page size and used to turn the total into pageS.
	 */
	private static final int LISTROW = 15;
	
	/**
	 * loading is set before the task starts, so pull-up and refreshData ignore input until the
	 * handler, or a failed reply, clears it.
	 */
	private void reqSearch(int type, CarSearchRequest request, boolean isShowDialog){
		loading = true;
		CarSearchTask carSearchTask = new CarSearchTask(isShowDialog);
		
		// Set after all filters, so every search sent from here carries this fixed brand whatever
		// was selected.
		request.setBrand("奥迪");
		
		carSearchTask.execute(new Integer(type),request);
	}
	
	/**
	 * Runs one search off the UI thread. Params are the handler code as an Integer and the
	 * request; onPostExecute turns the reply into a handler message or a network error.
	 */
	class CarSearchTask extends AsyncTask<Object, Object, Object> {
		private int type;
		private boolean isShowDialog;
		
		@Override
		protected void onPreExecute() {
			if (isShowDialog) {
				showProgressDialog();
			}
		}

		public CarSearchTask(boolean isshow) {
			this.isShowDialog = isshow;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			// Kept in a field so onPostExecute can put it into the message.
			type = (Integer) params[0];
			CarSearchRequest request = (CarSearchRequest) params[1];
			//json
			String base64 = carSearchMessage(request);
			return MessageTool.SendMessageToServer(base64);
		}

		@Override
		protected void onPostExecute(Object result) {
			closeProgressDialog();
			if (pullToRefreshListView!=null) {
				// Ends any pull animation whether or not the reply is usable.
				pullToRefreshListView.onRefreshComplete();
			}
			// A null reply, or one that cannot be decoded or parsed, shows the network error and
			// posts no message to the handler: the request ends here, and a page that did not
			// arrive is asked for again by the next pull.
			if (result==null) {
				onNetError();
				loading = false;
				if (pageNo > 1) pageNo--;
			}else{
				@SuppressWarnings("unchecked")
				BaseMessage< CarSearchResult<List<CarViewResult>> > message = null;
				String resultStr = (String) result;
				try {
					//base64解码
                    String service = new String(Base64.decodeBase64(resultStr.getBytes()), "GBK");
                    Tools.debug("NET"," service return:" + service);
                	Type type1 = new TypeToken<BaseMessage<CarSearchResult<List<CarViewResult>>>>(){}.getType();
                	message = (BaseMessage<CarSearchResult<List<CarViewResult>>>) JsonBeanTrans.json2bean(service, type1);
				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e', "NET", "Exception :" + e.toString());
				}
				
				if (message != null && message.getBody() != null) {
					CarSearchResult<List<CarViewResult>> resultData = message.getBody();
					
					// Total of all matches, not this page's size; the handler uses it for the page
					// count.
					rowlen = resultData.getTotalCount();
					
					ArrayList<CarViewResult> carinfos = new ArrayList<CarViewResult>();
					if (resultData.getList() != null && resultData.getList().size()>0){
						for (int i= 0;i < resultData.getList().size();i++) {
							CarViewResult carinfo = resultData.getList().get(i);
							carinfos.add(carinfo);
						}
					}
					Message msg = new Message();
					msg.obj = carinfos;
					// Carries the caller's code so the handler knows whether to append or replace.
					msg.what = type;
					handler.sendMessage(msg);
				}else{
					onNetError();
					loading = false;
					if (pageNo > 1) pageNo--;
				}
			}
		}
	}
	
	/**
	 * Wraps the request under a header with service 9001, serialises it to JSON and Base64-encodes
	 * its default-charset bytes; a null request gives null.
	 */
	private String carSearchMessage(CarSearchRequest request){
		if(request == null)
			return null;
		// json
		BaseRequestMessage<CarSearchRequest> message = new BaseRequestMessage<CarSearchRequest>();
		AutoRequestMessageHeader head = new AutoRequestMessageHeader();
		head.setService(9001);
		message.setHeader(head);
		message.setBody(request);
		
		Type type = new TypeToken<BaseRequestMessage<CarSearchRequest>>(){}.getType();
		String messageStr = JsonBeanTrans.bean2json(message,type);
		Tools.debug("NET","carSearchMessage str:" + messageStr);
		// base64编码
		return new String(Base64.encodeBase64(messageStr.getBytes()));
	}

	

	/**
	 * Pull-down handler: waits one second, then calls refreshData and ends the refresh animation on
	 * the UI thread.
	 */
	class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private PullToRefreshListView listView;
		GetDataTask(PullToRefreshListView lview) {
			listView = lview;
		}
		
		@Override
		protected String[] doInBackground(Void... params) {
			Tools.debug("on GetDataTask doInBackground!!!");
			try {
				// An interrupt only cuts the wait short; the reload in onPostExecute still
				// happens.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			refreshData();
			listView.onRefreshComplete();
			Tools.debug("on GetDataTask onPostExcute()");
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Row source for the list. carInfos, images and loadings are kept the same length by addData,
	 * one slot per car, with empty image and false loading entries for new rows.
	 */
	private class MyAdapter extends BaseAdapter {
		ArrayList<CarViewResult> carInfos = new ArrayList<CarViewResult>();
		ArrayList<Boolean> loadings = new ArrayList<Boolean>();
		ArrayList<Bitmap> images = new ArrayList<Bitmap>();
		private Context mContext;

		public MyAdapter(Context context) {
			mContext = context;
		}

		/**
		 * isadd false clears all three lists before adding; null input changes nothing.
		 * notifyDataSetChanged redraws the attached list.
		 */
		public synchronized void addData(ArrayList<CarViewResult> infos, boolean isadd) {
			if (infos == null)
				return;
			if (!isadd){
				carInfos.clear();
				images.clear();
				loadings.clear();
			}
			
			carInfos.addAll(infos);
			for (int i = 0; i < infos.size(); i++) {
				images.add(null);
				loadings.add(false);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return carInfos != null ? carInfos.size() : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Cached views of one row, stored as the row's tag so a recycled row skips the
		 * findViewById lookups.
		 */
		class ViewHolder {
			AsyncImageView car_img;
			ImageView car_detection_iv;
			ProgressBar loading_pb;
			TextView car_info_tv;
			TextView car_age_tv;
			TextView car_mil_tv;
			TextView car_local_tv;
			TextView car_price_tv;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			// A new row is inflated only when no recycled view is offered; otherwise its holder
			// comes from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_usedcar, null);
				holder = new ViewHolder();
				holder.car_img = (AsyncImageView) (convertView.findViewById(R.id.caricon_iv));
				holder.loading_pb = (ProgressBar)convertView.findViewById(R.id.loading_pb);
				holder.car_info_tv = (TextView) (convertView.findViewById(R.id.carinfo_tv));
				holder.car_age_tv = (TextView) (convertView.findViewById(R.id.carage_tv));
				holder.car_mil_tv = (TextView) (convertView.findViewById(R.id.carmil_tv));
				holder.car_local_tv = (TextView) (convertView.findViewById(R.id.carlocal_tv));
				holder.car_price_tv = (TextView)convertView.findViewById(R.id.carprice_tv);
				holder.car_detection_iv = (ImageView) convertView.findViewById(R.id.car_detection_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (carInfos.get(position) != null) {
				final CarViewResult carinfo = carInfos.get(position);
				
				// Blank name and zone show a single space; age and mileage are set as given.
				holder.car_info_tv.setText(TextUtils.isEmpty(carinfo.getVehicleMsg())?" ":carinfo.getVehicleMsg().trim());
				
				holder.car_age_tv.setText(carinfo.getAge());
				holder.car_mil_tv.setText(carinfo.getMileage());
				
				holder.car_local_tv.setText(TextUtils.isEmpty(carinfo.getZone())?" ":carinfo.getZone());
				// Price is prefixed with the currency sign, or shown as a single space when empty.
				if (!TextUtils.isEmpty(carinfo.getPrice())) {
					holder.car_price_tv.setText("¥ " + carinfo.getPrice());
				} else {
					holder.car_price_tv.setText(" ");
				}
				if(position == 0){
					Tools.debug("system", convertView + ":loading img["
							+ position + "]:" + carinfo.getImg());
				}
				holder.car_img.setUrl(carinfo.getImg());
				holder.car_img.setOnImageViewLoadListener(new AsyncImageView.OnImageViewLoadListener() {
					
					@Override
					public void onLoadingStarted(AsyncImageView view) {
					}
					
					@Override
					public void onLoadingFailed(AsyncImageView view, Throwable error) {
					}
					
					@Override
					public void onLoadingEnded(AsyncImageView view, Bitmap bitmap) {
					}
				});		
				
				if (carinfo.getDetection().equals("1")){
					holder.car_detection_iv.setVisibility(View.INVISIBLE);
				}else{
					holder.car_detection_iv.setVisibility(View.INVISIBLE);				
				}
				
			}
			return convertView;
		}

		@Override
		public Object getItem(int position) {
			// Positions at or past the size give null.
			return (carInfos != null && position < carInfos.size()) ? carInfos.get(position)
					: null;
		}
		/**
		 * 删除列表中的单个内容
		 */
		public CarViewResult delItem(int position) {
			// Removes only from carInfos and returns the removed car; a position outside the list
			// throws from ArrayList.get.
			CarViewResult carinfo = null;
			if (carInfos != null) {
				carinfo = carInfos.get(position);
				carInfos.remove(position);
				
				notifyDataSetChanged();
			}
			return carinfo;
		}
	}

	
	@SuppressWarnings("unchecked")
	private void reqBasesSearch(int type, String[] ids, boolean isShowDialog) {
		loading = true;
		CarBasesSearchTask carSearchTask = new CarBasesSearchTask(isShowDialog);
		carSearchTask.execute(new Integer(type), ids);
	}

	@SuppressWarnings("unchecked")
	class CarBasesSearchTask extends AsyncTask {
		private int type;
		private boolean isShowDialog;

		@Override
		protected void onPreExecute() {
			if (isShowDialog) {
				showProgressDialog();
			}
		}

		public CarBasesSearchTask(boolean isshow) {
			this.isShowDialog = isshow;
		}

		@Override
		protected Object doInBackground(Object... params) {
			type = (Integer) params[0];
			String[] ids = (String[]) params[1];
			// json
			String base64 = carBasesSearchMessage(ids);
			return MessageTool.SendMessageToServer(base64);
		}

		@Override
		protected void onPostExecute(Object result) {
			closeProgressDialog();
			if (result == null) {
				onNetError();
				loading = false;
			} else {
				BaseMessage<List<CarViewResult>> message = null;
				String resultStr = (String) result;
				try {
					// base64解码
					String service = new String(Base64.decodeBase64(resultStr
							.getBytes()), "GBK");
					Tools.debug("NET", " service return:" + service);
					Type type1 = new TypeToken<BaseMessage<List<CarViewResult>>>() {
					}.getType();
					message = (BaseMessage<List<CarViewResult>>) JsonBeanTrans
							.json2bean(service, type1);
				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e', "NET", "Exception :" + e.toString());
				}

				if (message != null && message.getBody() != null) {
					List<CarViewResult> resultData = message.getBody();

					ArrayList<CarViewResult> carinfos = new ArrayList<CarViewResult>();
					if (resultData != null && resultData.size() > 0) {
						for (int i = 0; i < resultData.size(); i++) {
							CarViewResult carinfo = resultData.get(i);
							carinfos.add(carinfo);
						}
					}
					// rowlen becomes the number of cars returned, so the handler treats them as
					// the whole result; e.g. 20 cars on page 1 give pageS 2.
					rowlen = carinfos.size();// 集合的长度

					Message msg = new Message();
					msg.obj = carinfos;
					msg.what = type;
					handler.sendMessage(msg);
				} else {
					onNetError();
					loading = false;
				}
			}
		}
	}

	/**
	 * Wraps the ids in a CarBasesRequest under service 9029 and Base64-encodes the JSON; null ids
	 * give null.
	 */
	private String carBasesSearchMessage(String[] ids) {
		if (ids == null)
			return null;
		// json
		BaseRequestMessage<CarBasesRequest> message = new BaseRequestMessage<CarBasesRequest>();
		AutoRequestMessageHeader head = new AutoRequestMessageHeader();
		head.setService(9029);
		CarBasesRequest request = new CarBasesRequest();
		request.setIds(ids);
		message.setHeader(head);
		message.setBody(request);

		Type type = new TypeToken<BaseRequestMessage<CarBasesRequest>>() {
		}.getType();
		String messageStr = JsonBeanTrans.bean2json(message, type);
		Tools.debug("NET", "carBasesSearchMessage str:" + messageStr);
		// base64编码
		return new String(Base64.encodeBase64(messageStr.getBytes()));
	}
	
	@SuppressWarnings("unchecked")
	private void reqOrderModify(OrderModifyRequest modify) {
		OrderModifyTask task = new OrderModifyTask();
		task.execute(modify);
	}

	/**
	 * Always shows the progress dialog. A decoded reply becomes an H_Collect message with the
	 * header's error copied into the SimpleResult for the failure text; otherwise the network
	 * error is shown.
	 */
	class OrderModifyTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected Object doInBackground(Object... params) {
			OrderModifyRequest conditions = (OrderModifyRequest) params[0];
			// json
			String base64 = orderModifyMessage(conditions);
			
			Object result = MessageTool.SendMessageToServer(base64);

            Tools.debug("NET"," service return(base64):" + result);
			
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result==null) {
				closeProgressDialog();
				onNetError();
			}else{
				BaseMessage<SimpleResult> message = null;
				String resultStr = (String) result;
				try {
					//base64解码
                    String service = new String(Base64.decodeBase64(resultStr.getBytes()), "GBK");
                    Tools.debug("NET"," service return:" + service);
                	Type type1 = new TypeToken<BaseMessage<SimpleResult>>(){}.getType();
                	message = (BaseMessage<SimpleResult>) JsonBeanTrans.json2bean(service, type1);
				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e', "NET", "Exception :" + e.toString());
				}
				
				if (message != null && message.getBody()!=null) {
					SimpleResult resultdata = message.getBody();
					resultdata.setError(message.getHeader().getError());
					
					Message msg = new Message();
					msg.obj = resultdata;
					msg.what = H_Collect;
					handler.sendMessage(msg);
				}else{
					onNetError();
				}
				closeProgressDialog();
			}
		}
	}

	/**
	 * Wraps the change under service 9032, serialises it to JSON and Base64-encodes it; a null
	 * change gives null.
	 */
	private String orderModifyMessage(OrderModifyRequest modify){
		if(modify == null)
			return null;
		// json
		BaseRequestMessage<OrderModifyRequest> message = new BaseRequestMessage<OrderModifyRequest>();
		AutoRequestMessageHeader head = new AutoRequestMessageHeader();
		head.setService(9032);
		message.setHeader(head);
		message.setBody(modify);
		
		Type type = new TypeToken<BaseRequestMessage<OrderModifyRequest>>(){}.getType();
		String messageStr = JsonBeanTrans.bean2json(message,type);
		Tools.debug("NET","orderModifyMessage str:" + messageStr);
		// base64编码
		return new String(Base64.encodeBase64(messageStr.getBytes()));
	}
	
}
