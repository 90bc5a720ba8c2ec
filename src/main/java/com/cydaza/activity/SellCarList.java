/*
 * Shows the user's car listings split into five status tabs, each tab with a count label, and
 * loads the selected tab one page at a time. On resume and on each tab change, the list resets to
 * page 1 and a PublishCarSituationTask asks service 9040 for that status. On resume a
 * SourceStatusCountTask also asks service 9042 for all five counts. Both tasks build a JSON
 * request, Base64-encode it and send it through MessageTool off the UI thread, then decode the
 * Base64 reply as GBK and parse it. The parsed results go to one shared Handler, which fills the
 * adapter, shows or hides the load-more footer and refreshes the counts. nowStatus, pageNo, pageS,
 * lastSelItem and the sl_ counts are shared between the tasks, the handler and the click
 * listeners.
 */
package com.cydaza.activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cydaza.BasicActivity;
import com.cydaza.MessageTool;
import com.cydaza.SysState;
import com.cydaza.brand.aodi.R;
import com.cydaza.inaf.OnTopButtonClickListener;
import com.cydaza.model.CarEvaluateInfo_P;
import com.cydaza.model.CarSourceListRequest;
import com.cydaza.model.CarSourceStatusCountResult;
import com.cydaza.model.PublishCarResult;
import com.cydaza.model.PublishCarSituation;
import com.cydaza.model.PublishCarSituationResult;
import com.cydaza.model.ReferencePriceResult;
import com.cydaza.model.SimpleUseridRequest;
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

public class SellCarList extends BasicActivity {

	/**
	 * Status codes sent as the request's status filter; a list reply's total count is stored in
	 * the sl_ field that matches the current code, and getView labels rows with the same numbers 1
	 * to 5.
	 */
	private static final int STATE_ZS = 1;
	private static final int STATE_SH = 2;
	private static final int STATE_WTG = 3;
	private static final int STATE_XJ = 4;
	private static final int STATE_YS = 5;

	/**
	 * Currently selected tab; set to STATE_ZS in onCreate and read by onResume, changeState, the
	 * load-more click and the list reply when it stores its total count.
	 */
	private int nowStatus;
	
	private ListView listView;
	private MyAdapter adapter;
	private LinearLayout listtitle_ll;
	private LinearLayout listtitle_zs_ll;
	private LinearLayout listtitle_sh_ll;
	private LinearLayout listtitle_wtg_ll;
	private LinearLayout listtitle_ys_ll;
	private LinearLayout listtitle_xj_ll;

	private TextView listtitle_zs_tv;
	private TextView listtitle_sh_tv;
	private TextView listtitle_wtg_tv;
	private TextView listtitle_ys_tv;
	private TextView listtitle_xj_tv;
	
	/**
	 * Count labels, one per tab, written only by refreshSl from the matching sl_ field.
	 */
	private TextView listtitle_zs_sl_tv;
	private TextView listtitle_sh_sl_tv;
	private TextView listtitle_wtg_sl_tv;
	private TextView listtitle_ys_sl_tv;
	private TextView listtitle_xj_sl_tv;


	/**
	 * Per-status totals, filled by the count reply (H_State) for all tabs, or by a list reply's
	 * totalCount for the current tab only; the value written last is the one refreshSl shows.
	 */
	private int sl_zs;
	private int sl_sh;
	private int sl_xj;
	private int sl_wtg;
	private int sl_ys;

	/**
	 * Handler message codes: H_State carries a CarSourceStatusCountResult, H_List carries one page
	 * of rows.
	 */
	private final int H_State = 134; 
	private final int H_List = 135;
	/**
	 * 1-based page to request; reset to 1 on resume and on tab change, and raised only by the
	 * footer click while it is below pageS.
	 */
	private int pageNo = 1;
	/**
	 * Rows per page sent with every list request.
	 */
	private final int PageSize = 6;
	/**
	 * Total page count from the last list reply; it starts at 0, so the footer click does nothing
	 * until a reply has arrived.
	 */
	private int pageS;
	private View loadingLayout;

	/**
	 * First visible row, saved before a further page is requested and restored after the handler
	 * re-sets the adapter, so the list returns to where the user was.
	 */
	private int lastSelItem = 0;
	private int len;
	
	/**
	 * Built during field initialisation, which runs on the thread creating the activity, so
	 * handleMessage runs on the main thread.
	 */
	private Handler handler = getHandler();

	/**
	 * Copy of the last page handed to the adapter, rebuilt on every H_List message.
	 */
	ArrayList<PublishCarSituationResult<List<CarEvaluateInfo_P>, List<ReferencePriceResult>>> sublist ;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTopTitle("车源管理");
		setView();
		
		setTopButton();
		
		// onResume runs after onCreate, so the first list request uses status 1.
		nowStatus = STATE_ZS;
	}

	/**
	 * Runs on first show and on every return, for example from IssuedShow or SellCar, so both the
	 * counts and page 1 of the current tab are reloaded each time.
	 */
	protected void onResume() {
		super.onResume();

		pageNo = 1;
		if (adapter != null)
			adapter.clearData();
		reqSourceStatusCount();
		reqData(false,String.valueOf(nowStatus));
	}

	private void setView() {
		setContent(R.layout.layout_sublist);

		listView = (ListView) findViewById(R.id.listView);

		listtitle_ll = (LinearLayout) findViewById(R.id.listtitle_ll);
		listtitle_zs_ll = (LinearLayout) findViewById(R.id.listtitle_zs_ll);
		listtitle_zs_ll.setOnClickListener(myOnClckListener);
		listtitle_sh_ll = (LinearLayout) findViewById(R.id.listtitle_sh_ll);
		listtitle_sh_ll.setOnClickListener(myOnClckListener);
		listtitle_wtg_ll = (LinearLayout) findViewById(R.id.listtitle_wtg_ll);
		listtitle_wtg_ll.setOnClickListener(myOnClckListener);
		listtitle_ys_ll = (LinearLayout) findViewById(R.id.listtitle_ys_ll);
		listtitle_ys_ll.setOnClickListener(myOnClckListener);
		listtitle_xj_ll = (LinearLayout) findViewById(R.id.listtitle_xj_ll);
		listtitle_xj_ll.setOnClickListener(myOnClckListener);

		
		listtitle_zs_tv = (TextView) findViewById(R.id.listtitle_zs_tv);
		listtitle_sh_tv= (TextView) findViewById(R.id.listtitle_sh_tv);
		listtitle_wtg_tv = (TextView) findViewById(R.id.listtitle_wtg_tv);
		listtitle_ys_tv = (TextView) findViewById(R.id.listtitle_ys_tv);
		listtitle_xj_tv = (TextView) findViewById(R.id.listtitle_xj_tv);

		listtitle_zs_sl_tv = (TextView) findViewById(R.id.listtitle_zs_sl_tv);
		listtitle_sh_sl_tv = (TextView) findViewById(R.id.listtitle_sh_sl_tv);
		listtitle_wtg_sl_tv = (TextView) findViewById(R.id.listtitle_wtg_sl_tv);
		listtitle_ys_sl_tv = (TextView) findViewById(R.id.listtitle_ys_sl_tv);
		listtitle_xj_sl_tv = (TextView) findViewById(R.id.listtitle_xj_sl_tv);

		listtitle_ll.setVisibility(View.VISIBLE);
		
		// With a dealer level above 0 these two tabs are hidden; their counts are still set but
		// not visible.
		if(SysState.getUserDealerLevel()>0){
			listtitle_sh_ll.setVisibility(View.GONE);
			listtitle_wtg_ll.setVisibility(View.GONE);
		}

		// The adapter is created here but attached to the ListView only in the handler, after the
		// footer has been added or removed.
		adapter = new MyAdapter(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Tools.debug("test", "listView is onItemClick:" + position);
				PublishCarSituationResult<List<CarEvaluateInfo_P>, List<ReferencePriceResult>> row = adapter.getSelRow(position);
				Intent intent = new Intent();
				// The row is passed whole as an extra, so its type must fit a Serializable or
				// Parcelable putExtra overload.
				intent.putExtra("key_subinfo_sel", row);
				intent.setClass(SellCarList.this, IssuedShow.class);
				startActivity(intent);
			}
		});
		

		
		// Footer click for the next page: with pageS 3, clicks load page 2, then page 3, and later
		// clicks are ignored while the footer stays visible.
		loadingLayout = getLoadingButton(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (pageNo < pageS) {
					pageNo++;
					// Saved before the request, while the list still shows the earlier pages.
					lastSelItem = listView.getFirstVisiblePosition();
					Tools.debug("test", "lastSelItem = " + lastSelItem);
					reqData(true,String.valueOf(nowStatus));
				}
			}
		});
	}
	
    /**
     * Maps the clicked tab layout to its status; a click on the tab that is already selected is
     * dropped by changeState.
     */
    View.OnClickListener myOnClckListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == listtitle_zs_ll){
				changeState(STATE_ZS);
			}else if (v == listtitle_sh_ll){
				changeState(STATE_SH);
			}else if (v == listtitle_wtg_ll){
				changeState(STATE_WTG);
			}else if(v==listtitle_ys_ll){
				changeState(STATE_YS);
				
			}else if(v==listtitle_xj_ll){
				changeState(STATE_XJ);
			}
		}
	};
	
	/**
	 * The selected tab gets the button_titile background, a white title and a white count; the
	 * others get a transparent background, a black title and a red count. Paging then restarts at
	 * page 1 and the list is replaced.
	 */
	private void changeState(int newState){
		if (nowStatus == 0 || nowStatus != newState) {
			nowStatus = newState;
			
			listtitle_zs_ll.setBackgroundResource(nowStatus == STATE_ZS ? R.drawable.button_titile : R.color.transparent);
			listtitle_zs_tv.setTextColor(nowStatus == STATE_ZS ? Color.WHITE : Color.BLACK);
			listtitle_zs_sl_tv.setTextColor(nowStatus == STATE_ZS ? Color.WHITE : Color.RED);
			
			listtitle_sh_ll.setBackgroundResource(nowStatus == STATE_SH ? R.drawable.button_titile : R.color.transparent);
			listtitle_sh_tv.setTextColor(nowStatus == STATE_SH ? Color.WHITE : Color.BLACK);
			listtitle_sh_sl_tv.setTextColor(nowStatus == STATE_SH ? Color.WHITE : Color.RED);
			
			listtitle_wtg_ll.setBackgroundResource(nowStatus == STATE_WTG ? R.drawable.button_titile : R.color.transparent);
			listtitle_wtg_tv.setTextColor(nowStatus == STATE_WTG ? Color.WHITE : Color.BLACK);
			listtitle_wtg_sl_tv.setTextColor(nowStatus == STATE_WTG ? Color.WHITE : Color.RED);
			
			listtitle_ys_ll.setBackgroundResource(nowStatus == STATE_YS ? R.drawable.button_titile : R.color.transparent);
			listtitle_ys_tv.setTextColor(nowStatus == STATE_YS ? Color.WHITE : Color.BLACK);
			listtitle_ys_sl_tv.setTextColor(nowStatus == STATE_YS ? Color.WHITE : Color.RED);
			
			listtitle_xj_ll.setBackgroundResource(nowStatus ==STATE_XJ ? R.drawable.button_titile : R.color.transparent);
			listtitle_xj_tv.setTextColor(nowStatus == STATE_XJ ? Color.WHITE : Color.BLACK);
			listtitle_xj_sl_tv.setTextColor(nowStatus == STATE_XJ ? Color.WHITE : Color.RED);
			
			pageNo = 1;
			// Cleared at once so the old tab's rows are not shown while the new page loads.
			adapter.clearData();
			reqData(false,String.valueOf(nowStatus));
		}
	}
	

	/**
	 * Copies all five sl_ fields into the labels; the handler calls it after every message that
	 * carries an object.
	 */
	private void refreshSl(){
		listtitle_zs_sl_tv.setText(String.valueOf(sl_zs));
		listtitle_sh_sl_tv.setText(String.valueOf(sl_sh));
		listtitle_wtg_sl_tv.setText(String.valueOf(sl_wtg));
		listtitle_ys_sl_tv.setText(String.valueOf(sl_ys));
		listtitle_xj_sl_tv.setText(String.valueOf(sl_xj));
	}
	/**
	 * Keeps the rows in titles; addData appends or replaces and clearData empties the list.
	 * getItem returns null, so click handling reads rows through getSelRow.
	 */
	class MyAdapter extends BaseAdapter {
		ArrayList<PublishCarSituationResult<List<CarEvaluateInfo_P>, List<ReferencePriceResult>>> titles
		= new   ArrayList<PublishCarSituationResult<List<CarEvaluateInfo_P>, List<ReferencePriceResult>>>();

		private Context mContext;

		public MyAdapter(Context context) {
			mContext = context;
		}

		/**
		 * With isadd true the page is appended, so 6 rows shown plus a page of 6 gives 12; with
		 * false the list is replaced and 6 rows remain.
		 */
		public void addData(ArrayList<PublishCarSituationResult<List<CarEvaluateInfo_P>, List<ReferencePriceResult>>> Titles, boolean isadd) {
			if (!isadd)
				titles.clear();
			titles.addAll(Titles);
			notifyDataSetChanged();
		}

		public void clearData() {
			titles.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return titles != null ? titles.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Inflates and looks up the child views only for a new row view; a recycled view gets
			// its holder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.issued_item_view, parent, false);
				holder = new ViewHolder();
				holder.list_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
				holder.count_tv = (TextView) convertView.findViewById(R.id.count_tv);
				holder.complete_pb = (ProgressBar) convertView.findViewById(R.id.complete_pb);
				holder.complete_tv = (TextView) convertView.findViewById(R.id.complete_tv);
				holder.brand_tv= (TextView) convertView.findViewById(R.id.brand_tv);
				holder.kind_tv = (TextView) convertView.findViewById(R.id.kind_tv);
				holder.local_tv = (TextView) convertView.findViewById(R.id.local_tv);
				holder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
				holder.age_tv = (TextView) convertView.findViewById(R.id.age_tv);
				holder.mil_tv = (TextView) convertView.findViewById(R.id.mil_tv);
				holder.state_tv = (TextView) convertView.findViewById(R.id.state_tv);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PublishCarSituation info = titles.get(position).getPublishCarSituation();
			
			if (info != null) {
				holder.count_tv.setText(info.getBrowcount());
				holder.complete_pb.setProgress(info.getSorce());
				// The same score drives the progress bar and the text, so a score of 80 shows
				// "80%完整度".
				holder.complete_tv.setText(info.getSorce()+"%完整度");
				holder.brand_tv.setText(info.getBrand()+" "+info.getFamily());
				holder.kind_tv.setText(info.getVehicleDesc().trim());
				holder.local_tv.setText(info.getZone());
				holder.price_tv.setText(info.getPrice());
				holder.age_tv.setText(info.getAge()+" | ");
				holder.mil_tv.setText(info.getDistance()+" | ");
				// Statuses 1 to 5 get their own label; any other value shows "删除".
				holder.state_tv.setText(info.getStatus() == 1 ? "在售中" : 
					info.getStatus()==2 ? "审核中":
						info.getStatus() == 4 ? "已下架" :
							info.getStatus() == 3 ? "审核未通过" :
								info.getStatus() == 5 ? "已售" : "删除");

			}
			

			return convertView;
		}

		class ViewHolder {
			LinearLayout list_ll;
			TextView count_tv;
			ProgressBar complete_pb;
			TextView complete_tv;
			TextView brand_tv;
			TextView kind_tv;
			TextView local_tv;
			TextView price_tv;
			TextView age_tv;
			TextView mil_tv;
			TextView state_tv;
		}

		/**
		 * Returns the row at position, or null if that entry is null; a position outside titles
		 * makes get throw.
		 */
		public PublishCarSituationResult<List<CarEvaluateInfo_P>, List<ReferencePriceResult>> getSelRow(int position) {
			PublishCarSituationResult<List<CarEvaluateInfo_P>, List<ReferencePriceResult>> row = null;
			if (titles.get(position) != null)
				row = titles.get(position);

			return row;
		}

	}

	/**
	 * Adds the "添加" top button, which opens SellCar; returning from it triggers onResume and a
	 * reload.
	 */
	private void setTopButton(){
		addTopButton("添加", R.id.action_bar_add);
		setTopButtonListener(new OnTopButtonClickListener() {
			
			@Override
			public void onClick(int id) {
				
				switch (id) {
					case R.id.action_bar_add:
						Tools.debug("add button is click");
						Intent intent = new Intent();
						intent.setClass(SellCarList.this, SellCar.class);
						startActivity(intent);
						break;
				}
			}
		});
	}
	/**
	 * Always asks for expert info and reference price ("1", "1") with the current pageNo and
	 * PageSize; isadd tells the reply whether to append.
	 */
	private void reqData(boolean isadd,String status) {		
		reqPublishCarSituation(SysState.getUerEmail(), status,"1", "1", pageNo, PageSize, isadd);
		
	}
	
	
	/**
	 * A new task for each request, since an AsyncTask instance can be executed only once.
	 */
	private void reqPublishCarSituation(String email, String status,String isShowExpert, String isShowReferPrice, int page, int pagesize,boolean isadd) {
		PublishCarSituationTask task = new PublishCarSituationTask(isadd);
		// The argument order must match the indices read in doInBackground; page and pagesize are
		// autoboxed to Integer for the casts there.
		task.execute(email,status,isShowExpert,isShowReferPrice,page,pagesize);
	}

	/**
	 * Builds the service 9040 request: a header with the service id and a body with the status
	 * filter, the flags and paging.
	 */
	private String publishCarSituationMessage(String email, String status, String isShowExpert, String isShowReferPrice,
			int page, int pagesize) {
		BaseRequestMessage<CarSourceListRequest> message = new BaseRequestMessage<CarSourceListRequest>();

		AutoRequestMessageHeader head = new AutoRequestMessageHeader();
		head.setService(9040);

		CarSourceListRequest body = new CarSourceListRequest();
		body.setEmail(email);
		body.setStatus(status);
		body.setIsShowExpert(isShowExpert);
		body.setIsShowReferPrice(isShowReferPrice);
		body.setPage(page);
		body.setPageSize(pagesize);

		message.setHeader(head);
		message.setBody(body);

		// The TypeToken keeps the generic body type for serialisation.
		Type createType = new TypeToken<BaseRequestMessage<CarSourceListRequest>>() {
		}.getType();
		String messageStr = JsonBeanTrans.bean2json(message, createType);
		Tools.debug("NET", "publishCarSituationMessage str:" + messageStr);
		// The JSON is turned into bytes with the platform default charset and then Base64-encoded.
		return new String(Base64.encodeBase64(messageStr.getBytes()));
	}

	class PublishCarSituationTask extends AsyncTask<Object, Object, Object> {
		
		/**
		 * Fixed when the task is created, so the reply knows whether it is a first page or a
		 * further one.
		 */
		private boolean isadd = false;
		
		public PublishCarSituationTask(boolean isadd){
			this.isadd = isadd;
		}
		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected Object doInBackground(Object... params) {
			String email = (String) params[0];
			String status =(String) params[1];
			String isShowExpert = (String) params[2];
			String isShowReferPrice = (String) params[3];
			int page = (Integer) params[4];
			int pagesize = (Integer) params[5];
			String base64 = publishCarSituationMessage(email, status, isShowExpert, isShowReferPrice, page, pagesize);
			return MessageTool.SendMessageToServer(base64);
		}

		@Override
		protected void onPostExecute(Object result) {
			closeProgressDialog();
			if (result == null) {
				onNetError();
				// A failed request closes the whole screen after onNetError.
				finish();
			} else {
				BaseMessage<PublishCarResult<List<PublishCarSituationResult<List<CarEvaluateInfo_P>, List<ReferencePriceResult>>>>> message = null;
				String result_ = (String) result;
				try {
					// The reply is Base64 text whose decoded bytes are read as GBK.
					String service = new String(Base64.decodeBase64(result_.getBytes()), "GBK");
					Tools.debug("NET", " service return:" + service);
					message = (BaseMessage) JsonBeanTrans.json2bean(
							service,
							new TypeToken<BaseMessage<PublishCarResult<List<PublishCarSituationResult<List<CarEvaluateInfo_P>, List<ReferencePriceResult>>>>>>() {
							}.getType());

				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e', "NET", "Exception :" + e.toString());
					handler.sendEmptyMessage(0);
				}
				// If parsing failed, message stays null and neither the list nor the counts
				// change.
				if (message != null && message.getBody() != null) {
					List<PublishCarSituationResult<List<CarEvaluateInfo_P>, List<ReferencePriceResult>>> resultData = message
							.getBody().getList();
					int sl = message.getBody().getTotalCount();
					
					// The total goes to whichever tab is current when the reply arrives.
					switch (nowStatus) {
					case STATE_ZS:
						sl_zs=sl;
						break;
					case STATE_SH:
						sl_sh=sl;
						break;
					case STATE_WTG:
						sl_wtg=sl;
						break;
					case STATE_XJ:
						sl_xj=sl;
						break;
					case STATE_YS:
						sl_ys=sl;
						break;
					}
					
				
					if (resultData != null) {
						Message msg = new Message();
						msg.obj = resultData;
						// arg1: 1 appends to the list, 2 replaces it
						msg.arg1 = isadd? 1:2;
						msg.what = H_List;
						handler.sendMessage(msg);
					}
					// Set before the queued H_List message is handled, since the handler runs on
					// this same main thread only after onPostExecute returns, so it sees the new
					// pageS.
					pageS = message.getBody().getTotalPage();

				}

			}
			
		}
	}

	
	/**
	 * One handler for both replies; a message without an object is ignored entirely, including
	 * refreshSl.
	 */
	private Handler getHandler() {
		return new Handler() {
			public void handleMessage(android.os.Message msg) {

				if (msg != null && msg.obj != null) {
					
					boolean isadd;
					
					switch (msg.what) {
					
						case H_List:
							// Turns arg1 back into the append flag set by the list task.
							isadd = msg.arg1==1?true:false;
							List<PublishCarSituationResult<List<CarEvaluateInfo_P>, List<ReferencePriceResult>>> result = (List<PublishCarSituationResult<List<CarEvaluateInfo_P>, List<ReferencePriceResult>>>) msg.obj;
							sublist = new ArrayList<PublishCarSituationResult<List<CarEvaluateInfo_P>, List<ReferencePriceResult>>>();
							for(PublishCarSituationResult<List<CarEvaluateInfo_P>, List<ReferencePriceResult>> situation:result ){
										sublist.add(situation);
										
							}
							
							// An empty page leaves the adapter unchanged; for a first page the
							// list was already cleared before the request.
							if (sublist != null && sublist.size() != 0)
								adapter.addData(sublist, isadd);
							// The footer is shown only when there is more than one page, so a
							// totalPage of 1 removes it.
							if (pageS > 1) {
								if (listView.getFooterViewsCount() < 1) {
									listView.addFooterView(loadingLayout);
								}
							} else {
								if (listView.getFooterViewsCount() > 0) {
									listView.removeFooterView(loadingLayout);
								}
							}
							// Setting the adapter again scrolls back to the top, which is why
							// further pages restore lastSelItem below.
							listView.setAdapter(adapter);
							// A pageNo above 1 means this reply was a load-more page.
							if (pageNo > 1) {
								Tools.debug("test","goto lastSelItem:" + lastSelItem);
								listView.setSelection(lastSelItem);
							}
							break;
					case H_State:
						// Each count is applied only when it is non-empty and digits only: "12"
						// sets the count to 12, while "" or "-1" keeps the earlier value; a digit
						// string beyond int range makes parseInt throw.
						CarSourceStatusCountResult resultData = (CarSourceStatusCountResult) msg.obj;
					
						if(!TextUtils.isEmpty(resultData.getConfirm())&&TextUtils.isDigitsOnly(resultData.getConfirm())){
							int sl=Integer.parseInt(resultData.getConfirm());
							sl_sh = sl;
						}
						if(!TextUtils.isEmpty(resultData.getExpired())&&TextUtils.isDigitsOnly(resultData.getExpired())){
							int sl=Integer.parseInt(resultData.getExpired());
							sl_xj = sl;
						}
						if(!TextUtils.isEmpty(resultData.getPublishing())&&TextUtils.isDigitsOnly(resultData.getPublishing())){
							int sl=Integer.parseInt(resultData.getPublishing());
							sl_zs = sl;
						}
						if(!TextUtils.isEmpty(resultData.getReject())&&TextUtils.isDigitsOnly(resultData.getReject())){
							int sl=Integer.parseInt(resultData.getReject());
							sl_wtg = sl;
						}
						if(!TextUtils.isEmpty(resultData.getSaled())&&TextUtils.isDigitsOnly(resultData.getSaled())){
							int sl=Integer.parseInt(resultData.getSaled());
							sl_ys = sl;
						}
					break;
					}
					// Runs after both message kinds, so the labels always match the sl_ fields.
					refreshSl();
				}

			};
		};
	}
	
	
	/**
	 * The user's email from SysState is sent as the user id.
	 */
	private void reqSourceStatusCount() {
		
		String userid = SysState.getUerEmail();
		
		SourceStatusCountTask task = new SourceStatusCountTask();
		task.execute(userid);
		
	}
	/**
	 * Requests all five counts; it decodes the reply the same way as the list task, and a null
	 * reply shows net_err and closes the screen.
	 */
	class SourceStatusCountTask extends AsyncTask<Object ,Object, Object>{
		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}
		@Override
		protected void onPostExecute(Object result) {
			closeProgressDialog();
			if (result == null) {
				Toast.makeText(SellCarList.this, getString(R.string.net_err), Toast.LENGTH_LONG)
						.show();
				finish();
			} else {
				BaseMessage<CarSourceStatusCountResult> message = null;
				String result_ = (String) result;
				try {

					String service = new String(Base64.decodeBase64(result_
							.getBytes()), "GBK");

					Tools.debug("NET", " service return:" + service);
					message = (BaseMessage) JsonBeanTrans.json2bean(
							service,
							new TypeToken<BaseMessage<CarSourceStatusCountResult>>() {
							}.getType());

				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e', "NET", "Exception :" + e.toString());
				}

				// A parse failure leaves message null, so the counts keep their earlier values.
				if (message != null && message.getBody() != null) {
					
					CarSourceStatusCountResult resultData = message.getBody();
					
					if (resultData != null) {
						Message msg = new Message();
						msg.obj = resultData;
						msg.what = H_State;
						handler.sendMessage(msg);
					}
				}

			}
		}
		@Override
		protected Object doInBackground(Object... params) {
			
			
			String userid = (String) params[0];
			String base64 = sourceStatusCountMessage(userid);
			return MessageTool.SendMessageToServer(base64);
		}
		
	}
	
	/**
	 * Builds the service 9042 request, whose body holds only the email, and encodes it the same
	 * way as the list request.
	 */
	private String sourceStatusCountMessage(String userid) {
		BaseRequestMessage<SimpleUseridRequest> message = new BaseRequestMessage<SimpleUseridRequest>();
		
		AutoRequestMessageHeader head= new AutoRequestMessageHeader();
		head.setService(9042);
		
		SimpleUseridRequest body = new SimpleUseridRequest();
		body.setEmail(userid);
		
		message.setHeader(head);
		message.setBody(body);
		
		Type createType = new TypeToken<BaseRequestMessage<SimpleUseridRequest>>(){}.getType();
		String messageStr = JsonBeanTrans.bean2json(message, createType);
		Tools.debug("NET", "sourceStatusCountMessage str:"+messageStr);
		
		return new String( Base64.encodeBase64(messageStr.getBytes()));
	}
	
}
