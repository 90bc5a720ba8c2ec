/*
 * Shows a paged list of used-car listings and lets the user filter, sort, subscribe to a search
 * and manage saved favorites. The mode read from the launching intent (search, brand-driven
 * search, subscription result or favorites) decides the title, the top buttons and which server
 * call fills the list. Filter state lives in fields (region, brand selection, price, vehicle type,
 * sort code and direction, show type) that every search request reads, so a change takes effect by
 * calling reqList again. Requests are turned into JSON, Base64-encoded and sent from AsyncTasks.
 * Replies are decoded and passed to a Handler, which fills the adapter, computes the page count
 * and clears the loading flag that guards paging.
 */
package com.cydaza.activity;

import android.app.AlertDialog;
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
import android.widget.LinearLayout;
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
 * 二手车列表
 *
 */

public class UsedCarList extends BasicActivity {

	/**
	 * Values sent as the request's show type: the toggle picks SHOW_TYPE_PERSONAL when checked and
	 * SHOW_TYPE_ALL otherwise, and onCreate starts with SHOW_TYPE_ALL.
	 */
	public static final String SHOW_TYPE_PERSONAL = "0";
	public static final String SHOW_TYPE_ALL = "9";
	/**
	 * List modes read from the "key_carlist_type" extra; TYPE_SEARCH is used when the extra is
	 * absent.
	 */
	public final static int TYPE_SEARCH = 10010;// 搜索列表
	public final static int TYPE_SUB = 10020;// 搜索订阅后的列表
	public final static int TYPE_FAV = 10030;// 收藏
	public final static int TYPE_SEARCHED = 10040;// 品牌车系过来的
	
	
	/**
	 * Page size sent with every search, and the divisor used for the page count and for the scroll
	 * position of an appended page.
	 */
	private static final int LISTROW = 15;
	private Button cl_bu;
	private Button lc_bu;
	private Button jg_bu;
	private Button all_bu;

	private LinearLayout buttom_ll;
	
	private LinearLayout fbqg_ll;
	private LinearLayout gjss_ll;
	
	private PullToRefreshListView pullToRefreshListView;
	
	private ListView listView;
	private LinearLayout layout_usedcar_ll;
	private ToggleButton sel_tb;
	private MyAdapter adapter;
	private int type;
	private SubscriptionInfo subinfo;
	private boolean isSub;
	/**
	 * View id of the selected sort button, or -1 when the "all" button (no sort) is active.
	 */
	private int sel_BuId;
	/**
	 * Per-button sort direction. Each flag keeps its value while another button is selected, so
	 * returning to a button restores its last direction.
	 */
	private boolean cl_asc, lc_asc, jg_asc;
	/**
	 * Result count from the last reply; every reply overwrites it before the handler reads it, and
	 * a value below 1 shows the empty notice instead of the list.
	 */
	private int rowlen = 30;
	private SelCarBrandInfo selBrandInfo;// 品牌车系
	private SelLocalInfo localInfo;// 本地
	private ArrayList<String> collects;// 收藏的id
	/**
	 * pageNo is the last page requested (1-based), pageS the total page count set when page 1
	 * arrives, soreType the sort code sent to the server and ascType its direction (1 ascending, 0
	 * descending).
	 */
	private int pageNo = 1, pageS, soreType, ascType;
	/**
	 * True while a list request is in flight; it blocks pull-up paging and the pull-down reload.
	 */
	private boolean loading;
	private TextView notice_tv;
	private String showType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showType = SHOW_TYPE_ALL;
		type = getIntent().getIntExtra("key_carlist_type", TYPE_SEARCH);
		localInfo = new SelLocalInfo();
		localInfo.init(AutoManager.getLocalInfo());

		// TYPE_SEARCHED has no break: after reading the preselected brand it falls into the
		// TYPE_SEARCH branch, so both modes get the same title and region label.
		switch (type) {
		case TYPE_SEARCHED:
			selBrandInfo = getIntent()
					.getParcelableExtra("key_brandinfo_sel");
		case TYPE_SEARCH:
			setHome(-1);
			setTopTitle("车源搜索");
			setLeftTitle("全国");
			// The left title starts as nationwide and is overwritten by the province, then by the
			// city, so the most specific non-empty level is shown.
			if (localInfo != null) {
				Tools.debug(" 地区：" + localInfo.getSelProvinceId());
				if (!TextUtils.isEmpty(localInfo.getSelProvinceId())) {
					setLeftTitle(localInfo.getSelProvince());
				}
				if (!TextUtils.isEmpty(localInfo.getSelCityId())) {
					setLeftTitle(localInfo.getSelCity());
				}
			}
			break;
		case TYPE_SUB:
			setHome(-1);
			setTopTitle("搜索结果");
			// Subscription mode copies the saved criteria into the same fields a normal search
			// uses, so reqList only needs subinfo for the age, gearbox, displacement and mileage
			// fields.
			subinfo = (SubscriptionInfo) getIntent().getSerializableExtra(
					"key_subinfo_sel");
			if (subinfo != null) {
				Tools.debug("进入搜索结果:" + subinfo.getSel_CarBrand() + "/"
						+ subinfo.getSel_CarKind_Id());

				if (selBrandInfo == null) {
					selBrandInfo = new SelCarBrandInfo();
				}
				selBrandInfo.setSelBrand(subinfo.getSel_CarBrand());
				selBrandInfo.setSelBrandId(subinfo.getSel_CarBrand_Id());
				selBrandInfo.setSelDateId(subinfo.getSel_CarDate_Id());
				selBrandInfo.setSelKindId(subinfo.getSel_CarKind_Id());
				selBrandInfo.setSelModelId(subinfo.getSel_CarModel_Id());

				// selVCType and selPrice are declared further down with "" initializers; those run
				// when the instance is built, before onCreate, so these values are kept.
				selVCType = subinfo.getSel_Car_Type_Id();
				selPrice = subinfo.getSel_CarPrice_Id();

				if (localInfo == null) {
					localInfo = new SelLocalInfo();
				}
				localInfo.setSelProvinceId(subinfo.getSel_Province_Id());
				localInfo.setSelCity(subinfo.getSel_City());
				localInfo.setSelCityId(subinfo.getSel_City_Id());
			}
			break;
		case TYPE_FAV:
			setHome(3);
			setTopTitle("车源收藏");
			// Favorites are the stored car ids; reqList sends them as one id list instead of
			// search criteria.
			collects = SysState.GetAllCollect();
			if (collects != null) {
				Tools.debug("get collects:" + collects.size());
			}
			break;
		default:
			break;
		}

		// setView must run first: it looks up layout_usedcar_ll, which setTopButton hides in
		// favorites mode, and it also sends the first list request.
		setView();
		setTopButton();

	}

	/**
	 * Adds the top-bar buttons for the current mode and routes their taps to the pickers or the
	 * subscribe call; request codes 10, 20 and 70 are handled in onActivityResult.
	 */
	private void setTopButton() {
		// 添加按钮并监听事件
		switch (type) {
		case TYPE_SEARCH:
			addTopButton("价格", -1, R.id.action_bar_car_price, false,
					Tools.dip2px(this, 55), Tools.dip2px(this, 40));
			addTopButton("车系", -1, R.id.action_bar_car_style, false,
					Tools.dip2px(this, 55), Tools.dip2px(this, 40));
			break;
		case TYPE_FAV:
			layout_usedcar_ll.setVisibility(View.GONE);
			break;
		case TYPE_SEARCHED:
			addTopButton("价格", -1, R.id.action_bar_car_price, false,
					Tools.dip2px(this, 55), Tools.dip2px(this, 40));
			break;
		case TYPE_SUB:
			addTopButton("订阅", -1, R.id.action_bar_collect, false,
					Tools.dip2px(this, 55), Tools.dip2px(this, 40));
			break;

		default:
			break;
		}

		setTopButtonListener(new OnTopButtonClickListener() {

			@Override
			public void onClick(int id) {
				switch (id) {
				case R.id.action_bar_lefttitle:
					// The region picker opens only when no subscription is shown, since a
					// subscription brings its own region.
					if (subinfo == null) {
						Intent intent = new Intent();
						intent.setClass(UsedCarList.this, SelProvince.class);
						startActivityForResult(intent, 70);
					}
					break;
				case R.id.action_bar_car_price:
					Intent intent = new Intent();
					intent.setClass(UsedCarList.this, SelPriceInterval.class);
					startActivityForResult(intent, 10);
					break;
				case R.id.action_bar_car_style:
					Intent intent1 = new Intent();
					intent1.setClass(UsedCarList.this, SelCarBrand.class);
					intent1.putExtra("key_carlist_type", type);
					startActivityForResult(intent1, 20);
					break;
				case R.id.action_bar_collect:
					// isSub is set before the request goes out, so the subscribe button sends at
					// most one request per screen, whatever the reply is.
					if (!isSub) {
						isSub = true;
						OrderModifyRequest request = new OrderModifyRequest();
						request.setUuUserId(AutoManager.getUuUserId(UsedCarList.this));
						request.setInfo(subinfo);
						Tools.debug("订阅操作" + request.getBrand() + "/"
								+ request.getFamily());
						reqOrderModify(request);
					}
					break;
				default:
					break;
				}
			}
		});

	}

	/**
	 * Inflates the layout, wires the sort buttons, the show-type toggle, the bottom panels and the
	 * pull listeners, then sends the first request.
	 */
	private void setView() {

		setContent(R.layout.layout_usedcar);

		layout_usedcar_ll = (LinearLayout) this
				.findViewById(R.id.layout_usedcar_ll);
		pullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.usedcar_list);
		listView = pullToRefreshListView.getRefreshableView();
		// Favorites turn this pull direction off from the start; the handler later toggles it only
		// outside favorites mode.
		if (type == TYPE_FAV) {
			pullToRefreshListView.setIsDnRefresh(false);
		}

		cl_bu = (Button) this.findViewById(R.id.cl_bu);
		cl_bu.setOnClickListener(myOnClickListener);
		lc_bu = (Button) this.findViewById(R.id.lc_bu);
		lc_bu.setOnClickListener(myOnClickListener);
		jg_bu = (Button) this.findViewById(R.id.jg_bu);
		jg_bu.setOnClickListener(myOnClickListener);
		all_bu = (Button) this.findViewById(R.id.all_bu);
		all_bu.setOnClickListener(myOnClickListener);

		sel_tb = (ToggleButton) this.findViewById(R.id.sel_tb);

		notice_tv = (TextView) findViewById(R.id.notice_tv);
		notice_tv.setVisibility(View.GONE);

		// 底部按钮
		buttom_ll = (LinearLayout) findViewById(R.id.buttom_ll);
		buttom_ll.setVisibility(View.GONE);
		fbqg_ll = (LinearLayout) findViewById(R.id.fbqg_ll);
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When not logged in, the login screen opens with code 90, and onActivityResult
				// opens the buy-info page after a positive result.
				if(!SysState.isLogined()){
					Intent intent = new Intent();
					intent.setClass(UsedCarList.this, UserLogin.class);
					startActivityForResult(intent, 90);
				}else{
					Intent intent = new Intent();
					intent.setClass(UsedCarList.this, IndividualCenterBuyInfo.class);
					startActivity(intent);
				}
			}
		};
		fbqg_ll.setOnClickListener(l);
		
		gjss_ll = (LinearLayout) findViewById(R.id.gjss_ll);
		gjss_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UsedCarList.this, ExpertSearch.class);
				startActivity(intent);
			}
		});

		// Favorites have no sorting or show-type filter, so those controls are hidden.
		if (type == TYPE_FAV) {
			cl_bu.setVisibility(View.GONE);
			lc_bu.setVisibility(View.GONE);
			jg_bu.setVisibility(View.GONE);
			sel_tb.setVisibility(View.GONE);
		}

		listView.setDividerHeight(2);
		adapter = new MyAdapter(this);

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onDownRefresh() {
						// Pull-down waits a second in GetDataTask, then reloads page 1 without a
						// progress dialog.
						new GetDataTask(pullToRefreshListView).execute();
					}

					@Override
					public void onUpRefresh() {
						// Pull-up asks for the next page and appends it (H_Search appends, see the
						// handler). It is ignored while loading or on the last page: with pageS 3
						// it fires for pageNo 1 and 2 only.
						if (!loading && pageNo < pageS) {
							pageNo++;
							reqList(H_Search);
						}
					}
				});

		sel_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Every toggle change restarts the list from page 1 with the new show type;
				// analytics events are logged only outside subscription mode.
				if (isChecked) {
					showType = SHOW_TYPE_PERSONAL;
					if (type != TYPE_SUB) {
						onAutoEvent(Const.Event_search_items_person);
					}
				} else {
					showType = SHOW_TYPE_ALL;
					if (type != TYPE_SUB) {
						onAutoEvent(Const.Event_search_items_all);
					}
				}

				reqList();
			}
		});

		// The bottom panels appear only in plain search mode.
		if (type == TYPE_SEARCH) {
			buttom_ll.setVisibility(View.VISIBLE);
		}

		// No sort is selected at first; refreshState sets soreType to -1 before the first request
		// reads it.
		sel_BuId = -1;
		refreshState();
		// The first load posts H_Search, which appends to the empty adapter made above.
		reqList(H_Search);

	}

	private String selPrice = "", selVCType = "";

	/**
	 * Tapping the selected sort button flips its direction; tapping another one selects it with
	 * its stored direction. From "all", a first tap on jg_bu gives soreType 1 and ascType 0; a
	 * second tap flips jg_asc so ascType becomes 1. Every tap restarts from page 1.
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == cl_bu) {
				if (sel_BuId == cl_bu.getId()) {
					cl_asc = cl_asc != true;
				} else {
					sel_BuId = cl_bu.getId();
				}
				if (type == TYPE_SUB) {
					// The logged event uses the direction after the flip, and a subscription
					// result logs result events instead of search events.
					onAutoEvent(cl_asc ? Const.Event_result_age_up
							: Const.Event_result_age_down);
				} else {
					onAutoEvent(cl_asc ? Const.Event_search_age_up
							: Const.Event_search_age_down);
				}

			} else if (v == lc_bu) {
				if (sel_BuId == lc_bu.getId()) {
					lc_asc = lc_asc != true;
				} else {
					sel_BuId = lc_bu.getId();
				}
				if (type == TYPE_SUB) {
					onAutoEvent(lc_asc ? Const.Event_result_mile_up
							: Const.Event_result_mile_down);
				} else {
					onAutoEvent(lc_asc ? Const.Event_search_mile_up
							: Const.Event_search_mile_down);
				}

			} else if (v == jg_bu) {
				if (sel_BuId == jg_bu.getId()) {
					jg_asc = jg_asc != true;
				} else {
					sel_BuId = jg_bu.getId();
				}
				if (type == TYPE_SUB) {
					onAutoEvent(jg_asc ? Const.Event_result_price_up
							: Const.Event_result_price_down);
				} else {
					onAutoEvent(jg_asc ? Const.Event_search_price_up
							: Const.Event_search_price_down);
				}

			} else if (v == all_bu) {
				// all_bu clears the selection but keeps the three direction flags.
				sel_BuId = -1;
			}

			refreshState();

			reqList();

		}
	};

	/**
	 * Recolors the four buttons and derives soreType and ascType from the selection: 2 for cl_bu,
	 * 3 for lc_bu, 1 for jg_bu, -1 for none. Only a selected button writes ascType, so with no
	 * selection ascType keeps its last value. Unselected buttons still show their stored direction
	 * through the "1" drawables.
	 */
	private void refreshState() {

		cl_bu.setTextColor(this.getResources().getColor(R.color.gray_1));
		lc_bu.setTextColor(this.getResources().getColor(R.color.gray_1));
		jg_bu.setTextColor(this.getResources().getColor(R.color.gray_1));
		all_bu.setTextColor(this.getResources().getColor(R.color.gray_1));

		if (sel_BuId == cl_bu.getId()) {
			soreType = 2;
			cl_bu.setTextColor(Color.BLACK);
			if (cl_asc) {
				ascType = 1;
				cl_bu.setBackgroundResource(R.drawable.button_asc);
			} else {
				ascType = 0;
				cl_bu.setBackgroundResource(R.drawable.button_des);
			}
		} else {
			if (cl_asc) {
				cl_bu.setBackgroundResource(R.drawable.button_asc1);
			} else {
				cl_bu.setBackgroundResource(R.drawable.button_des1);
			}
		}
		if (sel_BuId == lc_bu.getId()) {
			soreType = 3;
			lc_bu.setTextColor(Color.BLACK);
			if (lc_asc) {
				ascType = 1;
				lc_bu.setBackgroundResource(R.drawable.button_asc);
			} else {
				ascType = 0;
				lc_bu.setBackgroundResource(R.drawable.button_des);
			}
		} else {
			if (lc_asc) {
				lc_bu.setBackgroundResource(R.drawable.button_asc1);
			} else {
				lc_bu.setBackgroundResource(R.drawable.button_des1);
			}
		}
		if (sel_BuId == jg_bu.getId()) {
			soreType = 1;
			jg_bu.setTextColor(Color.BLACK);
			if (jg_asc) {
				ascType = 1;
				jg_bu.setBackgroundResource(R.drawable.button_asc);
			} else {
				ascType = 0;
				jg_bu.setBackgroundResource(R.drawable.button_des);
			}
		} else {
			if (jg_asc) {
				jg_bu.setBackgroundResource(R.drawable.button_asc1);
			} else {
				jg_bu.setBackgroundResource(R.drawable.button_des1);
			}
		}
		if (sel_BuId == -1) {
			all_bu.setTextColor(Color.BLACK);
			all_bu.setBackgroundResource(R.drawable.button_none0);
			soreType = -1;
		} else {
			all_bu.setBackgroundResource(R.drawable.button_none1);
		}
	}

	/**
	 * Holds the listings shown in the list; each added listing also gets a null entry in images
	 * and a false entry in loadings.
	 */
	private class MyAdapter extends BaseAdapter {
		private ArrayList<CarViewResult> carInfos;
		private Context mContext;
		private ArrayList<Boolean> loadings;
		private ArrayList<Bitmap> images;

		public MyAdapter(Context context) {
			mContext = context;
			carInfos = new ArrayList<CarViewResult>();
			loadings = new ArrayList<Boolean>();
			images = new ArrayList<Bitmap>();
		}

		/**
		 * isAdd false clears the rows first, true appends. A null list is ignored with no change
		 * notification; an empty list with isAdd false empties the view.
		 */
		public synchronized void addData(ArrayList<CarViewResult> infos,
				boolean isAdd) {
			if (infos != null) {
				if (!isAdd) {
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
		}

		@Override
		public int getCount() {
			if (carInfos != null) {
				return carInfos.size();
			}
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			View view;
			// Rows are recycled: a row is inflated only when none is offered, and its ViewHolder
			// is stored as the tag so reuse skips the view lookups.
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.list_usedcar, null);
				holder = new ViewHolder();
				holder.car_img = (AsyncImageView) view
						.findViewById(R.id.caricon_iv);
				holder.loading_pb = (ProgressBar) view
						.findViewById(R.id.loading_pb);
				holder.car_info_tv = (TextView) view
						.findViewById(R.id.carinfo_tv);
				holder.car_age_tv = (TextView) view.findViewById(R.id.carage_tv);
				holder.car_mil_tv = (TextView) view.findViewById(R.id.carmil_tv);
				holder.car_local_tv = (TextView) view
						.findViewById(R.id.carlocal_tv);
				holder.car_price_tv = (TextView) view
						.findViewById(R.id.carprice_tv);
				holder.car_detection_iv = (ImageView) view
						.findViewById(R.id.car_detection_iv);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			if (carInfos.get(position) != null) {
				CarViewResult carinfo = carInfos.get(position);

				// Empty message, zone and price are shown as a single space.
				holder.car_info_tv.setText(TextUtils.isEmpty(carinfo
						.getVehicleMsg()) ? " " : carinfo.getVehicleMsg()
						.trim());

				holder.car_age_tv.setText(carinfo.getAge());
				holder.car_mil_tv.setText(carinfo.getMileage());
				holder.car_local_tv.setText(TextUtils.isEmpty(carinfo.getZone()) ? " "
						: carinfo.getZone());
				if (!TextUtils.isEmpty(carinfo.getPrice())) {
					holder.car_price_tv.setText(carinfo.getPrice());
				} else {
					holder.car_price_tv.setText(" ");
				}

				if (position == 0)
					Tools.debug("system", view + ":loading img[" + position
							+ "]:" + carinfo.getImg());

				// Each bind passes the current listing's image URL to the view, since a recycled
				// row may still hold an earlier listing's image.
				holder.car_img.setUrl(carinfo.getImg());
				holder.car_img.setOnImageViewLoadListener(new AsyncImageView.OnImageViewLoadListener() {
					@Override
					public void onLoadingStarted(AsyncImageView imageView) {
						
					}

					@Override
					public void onLoadingEnded(AsyncImageView imageView, Bitmap image) {
						
					}

					@Override
					public void onLoadingFailed(AsyncImageView imageView, Throwable throwable) {
						
					}
				});
				
				if (carinfo.getDetection().equals("1")) {
					holder.car_detection_iv.setVisibility(View.INVISIBLE);
				} else {
					holder.car_detection_iv.setVisibility(View.INVISIBLE);
				}
			}

			return view;
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null, which both item listeners check before opening
			// anything.
			if (carInfos != null && position < carInfos.size()) {
				return carInfos.get(position);
			}
			return null;
		}

		
		
		public CarViewResult delItem(int position) {
			if (carInfos != null) {
				CarViewResult carinfo = carInfos.get(position);
				carInfos.remove(position);
				notifyDataSetChanged();
				return carinfo;
			}
			return null;
		}

		class ViewHolder {
			TextView car_info_tv;
			TextView car_age_tv;
			TextView car_mil_tv;
			TextView car_local_tv;
			TextView car_price_tv;

			AsyncImageView car_img;
			ProgressBar loading_pb;
			ImageView car_detection_iv;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10:
			// Any returned data updates selPrice; key_price_len is only logged.
			if (data != null) {
				selPrice = data.getStringExtra("key_price_sel");
				int len = data.getIntExtra("key_price_len", -1);
				Tools.debug("选择价格区间" + selPrice + ",数量:" + len);

				reqList();
			}

			break;
		case 20:// 汽车品牌
			// RESULT_OK from the brand picker means no brand restriction: an empty SelCarBrandInfo
			// makes reqList skip every brand field. Any other result with data carries the chosen
			// brand, series, year and model.
			if (resultCode == RESULT_OK) {
				Tools.debug("选择不限品牌");
				selBrandInfo = new SelCarBrandInfo();// 什么都没选
				reqList();
			} else if (data != null) {
				selBrandInfo = data
						.getParcelableExtra("key_brandinfo_sel");
				Tools.debug("选择品牌:" + selBrandInfo.getSelBrand() + ",车系:"
						+ selBrandInfo.getSelKind() + ",年份:"
						+ selBrandInfo.getSelDate() + ",车款:"
						+ selBrandInfo.getSelModel());

				reqList();
			}
			break;
		case 70:// 省份/城市 选择
			// Result code 1 carries a new region; any other result keeps the current region,
			// creating an empty one if none exists, and still reloads.
			if (resultCode == 1) {

				localInfo = data.getParcelableExtra("key_localinfo_sel");
				localInfo.getSelProvinceId();
				String cid = localInfo.getSelCityId();

				// Same order as onCreate: nationwide, then province, then city. cname follows that
				// order and is sent in the S01 statistics record as current-city|chosen-name|1.
				setLeftTitle("全国");
				String cname = "";
				if (!TextUtils.isEmpty(localInfo.getSelProvince())) {
					setLeftTitle(localInfo.getSelProvince());
					cname = localInfo.getSelProvince();
				}
				if (!TextUtils.isEmpty(localInfo.getSelCity())) {
					setLeftTitle(localInfo.getSelCity());
					cname = localInfo.getSelCity();
				}
				Tools.debug("选择省:" + localInfo.getSelProvince() + ",选择城市:" + cid);

				///////////////////////////////// 上传数据统计///////////////////////////////
				String tjstr = getDataStatistics("S01",
						AutoManager.getCityName() + "|" + cname + "|1");
				ArrayList<String> tjs = new ArrayList<String>();
				tjs.add(tjstr);
				reqData_Statistics(tjs);
				///////////////////////////////// 上传数据统计///////////////////////////////

				reqList();

			} else {
				if (localInfo == null) {
					localInfo = new SelLocalInfo();
					setLeftTitle("全国");
				}

				reqList();
			}
			break;
		case 90:
			// A positive result from the login screen opens the buy-info page the user asked for
			// before logging in.
			if(resultCode > 0){
				Intent intent = new Intent();
				intent.setClass(this, IndividualCenterBuyInfo.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		// The superclass gets every result after the cases above are handled.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Restarts from page 1 with a fresh adapter, posting H_Search_Add so rows are replaced. The
	 * old adapter stays on the list until the page-1 branch of the handler calls setAdapter with
	 * the new one.
	 */
	private void reqList() {
		adapter = null;
		adapter = new MyAdapter(this);
		pageNo = 1;
		reqList(H_Search_Add);
	}

	/**
	 * Like reqList() but without a progress dialog, and skipped while a request is running, so a
	 * pull-down cannot start a second one.
	 */
	private void refreshData() {
		if (!loading) {
			adapter = null;
			adapter = new MyAdapter(this);
			pageNo = 1;
			reqList(H_Search_Add, false);
		}
	}

	private void reqList(int type_opt) {
		reqList(type_opt, true);
	}

	/**
	 * Builds and sends one page request for the current mode. Region and brand fields are set only
	 * when non-empty, leaving whatever setDefault set otherwise. Favorites mode sends the stored
	 * ids instead; with a null id list nothing is sent and loading is left unchanged.
	 */
	private void reqList(int type_opt, boolean isShowDialog) {
		switch (type) {
		case TYPE_SEARCH:
		case TYPE_SUB:
		case TYPE_SEARCHED:
			CarSearchRequest request = new CarSearchRequest();
			request.setDefault();
			request.setPagesize(LISTROW);
			request.setPage(pageNo);
			request.setSore(soreType);
			request.setAsc(ascType);
			request.setVcType(selVCType);
			request.setPrice(selPrice);
			request.setShowType(showType);

			if (localInfo != null) {
				if (!TextUtils.isEmpty(localInfo.getSelProvinceId())) {
					request.setProvince(localInfo.getSelProvinceId());
				}
				if (!TextUtils.isEmpty(localInfo.getSelCityId())) {
					request.setZone(localInfo.getSelCityId());
				}
			}
			if (selBrandInfo != null) {
				if (!TextUtils.isEmpty(selBrandInfo.getSelBrand())) {
					request.setBrand(selBrandInfo.getSelBrand());
				}
				if (!TextUtils.isEmpty(selBrandInfo.getSelBrandId())) {
					request.setMake(selBrandInfo.getSelBrandId());
				}
				if (!TextUtils.isEmpty(selBrandInfo.getSelKindId())) {
					request.setFamily(selBrandInfo.getSelKindId());
				}
				if (!TextUtils.isEmpty(selBrandInfo.getSelDateId())) {
					request.setYear(selBrandInfo.getSelDateId());
				}
				if (!TextUtils.isEmpty(selBrandInfo.getSelModelId())) {
					request.setFile(selBrandInfo.getSelModelId());
				}
			}
			if (subinfo != null) {
				request.setAge(subinfo.getSel_CarAge_Id());
				request.setTransmission(subinfo.getSel_CarAmt_Id());
				request.setDisplacement(subinfo.getSel_CarEmissions_Id());
				request.setMileage(subinfo.getSel_CarMil_Id());
			}
			reqSearch(type_opt, request, isShowDialog);
			break;
		case TYPE_FAV:
			if (collects != null) {
				String[] ids = new String[collects.size()];
				for (int i = 0; i < collects.size(); i++) {
					ids[i] = collects.get(i);
				}
				reqBasesSearch(type_opt, ids, isShowDialog);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps the subscription request in a message with service code 9032, serializes it through
	 * JsonBeanTrans with its full generic type and Base64-encodes the platform default-charset
	 * bytes. A null request gives null.
	 */
	private String orderModifyMessage(OrderModifyRequest modify) {
		String base64 = null;
		if (modify == null) {
		} else {
			BaseRequestMessage<OrderModifyRequest> message = new BaseRequestMessage<OrderModifyRequest>();
			AutoRequestMessageHeader msgHeader = new AutoRequestMessageHeader();
			msgHeader.setService(9032);
			message.setHeader(msgHeader);
			message.setBody(modify);
			Type type = new TypeToken<BaseRequestMessage<OrderModifyRequest>>() {
			}.getType();
			String messageStr = JsonBeanTrans.bean2json(message, type);
			Tools.debug("NET", "orderModifyMessage str:" + messageStr);
			base64 = new String(Base64.encodeBase64(messageStr.getBytes()));
		}
		return base64;
	}

	private void reqOrderModify(OrderModifyRequest modify) {
		OrderModifyTask task = new OrderModifyTask();
		task.execute(modify);
	}

	/**
	 * Runs the subscribe call off the UI thread. onPreExecute shows a dialog and both branches of
	 * onPostExecute close it; on success the body goes to the handler as H_Collect.
	 */
	class OrderModifyTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... arg0) {
			OrderModifyRequest conditions = (OrderModifyRequest) arg0[0];
			String base64 = orderModifyMessage(conditions);
			String result = MessageTool.SendMessageToServer(base64);
			Tools.debug("NET", " service return(base64):" + result);
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A null reply from SendMessageToServer is treated as a network failure.
			if (result == null) {
				closeProgressDialog();
				onNetError();
			} else {
				BaseMessage<SimpleResult> message = null;
				String resultStr = (String) result;
				// Responses are Base64 of GBK-encoded JSON. A decoding or parsing failure leaves
				// message null, so no handler message is sent and the network error is shown.
				try {
					resultStr = new String(Base64.decodeBase64(resultStr
							.getBytes()), "GBK");
					Tools.debug("NET", " service return:" + resultStr);
					Type type = new TypeToken<BaseMessage<SimpleResult>>() {
					}.getType();
					message = (BaseMessage<SimpleResult>) JsonBeanTrans
							.json2bean(resultStr, type);
				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e', "NET", "Exception :" + e.toString());
				}
				if (message != null && message.getBody() != null) {
					SimpleResult resultdata = message.getBody();
					// The header's error text is copied into the result so the failure toast can
					// show it.
					resultdata.setError(message.getHeader().getError());
					Message msg = new Message();
					msg.obj = resultdata;
					msg.what = H_Collect;
					handler.sendMessage(msg);
				} else {
					onNetError();
				}
				closeProgressDialog();
			}

		}

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

	}

	private void reqSearch(int type, CarSearchRequest request,
			boolean isShowDialog) {
		// loading blocks pull-up paging and the pull-down reload until the handler, or a failed
		// reply, clears it.
		loading = true;
		CarSearchTask carSearchTask = new CarSearchTask(isShowDialog);
		// The first argument is the handler code the reply will be posted with.
		carSearchTask.execute(new Integer(type), request);

	}

	/**
	 * Same encoding as orderModifyMessage, with service code 9001 and the search criteria as body.
	 */
	private String carSearchMessage(CarSearchRequest request) {
		String base64 = null;
		if (request == null) {
		} else {
			BaseRequestMessage<CarSearchRequest> message = new BaseRequestMessage<CarSearchRequest>();
			AutoRequestMessageHeader msgHeader = new AutoRequestMessageHeader();
			msgHeader.setService(9001);
			message.setHeader(msgHeader);
			message.setBody(request);
			Type type = new TypeToken<BaseRequestMessage<CarSearchRequest>>() {
			}.getType();
			String messageStr = JsonBeanTrans.bean2json(message, type);
			Tools.debug("NET", "carSearchMessage str:" + messageStr);
			base64 = new String(Base64.encodeBase64(messageStr.getBytes()));
		}
		return base64;
	}

	/**
	 * Sends one search page in the background. Its type field holds the handler code (H_Search or
	 * H_Search_Add), not the list mode, and hides the activity field of the same name inside the
	 * task.
	 */
	class CarSearchTask extends AsyncTask {

		private int type;
		private boolean isShowDialog;

		public CarSearchTask(boolean isShowDialog) {
			this.isShowDialog = isShowDialog;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			type = (Integer) arg0[0];
			CarSearchRequest request = (CarSearchRequest) arg0[1];
			String base64 = carSearchMessage(request);
			return MessageTool.SendMessageToServer(base64);
		}

		@Override
		protected void onPostExecute(Object result) {
			// The dialog and the pull animation end whether the reply is good or not.
			closeProgressDialog();
			if (pullToRefreshListView != null) {
				pullToRefreshListView.onRefreshComplete();
			}
			// A failed request ends here; a page that did not arrive is asked for again by the next
			// pull.
			if (result == null) {

				onNetError();
				loading = false;
				if (pageNo > 1) pageNo--;
			} else {
				// 刷新结果
				BaseMessage<CarSearchResult<List<CarViewResult>>> message = null;
				String resultStr = (String) result;
				try {
					resultStr = new String(Base64.decodeBase64(resultStr
							.getBytes()), "GBK");
					Tools.debug("NET", " service return:" + resultStr);
					Type type = new TypeToken<BaseMessage<CarSearchResult<List<CarViewResult>>>>() {
					}.getType();
					message = (BaseMessage<CarSearchResult<List<CarViewResult>>>) JsonBeanTrans
							.json2bean(resultStr, type);
				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e', "NET", "Exception :" + e.toString());
				}
				if (message != null && message.getBody() != null) {
					CarSearchResult<List<CarViewResult>> resultData = message
							.getBody();
					// rowlen takes the server's total across all pages, not this page's size, so
					// pageS can be derived when page 1 arrives.
					rowlen = resultData.getTotalCount();
					ArrayList<CarViewResult> carinfos = new ArrayList<CarViewResult>();
					if (resultData.getList() != null
							&& resultData.getList().size() > 0) {

						for (int i = 0; i < resultData.getList().size(); i++) {
							CarViewResult carinfo = resultData.getList().get(i);
							carinfos.add(carinfo);
						}
					}
					Message msg = new Message();
					msg.obj = carinfos;
					// loading stays true here; the handler clears it after the rows are added.
					msg.what = type;
					handler.sendMessage(msg);
				} else {
					onNetError();
					loading = false;
					// Same rollback as a null reply: after a bad page 3 reply pageNo returns to 2,
					// so the next pull-up asks for page 3 again.
					if (pageNo > 1) pageNo--;
				}
			}
		}

		@Override
		protected void onPreExecute() {
			if (isShowDialog) {
				showProgressDialog();
			}
		}

	}

	/**
	 * Same encoding as carSearchMessage with service code 9029; the body is just the favorite ids.
	 */
	private String carBasesSearchMessage(String[] ids) {
		String base64 = null;
		if (ids == null) {
		} else {
			BaseRequestMessage<CarBasesRequest> message = new BaseRequestMessage<CarBasesRequest>();
			AutoRequestMessageHeader msgHeader = new AutoRequestMessageHeader();
			msgHeader.setService(9029);
			CarBasesRequest request = new CarBasesRequest();
			request.setIds(ids);
			message.setHeader(msgHeader);
			message.setBody(request);
			Type type = new TypeToken<BaseRequestMessage<CarBasesRequest>>() {
			}.getType();
			String messageStr = JsonBeanTrans.bean2json(message, type);
			Tools.debug("NET", "carBasesSearchMessage str:" + messageStr);
			base64 = new String(Base64.encodeBase64(messageStr.getBytes()));
		}
		return base64;
	}

	private void reqBasesSearch(int type, String[] ids, boolean isShowDialog) {
		loading = true;
		CarBasesSearchTask carSearchTask = new CarBasesSearchTask(isShowDialog);
		carSearchTask.execute(new Integer(type), ids);

	}

	/**
	 * Fetches the saved listings by id in one unpaged reply. rowlen becomes the number returned,
	 * so the handler's page count and empty notice come from that count.
	 */
	class CarBasesSearchTask extends AsyncTask {

		private int type;
		private boolean isShowDialog;

		public CarBasesSearchTask(boolean isShowDialog) {
			this.isShowDialog = isShowDialog;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			type = (Integer) arg0[0];
			String[] ids = (String[]) arg0[1];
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
				// 刷新结果
				BaseMessage<List<CarViewResult>> message = null;
				String resultStr = (String) result;
				try {
					resultStr = new String(Base64.decodeBase64(resultStr
							.getBytes()), "GBK");
					Tools.debug("NET", " service return:" + resultStr);
					Type type = new TypeToken<BaseMessage<List<CarViewResult>>>() {
					}.getType();
					message = (BaseMessage<List<CarViewResult>>) JsonBeanTrans
							.json2bean(resultStr, type);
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
					rowlen = carinfos.size();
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

		@Override
		protected void onPreExecute() {
			if (isShowDialog) {
				showProgressDialog();
			}
		}

	}

	/**
	 * Handler codes: H_Search appends a page and H_Search_Add replaces the rows, because addData
	 * gets isAdd = (what != H_Search_Add). H_Collect carries a subscription result.
	 */
	private final int H_Search = 100;
	private final int H_Search_Add = 200;
	private final int H_Collect = 300;
	/**
	 * Built during construction on the main thread, so its messages run on the UI thread where the
	 * adapter and views can be changed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case H_Search:
			case H_Search_Add:

				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					ArrayList<CarViewResult> carinfos = (ArrayList<CarViewResult>) msg.obj;
					adapter.addData(carinfos, msg.what != H_Search_Add);

					// No results hides the list and shows the notice; a later reply with results
					// reverses it.
					if (rowlen < 1) {
						notice_tv.setVisibility(View.VISIBLE);
						pullToRefreshListView.setVisibility(View.GONE);
					} else {
						notice_tv.setVisibility(View.GONE);
						pullToRefreshListView.setVisibility(View.VISIBLE);

						// pageS is the rounded-up page count: rowlen 31 gives 31 / 15 + 1 = 3,
						// rowlen 30 gives exactly 2.
						if (pageNo == 1) {
							pageS = rowlen % LISTROW == 0 ? rowlen / LISTROW
									: rowlen / LISTROW + 1;
							if (type != TYPE_FAV) {
								if (pageS > 1) {
									pullToRefreshListView.setIsDnRefresh(true);
								} else {
									pullToRefreshListView.setIsDnRefresh(false);
								}
							}
							Tools.debug("listView setAdapter");
							// setAdapter runs only for page 1, so appended pages keep the scroll;
							// this is also where an adapter made by reqList takes over.
							listView.setAdapter(adapter);

							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									CarViewResult carinfo = (CarViewResult) adapter
											.getItem(position);

									if (carinfo != null) {
										Intent intent = new Intent();
										intent.setClass(UsedCarList.this,
												CarInfoShow.class);
										intent.putExtra("key_car_sel",
												carinfo.getCarId());
										startActivity(intent);
									}
								}
							});

							// Favorites also get a long-press that asks to delete the tapped
							// listing.
							if (type == TYPE_FAV) {
								layout_usedcar_ll.setVisibility(View.GONE);
								listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
									@Override
									public boolean onItemLongClick(
											AdapterView<?> parent, View view,
											int position, long id) {

										CarViewResult carinfo = (CarViewResult) adapter
												.getItem(position);

										if (carinfo != null) {
											Bundle bundle = new Bundle();
											bundle.putString("key_car_sel",
													carinfo.getCarId());
											onDelDialog(Dialog_Del, bundle);
										}
										return false;
									}
								});
							}
						}
						if (type != TYPE_FAV) {
							if (pageNo > 1) {
								// After page 3 arrives the selection moves to row (3 - 1) * 15 =
								// 30, the first row of the new page.
								listView.setSelection((pageNo - 1) * LISTROW);
							}
							// On the last page the pull that asks for more is turned off.
							if (pageS > 1 && pageNo == pageS) {
								pullToRefreshListView.setIsDnRefresh(false);
							}
						}
					}
				}
				// Cleared for every list message, even with a null payload, so paging can resume.
				loading = false;

				break;
			case H_Collect:
				SimpleResult res = (SimpleResult) msg.obj;
				// The subscription counts as done only when the content is "OK", ignoring case and
				// surrounding spaces. The S06 statistics record joins the subscription labels with
				// "|" after a leading "2".
				if (res.getContent().toUpperCase().trim().equals("OK")) {
					notice("订阅成功", Toast.LENGTH_LONG);
					
					///////////////////////////////// 上传数据统计///////////////////////////////
					if(subinfo != null){
						String zone = subinfo.getSel_City();
						String pinpai = subinfo.getSel_CarBrand() + "," + subinfo.getSel_CarKind() + "," + subinfo.getSel_CarModel();
						String price = subinfo.getSel_CarPrice();
						String age = subinfo.getSel_CarAge();
						String mile = subinfo.getSel_CarMil();
						String amt = subinfo.getSel_CarAmt();
						String dis = subinfo.getSel_CarEmissions();
						
						String tjstr = getDataStatistics("S06",
								"2|" + zone + "|" + pinpai + "|" + price + "|" + age + "|" + mile + "|" + amt + "|" + dis);
						ArrayList<String> tjs = new ArrayList<String>();
						tjs.add(tjstr);
						reqData_Statistics(tjs);
					}
					///////////////////////////////// 上传数据统计///////////////////////////////
					
				} else {
					notice("订阅失败:" + res.getError(), Toast.LENGTH_LONG);
				}
				break;
			default:
				break;
			}
			// The progress dialog is closed after every message.
			closeProgressDialog();
		}

	};

	/**
	 * Pull-down handler: waits one second; onPostExecute then calls refreshData() on the UI thread
	 * and ends the pull animation.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, String[]> {

		private PullToRefreshListView listView;

		GetDataTask(PullToRefreshListView pullListView) {
			listView = pullListView;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			Tools.debug("on GetDataTask doInBackground!!!");

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// refreshData does nothing while a request is running, but the pull animation is ended
			// either way.
			refreshData();
			listView.onRefreshComplete();
			Tools.debug("on GetDataTask onPostExcute()");
			super.onPostExecute(result);
		}
	}

	private static final int Dialog_Del = 2912;

	/**
	 * Asks before deleting one favorite by car id. On confirm it removes the id from SysState,
	 * rereads the id list and requests the remaining listings with H_Search_Add, which replaces
	 * the rows in the current adapter; cancel does nothing.
	 */
	private void onDelDialog(int id, final Bundle args) {
		switch (id) {
		case Dialog_Del:
			final String fav = (String) args.get("key_car_sel");
			new AlertDialog.Builder(UsedCarList.this)
			.setMessage("是否删除这条收藏")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									SysState.RemoveCollect(UsedCarList.this,
											fav);
									collects = SysState.GetAllCollect();
									Tools.debug("NET", "remove " + fav
											+ " collects:" + collects.size());
									
									// 异步刷新主界面
									reqList(H_Search_Add);	

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}

							}).create().show();

			break;
		default:
			break;

		}

	}

}
