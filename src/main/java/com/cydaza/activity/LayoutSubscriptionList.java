/*
 * Shows the user's saved used-car search subscriptions as a list and lets the user add, edit, open
 * or delete them. Each time the activity resumes, OrderSearchlTask fetches the list for the
 * current user. Every network task works the same way. It builds a JSON request with a numeric
 * service code, Base64-encodes it and sends it through MessageTool off the UI thread. It then
 * decodes the Base64 reply as GBK JSON and posts the parsed body to handler, which updates
 * MyAdapter and the add hint. Deleting spans three steps that share tempSelId: a long press, a
 * confirmation dialog and DelOrderlTask.
 */
package com.cydaza.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaza.AutoManager;
import com.cydaza.BasicActivity;
import com.cydaza.Const;
import com.cydaza.MessageTool;
import com.cydaza.brand.aodi.R;
import com.cydaza.inaf.OnTopButtonClickListener;
import com.cydaza.model.CarAdvSearchRequest;
import com.cydaza.model.CarAdvSearchResult;
import com.cydaza.model.FavorableListRequest;
import com.cydaza.model.OrderDeleteRequest;
import com.cydaza.model.OrderModifyRequest;
import com.cydaza.model.OrderSearchRequest;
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

public class LayoutSubscriptionList extends BasicActivity {
	private ListView listView;
	private MyAdapter adapter;
	private TextView add_tv;
	/**
	 * Holds the rows built from the last subscription reply; addData copies them into the
	 * adapter's own titles list, so later changes to one list do not affect the other.
	 */
	private ArrayList<SubscriptionInfo> sublist;
	/**
	 * These three values are the msg.what codes that handler switches on. H_Search carries unread
	 * counts, H_OrderSearch carries the subscription list and H_OrderDel carries the deleted
	 * condition id.
	 */
	private final int H_Search=134;
	private final int H_OrderSearch=349;
	private final int H_OrderDel=234;
	
	/**
	 * Id of the managed delete-confirmation dialog, passed to showDialog and matched in
	 * onCreateDialog.
	 */
	private final int Dialog_Del=2912;
	/**
	 * Condition id of the row last long-pressed; set before the dialog opens and read by its
	 * confirm button when the delete is sent.
	 */
	private String tempSelId;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHome(Home_DY);
        setTopTitle("搜索订阅");
        setView();
        setTopButton();        
    }	
    protected void onResume() {
    	super.onResume();
    	// The list is fetched again every time the activity returns to the foreground, including
    	// on return from ExpertSearch after an add or edit; handler closes the progress dialog
    	// once the reply is handled.
    	showProgressDialog();
    	reqData();
    }
    private void setView(){
    	setContent(R.layout.layout_sublist);
    	add_tv= (TextView) findViewById(R.id.add_tv);
    	listView = (ListView) findViewById(R.id.listView);
    	// The adapter starts empty; rows appear only after handler receives an H_OrderSearch
    	// reply.
    	adapter = new MyAdapter(this);
    	listView.setAdapter(adapter);
    }
	private void setTopButton() {
		// The add button opens ExpertSearch with no extras. The row edit button opens the same
		// screen with the selected SubscriptionInfo instead.
		addTopButton(null, R.drawable.button_icon_add, R.id.action_bar_add, false, -1, -1);
		this.setTopButtonListener(new OnTopButtonClickListener() {
			@Override
			public void onClick(int id) {

				switch (id) {

				case R.id.action_bar_add:
					Tools.debug("add button is click");
					onAutoEvent(Const.Event_subscibe_add);
					Intent intent=new Intent();
					intent.setClass(LayoutSubscriptionList.this, ExpertSearch.class);
					startActivity(intent);				
					break;
				}
			}
		});		
	}

	private void reqData() {
		reqOrderSearch(AutoManager.getUuUserId(this));
	}
	
	/**
	 * Android creates a managed dialog only on the first showDialog call for an id and reuses it
	 * after that.
	 */
	protected Dialog onCreateDialog(int id, Bundle args) {
	   Dialog dialog;
	   if (id==Dialog_Del){
		   // Because of that reuse, this bundle value is read only on the first creation and is
		   // only logged. The confirm button uses tempSelId, which every long press refreshes, so
		   // later deletes target the right row.
		   String selid=args.getString("key_id_sel");
		   Tools.debug("get del conditionId:"+selid);
		   dialog = new AlertDialog.Builder(this)
		    .setMessage("是否删除这个订阅")
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int whichButton) {
		    		reqDelOrder(AutoManager.getUuUserId(LayoutSubscriptionList.this), tempSelId);
		    	}
		    })
		    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int whichButton) {
		    	}
		    }).create();
		}else{
			// Any id other than Dialog_Del goes to the base activity.
			dialog=super.onCreateDialog(id, args);
		}
	   return dialog;
	}	
	
	/**
	 * Hosts that build managed dialogs through onCreateDialog(int) only (Robolectric does) come
	 * here; the delete dialog needs no arguments, as it reads tempSelId.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return id == Dialog_Del ? onCreateDialog(id, new Bundle()) : super.onCreateDialog(id);
	}

    private void reqSearch(List<CarAdvSearchRequest> conditions) {
    	SearchlTask task=new SearchlTask();
		task.execute(conditions);
	}
    
    /**
     * Builds the Base64 request body for an unread-count search over the given conditions; a null
     * list gives null.
     */
    private String searchMessage(List<CarAdvSearchRequest> conditions){
		if(conditions == null) {
			return null;
		}
		BaseRequestMessage<FavorableListRequest<List<CarAdvSearchRequest>>> message = new BaseRequestMessage<FavorableListRequest<List<CarAdvSearchRequest>>>();
		AutoRequestMessageHeader head = new AutoRequestMessageHeader();
		// Service code 9025 selects the search operation. The list is sent as the body's order-car
		// field.
		head.setService(9025);
		
		FavorableListRequest<List<CarAdvSearchRequest>> body = new FavorableListRequest<List<CarAdvSearchRequest>>();
		body.setOrderCar(conditions);

		message.setHeader(head);
		message.setBody(body);

		// The anonymous TypeToken subclass keeps the full generic type, so the JSON converter
		// serializes the nested lists correctly despite erasure.
		Type type = new TypeToken<BaseRequestMessage<FavorableListRequest<List<CarAdvSearchRequest>>>>() {
		}.getType();

		String messageStr = JsonBeanTrans.bean2json(message, type);
		Tools.debug("NET", "searchMessage str:" + messageStr);
		
		// The JSON is turned into bytes with the platform default charset before Base64 encoding.
		// Replies, by contrast, are decoded as GBK.
		return new String(Base64.encodeBase64(messageStr.getBytes()));
    }
    
    private void reqOrderSearch(String sysid) {
    	OrderSearchlTask task=new OrderSearchlTask();
		task.execute(sysid);
	}
    
    private void reqDelOrder(String sysid,String conditionId) {
    	DelOrderlTask task=new DelOrderlTask();
		task.execute(sysid,conditionId);
	}
    
	/**
	 * Sends a delete for one subscription. On an OK reply it posts the deleted condition id to
	 * handler so the matching row can be removed.
	 */
	class DelOrderlTask extends AsyncTask<Object, Object, Object> {
		private String conditionId;
		@Override
		protected void onPreExecute() {
			showProgressDialog();
			
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			String sysid = (String) arg0[0];
			String orderid = (String) arg0[1];
			// The id is kept in a field so onPostExecute, which gets only the reply, can pass it
			// on. AsyncTask makes a value written in doInBackground visible in onPostExecute.
			conditionId=orderid;
			String send_base_64 = delOrderMessage(sysid,orderid);
			// A null reply from MessageTool is reported in onPostExecute through onNetError.
			String ret_base64 = MessageTool.SendMessageToServer(send_base_64);
			Tools.debug("NET"," service return(base64):"+ ret_base64);
			
			return ret_base64;
		}

		@Override
		protected void onPostExecute(Object result) {
			closeProgressDialog();
			if (result == null) {
				onNetError();
			} else {
				BaseMessage<SimpleResult> message = null;
				String resultStr = (String) result;

				String service = null;
				try {
					// The reply is Base64 text over GBK-encoded JSON. The decoding mirrors how the
					// requests are built.
					service = new String(Base64.decodeBase64(resultStr.getBytes()),
							"GBK");
					Tools.debug("NET"," service return:"+ service);
					message = (BaseMessage<SimpleResult>) JsonBeanTrans
							.json2bean(service,
									new TypeToken<BaseMessage<SimpleResult>>() {
									}.getType());

				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e',"NET","Exception :"+e.toString());
					onNetError();
				}

				// If the reply fails to decode or parse, the network error is shown and message
				// stays null, so the row stays.
				if (message != null && message.getBody() != null) {
					SimpleResult resultdata = message.getBody();
					// The header error is copied onto the result body, and the same header error
					// is shown in the failure notice below.
					resultdata.setError(message.getHeader().getError());
					
					// The content is upper-cased and trimmed before comparing. For example, " ok "
					// becomes "OK" and counts as success; any other text shows the failure notice.
					if (resultdata.getContent().toUpperCase().trim().equals("OK")) {
						
						Message msg =new Message();
						msg.obj=conditionId;
						msg.what=H_OrderDel;
						handler.sendMessage(msg);
					} else {
						notice("删除记录失败：" + message.getHeader().getError());
					}
				}
			}

		}
	}

    /**
     * Returns null when either id is empty. Otherwise it builds a service 9033 request that names
     * the user and the condition to delete.
     */
    private String delOrderMessage(String sysid, String orderid) {
		if(TextUtils.isEmpty(sysid) || TextUtils.isEmpty(orderid) ) {
			return null;
		}
		BaseRequestMessage<OrderDeleteRequest> message =new BaseRequestMessage<OrderDeleteRequest>();
		AutoRequestMessageHeader head=new AutoRequestMessageHeader();
		head.setService(9033);
		
		OrderDeleteRequest body=new OrderDeleteRequest();
		body.setUuUserId(sysid);
		body.setConditionID(orderid);

		message.setHeader(head);
		message.setBody(body);

		Type jsonType = new TypeToken<BaseRequestMessage<OrderDeleteRequest>>() {
		}.getType();

		String jsonStr = JsonBeanTrans.bean2json(message, jsonType);
		Tools.debug("NET","delOrderMessage str:"+ jsonStr);
		
		return new String(Base64.encodeBase64(jsonStr.getBytes()));
    }
    
	/**
	 * Loads the current user's subscriptions. The parsed list goes to handler as H_OrderSearch,
	 * and the adapter is rebuilt there.
	 */
	class OrderSearchlTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			showProgressDialog();	
		}
		@Override
		protected Object doInBackground(Object... arg0) {
			String sysid = (String) arg0[0];
			String send_base_64 = orderSearchMessage(sysid);
			return MessageTool.SendMessageToServer(send_base_64);
		}
		@Override
		protected void onPostExecute(Object result) {
			closeProgressDialog();
			if (result == null) {
				onNetError();
			} else {
				BaseMessage<List<OrderModifyRequest>> message = null;
				String resultStr = (String) result;

				String service = null;
				try {
					service = new String(Base64.decodeBase64(resultStr.getBytes()),
							"GBK");
					Tools.debug("NET"," service return:"+ service);
					message = (BaseMessage<List<OrderModifyRequest>>) JsonBeanTrans
							.json2bean(service,
									new TypeToken<BaseMessage<List<OrderModifyRequest>>>() {
									}.getType());

				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e',"NET","Exception :"+e.toString());
					onNetError();
				}

				// An empty list is still posted; handler then clears the rows and shows the add
				// hint. A null body posts nothing, so the previous rows stay.
				if (message != null && message.getBody() != null) {
					List<OrderModifyRequest> resultdata = message.getBody();

					Message msg =new Message();
					msg.obj=resultdata;
					msg.what=H_OrderSearch;
					handler.sendMessage(msg);
				}
			}

		}		
	}
	
	/**
	 * Only null is rejected here, unlike delOrderMessage, which also rejects empty strings.
	 * Service 9031 with the user id returns that user's subscriptions.
	 */
	private String orderSearchMessage(String sysid){
		if(sysid == null) {
			return null;
		}
		BaseRequestMessage<OrderSearchRequest> message =new BaseRequestMessage<OrderSearchRequest>();
		AutoRequestMessageHeader head = new AutoRequestMessageHeader();
		head.setService(9031);
		
		OrderSearchRequest body = new OrderSearchRequest();
		body.setUuUserId(sysid);

		message.setHeader(head);
		message.setBody(body);
		
		Type jsonType = new TypeToken<BaseRequestMessage<OrderSearchRequest>>() {
		}.getType();

		String jsonStr = JsonBeanTrans.bean2json(message, jsonType);
		Tools.debug("NET","orderSearchMessage str:"+ jsonStr);
		
		return new String(Base64.encodeBase64(jsonStr.getBytes()));
	}
    
	/**
	 * Runs a search for the given conditions. The per-subscription result counts go to handler as
	 * H_Search, which turns them into unread badges.
	 */
	class SearchlTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			showProgressDialog();
			
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			List<CarAdvSearchRequest> conditions = (List<CarAdvSearchRequest>) arg0[0];
			String send_base_64 = searchMessage(conditions);
			String ret_base64 = MessageTool.SendMessageToServer(send_base_64);
			Tools.debug("NET"," service return(base64):"+ ret_base64);
			
			return ret_base64;
		}

		@Override
		protected void onPostExecute(Object result) {
			closeProgressDialog();
			if (result == null) {
				onNetError();
			} else {
				BaseMessage<List<CarAdvSearchResult>> message = null;
				String resultStr = (String) result;

				String service = null;
				try {
					service = new String(Base64.decodeBase64(resultStr.getBytes()),
							"GBK");
					Tools.debug("NET"," service return:"+ service);
					message = (BaseMessage<List<CarAdvSearchResult>>) JsonBeanTrans
							.json2bean(service,
									new TypeToken<BaseMessage<List<CarAdvSearchResult>>>() {
									}.getType());

				} catch (Exception e) {
					// Unlike the other two tasks, a parse failure here is only logged and no error
					// is shown; the unread counts stay as they were.
					e.printStackTrace();
					Tools.debug('e',"NET","Exception :"+e.toString());
				}

				if (message != null && message.getBody() != null) {
					List<CarAdvSearchResult> resultdata = message.getBody();
					
					Message msg =new Message();
					msg.obj=resultdata;
					msg.what=H_Search;
					handler.sendMessage(msg);
				} 
			}

		}
	}
	
    /**
     * Created on the activity's main thread, so every branch runs on the UI thread and may touch
     * views. It closes the progress dialog after every message, whatever its code.
     */
    private Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            if (msg != null) {
            	switch(msg.what){
            	case H_Search:
            		List<CarAdvSearchResult> resultdata = (List<CarAdvSearchResult>) msg.obj;
            		adapter.setTitleSl(resultdata);        		
            		break;
            	case H_OrderSearch:
            		List<OrderModifyRequest> results = (List<OrderModifyRequest>) msg.obj;
            		// A null or empty reply clears the rows and shows the add hint; rows hide it.
            		if(results!=null&&results.size()>0){
            			// A fresh list is built on each reply, so repeated resumes replace the
            			// rows rather than appending duplicates.
            			sublist=new ArrayList<SubscriptionInfo>();
            			for(OrderModifyRequest result:results){
            				SubscriptionInfo info=new SubscriptionInfo();
            				info.setInfo(result);            				
            				sublist.add(info);
            				Tools.debug("db"," get info:"+info.getSel_CarBrand());
                		}
            			for(int i=0;i<sublist.size();i++){
            				Tools.debug("db","sublist("+i+")="+sublist.get(i).getSel_CarBrand()+"   "+sublist.get(i).getSel_CarKind());
            			}
            			// addData clears and refills the adapter. Any row that is shown hides the
            			// add hint.
            			adapter.addData(sublist);
            			add_tv.setVisibility(View.GONE);
            		}else{
            			adapter.addData(new ArrayList<SubscriptionInfo>());
            			add_tv.setVisibility(View.VISIBLE);
            		}            		        		
            		break;
            	case H_OrderDel:
            		String cid = (String) msg.obj;
            		// An empty id changes no rows, but the empty-list check below still runs.
            		if(!TextUtils.isEmpty(cid)){
            			adapter.delTitle(cid);
            		}
            		// Deleting the last row brings back the add hint, matching the state after an
            		// empty search reply.
            		if(adapter.getCount()==0){
            			add_tv.setVisibility(View.VISIBLE);
            		}
            		break;
            	}
            }
            closeProgressDialog();
        }  
    };  
	
	/**
	 * Backs the list with the titles rows. Binds each row's text and colours and attaches the
	 * edit, open and long-press-delete actions.
	 */
	class MyAdapter extends BaseAdapter {
		ArrayList<SubscriptionInfo> titles = new ArrayList<SubscriptionInfo>();

		private Context mContext;

		public MyAdapter(Context con) {
			mContext = con;
		}

		/**
		 * The passed list is copied in rather than kept, and the old rows are dropped before the
		 * view is refreshed.
		 */
		public void addData(ArrayList<SubscriptionInfo> title) {
			titles.clear();
			titles.addAll(title);
			for(int i=0;i<titles.size();i++){
				Tools.debug("db","addData("+i+")="+titles.get(i).getSel_CarBrand()+"   "+titles.get(i).getSel_CarKind());
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return titles != null ? titles.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Always null; rows are read directly from titles by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id, so ids move when a row above is deleted.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int fp = position;
			ViewHolder holder;
			// A recycled row reuses its ViewHolder from the tag, which saves repeating the
			// findViewById lookups on every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.layout_subscription_item_view, parent, false);

				holder = new ViewHolder();
				holder.list_ll = (LinearLayout) convertView
						.findViewById(R.id.list_ll);
				holder.brand_tv = (TextView) convertView
						.findViewById(R.id.brand_tv);
				holder.local_tv = (TextView) convertView
						.findViewById(R.id.local_tv);
				
				holder.carType_tv = (TextView) convertView
						.findViewById(R.id.carType_tv);				
				
				holder.price_tv = (TextView) convertView
						.findViewById(R.id.price_tv);
				holder.age_tv = (TextView) convertView
						.findViewById(R.id.age_tv);
				holder.amt_tv = (TextView) convertView
						.findViewById(R.id.amt_tv);
				holder.mil_tv = (TextView) convertView.findViewById(R.id.mil_tv);
				holder.emissions_tv = (TextView) convertView
						.findViewById(R.id.emissions_tv);
				holder.unread_tv = (TextView) convertView
						.findViewById(R.id.unread_tv);
				holder.img_iv = (ImageView) convertView
						.findViewById(R.id.image_iv);
				holder.edit_btn=(Button) convertView.findViewById(R.id.layout_subscription_item_view_edit_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SubscriptionInfo info = titles.get(fp);
			if (info != null) {

				if (!TextUtils.isEmpty(info.getSel_CarBrand())) {
					String seriesname = info.getSel_CarBrand();
					if (seriesname.indexOf("-") > 0) {
						seriesname = seriesname.substring(0, seriesname
								.indexOf("-"));
					}
				}

				// The brand name wins over the brand, and the kind is appended. For example, brand
				// "A", name "B" and kind "C" give "BC"; brand "A" alone gives "A". The fixed label
				// shows only when both brand fields are empty.
				String totalbrand = "不限车系";
				if (!TextUtils.isEmpty(info.getSel_CarBrand()) || !TextUtils.isEmpty(info.getSel_CarBrandName())) {
						totalbrand = info.getSel_CarBrand();
					if (!TextUtils.isEmpty(info.getSel_CarBrandName())) {
						totalbrand = info.getSel_CarBrandName();
					}					
					if (!TextUtils.isEmpty(info.getSel_CarKind())) {
						totalbrand += info.getSel_CarKind();
					}	
				}
				holder.brand_tv.setText(totalbrand);
				String localname;
				// A city id takes priority over a province id. Each is resolved to a name through
				// DbUtil, and with neither the fixed nationwide label is shown.
				if (TextUtils.isEmpty(info.getSel_City_Id())) {
					if (TextUtils.isEmpty(info.getSel_Province_Id())) {
						localname = "全国";
					} else {
						localname = DbUtil.getProvinceNameById(mContext, info
								.getSel_Province_Id());
					}
				} else {
					localname = DbUtil.getCityNameById(mContext, info
							.getSel_City_Id());
				}
				holder.local_tv.setText("| " + localname);
				// A set car type is shown in blue through ExpertSearch's lookup. With no type, the
				// fixed gray label is shown.
				if(!TextUtils.isEmpty(info.getSel_Car_Type_Id())){
					holder.carType_tv.setText(ExpertSearch.GetCarTypeById(info.getSel_Car_Type_Id()));
					holder.carType_tv.setTextColor(mContext.getResources().getColor(R.color.blue_1));
				}else{
					holder.carType_tv.setText("不限车型");
					holder.carType_tv.setTextColor(mContext.getResources().getColor(R.color.gray_1));
				}
				holder.price_tv.setText(info.getSel_CarPrice());
				holder.age_tv.setText(info.getSel_CarAge());
			    holder.amt_tv.setText(info.getSel_CarAmt());
			    holder.mil_tv.setText(info.getSel_CarMil());
			    holder.emissions_tv.setText(info.getSel_CarEmissions());
			    // Each filter value shows gray when its text contains the "unlimited" marker and
			    // blue when it holds a real constraint. Both colours are set every time because
			    // recycled views keep the previous row's colour.
			    if(info.getSel_CarPrice().toString().contains("不限")){
			    	holder.price_tv.setTextColor(mContext.getResources().getColor(R.color.gray_1));
			    }else{
			    	holder.price_tv.setTextColor(mContext.getResources().getColor(R.color.blue_1));
			    }
			    if(info.getSel_CarAge().toString().contains("不限")){
			    	holder.age_tv.setTextColor(mContext.getResources().getColor(R.color.gray_1));
			    }else{
			    	holder.age_tv.setTextColor(mContext.getResources().getColor(R.color.blue_1));
			    }
			    if(info.getSel_CarAmt().toString().contains("不限")){
			    	holder.amt_tv.setTextColor(mContext.getResources().getColor(R.color.gray_1));
			    }else{
			    	holder.amt_tv.setTextColor(mContext.getResources().getColor(R.color.blue_1));
			    }
			    if(info.getSel_CarMil().toString().contains("不限")){
			    	holder.mil_tv.setTextColor(mContext.getResources().getColor(R.color.gray_1));
			    }else{
			    	holder.mil_tv.setTextColor(mContext.getResources().getColor(R.color.blue_1));
			    }
			    if(info.getSel_CarEmissions().toString().contains("不限")){
			    	holder.emissions_tv.setTextColor(mContext.getResources().getColor(R.color.gray_1));
			    }else{
			    	holder.emissions_tv.setTextColor(mContext.getResources().getColor(R.color.blue_1));
			    }
				
				// Even positions 0, 2, 4 use selector_kuang1 and odd ones use selector_kuang,
				// giving alternating row backgrounds.
				if (position % 2 == 0) {// 黑白相间
					holder.list_ll
							.setBackgroundResource(R.drawable.selector_kuang1);
				} else {
					holder.list_ll
							.setBackgroundResource(R.drawable.selector_kuang);
				}

				// Listeners are attached again on every bind because views are recycled. Each one
				// captures fp, the position bound this time, so it acts on the row now shown.
				holder.edit_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						SubscriptionInfo subinfo=titles.get(fp);
						Intent intent = new Intent();
						intent.putExtra("key_subinfo_sel", subinfo);
						intent.setClass(LayoutSubscriptionList.this, ExpertSearch.class);
						Tools.debug("test", "goto ExpertSearch:"+subinfo.getSel_CarBrand()+subinfo.getSel_CarKind());
						startActivity(intent);						
					}
				});
				holder.list_ll.setOnLongClickListener(new View.OnLongClickListener() {					
					@Override
					public boolean onLongClick(View arg0) {
						// The condition id goes both into the bundle and into tempSelId. A row
						// with a null id opens no dialog.
						Bundle bundle=new Bundle();
						bundle.putString("key_id_sel", titles.get(fp).getConditionID());
						tempSelId=titles.get(fp).getConditionID();
						if(tempSelId!=null){
							showDialog(Dialog_Del, bundle);
						}
						// Consuming the long press keeps the row's click from firing when the
						// finger lifts.
						return true;
					}
				});
				// A digit-only count is shown without a frame and capped: "7" shows "7" and "150"
				// shows "99+". Any other text is shown as is, inside the gray frame.
				if (TextUtils.isDigitsOnly(titles.get(position).getSl())) {
					int sl=Integer.parseInt(titles.get(position).getSl());
					holder.unread_tv.setBackgroundResource(0);
					if(sl>99){
						holder.unread_tv.setText("99+");
					}else{
						holder.unread_tv.setText(sl+"");
					}					
				} else {
					holder.unread_tv.setText(titles.get(position).getSl());
					holder.unread_tv
							.setBackgroundResource(R.drawable.grayframe_shape);
				}
				
				// A tap opens UsedCarList in subscription mode with this row's conditions, after
				// logging the result event.
				holder.list_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onAutoEvent(Const.Event_subscibe_result);
						SubscriptionInfo subinfo=titles.get(fp);
						Intent intent=new Intent();
						intent.putExtra("key_carlist_type", UsedCarList.TYPE_SUB);
						intent.putExtra("key_subinfo_sel", subinfo);
						intent.setClass(LayoutSubscriptionList.this, UsedCarList.class);
						startActivity(intent);
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			LinearLayout list_ll;
			TextView brand_tv;
			TextView local_tv;
			TextView carType_tv;
			TextView price_tv;
			TextView age_tv;
			TextView amt_tv;
			TextView mil_tv;
			TextView emissions_tv;
			TextView unread_tv;
			ImageView img_iv;
			Button edit_btn;
		}

		/**
		 * For each result, finds the first row whose getId text equals the result's uuid and
		 * stores its count as that row's unread text. Rows with no match keep their previous
		 * value, and results with no matching row are ignored.
		 */
		public void setTitleSl(List<CarAdvSearchResult> resultdata){
			for(int i=0;i<resultdata.size();i++){
				CarAdvSearchResult result=resultdata.get(i);
				
				for(int j=0;j<titles.size();j++){
					// Matching uses getId, not getConditionID, which delete uses. The id is turned
					// into a string so it can be compared with the uuid.
					if(result.getUuid().equals(titles.get(j).getId()+"")){
						titles.get(j).setSl(result.getCount()+"");
						break;
					}
				}
			}
			notifyDataSetChanged();
		}
		
		/**
		 * Removes only the first row whose condition id equals cid and refreshes the view. An
		 * unknown id leaves the list and view unchanged.
		 */
		public void delTitle(String cid){
			for(int j=0;j<titles.size();j++){
				if(cid.equals(titles.get(j).getConditionID())){
					titles.remove(j);
					notifyDataSetChanged();
					break;
				}
			}			
		}
		
		/**
		 * Returns the row at position p. The index must be within titles, since get is called
		 * before the null check.
		 */
		public SubscriptionInfo getSelRow(int p){
			SubscriptionInfo subinfo=null;
			if (titles.get(p) != null) {
				subinfo=titles.get(p);
			}
			return subinfo;
		}
	}

}
