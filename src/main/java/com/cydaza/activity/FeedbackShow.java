/*
 * Shows a feedback form with message, name and phone fields and sends the entered text to a server
 * in the background. The title-bar button and the in-layout send button run the same check and,
 * when it passes, start a SendFeedBackTask. The task builds a JSON request, Base64-encodes it,
 * sends it off the UI thread, then decodes the Base64 reply as GBK JSON back on the UI thread.
 * Only an OK reply reports success, records a statistics entry and closes the screen; every other
 * outcome shows a notice and leaves the form open.
 */
package com.cydaza.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydaza.BasicActivity;
import com.cydaza.MessageTool;
import com.cydaza.SysState;
import com.cydaza.brand.aodi.R;
import com.cydaza.inaf.OnTopButtonClickListener;
import com.cydaza.model.SendFeedBackRequest;
import com.cydaza.model.SendFeedBackResult;
import com.hh.util.HHUtils;
import com.hh.util.Tools;
import com.jiuxing.auto.util.JsonBeanTrans;
import com.jiuxing.message.BaseMessage;
import com.jiuxing.message.BaseRequestMessage;
import com.jiuxing.message.header.AutoRequestMessageHeader;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

public class FeedbackShow extends BasicActivity{

	private TextView freesl_tv;
	private EditText editText;
	private EditText name_et;
	private EditText phone_et;
	private Button send_bt;
	/**
	 * Limit shown by the counter only; nothing here stops the message field from growing past it.
	 */
	private final int MAX_CHARS=200;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title text means "feedback".
		setTopTitle("意见反馈");
		setView();
		setTopButton();
	}
	
	
	  
	/**
	 * Adds a "send" action to the title bar; its handler repeats the in-layout button's check so
	 * both paths submit identically.
	 */
	private void setTopButton() {
		addTopButton("发送", R.id.action_bar_issued);
		setTopButtonListener(new OnTopButtonClickListener(){

			@Override
			public void onClick(int id) {
				switch (id) {
				case R.id.action_bar_issued:
					String appellation=name_et.getText().toString();
					String contactmode=phone_et.getText().toString();
					String content=editText.getText().toString();
					
					Tools.debug("验证："+contactmode+" is "+Tools.isPhoneNumberValid(contactmode));
					// All three fields must be non-empty and the phone must pass Tools' format
					// check; otherwise a "please enter the required information" notice appears
					// and nothing is sent.
					if(HHUtils.isNotEmpty(appellation,contactmode,content) &&  Tools.isPhoneNumberValid(contactmode)){
						sendFeedBackInfo(SysState.getUerEmail(), appellation, contactmode, content);
					}else{
						notice("请输入必要信息");
					}
					break;

				default:
					break;
				}
			}});
	}



	private void setView() {
		
		setContent(R.layout.layout_feedbackshow);
		
		freesl_tv=(TextView)findViewById(R.id.freesl_tv);
		// Starts the counter at the full 200 before any typing.
		freesl_tv.setText(MAX_CHARS + "");
		
		editText=(EditText)findViewById(R.id.editText);
		// The same watcher is attached to all three fields, so a change in any of them refreshes
		// the counter and both alignments.
		editText.addTextChangedListener(myTextWatcher);
		
		
		name_et=(EditText)findViewById(R.id.name_et);
		name_et.addTextChangedListener(myTextWatcher);
		
		phone_et=(EditText)findViewById(R.id.phone_et);
		phone_et.addTextChangedListener(myTextWatcher);
		
		
		// The counter stays hidden until the message field gains focus, and hides again when focus
		// leaves.
		freesl_tv.setVisibility(View.GONE);
		
		send_bt=(Button)findViewById(R.id.send_bt);
		
		
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					freesl_tv.setVisibility(View.VISIBLE);
				}else{
					freesl_tv.setVisibility(View.GONE);
				}
			}
		});
		
		send_bt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				String appellation=name_et.getText().toString();
				String contactmode=phone_et.getText().toString();
				String content=editText.getText().toString();
				
				if(HHUtils.isNotEmpty(appellation,contactmode,content) &&  Tools.isPhoneNumberValid(contactmode)){
					sendFeedBackInfo(SysState.getUerEmail(), appellation, contactmode, content);
				}else{
					notice("请输入必要信息");
				}
				
			}});
	}
	
	
	/**
	 * Reads every field on each change, not just the one that fired, because it is shared across
	 * three fields.
	 */
	TextWatcher myTextWatcher=new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String txt=editText.getText().toString().trim();
			String name=name_et.getText().toString().trim();
			String phone=phone_et.getText().toString().trim();
			
			int len=txt.length();
			// The count uses the trimmed length. For example, 15 characters give 185, and anything
			// past MAX_CHARS goes negative.
			freesl_tv.setText( (MAX_CHARS-len)+"");
			
			// Empty fields are left-aligned and filled ones right-aligned.
			if(TextUtils.isEmpty(name)){
				name_et.setGravity(Gravity.LEFT);
			}else{
				name_et.setGravity(Gravity.RIGHT);
			}
			
			if(TextUtils.isEmpty(phone)){
				phone_et.setGravity(Gravity.LEFT);
			}else{
				phone_et.setGravity(Gravity.RIGHT);
			}
		
			
		}};

	
	/**
	 * 发送意见反馈
	 * @param userId    用户id
	 * @param appellation    称谓
	 * @param contactMode    联系方式
	 * @param content   内容
	 */
	private void sendFeedBackInfo(String userId, String appellation, String contactMode, String content){
		// A new task is created per send because an AsyncTask instance can execute only once.
		SendFeedBackTask task=new SendFeedBackTask();
		task.execute(userId, appellation, contactMode, content);
	}
	
	/**
	 * Returns the Base64 form of the JSON request, or null when userId is null, in which case no
	 * request is built.
	 */
	private String sendFeedBackMessage(String userId, String appellation, String contactMode, String content){
		String result_base64_string = null;
		if(userId != null){
			BaseRequestMessage<SendFeedBackRequest> requestMessage = new  BaseRequestMessage<SendFeedBackRequest>();
    		AutoRequestMessageHeader header = new AutoRequestMessageHeader();
    		header.setService(9023);
    		SendFeedBackRequest body = new SendFeedBackRequest();
    		body.setUserId(userId);
    		body.setAppellation(appellation);
    		body.setContactMode(contactMode);
    		body.setContent(content);
    		requestMessage.setHeader(header);
    		requestMessage.setBody(body);
    		Type t = new TypeToken<BaseRequestMessage<SendFeedBackRequest>>() {}.getType();
    		String str_json = JsonBeanTrans.bean2json(requestMessage, t);
    		Tools.debug("NET", "sendFeedBackMessage str:"+str_json);
            // The request bytes use the platform default charset, while the reply is decoded as
            // GBK.
            result_base64_string = new String(Base64.encodeBase64(str_json.getBytes()));
    		
		}
		
		return result_base64_string;
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread, doInBackground on a worker thread, so
	 * the dialog and notices are touched only from the UI thread.
	 */
	class SendFeedBackTask extends AsyncTask<Object, Object, Object>{
		/**
		 * params[0] 用户id
		 * params[1] 称谓
		 * params[2] 联系方式
		 * params[3] 内容
		 */
		@Override
		protected Object doInBackground(Object... params) {
			String user_id = (String)params[0];
			String appellation = (String)params[1];
			String contactMode = (String)params[2];
			String content = (String)params[3];
			
			// A null result from the server call is treated as a network error in onPostExecute.
			String str_base64_string = sendFeedBackMessage(user_id, appellation, contactMode, content);
			return MessageTool.SendMessageToServer(str_base64_string);
		}
		
		@Override  
	    protected void onPreExecute() {
			showProgressDialog();
	    }
		
		@Override
		protected void onPostExecute(Object result) {
			closeProgressDialog();
			if(result == null){  //网络错误
				onNetError();
			}
			else{
				 BaseMessage<SendFeedBackResult> responseMessage = null;	
				try {
			 		// Any Base64, charset or JSON failure is caught and leaves responseMessage
			 		// null, which the check below turns into a network error.
			 		String service = new String(Base64.decodeBase64(((String)result).getBytes()),"GBK");
		        	Tools.debug("NET", " service return:"+service);
		    
		        	responseMessage = (BaseMessage<SendFeedBackResult>)JsonBeanTrans.json2bean(service,
		 					new TypeToken<BaseMessage<SendFeedBackResult>>() {}.getType());
				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e', "NET", "Exception :" + e.toString());
				}
				
				// A reply that cannot be decoded, or has no body, gets the network error notice. The
				// dialog is already closed and the form stays open.
				if(responseMessage == null || responseMessage.getBody() == null){
					onNetError();
					return;
				}
				
				SendFeedBackResult resultdata = responseMessage.getBody();
				if(resultdata == null )
					return;
				
				// Case and surrounding spaces are ignored, so "ok " counts as success.
				if(resultdata.getContent().toUpperCase().trim().equals("OK")){
					notice("意见反馈发送成功！");
					// The statistics record is built from the message and phone text as they stand
					// when the reply arrives.
					String tjstr=getDataStatistics("S08", (editText.getText().toString() + "|" + phone_et.getText().toString()));
					ArrayList<String> tjs=new ArrayList<String>();
					tjs.add(tjstr);
					reqData_Statistics(tjs);
					
					// The screen closes only after the success notice and statistics request have
					// been issued.
					finish();
				}else{
					// On failure the form stays open with its input intact, and the header's error
					// text is appended to the notice.
					notice("意见反馈发送失败："+ responseMessage.getHeader().getError());
				
				}				
			}
		}
	}

}
