/*
 * Lets a user sign in with a name and password and, on success, saves the session and closes. A
 * shared text watcher enables the login button only while both trimmed fields hold text. A click
 * saves both values and starts LoginTask, which sends a Base64-wrapped JSON request off the main
 * thread. The decoded reply goes to the handler, which stores or clears the session through
 * SysState. The register button opens UserReg for a result.
 */
package com.cydaza.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cydaza.MessageTool;

import com.cydaza.BasicActivity;
import com.cydaza.SysState;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.LoginRequest;
import com.cydaza.model.LoginResult;
import com.hh.util.Tools;
import com.jiuxing.auto.util.JsonBeanTrans;
import com.jiuxing.message.BaseMessage;
import com.jiuxing.message.BaseRequestMessage;
import com.jiuxing.message.header.AutoRequestMessageHeader;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.codec.binary.Base64;

public class UserLogin extends BasicActivity{
private EditText name_et;
private EditText password_et;
private Button reg_bu;
private Button login_bu;

/**
 * Captured at click time, so the handler stores exactly the values that were sent, even if the
 * fields are edited while the request runs.
 */
private String loginName;
private String loginPassword;
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setTopTitle("发布登录");
		setView();
	}
	/**
	 * One watcher is attached to both fields, so a change to either one re-checks both.
	 */
	private TextWatcher myTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable arg0) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String nametxt=name_et.getText().toString().trim();
			String passwordtxt=password_et.getText().toString().trim();
			// Checked after trimming, so a field holding only spaces, such as "  ", still leaves
			// the button disabled.
			if(!TextUtils.isEmpty(nametxt)&&!TextUtils.isEmpty(passwordtxt))login_bu.setEnabled(true);
			else login_bu.setEnabled(false);	
		}
	};
	private View.OnClickListener  myOnClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v==reg_bu)
				{
					Intent intent=new Intent();
					intent.setClass(UserLogin.this, UserReg.class);
					// Request code 100; onActivityResult below only forwards to super, so the
					// outcome of registration is not acted on here.
					startActivityForResult(intent, 100);
				}
				else  if(v==login_bu)
				{
					loginName=name_et.getText().toString().trim();	
					loginPassword=password_et.getText().toString().trim();	
					// Arguments go in as Object varargs, name first and password second;
					// doInBackground casts them back in that order.
					new LoginTask().execute(loginName, loginPassword);
				}
			}
		};
		
			
		private void setView()
		{
			// The layout must be set before findViewById, because every view looked up below comes
			// from it.
			this.setContent(R.layout.layout_login);
			 name_et=(EditText)findViewById(R.id.name_et);
			 password_et=(EditText)findViewById(R.id.password_et);
			 name_et.addTextChangedListener(myTextWatcher);
			 password_et.addTextChangedListener(myTextWatcher);
			 reg_bu=(Button)findViewById(R.id.reg_bu);
			 login_bu=(Button)findViewById(R.id.login_bu);
			 reg_bu.setOnClickListener(myOnClickListener);
			 login_bu.setOnClickListener(myOnClickListener);
			 name_et.requestFocus();
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		/**
		 * Receives the parsed LoginResult from onPostExecute; the field is created with the
		 * activity, so messages are handled on that thread.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LoginResult resultData=(LoginResult)msg.obj;
				// Lowercased and trimmed, so "OK" and " ok " both count as success.
				String result=resultData.getContent().toLowerCase().trim();
				if(result.equals("ok"))
				{
					int type=0;
					// A null blong is treated as type 0. Any other value, for example "1", shows
					// the notice and keeps the activity open.
					if(resultData.getBlong()!=null)type=Integer.parseInt(resultData.getBlong());
					if(type==0)
					{			
						int dealerlevel=Integer.parseInt(resultData.getDealerLevel());				
						// setResult(1) after storing the session tells the caller that login
						// succeeded.
						SysState.setLogined(UserLogin.this, loginName, loginPassword,resultData.getName(), resultData.getMobile(),dealerlevel,true,type,resultData.getUserId(),resultData.getLogo(),resultData.getNickName());
				        setResult(1);
				        notice("登录成功！！");
			    		closeProgressDialog();
		                finish();
					}
					else
					{
			    		notice("请用个人帐号登录！");
					}
					
				}
				else
				{					
					// On any other content, the stored session is overwritten with empty strings,
					// level -1, the logged-out flag, type 0 and user id -1L.
					SysState.setLogined(UserLogin.this, "", "","", "",-1,false,0,-1L,"","");
		    		notice("登录失败！");
				} 
			}
		};    
		/**
		 * Wraps the credentials in a header with service code 9003. The login name goes into the
		 * body's email field. The explicit TypeToken lets JsonBeanTrans serialise the generic
		 * envelope, and the JSON bytes are Base64-encoded.
		 */
		private String loginMessage(String email,String password){
			BaseRequestMessage<LoginRequest> message = new BaseRequestMessage<LoginRequest>();
			AutoRequestMessageHeader head = new AutoRequestMessageHeader();
			head.setService(9003);
			LoginRequest body = new LoginRequest();
			body.setEmail(email);
			body.setPassword(password);
			message.setHeader(head);
			message.setBody(body);
			String messageStr = JsonBeanTrans.bean2json(message, new TypeToken<BaseRequestMessage<LoginRequest>>(){}.getType());
			return new String(Base64.encodeBase64(messageStr.getBytes()));
		}

		class LoginTask extends AsyncTask<Object, Object, Object> {
			@Override
			protected Object doInBackground(Object... args) {
				// Runs off the main thread and returns the server's raw reply, or null, which
				// onPostExecute treats as a network error.
				return MessageTool.SendMessageToServer(loginMessage((String)args[0], (String)args[1]));
			}
			@Override
			protected void onPostExecute(Object result) {
				closeProgressDialog();
				if (result == null) {
					onNetError();
					return;
				}
				BaseMessage<LoginResult> message = null;
				try {
					// The reply is Base64-decoded and its bytes are read as GBK. A decode or parse
					// failure is only logged and leaves message null.
					String service = new String(Base64.decodeBase64(((String) result).getBytes()), "GBK");
					Tools.debug("NET", " service return:" + service);
					message = (BaseMessage<LoginResult>) JsonBeanTrans.json2bean(service, new TypeToken<BaseMessage<LoginResult>>(){}.getType());
				} catch (Exception e) {
					Tools.debug('e', "NET", "Exception :" + e.toString());
				}
				// When the reply has no body, nothing is posted, so no notice appears beyond the
				// closed progress dialog.
				if (message != null && message.getBody() != null) {
					Message msg = new Message();
					msg.obj = message.getBody();
					handler.sendMessage(msg);
				}
			}
			@Override
			protected void onPreExecute() {
				showProgressDialog();
			}
		}
}
