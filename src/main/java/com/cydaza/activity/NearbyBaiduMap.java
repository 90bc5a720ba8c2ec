/*
 * Shows merchants near a given coordinate, either as paged markers on a Baidu map or as a list,
 * and lets the user pick a search radius. onCreate reads the coordinate from the intent, builds
 * the views in setView and calls reqList. reqList records the requested range and runs NearByTask,
 * which sends the Base64 JSON request built by nearbyMessage, decodes the reply and posts its body
 * to handler. handler turns each merchant into a map item and a list row, then refreshPoint
 * updates paging and zoom and calls showPoint to draw the current page of ten markers plus a home
 * marker. Tapping a marker opens one shared popup view with that merchant's details, and the top
 * button switches between map and list.
 */
package com.cydaza.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaza.Auto51Application;
import com.cydaza.BasicActivity;
import com.cydaza.MessageTool;
import com.cydaza.brand.aodi.R;
import com.cydaza.inaf.OnTopButtonClickListener;
import com.cydaza.model.NearbyMerchant;
import com.cydaza.model.NearbyMerchantRequest;
import com.cydaza.model.NearbyMerchantResult;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.hh.util.Tools;
import com.hh.widget.QuickAction;
import com.hh.widget.QuickActionBar_V;
import com.hh.widget.QuickActionWidget;
import com.jiuxing.auto.util.JsonBeanTrans;
import com.jiuxing.message.BaseMessage;
import com.jiuxing.message.BaseRequestMessage;
import com.jiuxing.message.header.AutoRequestMessageHeader;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class NearbyBaiduMap extends BasicActivity {
	private MapView mMapView;
	
	/**********列表有的属性*******************************/
	private ListView merchantList;
	private MyAdapter adapter;
	
	
	/*********地图有的属性*****************************/
	OverItemT mOverlay;
	/**
	 * Centre coordinate in degrees, used for every request; lat and lng below hold the same point
	 * in microdegrees for GeoPoint.
	 */
	private double mlatitude;
	private double mlongitude;
	
	private int lat;
	private int lng;
	/**
	 * One item per merchant of the last result, in server order; null until the first result
	 * arrives, and showPoint takes ten of them per page.
	 */
	private OverlayItem[] mOverlayItems;
	private OverlayItem homeOverlayItem;
	private OverlayItem mCurItem = null;
	
	/**
	 * Page label filled with first row, last row and total, e.g. rows 11 to 20 of 23.
	 */
	private final String PAGETEXT = "第%s-%s家[%s]";
	private final String RANGETEXT = "周围%s米";
	/**
	 * Ids passed to QuickAction and matched in the range popup listener; they only need to differ
	 * from each other.
	 */
	private final int Action_Range_5B = 53243;
	private final int Action_Range_1K = 42314;
	private final int Action_Range_3K = 94924;
	private final int Action_Range_5K = 44324;
	
	
	private Button pre_bu;
	private Button nex_bu;
	private Button range_bu;
	private TextView page_tv;
	/**
	 * Zero-based page shown on the map and the page count of the current result; both are set in
	 * refreshPoint.
	 */
	private int nowPageNo;
	private int pageS;

	/**
	 * Which of the map or the list is visible; changeStyle flips between the two values.
	 */
	private static final int STATE_MAP = 19;
	private static final int STATE_LIST = 39;
	private static final int RANGE_STATE_5B = 23;
	private static final int RANGE_STATE_1K = 33;
	private static final int RANGE_STATE_3K = 43;
	private static final int RANGE_STATE_5K = 53;
	
	private LinearLayout bar_ll;
	private TextView notice_tv;
	
	private int state;
	/**
	 * rangeState_ is the range last requested and rangeState the range last drawn; refreshPoint
	 * compares them to decide whether to reset paging.
	 */
	private int rangeState_;
	private int rangeState;
	private QuickActionBar_V rangePop;
	private QuickAction action_range_1k;
	private QuickAction action_range_3k;
	private QuickAction action_range_5b;
	private QuickAction action_range_5k;
	
	private final int H_GetData = 220;
	private final int H_Refresh = 320;
	
	private	View mPopView = null;
	private PopupOverlay pop = null;
	private TextView mPoptext_tv = null;
	private MyLocationOverlay mLocationOverlay = null;
	
	private Animation animation;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Falls back to a fixed coordinate when the caller passes none.
		mlatitude = intent.getDoubleExtra("key_lat_sel", 31.24087106905);
		mlongitude = intent.getDoubleExtra("key_lng_sel", 121.51909733383);
		Tools.debug("获得商家地址经纬度："+mlongitude+"/"+mlatitude);
		animation = AnimationUtils.loadAnimation(NearbyBaiduMap.this, R.anim.gd_grow_from_bottom);
		homeOverlayItem = new OverlayItem(new GeoPoint(lat, lng), "", "我的位置");
		setTopTitle("附近商家");
		// Degrees times 1E6 truncated to int, e.g. 31.24087106905 gives 31240871, the unit
		// GeoPoint expects.
		lat = (int)(mlatitude*1E6);
		lng = (int)(mlongitude*1E6);
		setView();
		state = STATE_MAP;
		setTopButton();
		// The first search always uses the smallest radius, 500 metres.
		reqList(mlatitude, mlongitude, 500);
	}

	private void setTopButton() {
		addTopButton("列表", R.id.action_bar_car_style);
		setTopButtonListener(new OnTopButtonClickListener() {

			@Override
			public void onClick(int id) {
				switch (id) {
				case R.id.action_bar_car_style:	
					Tools.debug("test", "topButton onClick---------");
					changeStyle();
					break;
				}
			}
		});
	}

	/**
	 * The page bar belongs to the map view only, so it is hidden together with the map in list
	 * mode.
	 */
	private void changeStyle() {
		if (state == STATE_MAP) {
			state = STATE_LIST;
			modifyTopButtonText(R.id.action_bar_car_style, "地图");
			mMapView.setVisibility(View.GONE);
			merchantList.setVisibility(View.VISIBLE);
			bar_ll.setVisibility(View.GONE);
		}else {
			state = STATE_MAP;
			modifyTopButtonText(R.id.action_bar_car_style, "列表");
			mMapView.setVisibility(View.VISIBLE);
			merchantList.setVisibility(View.GONE);
			bar_ll.setVisibility(View.VISIBLE);
		}
	}

	private void setView(){
		setContent(R.layout.layout_bnearby);
		Auto51Application app = (Auto51Application)this.getApplication();
		// The map manager lives on the application object and is created only once, by whichever
		// screen needs it first; onPause and onResume stop and start it.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this);
			app.mBMapMan.init("YOUR_BAIDU_MAP_KEY", new Auto51Application.MyGeneralListener());
		}
		pre_bu = (Button)findViewById(R.id.pre_bu);
		pre_bu.setOnClickListener(mOnClickListener);
		nex_bu = (Button)findViewById(R.id.nex_bu);
		nex_bu.setOnClickListener(mOnClickListener);
		range_bu = (Button)findViewById(R.id.range_bu);
		range_bu.setOnClickListener(mOnClickListener);
		page_tv = (TextView)findViewById(R.id.page_tv);
		bar_ll = (LinearLayout)findViewById(R.id.bar_ll);
		notice_tv = (TextView)findViewById(R.id.notice_tv);
		notice_tv.setVisibility(View.GONE);
		
		mMapView = (MapView)findViewById(R.id.bmapView);	
		mMapView.setBuiltInZoomControls(true);
		mLocationOverlay = new MyLocationOverlay(mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
		mMapView.getController().setZoom(16);	
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);
		
		// One itemized overlay is kept for the whole screen; showPoint empties and refills it for
		// each page.
		mOverlay = new OverItemT(getResources().getDrawable(R.drawable.map_p), mMapView);
		
		mPopView = super.getLayoutInflater().inflate(R.layout.map_popview, null);
		mPoptext_tv = (TextView)mPopView.findViewById(R.id.poptext_tv);
		new PopupClickListener(){
			@Override
			public void onClickedPopup(int index){
				if(0 == index){
					pop.hidePop();
					GeoPoint p = new GeoPoint(mCurItem.getPoint().getLatitudeE6()+5000,
							mCurItem.getPoint().getLongitudeE6()+5000);
					mCurItem.setGeoPoint(p);
					mOverlay.updateItem(mCurItem);
					mMapView.refresh();
				}
			}
		};
		
		// The popup view is added once with wrap-content size and reused for every tap; it
		// stays hidden until an item is tapped.
		mMapView.addView(mPopView,new MapView.LayoutParams
						(MapView.LayoutParams.WRAP_CONTENT,MapView.LayoutParams.WRAP_CONTENT,null,MapView.LayoutParams.TOP_LEFT));
		mPopView.setVisibility(View.GONE);
		
		
		merchantList = (ListView)findViewById(R.id.merchantList);
		adapter = new MyAdapter();
		merchantList.setAdapter(adapter);
		merchantList.setDividerHeight(0);
		
		
		// Range picker with four fixed radii; each choice sends a new request around the same
		// centre.
		rangePop = new QuickActionBar_V(NearbyBaiduMap.this);
		action_range_5b = new QuickAction(null, String.format(RANGETEXT, 500), Action_Range_5B);
		action_range_1k = new QuickAction(null, String.format(RANGETEXT, 1000), Action_Range_1K);
		action_range_3k = new QuickAction(null, String.format(RANGETEXT, 3000), Action_Range_3K);
		action_range_5k = new QuickAction(null, String.format(RANGETEXT, 5000), Action_Range_5K);
		rangePop.addQuickAction(action_range_5b);
		rangePop.addQuickAction(action_range_1k);
		rangePop.addQuickAction(action_range_3k);
		rangePop.addQuickAction(action_range_5k);
		rangePop.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener() {
			
			@Override
			public void onQuickActionClicked(QuickActionWidget widget, int position,int actionid) {
				switch (actionid) {
				case Action_Range_5B:
					reqList(mlatitude, mlongitude, 500);
					break;
				case Action_Range_1K:
					reqList(mlatitude, mlongitude, 1000);	
					break;
				case Action_Range_3K:
					reqList(mlatitude, mlongitude, 3000);	
					break;
				case Action_Range_5K:
					reqList(mlatitude, mlongitude, 5000);
					break;
				default:
					break;
				}
			}
		});
	}
	
	
	/**
	 * Draws one page of markers; pageno is zero-based and clamped to the last page.
	 */
	private void showPoint(int pageno){
		// With no items the markers from the previous result are cleared and nothing is added.
		if (mOverlayItems == null || mOverlayItems.length<=0) {
			mOverlay.removeAll();
			mMapView.refresh();
			return;
		}
		
		mPopView.setVisibility(View.GONE);
		
		Drawable marker = getResources().getDrawable(R.drawable.map_p);
		marker.setBounds(0, 0, marker.getIntrinsicWidth() , marker.getIntrinsicHeight());
		
		Drawable homer = getResources().getDrawable(R.drawable.iconmarka);
		homer.setBounds(0, 0, homer.getIntrinsicWidth() , homer.getIntrinsicHeight());
		
		// Page count rounds up, e.g. 23 items give 3 pages; page 2 then spans 20 to 23 after end
		// is clamped.
		int len = mOverlayItems.length;
		int pages;
		if(len%10==0){
			pages = len/10;
		}else{
			pages = len/10+1;
		}
		if (pageno>=pages) {
			pageno = pages-1;
		}
		int begin = pageno*10;
		int end = (pageno+1)*10;
		if((end)>len){
			end = len;
		}
		// All map overlays are cleared so that after this method the map holds only mOverlay, with
		// this page's items and the home marker.
		mOverlay.removeAll();
		mMapView.getOverlays().clear();
		mMapView.refreshDrawableState();
		mMapView.refresh();
		for (int i = begin; i < end; i++) {
			mOverlay.addItem(mOverlayItems[i]);
			Tools.debug("test","additem-"+i+" lng="+mOverlayItems[i].getPoint().getLongitudeE6()+" lat="+mOverlayItems[i].getPoint().getLatitudeE6());
		}
		// The home marker is added last with its own drawable, so it is the final item index of
		// the overlay.
		OverlayItem oli = new OverlayItem(new GeoPoint(lat, lng), "", "我的位置");
		oli.setMarker(homer);
		mOverlay.addItem(oli);
		mMapView.getOverlays().add(mOverlay);
		mMapView.refreshDrawableState();
		mMapView.refresh();
	}
	
	/*
	 * 刷新地图的点
	 */
	private void refreshPoint(){
		// Needs mOverlayItems set, which handler always does before calling this.
		int len = mOverlayItems.length;
		// rangeState is the range last drawn (0 after a new result) and rangeState_ the range last
		// requested. Paging and pageS are reset, and the zoom changed, only when the two differ.
		if (rangeState != rangeState_) {
			rangeState = rangeState_;
			switch (rangeState) {
			case RANGE_STATE_5B:
				range_bu.setText(String.format(RANGETEXT, 500));
				mMapView.getController().setZoom(17);
				break;
			case RANGE_STATE_1K:
				range_bu.setText(String.format(RANGETEXT, 1000));
				mMapView.getController().setZoom(16);
				break;
			case RANGE_STATE_3K:
				range_bu.setText(String.format(RANGETEXT, 3000));
				mMapView.getController().setZoom(15);
				break;
			case RANGE_STATE_5K:
				range_bu.setText(String.format(RANGETEXT, 5000));
				mMapView.getController().setZoom(14);
				break;
			}
			nowPageNo = 0;
			pageS = len%10==0?len/10:len/10+1;
		}
		// Label numbers are one-based while nowPageNo is zero-based, e.g. page 1 of 23 items reads
		// 11 to 20 of 23.
		int begin = nowPageNo*10+1;
		int end = (nowPageNo+1)*10;
		if(end>len){
			end = len;
		}
		page_tv.setText(String.format(PAGETEXT, begin,end,len));
		if(nowPageNo>0){
			pre_bu.setEnabled(true);
		}else{
			pre_bu.setEnabled(false);
		}
		// Next is disabled only on the last page; onClick also checks the bounds, so a click never
		// moves past the first or last page.
		if(nowPageNo==pageS-1){
			nex_bu.setEnabled(false);
		}else{
			nex_bu.setEnabled(true);
		}
		showPoint(nowPageNo);
	}
	
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Buttons are told apart by identity; paging only redraws the stored result and sends
			// no request.
			if (v == pre_bu) {
				if (nowPageNo>0) {
					nowPageNo--;
					refreshPoint();
				}
			}
			else if (v == nex_bu) {
				if (nowPageNo<pageS-1) {
					nowPageNo++;
					refreshPoint();
				}
			}
			else if (v == range_bu) {
				rangePop.show(range_bu);
			}
		}
	};
	
	
	

	@Override
	protected void onPause() {
		// Compass and map manager are paused with the screen and restarted in onResume.
		Auto51Application app = (Auto51Application)this.getApplication();
		mLocationOverlay.disableCompass();
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Auto51Application app = (Auto51Application)this.getApplication();
		mLocationOverlay.enableCompass();
		app.mBMapMan.start();
		Tools.debug("定位中。。。。"+lng+","+lat);
		// Recentres the map on the search coordinate every time the screen resumes.
		GeoPoint pt = new GeoPoint(lat, lng);
		mMapView.getController().setCenter(pt);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * Hides any open popup, since its merchant may not be in the next result.
	 */
	private void reqList(double lat,double lng,int radius){
		mPopView.setVisibility(View.GONE);
		// Only the four picker radii set a range; any other value leaves the previous requested
		// range in place.
		switch (radius) {
		case 500:
			rangeState_ = RANGE_STATE_5B;
			break;
		case 1000:
			rangeState_ = RANGE_STATE_1K;
			break;
		case 3000:
			rangeState_ = RANGE_STATE_3K;
			break;
		case 5000:
			rangeState_ = RANGE_STATE_5K;
			break;
		}
		// Arguments are boxed as Double, Double, Integer, and doInBackground casts them by
		// position in that order.
		NearByTask task = new NearByTask();
		task.execute(lat,lng,radius);
	}
	
	
	
	

	/*********listview*************************************************************/
	private class MyAdapter extends BaseAdapter{
		ArrayList<NearbyMerchant> nearbylist = new ArrayList<NearbyMerchant>();
		@Override
		public int getCount() {
			return nearbylist != null ? nearbylist.size() : 0;
		}

		public void setList(ArrayList<NearbyMerchant> list) {
			// A null list leaves the current rows as they are.
			if (list!=null) {
				nearbylist.clear();
				nearbylist.addAll(list);
				notifyDataSetChanged();
			}
		}
		
		@Override
		public Object getItem(int position) {
			// Rows are bound from nearbylist directly, so no item object is handed out.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are inflated once and reused, with their text views cached in the tag to
			// skip repeated lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(NearbyBaiduMap.this).inflate(
						R.layout.item_merchant, null);
				holder = new ViewHolder();
				holder.name_tv = (TextView) convertView
						.findViewById(R.id.name_tv);
				holder.distance_tv = (TextView) convertView
						.findViewById(R.id.distance_tv);
				holder.address_tv = (TextView) convertView
						.findViewById(R.id.address_tv);
				holder.phone_tv = (TextView) convertView
						.findViewById(R.id.phone_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (nearbylist != null) {
				NearbyMerchant merchant = nearbylist.get(position);
				holder.name_tv.setText(merchant.getName());
				holder.distance_tv.setText("距离："+merchant.getDistance());
				holder.address_tv.setText("地址："+merchant.getAddress());
				holder.phone_tv.setText("电话："+merchant.getPhone());
			}
			return convertView;
		}

		class ViewHolder {
			TextView name_tv;
			TextView distance_tv;
			TextView address_tv;
			TextView phone_tv;
		}

	}
	
	
	
	
	
	
	
	/**********map***********************************************************/
	class NearByTask extends AsyncTask<Object, Object, Object> {	
		@Override
		protected Object doInBackground(Object... args) {
			// Runs off the main thread: builds the request and blocks on the server call,
			// returning the raw reply string or null.
			double lat = (Double)args[0];
			double lng = (Double)args[1];
			int radius = (Integer)args[2];
			String base64 = nearbyMessage(lat, lng, radius);
			return MessageTool.SendMessageToServer(base64);
		}

		@Override
		protected void onPostExecute(Object result) {
			// The progress dialog opened in onPreExecute is closed before any outcome, including
			// the finish below.
			closeProgressDialog();
			// No reply from the server closes the screen.
			if (result == null) {
				NearbyBaiduMap.this.finish();
			} else {	
				BaseMessage<NearbyMerchantResult<List<NearbyMerchant>>> message = null;
				String resultStr  = (String)result;
				try {
					
					// The reply is Base64 text of GBK bytes; it is decoded and then parsed into
					// the typed message with a Gson type token.
					resultStr = new String(Base64.decodeBase64(resultStr.getBytes()),"GBK");
					Tools.debug("NET", " service return:"+resultStr);
					Type token = (new TypeToken<BaseMessage<NearbyMerchantResult<List<NearbyMerchant>>>>(){}).getType();
					message =(BaseMessage<NearbyMerchantResult<List<NearbyMerchant>>>)JsonBeanTrans.json2bean(resultStr, token);
				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e', "NET", "Exception :" + e.toString());
				}
				// A reply that fails to decode or parse, or has no body, is dropped and the
				// previous markers and rows stay on screen.
				if (  message == null || message.getBody() == null) {
					return;
				}
				NearbyMerchantResult<List<NearbyMerchant>> resultdata = message.getBody();
				// The body is handed to the handler instead of being drawn here, so the drawing
				// code is shared through handleMessage.
				Message msg = new Message();
				msg.obj = resultdata;
				msg.what = H_GetData;
				handler.sendMessage(msg);
			}
		}
		@Override
		protected void onPreExecute() {
			NearbyBaiduMap.this.showProgressDialog();
		}	
	}
	
	
	
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			NearbyMerchantResult<List<NearbyMerchant>> resultdata = null;
			List<NearbyMerchant> results = null;
			ArrayList<NearbyMerchant> list = new ArrayList<NearbyMerchant>();
			double lat, lng;
			GeoPoint p;
			switch (msg.what) {
			case H_GetData:
				if (msg.obj != null) {
					resultdata = (NearbyMerchantResult<List<NearbyMerchant>>) msg.obj;
					results = resultdata.getList();

					// The marker array is rebuilt to match the new result size, replacing the
					// previous result.
					mOverlayItems = new OverlayItem[results.size()];
					for (int i = 0; i < results.size(); i++) {
						NearbyMerchant nm = results.get(i);
						list.add(nm);
						lat = Double.parseDouble(nm.getLat());
						lng = Double.parseDouble(nm.getLng());
						// Server coordinates arrive as text; each is parsed and scaled to
						// microdegrees like the centre point.
						p = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
						// The snippet holds name, address and phone on separate lines; onTap shows
						// it in the popup.
						mOverlayItems[i] = new OverlayItem(p, "", nm.getName()
								+ "\n" + nm.getAddress() + "\n" + nm.getPhone());
					}
					
					// An empty list clears the rows and shows the notice.
					adapter.setList(list);
					if(list.size()>0){
						notice_tv.setVisibility(View.GONE);
					}else{
						notice_tv.setVisibility(View.VISIBLE);
					}

					// A new result starts again at its first page, with its own page count.
					rangeState = 0;
					refreshPoint();
				}
				break;
			default:
				break;
			}

		};
	};

	
	/**
	 * Item overlay for merchant markers; taps on it drive the shared popup view added in setView.
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		private Drawable marker;
		private Drawable homer;
		private Context mContext;

		public OverItemT(Drawable marker, MapView mapView) {
			super(marker, mapView);
			this.marker = marker;
		}

		/**
		 * Anchors the popup bottom-centre on the tapped item so it sits above the marker, fills in
		 * that item's snippet and shows it with the grow animation.
		 */
		@Override
		protected boolean onTap(int i) {
			GeoPoint pt = getItem(i).getPoint();
			mMapView.updateViewLayout(mPopView,
					new MapView.LayoutParams
							(MapView.LayoutParams.WRAP_CONTENT,
							MapView.LayoutParams.WRAP_CONTENT,
							pt,
							MapView.LayoutParams.BOTTOM_CENTER));
			mPoptext_tv.setText(getItem(i).getSnippet());
			mPopView.setVisibility(View.VISIBLE);
			mPopView.startAnimation(animation);
			return true;
		}
		
		/**
		 * A tap on the map hides the popup first, so it is shown again only if the tap is then
		 * handled as an item tap.
		 */
		@Override
		public boolean onTap(GeoPoint arg0, MapView arg1) {
			mPopView.setVisibility(View.GONE);
			return super.onTap(arg0, arg1);
		}

	}
	


	
	//构造请求信息
	private String nearbyMessage(double lat,double lng,int radius){
		// Request envelope: header carrying the service number, body carrying the centre and
		// radius, serialized to JSON.
		BaseRequestMessage<NearbyMerchantRequest> message = new BaseRequestMessage<NearbyMerchantRequest>();
		AutoRequestMessageHeader head = new AutoRequestMessageHeader();
		head.setService(9079);
		NearbyMerchantRequest body = new NearbyMerchantRequest();
		body.setLat(lat);
		body.setLng(lng);
		body.setRaidus(radius);
		message.setHeader(head);
		message.setBody(body);
		Type token = (new TypeToken<BaseRequestMessage<NearbyMerchantRequest>>() {
		}).getType();
		String messageStr = JsonBeanTrans.bean2json(message, token);
		Tools.debug("NET", "nearbyMessage str:" + messageStr);
		// The JSON is encoded with the platform default charset before Base64, while replies are
		// decoded as GBK.
		return new String(Base64.encodeBase64(messageStr.getBytes()));
	}
}
