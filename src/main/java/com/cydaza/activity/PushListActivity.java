/*
 * Shows a paged list of subscribed car listings for the current user and opens a detail screen
 * when a row is tapped. Each page is fetched by OrderPushTask, which builds a Base64-wrapped JSON
 * request, sends it, and decodes the GBK reply into CarViewResult items. The results go to the
 * handler, which appends them to MyAdapter, sizes the page count and manages a "load more" footer.
 * The fields pageNo, pageS, rowlen, loading and lastSelItem are shared between the task, the
 * handler and the scroll and footer listeners, all on the main thread. The first request is
 * started at the end of view setup.
 */
package com.cydaza.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cydaza.AutoManager;
import com.cydaza.BasicActivity;
import com.cydaza.MessageTool;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.CarSearchResult;
import com.cydaza.model.CarViewResult;
import com.cydaza.model.OrderPushRequest;
import com.hh.image.AsyncImageView;
import com.hh.util.HHUtils;
import com.hh.util.Tools;
import com.jiuxing.auto.util.JsonBeanTrans;
import com.jiuxing.message.BaseMessage;
import com.jiuxing.message.BaseRequestMessage;
import com.jiuxing.message.header.AutoRequestMessageHeader;
import com.markupartist.android.widget.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class PushListActivity extends BasicActivity {
	/**
	 * Page size sent with every request; it is also the divisor that turns the total count into a
	 * page count.
	 */
	private static final int LISTROW = 10;
	/**
	 * Total record count from the server, overwritten by each reply before the handler runs; the
	 * 30 is only a starting value until the first reply.
	 */
	private int rowlen = 30;
	private int pageS;// 总页数
	private int lastSelItem;// 用于保持上一页item位置

	private int pageNo = 1;
	private boolean loading = false;
	private PullToRefreshListView listView;
	private MyAdapter adapter;
	private LinearLayout loadingLayout;

	private Button cl_bu;
	private Button lc_bu;
	private Button jg_bu;
	private ToggleButton sel_tb;

	/**
	 * Results from OrderPushTask are delivered here on the main thread. msg.obj is the list built in
	 * onPostExecute, or null when the request failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				ArrayList<CarViewResult> carinfos = (ArrayList<CarViewResult>) msg.obj;
				// 如果只查询到一条记录
				if (carinfos != null && carinfos.size() == 1 && rowlen == 1) {
					CarViewResult carinfo = carinfos.get(0);
					if (carinfo != null) {
						Intent intent = new Intent();
						intent.setClass(PushListActivity.this,
								CarInfoShow.class);
						intent.putExtra("key_car_sel", carinfo.getCarId());
						startActivity(intent);
						PushListActivity.this.finish();
					}
				} else {
					// Pages are always appended; the list is never cleared here, so page 2 lands
					// after page 1's rows.
					adapter.addData(carinfos, true);

					if (pageNo == 1) {
						// 处理页尾
						pageS = rowlen % LISTROW == 0 ? rowlen / LISTROW
								: rowlen / LISTROW + 1;
						if (pageS > 1) {
							// The footer count check keeps the loading footer from being added
							// twice when page 1 is requested again.
							if (listView.getFooterViewsCount() < 1) {
								listView.addFooterView(loadingLayout);
							}
						} else {
							if (listView.getFooterViewsCount() > 0) {
								listView.removeFooterView(loadingLayout);
							}
						}

						Tools.debug("listView setAdapter");
						// The adapter is attached only on the first page; later pages show up
						// through addData's notifyDataSetChanged.
						listView.setAdapter(adapter); // 设定adapter 在后面
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The list position is shifted by one before lookup, so list
								// position 1 reads adapter item 0; getItem returns null for
								// out-of-range indexes, so such taps do nothing.
								Tools.debug(" Sel usedcarList at " + (position - 1));
								CarViewResult carinfo = (CarViewResult) adapter
										.getItem(position - 1);
								if (carinfo != null) {
									Intent intent = new Intent();
									intent.setClass(PushListActivity.this,
											CarInfoShow.class);
									intent.putExtra("key_car_sel",
											carinfo.getCarId());
									startActivity(intent);
								}
							}
						});
					}

					if (pageNo > 1) {
						// Restores the scroll position saved by the scroll listener, so appending
						// a page does not jump the view back to the top.
						listView.setSelection(lastSelItem);
					}

					// The footer is removed on the last page, so its click handler cannot ask for
					// a page beyond pageS.
					if (pageS > 1 && pageNo == pageS) {
						listView.removeFooterView(loadingLayout);
					}
				}
			} else if (pageNo > 1) {
				// A failed later page is requested again by the next footer click.
				pageNo--;
			}

			// loading is cleared when a result or a failure reaches this handler.
			loading = false;
			closeProgressDialog();

		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTopTitle("订阅车源");

		Tools.debug("PushListActivity is onCreate " + this);

		setView();

		setTopButton();
	}

	private void setTopButton() {
	}

	private void setView() {
		setContent(R.layout.layout_usedcar);

		/* 取得管理对象 */
		listView = (PullToRefreshListView) findViewById(R.id.usedcar_list);
		cl_bu = (Button) findViewById(R.id.cl_bu);
		lc_bu = (Button) findViewById(R.id.lc_bu);
		jg_bu = (Button) findViewById(R.id.jg_bu);
		sel_tb = (ToggleButton) findViewById(R.id.sel_tb);
		// The sort and filter controls of the shared layout are hidden; this screen has no sorting
		// or filtering.
		cl_bu.setVisibility(View.GONE);
		lc_bu.setVisibility(View.GONE);
		jg_bu.setVisibility(View.GONE);
		sel_tb.setVisibility(View.GONE);

		adapter = new MyAdapter(this);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Stored with the same one-row shift used for clicks, for use by setSelection
				// after the next page loads.
				lastSelItem = firstVisibleItem - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Tools.debug("xw_list is onRefresh()!!!");
				// Only ends the pull-to-refresh animation after a delay; it does not reload the
				// list.
				new GetDataTask(listView).execute();
			}
		});

		loadingLayout = getLoadingButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading flag blocks a second footer click while a request is in flight, and
				// pageNo < pageS stops paging past the last page.
				if (!loading && pageNo < pageS) {
					pageNo++;
					reqList();
				}
			}
		});

		reqList();
	}

	private void reqList() {
		// Requests whatever page pageNo currently holds, so callers must set pageNo first.
		reqOrderPush(AutoManager.getUuUserId(this), pageNo, LISTROW);
	}

	private void reqOrderPush(String uuuserid, int page, int pagesize) {
		// Set before the task starts; it is cleared only in the handler, after a result or a
		// failure.
		loading = true;

		OrderPushTask task = new OrderPushTask();
		task.execute(uuuserid, page, pagesize);
	}
	
	/*
	 * 构造订阅车源查询信息
	 */
	private String orderPushMessage(String uuuserid, int page, int pagesize) {

		// 普通请求消息构造方法
		BaseRequestMessage<OrderPushRequest> message = new BaseRequestMessage<OrderPushRequest>();
		AutoRequestMessageHeader head = new AutoRequestMessageHeader();
		// The service code in the header selects the subscribed-listing query on the server.
		head.setService(9034);

		OrderPushRequest request = new OrderPushRequest();
		request.setUuUserId(uuuserid);
		request.setPage(page);
		request.setPagesize(pagesize);

		// 消息设定
		message.setHeader(head);
		message.setBody(request);

		// 将发送的内容进行base64编码
		String json = JsonBeanTrans.bean2json(message,
				new TypeToken<BaseRequestMessage<OrderPushRequest>>() {
				}.getType());

		Tools.debug("NET", "orderPushMessage str:" + json);

		// The JSON is turned into bytes with the platform default charset before Base64 encoding.
		byte[] base64BE = Base64.encodeBase64(json.getBytes());

		// 返回发送内容
		return new String(base64BE);

	}

	/** 列表重新整理Task */
	class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private PullToRefreshListView listView;

		GetDataTask(PullToRefreshListView lview) {
			listView = lview;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			Tools.debug("on GetDataTask doInBackground!!!");

			try {
				// Waits about one second off the main thread so the refresh indicator stays
				// visible.
				Thread.sleep(1000); // 暫停1秒
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			listView.onRefreshComplete();
			Tools.debug("on GetDataTask onPostExcute()");
			super.onPostExecute(result);
		}
	}

	/**
	 * Holds the loaded listings plus two lists, images and loadings, that addData keeps the same
	 * length as carInfos by adding one null and one false per new item.
	 */
	static class MyAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<CarViewResult> carInfos = new ArrayList<CarViewResult>();
		private ArrayList<Boolean> loadings = new ArrayList<Boolean>();
		private ArrayList<Bitmap> images = new ArrayList<Bitmap>();

		public MyAdapter(Context con) {
			super();
			mContext = con;
		}

		public synchronized void addData(ArrayList<CarViewResult> infos,
				boolean isadd) {
			if (infos != null) {
				// With isadd false all three lists are cleared first, replacing the data instead
				// of appending.
				if (!isadd) {
					carInfos.clear();
					images.clear();
					loadings.clear();
				}
				carInfos.addAll(infos);

				for (int i = 0; i < infos.size(); i++) {
					images.add(null);
					loadings.add(false);
				}

				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return carInfos != null ? carInfos.size() : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated only when no old view is given, and its
			// child views are cached in a ViewHolder tag so later calls skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_usedcar, null);

				holder = new ViewHolder();
				holder.car_img = (AsyncImageView) convertView
						.findViewById(R.id.caricon_iv);
				holder.loading_pb = (ProgressBar) convertView
						.findViewById(R.id.loading_pb);
				holder.car_info_tv = (TextView) convertView
						.findViewById(R.id.carinfo_tv);
				holder.car_info_tv.setEllipsize(TextUtils.TruncateAt.END);
				holder.car_info_tv.setSingleLine(true);
				holder.car_age_tv = (TextView) convertView
						.findViewById(R.id.carage_tv);
				holder.car_mil_tv = (TextView) convertView
						.findViewById(R.id.carmil_tv);
				holder.car_local_tv = (TextView) convertView
						.findViewById(R.id.carlocal_tv);
				holder.car_price_tv = (TextView) convertView
						.findViewById(R.id.carprice_tv);
				holder.car_detection_iv = (ImageView) convertView
						.findViewById(R.id.car_detection_iv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (carInfos.get(position) != null) {
				CarViewResult carinfo = carInfos.get(position);

				holder.car_info_tv
						.setText(TextUtils.isEmpty(carinfo.getVehicleMsg()) ? " "
								: carinfo.getVehicleMsg());
				holder.car_age_tv.setText(carinfo.getAge());
				holder.car_mil_tv.setText(carinfo.getMileage());

				holder.car_local_tv
						.setText(TextUtils.isEmpty(carinfo.getZone()) ? " "
								: carinfo.getZone());

				if (!TextUtils.isEmpty(carinfo.getPrice())) {
					// The price string is read as an integer and divided by 10000, so "150000"
					// becomes 15.0 before it is formatted with two decimal places.
					float price = Integer.parseInt(carinfo.getPrice()) / 10000f;
					holder.car_price_tv.setText(new StringBuilder().append(
							HHUtils.getKeepPointString(price, 2)).toString());
				} else {
					holder.car_price_tv.setText(" ");
				}

				holder.car_img.setUrl(carinfo.getImg());

				if ("1".equals(carinfo.getDetection())) {
					holder.car_detection_iv.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the badge's space, so rows line up whether
					// or not a listing has a detection badge.
					holder.car_detection_iv.setVisibility(View.INVISIBLE);
				}
			}

			return convertView;
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions, such as a shifted click on a header or footer row, return
			// null instead of throwing.
			return carInfos != null && position >= 0 && position < carInfos.size() ? carInfos
					.get(position) : null;
		}

		/**
		 * Removes the item at the position, refreshes the list and returns the removed listing.
		 */
		public CarViewResult delItem(int position) {
			CarViewResult item = null;
			if (carInfos != null) {
				item = carInfos.get(position);
				carInfos.remove(position);
				this.notifyDataSetChanged();
			}

			return item;

		}

		static class ViewHolder {
			AsyncImageView car_img;
			ProgressBar loading_pb;
			TextView car_info_tv;
			TextView car_age_tv;
			TextView car_mil_tv;
			TextView car_local_tv;
			TextView car_price_tv;
			ImageView car_detection_iv;
		}
	}
	
	/**
	 * The three execute arguments must be, in order, the user id String, the page Integer and the
	 * page-size Integer, matching the casts in doInBackground.
	 */
	class OrderPushTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... args) {
			String uuuserid = (String) args[0];
			int page = (Integer) args[1];
			int pagesize = (Integer) args[2];
			String base64 = orderPushMessage(uuuserid, page, pagesize);
			// Runs on the background thread; a null result is treated as a network error in
			// onPostExecute.
			String result = MessageTool.SendMessageToServer(base64);
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			closeProgressDialog();
			if (result == null) {
				// After the error notice, an empty message still goes to the handler so it can
				// clear loading and roll back pageNo.
				onNetError();
				handler.sendEmptyMessage(0);
			} else {
				BaseMessage<CarSearchResult<List<CarViewResult>>> message = null;

				String resultStr = (String) result;
				try {

					// 将返回的base64码按GBK解码
					byte[] gbk = Base64.decodeBase64(resultStr.getBytes());
					// The response is decoded as GBK. If decoding or parsing fails, message stays
					// null and the reply is handled as a network error.
					String json = new String(gbk, "GBK");

					Tools.debug("NET", " service return:" + json);

					// 返回JsonToClass
					message = (BaseMessage<CarSearchResult<List<CarViewResult>>>) JsonBeanTrans
							.json2bean(
									json,
									new TypeToken<BaseMessage<CarSearchResult<List<CarViewResult>>>>() {
									}.getType());
				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e', "NET", "Exception :" + e.toString());
				}

				if (message != null && message.getBody() != null) {
					CarSearchResult<List<CarViewResult>> resultData = message
							.getBody();
					// Written before the handler message is sent, because the handler reads rowlen
					// for both the single-record shortcut and the page count.
					rowlen = resultData.getTotalCount();

					// A reply with an empty or null list still sends an empty, non-null list, so
					// the handler treats it as success.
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
					handler.sendMessage(msg);

				} else {
					// A reply that could not be parsed, or one without a body, is handled like a
					// missing reply.
					onNetError();
					handler.sendEmptyMessage(0);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the request; the dialog is closed both in
			// onPostExecute and in the handler.
			showProgressDialog();

		}

	}
}
