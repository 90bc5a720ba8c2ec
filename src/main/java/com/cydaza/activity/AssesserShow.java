/*
 * Shows a confirmation screen for booking an evaluation with the assessors chosen on an earlier
 * screen, and sends that booking as soon as the screen is created. The intent supplies a
 * RmdEvaluateRequest and the selected CarEvaluateInfo_P list. AppointmentEvaluateTask builds the
 * message on a worker thread: a JSON header and body, Base64-encoded and sent through MessageTool.
 * Back on the main thread it decodes the Base64 reply as GBK and parses it into a BaseMessage. The
 * body goes to handler; a null reply or a failed parse calls onNetError and finishes the activity.
 * MyAdapter keeps assessor rows together with a matching array of selection flags.
 */
package com.cydaza.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaza.BasicActivity;
import com.cydaza.MessageTool;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.AppointmentEvaluateRequest;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class AssesserShow extends BasicActivity {

	private TextView brand_tv,model_tv,buydate_tv,regdate_tv,mil_tv,name_tv,phone_tv,local_tv;
	private RmdEvaluateRequest rmdRequest;
	private ArrayList<CarEvaluateInfo_P>  assesserInfo;
	private ListView listView;
	private MyAdapter adapter;

	/**
	 * Receives the parsed reply body posted from onPostExecute. It is built while the activity is
	 * constructed on the main thread, so handleMessage runs there too. A null body is ignored;
	 * otherwise the progress dialog is closed whatever the content says.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			AppointmentEvaluateResult<List<CarEvaluateInfo_P>>	assesserResult = (AppointmentEvaluateResult<List<CarEvaluateInfo_P>>) msg.obj;
			if(assesserResult != null){
				// Lower-casing makes the match case-insensitive, so "OK" also matches;
				// getContent() must not be null here or this line throws.
				if(assesserResult.getContent().toLowerCase().equals("ok")){
				}
				closeProgressDialog();
			}
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent =getIntent();
		rmdRequest = (RmdEvaluateRequest) intent.getSerializableExtra("key_req_assess");
		// getExtras() must be non-null here, because the intent has to carry both extras this
		// screen depends on.
		assesserInfo = intent.getExtras().getParcelableArrayList("key_assesser_sel");
		setTopTitle("确认评估");
		setView();
		// The booking is sent straight from onCreate, with no user action, once the confirmation
		// layout is in place.
		reqData();
	}
	private void setView(){
		setContent(R.layout.layout_pinggusucceed);
		Button button = (Button) findViewById(R.id.ok_bu);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AssesserShow.this.finish();
			}
		});
	}
	private void reqData(){
		reqAppointment(rmdRequest,assesserInfo);
	}


	// 预约评估发送
	private void reqAppointment(RmdEvaluateRequest rmdReq,ArrayList<CarEvaluateInfo_P> assessinfo){
		AppointmentEvaluateTask	aTask = new AppointmentEvaluateTask();
		// Both values travel as Object varargs, and doInBackground reads them back by index, so
		// the order request, then list, must be kept.
		aTask.execute(rmdReq,assessinfo);
	}



	class AppointmentEvaluateTask extends AsyncTask<Object, Object, Object>{

		@Override
		protected Object doInBackground(Object... arg0) {
			RmdEvaluateRequest rmdReq = (RmdEvaluateRequest) arg0[0];
			ArrayList<CarEvaluateInfo_P> assessinfo = (ArrayList<CarEvaluateInfo_P>) arg0[1];
			// Runs off the main thread. appointmentEvaluateMessage returns null when either
			// argument is null.
			return MessageTool.SendMessageToServer(appointmentEvaluateMessage(rmdReq,assessinfo));
		}

		@Override
		protected void onPostExecute(Object result) {
			// Closed before the result is inspected, so every outcome below, success or error,
			// removes the dialog.
			closeProgressDialog();


			String messageEnBase64 = null;
			BaseMessage<AppointmentEvaluateResult<List<CarEvaluateInfo_P>>> messageEvaluate = null;
			if (result == null) {
				onNetError();
				finish();
			} else {
				messageEnBase64 = (String) result;
				try {
					// The reply is expected as a Base64 string whose decoded bytes are GBK text.
					String mess = new String(Base64.decodeBase64(messageEnBase64.getBytes()),"GBK");
					Tools.debug("NET", " service return:"+mess);
					// The anonymous TypeToken subclass captures the full nested generic type, so
					// json2bean can build the list elements as CarEvaluateInfo_P.
					messageEvaluate = (BaseMessage<AppointmentEvaluateResult<List<CarEvaluateInfo_P>>>)JsonBeanTrans.json2bean(mess, new TypeToken<BaseMessage<AppointmentEvaluateResult<List<CarEvaluateInfo_P>>>>(){}.getType());
				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e',"NET", "Exception :"+e.toString());
				}
				// If decoding or parsing threw, messageEvaluate is still null. That is reported
				// like a null reply.
				if (messageEvaluate != null && messageEvaluate.getBody() != null) {
					AppointmentEvaluateResult<List<CarEvaluateInfo_P>> assesser = messageEvaluate.getBody();
					// Posting through handler defers handling to a later main-thread message,
					// after onPostExecute has returned.
					Message msg = new Message();
					msg.obj = assesser;
					handler.sendMessage(msg);
				} else {
					onNetError();
					finish();
				}
			}	
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}
	}

	/**
	 * 预定评估发送报文组织
	 * @param rmdReq
	 * @return
	 */
	private String appointmentEvaluateMessage(RmdEvaluateRequest rmdReq,ArrayList<CarEvaluateInfo_P> assessinfo)
	{
		String result = null;
		// If either argument is null, no message is built and the method returns null.
		if (rmdReq != null && assessinfo != null)
		{
			// 发送报文
			BaseRequestMessage<AppointmentEvaluateRequest> messageToSend = new BaseRequestMessage<AppointmentEvaluateRequest>();

			// 报文头
			AutoRequestMessageHeader header = new AutoRequestMessageHeader();
			header.setService(9024);

			// 报文体
			AppointmentEvaluateRequest request = new AppointmentEvaluateRequest();

			request.setRmdEvaluateRequest(rmdReq);

			// Joins the assessor ids with commas. For ids 12 and 34 the buffer becomes "12,34,",
			// and the substring drops the last comma to give "12,34". The list needs at least one
			// entry, since the cut always removes one character.
			StringBuffer es = new StringBuffer("");
			for(int i=0;i<assessinfo.size();i++){
				CarEvaluateInfo_P info = assessinfo.get(i);
				es.append(info.getEid()+",");
			}
			String ess = es.substring(0, es.length()-1);
			request.setEids(ess);




			messageToSend.setHeader(header);
			messageToSend.setBody(request);
			Type type = new TypeToken<BaseRequestMessage<AppointmentEvaluateRequest>>() {
			}.getType();
			String caStr = JsonBeanTrans.bean2json(messageToSend, type);

			Tools.debug("NET", "apponintmentEvaluateMessage str:" + caStr);
			// caStr.getBytes() uses the platform default charset, and the Base64 bytes are turned
			// back into a String for sending.
			result = new String(Base64.encodeBase64(caStr.getBytes()));
		}
		return result;
	}


	/**
	 * Backs a list of assessors in which each row can be toggled selected. itemSels is parallel to
	 * titles, so the two must keep the same length.
	 */
	class MyAdapter extends BaseAdapter{
		private Context mContext;
		ArrayList<CarEvaluateInfo_P> titles = new ArrayList<CarEvaluateInfo_P>();
		boolean[] itemSels;

		public MyAdapter(Context context){
			mContext=context;
		}

		/**
		 * Replaces all rows and rebuilds itemSels at the new size with every flag cleared, so
		 * selections never carry over between data sets.
		 */
		public void addData(ArrayList<CarEvaluateInfo_P> data){
			titles.clear();
			titles.addAll(data);
			itemSels = new boolean[titles.size()];
			for (int i = 0; i < itemSels.length; i++) {
				itemSels[i] = false;
			}
			notifyDataSetChanged();
		}

		public int getCount() {
			return titles != null ? titles.size() : 0;
		}

		public Object getItem(int position) {
			// Always returns null; rows are fetched with getSelEvaluateInfo instead.
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null){
				// Inflating with the parent but attachToRoot false keeps the parent's layout
				// params without adding the row twice.
				convertView =  LayoutInflater.from(mContext).inflate(R.layout.assesser_item_view, parent,false);
				viewHolder = new ViewHolder();
				viewHolder.view_ll = (LinearLayout) convertView.findViewById(R.id.assesser_ll);
				viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
				viewHolder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
				viewHolder.goodat_tv = (TextView) convertView.findViewById(R.id.goodAt_tv);
				viewHolder.face_iv = (AsyncImageView) convertView.findViewById(R.id.face_iv);
				viewHolder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			CarEvaluateInfo_P title = titles.get(position);    			
			if(title != null){
				viewHolder.name_tv.setText(title.getName());				
				viewHolder.phone_tv.setText(title.getMobile());				
				viewHolder.goodat_tv.setText(title.getVehicleDesc());				
				viewHolder.type_tv.setText(title.getEtype());		
				viewHolder.face_iv.setUrl(title.getImg());	

				// itemSels is only created in addData, so rows must not be drawn before addData
				// has run.
				if(itemSels[position]){
					viewHolder.view_ll.setBackgroundColor(Color.LTGRAY);
				}else{
					viewHolder.view_ll.setBackgroundColor(Color.WHITE);	
				}
			}
			return convertView;
		}


		public void setSelRow(int position){
			// Toggles the flag, so a second tap on the same row deselects it, then redraws to
			// update the background colour.
			itemSels[position] = !itemSels[position];
			notifyDataSetChanged();
		}

		public CarEvaluateInfo_P getSelEvaluateInfo(int position){
			return titles.get(position);
		}

		/**
		 * Returns the selected assessors in list order; it is empty when nothing is selected.
		 */
		public ArrayList<CarEvaluateInfo_P> getSelAssesser(){
			ArrayList<CarEvaluateInfo_P> list = new ArrayList<CarEvaluateInfo_P>();
			for (int i = 0; i < titles.size(); i++) {
				if(itemSels[i]){
					list.add(titles.get(i));
				}
			}
			return list;
		}

		class ViewHolder{
			LinearLayout view_ll;
			TextView name_tv;
			TextView phone_tv;
			TextView goodat_tv;
			AsyncImageView face_iv;
			TextView type_tv;

		}
	}



}
