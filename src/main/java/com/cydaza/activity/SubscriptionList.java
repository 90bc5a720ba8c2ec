/*
 * Shows the signed-in user's saved car-search subscriptions and lets the user open, edit, add or
 * delete them. Each request is a header carrying a service number plus a typed body. The request
 * is turned into JSON, Base64-encoded and sent by an AsyncTask. The reply is Base64-decoded as GBK
 * text, parsed back and handed to the handler, which updates the adapter. onResume reloads the
 * list every time the screen returns. A long press stores the row's condition id in tempSelId and
 * opens the delete dialog; a confirmed delete removes that row locally once the server answers OK.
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
import com.hh.image.AsyncImageView;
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

public class SubscriptionList extends BasicActivity {
	private MyAdapter adapter;
	private ListView listView;
	private TextView add_tv;
	private ArrayList<SubscriptionInfo> sublist;
	/**
	 * Distinct what codes that route task results through the handler: 134 carries
	 * per-subscription counts, 349 the subscription list, and 234 a deleted condition id.
	 */
	private final int H_Search = 134,H_OrderSearch = 349,H_OrderDel = 234;
	/**
	 * Id of the managed delete-confirmation dialog; it is passed to showDialog and matched in both
	 * onCreateDialog overloads.
	 */
	private final int Dialog_Del = 2912;
	/**
	 * Condition id of the last long-pressed row. The confirm button reads it at click time, so a
	 * dialog the activity caches and shows again still deletes the latest selection.
	 */
	private String tempSelId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHome(Home_DY);
		setTopTitle("搜索订阅");
		setView();
		setTopButton();
	}

	@Override
	protected void onResume() {
		// Reloading on every resume, not only in onCreate, makes a subscription added or edited in
		// ExpertSearch appear when the user comes back.
		super.onResume();
		showProgressDialog();
		reqData();
	}

	private void setView() {
		// The adapter starts empty and is filled by addData when the list reply arrives.
		setContent(R.layout.layout_sublist);
		add_tv = (TextView) findViewById(R.id.add_tv);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
	}

	private void setTopButton() {
		// The add button opens ExpertSearch without the key_subinfo_sel extra, unlike the row's
		// edit button, which passes the row's SubscriptionInfo.
		addTopButton("添加", R.id.action_bar_add);
		setTopButtonListener(new OnTopButtonClickListener() {

			@Override
			public void onClick(int id) {
				switch (id) {
				case R.id.action_bar_add:
					Tools.debug("add button is click");
					onAutoEvent(Const.Event_subscibe_add);
					Intent intent = new Intent();
					intent.setClass(SubscriptionList.this, ExpertSearch.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Fetches the subscription list for the current user id; the reply replaces the adapter's
	 * rows.
	 */
	private void reqData() {
		reqOrderSearch(AutoManager.getUuUserId(SubscriptionList.this));
		
	}

	/**
	 * Hosts that build managed dialogs through onCreateDialog(int) only (Robolectric does) come
	 * here; the delete dialog needs no arguments, as it reads tempSelId.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return id == Dialog_Del ? onCreateDialog(id, new Bundle()) : super.onCreateDialog(id);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		if (id == Dialog_Del) {
			// The bundle's id is only logged here. The confirm button deletes tempSelId instead,
			// which the long press sets just before showDialog.
			String selid = args.getString("key_id_sel");
			Tools.debug("get del conditionId:"+selid);
			dialog = new AlertDialog.Builder(this)
			.setMessage("是否删除这个订阅")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					
					// Starts DelOrderlTask; the row leaves the list only after the server replies
					// OK.
					reqDelOrder(AutoManager.getUuUserId(SubscriptionList.this), tempSelId);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.create();
		} else {
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}
	
	/**
	 * Runs SearchlTask with a list of search conditions; its reply updates the counts shown on
	 * matching rows.
	 */
	private void reqSearch(List<CarAdvSearchRequest> conditions) {
		SearchlTask task = new SearchlTask();
		task.execute(conditions);
	}
	
 	/**
 	 * Builds the service 9025 request whose body carries all the conditions. It serialises the
 	 * request with its full generic type so the nested list's element type is known, then
 	 * Base64-encodes the JSON. Null conditions give null.
 	 */
 	private String searchMessage(List<CarAdvSearchRequest> conditions) {
		String messagestr = null;
		if (conditions == null) {
			messagestr = null;
		} else {
			BaseRequestMessage<FavorableListRequest<List<CarAdvSearchRequest>>> message = new BaseRequestMessage<FavorableListRequest<List<CarAdvSearchRequest>>>();

			AutoRequestMessageHeader head = new AutoRequestMessageHeader();
			// condition search service
			head.setService(9025);
			
			FavorableListRequest<List<CarAdvSearchRequest>> body = new FavorableListRequest<List<CarAdvSearchRequest>>();
			body.setOrderCar(conditions);

			message.setHeader(head);
			message.setBody(body);
			 
			Type t = new TypeToken<BaseRequestMessage<FavorableListRequest<List<CarAdvSearchRequest>>>>() {
			}.getType();
			String str = JsonBeanTrans.bean2json(message, t);
			
			Tools.debug("NET", "searchMessage str:"+str);
			// The server receives Base64 text rather than raw JSON, and replies come back the same
			// way.
			messagestr = new String(Base64.encodeBase64(str.getBytes()));
		}
		return messagestr;
	}
	 
	
	 private void reqOrderSearch(String sysid) {
		 OrderSearchlTask task = new OrderSearchlTask();
		 task.execute(sysid);
	 }
	 
	 /**
	  * Uses the same encoding as searchMessage, with service 9031 and a body holding only the user
	  * id; a null id yields null.
	  */
	 private String orderSearchMessage(String sysid) {
		 String messagestr = null;
		 if (sysid == null) {
			 messagestr = null;
		 } else {
			 BaseRequestMessage<OrderSearchRequest> message = new BaseRequestMessage<OrderSearchRequest>();
			 
			 AutoRequestMessageHeader head = new AutoRequestMessageHeader();
			 // subscription list service
			 head.setService(9031);
			 
			 OrderSearchRequest body = new OrderSearchRequest();
			 body.setUuUserId(sysid);
			 
			 message.setHeader(head);
			 message.setBody(body);
			 
			 Type t = new TypeToken<BaseRequestMessage<OrderSearchRequest>>() {
			 }.getType();
			 String str = JsonBeanTrans.bean2json(message, t);
			 
			 Tools.debug("NET", "orderSearchMessage str:"+str);
			 messagestr = new String(Base64.encodeBase64(str.getBytes()));
		 }
		 return messagestr;
	 }
	 
	 private void reqDelOrder(String sysid, String orderid) {
		 DelOrderlTask task = new DelOrderlTask();
		 task.execute(sysid,orderid);
	 }
	 
	 /**
	  * Builds the service 9033 request naming both the user and the condition to drop. If either
	  * id is null or empty, no message is built and null is returned.
	  */
	 private String delOrderMessage(String sysid,String orderid) {
		 String messagestr = null;
		 if (TextUtils.isEmpty(sysid) || TextUtils.isEmpty(orderid)) {
		 } else {
			 BaseRequestMessage<OrderDeleteRequest> message = new BaseRequestMessage<OrderDeleteRequest>();
			 AutoRequestMessageHeader head = new AutoRequestMessageHeader();
			 // subscription delete service
			 head.setService(9033);
			 
			 OrderDeleteRequest body = new OrderDeleteRequest();
			 body.setUuUserId(sysid);
			 body.setConditionID(orderid);
			 
			 message.setHeader(head);
			 message.setBody(body);
			 
			 Type t = new TypeToken<BaseRequestMessage<OrderDeleteRequest>>() {
			 }.getType();
			 String str = JsonBeanTrans.bean2json(message, t);
			 
			 Tools.debug("NET", "delOrderMessage str:"+str);
			 messagestr = new String(Base64.encodeBase64(str.getBytes()));
		 }
		 
		 return messagestr;
	 }

	/**
	 * Sends the condition search off the UI thread. It posts the parsed result list as H_Search,
	 * and posts nothing when the reply has no body.
	 */
	class SearchlTask extends AsyncTask<Object, Object, Object> {

		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(Object... params) {
			List<CarAdvSearchRequest> conditions = (List<CarAdvSearchRequest>) params[0];
			String base64 = searchMessage(conditions);
			String result = MessageTool.SendMessageToServer(base64);
			Tools.debug("NET", " service return(base64):"+result);
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			closeProgressDialog();
			if (result == null) {
				// net error
				onNetError();
			} else {
				BaseMessage<List<CarAdvSearchResult>> message = null;
				String resultStr = (String) result;
				try {
					// Replies are Base64 of GBK-encoded JSON, so decoding has to name GBK for
					// Chinese text to read correctly.
					String service = new String(Base64.decodeBase64(resultStr
							.getBytes()), "GBK");
					Tools.debug("NET", " service return:" + service);
					message = (BaseMessage<List<CarAdvSearchResult>>) JsonBeanTrans.json2bean(service,
							new TypeToken<BaseMessage<List<CarAdvSearchResult>>>() {
							}.getType());
				} catch (Exception e) {
					// A parse failure is only logged here, so the counts already shown stay as
					// they were.
					e.printStackTrace();
					Tools.debug('e', "NET", "Exception :" + e.toString());
				}
				// get data and show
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
	 * Loads the user's subscriptions. Any reply with a body is posted as H_OrderSearch, even an
	 * empty list, which the handler shows as the add hint.
	 */
	class OrderSearchlTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			String sysid = (String) params[0];
			String base64 = orderSearchMessage(sysid);
			return MessageTool.SendMessageToServer(base64);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			closeProgressDialog();
			if (result == null) {
				// net error
				onNetError();
			} else {
				BaseMessage<List<OrderModifyRequest>> message = null;
				String resultStr = (String) result;
				try {
					// Decoding and parsing follow the same rule as the search task; on failure the
					// network error is shown and the list keeps what it had.
					String service = new String(Base64.decodeBase64(resultStr
							.getBytes()), "GBK");
					Tools.debug("NET", " service return:" + service);
					message = (BaseMessage<List<OrderModifyRequest>>) JsonBeanTrans.json2bean(service,
							new TypeToken<BaseMessage<List<OrderModifyRequest>>>() {
							}.getType());
				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e', "NET", "Exception :" + e.toString());
					onNetError();
				}
				// get data and show
				if (message != null) {
					if (message.getBody() != null) {
						List<OrderModifyRequest> resultdata = message.getBody();
						Message msg = new Message();
						msg.obj = resultdata;
						msg.what = H_OrderSearch;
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
	 * Deletes one subscription on the server and, on an OK reply, posts its condition id as
	 * H_OrderDel.
	 */
	class DelOrderlTask extends AsyncTask<Object, Object, Object> {
		/**
		 * Kept per task instance, so the id posted after the reply is the one this task sent, even
		 * if several deletes overlap.
		 */
		private String conditionId;
		@Override
		protected Object doInBackground(Object... params) {
			String sysid = (String) params[0];
			String orderid = (String) params[1];
			conditionId = orderid;
			String base64 = delOrderMessage(sysid,orderid);
			String result = MessageTool.SendMessageToServer(base64);
			Tools.debug("NET", " service return(base64):"+result);
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			closeProgressDialog();
			if (result == null) {
				// net error
				onNetError();
			} else {
				BaseMessage<SimpleResult> message = null;
				String resultStr = (String) result;
				try {
					String service = new String(Base64.decodeBase64(resultStr
							.getBytes()), "GBK");
					Tools.debug("NET", " service return:" + service);
					message = (BaseMessage<SimpleResult>) JsonBeanTrans.json2bean(service,
							new TypeToken<BaseMessage<SimpleResult>>() {
							}.getType());
				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e', "NET", "Exception :" + e.toString());
					onNetError();
				}
				// get data and show
				if (message != null) {
					if (message.getBody() != null) {
						SimpleResult resultdata = message.getBody();
						resultdata.setError(message.getHeader().getError());
						// Success is matched after trimming and upper-casing, so "ok " or "Ok"
						// both count. Any other content shows the header error in a notice and
						// leaves the row in place.
						if (resultdata.getContent().toUpperCase().trim().equals("OK")) {
							Message msg = new Message();
							msg.obj = conditionId;//take orderid
							msg.what = H_OrderDel;
							handler.sendMessage(msg);
						} else {
							notice("删除记录失败："+message.getHeader().getError());
						}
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
	 * The handler is created with the activity on the main thread, so every list update runs on
	 * the UI thread. It closes the progress dialog after each message, whatever its code.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case H_Search:
					List<CarAdvSearchResult> resultdata = (List<CarAdvSearchResult>) msg.obj;
					adapter.setTitleSl(resultdata);
					break;
					
				case H_OrderSearch:
					List<OrderModifyRequest> results = (List<OrderModifyRequest>) msg.obj;
					// A null or empty list clears the rows and shows add_tv as the empty-state
					// hint. Otherwise each reply entry is wrapped in a SubscriptionInfo through
					// setInfo.
					if (results != null && results.size() > 0) {
						sublist = new ArrayList<SubscriptionInfo>();
						for (OrderModifyRequest result : results) {
							SubscriptionInfo info = new SubscriptionInfo();
							info.setInfo(result);
							sublist.add(info);
							Tools.debug("db", " get info:"+info.getSel_CarBrand());
						}
						for (int i = 0; i < sublist.size();i ++) {
							Tools.debug("db", "sublist("+i+")="+sublist.get(i).getSel_CarBrand()
									+"   "+sublist.get(i).getSel_CarKind());
						}
						adapter.addData(sublist);
						add_tv.setVisibility(View.GONE);
					} else {
						adapter.addData(new ArrayList<SubscriptionInfo>());
						add_tv.setVisibility(View.VISIBLE);
					}
					break;
				case H_OrderDel:
					String strdata = (String) msg.obj;
					// An empty id removes nothing, but the count check below still runs, so the
					// hint reappears once the last row is gone.
					if (TextUtils.isEmpty(strdata)) {
					} else {
						adapter.delTitle(strdata);
					}
					if (adapter.getCount() == 0) {
						add_tv.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
			}
			closeProgressDialog();
		};
	};

	/**
	 * Owns its own row list: addData copies into titles, so sublist and titles are separate lists,
	 * though they share the SubscriptionInfo elements.
	 */
	class MyAdapter extends BaseAdapter {
		ArrayList<SubscriptionInfo> titles = new ArrayList<SubscriptionInfo>();
		private Context mContext;

		public MyAdapter(Context con) {
			mContext = con;
		}

		public void addData(ArrayList<SubscriptionInfo> title) {
			// Clearing before adding makes each reload replace the rows instead of appending
			// duplicates.
			titles.clear();
			titles.addAll(title);
			for (int i = 0; i < titles.size();i ++) {
				Tools.debug("db", "addData("+i+")="+titles.get(i).getSel_CarBrand()
						+"   "+titles.get(i).getSel_CarKind());
			}
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return (titles != null ? titles.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			// Always null; rows are read straight from titles, and getSelRow returns an entry by
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row's ViewHolder when convertView is given. It rebinds the texts and
		 * all three listeners on every call, so a recycled view never acts on the row it showed
		 * before.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The listeners capture fp and read titles.get(fp) when clicked, not when bound.
			final int fp = position;
			ViewHolder holder;
			if (convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_subscription_item_view,parent,false);
				holder = new ViewHolder();
				holder.list_ll = (LinearLayout) convertView.findViewById(R.id.list_ll);
				holder.icon_iv = (AsyncImageView) convertView.findViewById(R.id.icon_iv);
				holder.brand_tv = (TextView) convertView.findViewById(R.id.brand_tv);
				holder.local_tv = (TextView) convertView.findViewById(R.id.local_tv);
				holder.carType_tv = (TextView) convertView.findViewById(R.id.carType_tv);
				holder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
				holder.age_tv = (TextView) convertView.findViewById(R.id.age_tv);
				holder.amt_tv = (TextView) convertView.findViewById(R.id.amt_tv);
				holder.mil_tv = (TextView) convertView.findViewById(R.id.mil_tv);
				holder.emissions_tv = (TextView) convertView.findViewById(R.id.emissions_tv);
				holder.unread_tv  = (TextView) convertView.findViewById(R.id.unread_tv);
				holder.img_iv = (ImageView) convertView.findViewById(R.id.image_iv);
				holder.edit_btn  = (Button) convertView.findViewById(R.id.edit_btn);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			SubscriptionInfo info = titles.get(position);
			if (info != null) {
				holder.icon_iv.setDefaultImageResource(R.drawable.cartypedefault);
				holder.icon_iv.setUrl(null);
				 if (!TextUtils.isEmpty(info.getSel_CarBrand())) {
					 String brand = info.getSel_CarBrand();
					 if (brand.indexOf("-") > 0) {
						 brand = brand.substring(0, brand.indexOf("-"));
					 }
				 }
				 
				 // Title rule: with neither brand nor brand name set, the text is "不限品牌".
				 // Otherwise the name wins over the brand and the kind is appended; for example,
				 // name "A" plus kind "B" gives "AB".
				 String brand = "不限品牌";
				 if (!TextUtils.isEmpty(info.getSel_CarBrand()) ||
						 !TextUtils.isEmpty(info.getSel_CarBrandName())) {
					 brand = info.getSel_CarBrand();
					 if (!TextUtils.isEmpty(info.getSel_CarBrandName())) {
						 brand = info.getSel_CarBrandName();
					 }
					 if (!TextUtils.isEmpty(info.getSel_CarKind())) {
						 brand += info.getSel_CarKind();
					 }
				 }
				 holder.brand_tv.setText(brand);
				 
				// City id wins over province id, and with neither set the text is "全国". Names are
				// looked up through DbUtil.
				String localname;
				if (TextUtils.isEmpty(info.getSel_City_Id())) {
					if (TextUtils.isEmpty(info.getSel_Province_Id())) {
						localname = "全国";
					} else
						localname = DbUtil.getProvinceNameById(mContext, info.getSel_Province_Id());
				} else
					localname = DbUtil.getCityNameById(mContext, info.getSel_City_Id());
				holder.local_tv.setText("| "+localname);
				
				// ExpertSearch turns the car type id into text; an empty id shows "不限车型".
				if (!TextUtils.isEmpty(info.getSel_Car_Type_Id())) {
					holder.carType_tv.setText(ExpertSearch.GetCarTypeById(info.getSel_Car_Type_Id()));
				} else {
					holder.carType_tv.setText("不限车型");
				}
				holder.price_tv.setText(info.getSel_CarPrice());
				holder.age_tv.setText(info.getSel_CarAge());
				holder.amt_tv.setText(info.getSel_CarAmt());
				holder.mil_tv.setText(info.getSel_CarMil());
				holder.emissions_tv.setText(info.getSel_CarEmissions());
				
				holder.edit_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SubscriptionInfo subinfo = titles.get(fp);
						Intent intent = new Intent();
						intent.putExtra("key_subinfo_sel", subinfo);
						intent.setClass(SubscriptionList.this, ExpertSearch.class);
						Tools.debug("test", "goto ExpertSearch:"+subinfo.getSel_CarBrand()+subinfo.getSel_CarKind());
						startActivity(intent);
					}
				});
				
				holder.list_ll.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						// Only rows with a condition id can be deleted. A null id makes the long
						// press do nothing beyond consuming the event.
						Bundle bundle = new Bundle();
						bundle.putString("key_id_sel", titles.get(fp).getConditionID());
						tempSelId = titles.get(fp).getConditionID();
						if (tempSelId == null) {
						} else {
							showDialog(Dialog_Del,bundle);
						}
						// Consuming the long press keeps the row's click from firing.
						return true;
					}
				});
				// A numeric count drops the background and shows plain text capped at "99+", so
				// 150 shows "99+" and 7 shows "7". A non-numeric value is shown as-is inside the
				// gray frame.
				if (TextUtils.isDigitsOnly(titles.get(position).getSl())) {
					int sl = Integer.parseInt(titles.get(position).getSl());
					holder.unread_tv.setBackgroundResource(0);
					 if (sl > 99) {
						 holder.unread_tv.setText("99+");
					 } else {
						 holder.unread_tv.setText(sl+"");
					 }
					 }else  {
						 holder.unread_tv.setText(titles.get(position).getSl());
						 holder.unread_tv.setBackgroundResource(R.drawable.grayframe_shape);
					 }
				
				// A tap records the result event, then opens UsedCarList in subscription mode with
				// this row's SubscriptionInfo.
				holder.list_ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onAutoEvent(Const.Event_subscibe_result);
					 SubscriptionInfo subinfo = titles.get(fp);
					 			 Intent intent = new Intent();
					 			 // car list opened as subscription results
					 			 intent.putExtra("key_carlist_type", UsedCarList.TYPE_SUB);
					 			 intent.putExtra("key_subinfo_sel", subinfo);
						 			 intent.setClass(SubscriptionList.this, UsedCarList.class);
						 			 startActivity(intent);
					}
				});
					
			}
			
			return convertView;
		}
		
		/**
		 * For each search result, finds the first row whose id, turned into a string, equals the
		 * result's uuid, and stores the count as text in sl. For example, uuid "42" with count 5
		 * sets sl to "5" on the row with id 42. Unmatched results are ignored.
		 */
		public void setTitleSl(List<CarAdvSearchResult> resultdata) {
			for (int i=0; i<resultdata.size(); i++) {
				CarAdvSearchResult result = resultdata.get(i);
				for (int j=0; j<titles.size(); j++) {
					if (result.getUuid().equals(titles.get(j).getId()+"")) {
						titles.get(j).setSl(result.getCount()+"");
						break;
					}
				}
			}
			this.notifyDataSetChanged();
		}
		

		/**
		 * Holds views looked up once when a row is inflated; the holder is kept in the row's tag
		 * for reuse.
		 */
		class ViewHolder {
			LinearLayout list_ll;
			AsyncImageView icon_iv;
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
		 * Removes only the first row with a matching condition id, then refreshes. cid must not be
		 * null, which the handler ensures by checking for empty first.
		 */
		public void delTitle(String cid) {
			for (int j=0; j<titles.size(); j++) {
				if (cid.equals(titles.get(j).getConditionID())) {
					titles.remove(j);
					notifyDataSetChanged();
					break;
				}
			}
		}
		
		/**
		 * Returns the row at position, or null if that entry is null; an out-of-range position
		 * throws from ArrayList.get.
		 */
		public SubscriptionInfo getSelRow(int position) {
			SubscriptionInfo subinfo = null;
			if (titles.get(position) != null) {
				subinfo = titles.get(position);
			}
			return subinfo;
		}

	}
	
}
