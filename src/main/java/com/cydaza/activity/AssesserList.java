/*
 * Sends the appraisal request from the intent as service 9006 on a background task, then shows
 * either the returned appraisers in a multi-select list or a no-appraiser page. A row click
 * toggles that row in MyAdapter's itemSels, which runs parallel to its list. The OK button
 * collects the toggled rows in order and hands them, with the request, to AssesserShow. Both exits
 * set a result code before finishing, so the caller learns the outcome.
 */
package com.cydaza.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaza.BasicActivity;
import com.cydaza.MessageTool;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.AppointmentEvaluateResult;
import com.cydaza.model.CarEvaluateInfo_P;
import com.cydaza.model.RmdEvaluateRequest;
import com.hh.image.AsyncImageView;
import com.hh.util.Tools;
import com.jiuxing.auto.util.JsonBeanTrans;
import com.jiuxing.message.BaseMessage;
import com.jiuxing.message.BaseRequestMessage;
import com.jiuxing.message.header.AutoRequestMessageHeader;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * 评估师列表: the appraisers the server recommends for the appraisal request (service 9006). The
 * user picks one or more and books them in AssesserShow. Result 100000 (booked) or 100001 (no
 * appraiser) tells FreeAssess to close as well.
 */
public class AssesserList extends BasicActivity {

	/**
	 * Set only after AssesserShow has been started.
	 */
	public static final int RESULT_BOOKED = 100000;
	public static final int RESULT_NONE = 100001;

	private RmdEvaluateRequest rmdRequest;
	private MyAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the server call and passed on unchanged to AssesserShow.
		rmdRequest = (RmdEvaluateRequest) getIntent().getSerializableExtra("key_req_assess");
		setTopTitle("选择评估师");
		// No content layout is set until the reply arrives; setListView or setNoneView chooses it.
		new RmdEvaluateTask().execute(rmdRequest);
	}

	private void setListView(List<CarEvaluateInfo_P> list) {
		setContent(R.layout.layout_assessshow);
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new MyAdapter(this);
		adapter.addData(list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes both titles and itemSels directly, since no header rows are
				// added to this list.
				adapter.setSelRow(position);
			}
		});
		Button button = (Button) findViewById(R.id.ok_bu);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<CarEvaluateInfo_P> sel = adapter.getSelAssesser();
				// Nothing is sent while no row is toggled on.
				if (sel.isEmpty()) {
					notice("请选择评估师");
					return;
				}
				Intent intent = new Intent(AssesserList.this, AssesserShow.class);
				intent.putExtra("key_req_assess", rmdRequest);
				intent.putParcelableArrayListExtra("key_assesser_sel", sel);
				startActivity(intent);
				// The result is set before finish, so the caller receives RESULT_BOOKED even
				// though this screen closes right after starting AssesserShow.
				setResult(RESULT_BOOKED);
				finish();
			}
		});
	}

	private void setNoneView() {
		setContent(R.layout.layout_notassessor);
		findViewById(R.id.layout_notassessor_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_NONE);
				finish();
			}
		});
	}

	class RmdEvaluateTask extends AsyncTask<RmdEvaluateRequest, Object, String> {

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected String doInBackground(RmdEvaluateRequest... req) {
			return MessageTool.SendMessageToServer(rmdEvaluateMessage(req[0]));
		}

		@Override
		protected void onPostExecute(String result) {
			closeProgressDialog();
			// Null covers both a null request and a failed post; the screen closes because it has
			// nothing to show.
			if (result == null) {
				onNetError();
				finish();
				return;
			}
			BaseMessage<AppointmentEvaluateResult<List<CarEvaluateInfo_P>>> message = null;
			try {
				// The reply is Base64 of GBK-encoded JSON; a decoding or parsing failure leaves
				// message null.
				String mess = new String(Base64.decodeBase64(result.getBytes()), "GBK");
				Tools.debug("NET", " service return:" + mess);
				message = (BaseMessage<AppointmentEvaluateResult<List<CarEvaluateInfo_P>>>) JsonBeanTrans.json2bean(mess,
						new TypeToken<BaseMessage<AppointmentEvaluateResult<List<CarEvaluateInfo_P>>>>() {}.getType());
			} catch (Exception e) {
				Tools.debug('e', "NET", "Exception :" + e.toString());
			}
			List<CarEvaluateInfo_P> list = null;
			if (message != null && message.getBody() != null)
				list = message.getBody().getList();
			// A parse failure, a missing body and an empty list all lead to the no-appraiser page.
			if (list == null || list.isEmpty())
				setNoneView();
			else
				setListView(list);
		}
	}

	/** 推荐评估师请求报文 (9006): the appraisal request itself is the body. */
	private String rmdEvaluateMessage(RmdEvaluateRequest rmdReq) {
		// A null request gives a null message, which SendMessageToServer turns into the
		// network-error path.
		if (rmdReq == null)
			return null;
		BaseRequestMessage<RmdEvaluateRequest> messageToSend = new BaseRequestMessage<RmdEvaluateRequest>();
		AutoRequestMessageHeader header = new AutoRequestMessageHeader();
		header.setService(9006);
		messageToSend.setHeader(header);
		messageToSend.setBody(rmdReq);
		String caStr = JsonBeanTrans.bean2json(messageToSend,
				new TypeToken<BaseRequestMessage<RmdEvaluateRequest>>() {}.getType());
		Tools.debug("NET", "rmdEvaluateMessage str:" + caStr);
		// The JSON bytes in the platform default charset, Base64-encoded for MessageTool.
		return new String(Base64.encodeBase64(caStr.getBytes()));
	}

	/** The appraisers, each row toggled on a click (a selected row is grey). */
	class MyAdapter extends BaseAdapter {
		private Context mContext;
		ArrayList<CarEvaluateInfo_P> titles = new ArrayList<CarEvaluateInfo_P>();
		/**
		 * One flag per row of titles; addData reallocates it, so every selection resets when the
		 * data is replaced.
		 */
		boolean[] itemSels;

		public MyAdapter(Context context) {
			mContext = context;
		}

		public void addData(List<CarEvaluateInfo_P> data) {
			titles.clear();
			titles.addAll(data);
			itemSels = new boolean[titles.size()];
			notifyDataSetChanged();
		}

		public int getCount() {
			return titles.size();
		}

		public Object getItem(int position) {
			return titles.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows reuse their ViewHolder instead of looking their views up again.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.assesser_item_view, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.view_ll = (LinearLayout) convertView.findViewById(R.id.assesser_ll);
				viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
				viewHolder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
				viewHolder.goodat_tv = (TextView) convertView.findViewById(R.id.goodAt_tv);
				viewHolder.face_iv = (AsyncImageView) convertView.findViewById(R.id.face_iv);
				viewHolder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			CarEvaluateInfo_P title = titles.get(position);
			viewHolder.name_tv.setText(title.getName());
			viewHolder.phone_tv.setText(title.getMobile());
			viewHolder.goodat_tv.setText(title.getVehicleDesc());
			viewHolder.type_tv.setText(title.getEtype());
			viewHolder.face_iv.setUrl(title.getImg());
			// Both colours are set because a recycled row may still carry another row's highlight.
			viewHolder.view_ll.setBackgroundColor(itemSels[position] ? Color.LTGRAY : Color.WHITE);
			return convertView;
		}

		public void setSelRow(int position) {
			// A toggle: a second click on the same row deselects it, so clicking row 2 twice
			// leaves itemSels[2] false.
			itemSels[position] = !itemSels[position];
			notifyDataSetChanged();
		}

		/** The selected appraisers in list order. */
		public ArrayList<CarEvaluateInfo_P> getSelAssesser() {
			// Walks titles in index order, so the result keeps the server's order whatever order
			// the rows were clicked in.
			ArrayList<CarEvaluateInfo_P> list = new ArrayList<CarEvaluateInfo_P>();
			for (int i = 0; i < titles.size(); i++)
				if (itemSels[i])
					list.add(titles.get(i));
			return list;
		}

		class ViewHolder {
			LinearLayout view_ll;
			TextView name_tv;
			TextView phone_tv;
			TextView goodat_tv;
			AsyncImageView face_iv;
			TextView type_tv;
		}
	}
}
