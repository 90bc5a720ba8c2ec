/*
 * Registers a phone user in two steps: request an SMS code, then submit it with a password and
 * nickname. Typing more than ten characters in the phone field enables the code button.
 * ValidaterTask sends the phone, and an "OK" reply starts a countdown that keeps the button
 * disabled. The register button needs a code, a nickname and two matching passwords; RegisterTask
 * then sends them with the phone captured when the code was requested. Both tasks encode their
 * requests the same way and report back to one handler, keyed by the H_ codes.
 */
package com.cydaza.activity;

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
import android.widget.Toast;

import com.cydaza.BasicActivity;
import com.cydaza.MessageTool;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.RegisterRequest;
import com.cydaza.model.RegisterResult;
import com.cydaza.model.ValidaterRequest;
import com.cydaza.model.ValidaterResult;
import com.hh.util.Tools;
import com.jiuxing.auto.util.JsonBeanTrans;
import com.jiuxing.message.BaseMessage;
import com.jiuxing.message.BaseRequestMessage;
import com.jiuxing.message.header.AutoRequestMessageHeader;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.apache.commons.codec.binary.Base64;

public class UserReg extends BasicActivity {
	private EditText phone_et;
	private EditText verify_et;
	private EditText password_et;
	private EditText repassword_et;
	private EditText nickname_et;

	private Button reg_bu;
	private Button getverify_bu;

	/**
	 * Set by reqData on the UI thread before RegisterTask starts, and read by registerMessage on
	 * the background thread.
	 */
	private String verifyCode;
	
	/**
	 * Set only in getVerifyCode, so registration uses the number the code was sent to, not
	 * whatever the phone field holds later.
	 */
	private String regPhoneTxt;
	/**
	 * What-codes routing handler messages: the registration reply, the code-request reply and
	 * countdown ticks.
	 */
	private static final int H_REG=2001; 
	private static final int H_VERIFY=2002; 
	private static final int H_TIMER=2003; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("用户注册");
		setView();
	}

	private TextWatcher phoneWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable arg0) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			String phonetxt = phone_et.getText().toString().trim();
		
			// More than ten characters are needed: an 11-digit number enables the button, while 10
			// characters do not.
			if (!TextUtils.isEmpty(phonetxt) && phonetxt.length()>10){
				getverify_bu.setEnabled(true);
			}					
			else{
				getverify_bu.setEnabled(false);
			}
		}
	};
	private TextWatcher myTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable arg0) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// Uppercased only for this emptiness check; reqData reads the code again without
			// uppercasing it for the request.
			String verifytxt = verify_et.getText().toString().trim().toUpperCase();
			String passwordtxt = password_et.getText().toString().trim();
			String repasswordtxt = repassword_et.getText().toString().trim();
			String nickname = nickname_et.getText().toString().trim();
			Tools.debug("verifytxt="+verifytxt+" passwordtxt.length="+passwordtxt.length()+" repasswordtxt.length="+repasswordtxt.length());
			// All four trimmed fields must be non-empty and the two passwords equal; otherwise the
			// button is disabled on every keystroke.
			if (!TextUtils.isEmpty(verifytxt)
					&& !TextUtils.isEmpty(passwordtxt)
					&& !TextUtils.isEmpty(repasswordtxt)
					&& !TextUtils.isEmpty(nickname)
					&& passwordtxt.equals(repasswordtxt))
				reg_bu.setEnabled(true);
			else
				reg_bu.setEnabled(false);
		
		}
	};

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			 if (v == reg_bu) {
				showProgressDialog("注册中。。。");
				reqData();
			} else if (v == getverify_bu) {
				showProgressDialog("获取校验码中。。。");
				getVerifyCode();
			}
		}
	};

	private void setView() {
		setContent(R.layout.layout_reg);
		phone_et = (EditText) findViewById(R.id.phone_et);
		phone_et.addTextChangedListener(phoneWatcher);
		verify_et = (EditText) findViewById(R.id.verify_et);
		password_et = (EditText) findViewById(R.id.password_et);
		repassword_et = (EditText) findViewById(R.id.repassword_et);
		verify_et.addTextChangedListener(myTextWatcher);
		// The same watcher serves the code, both password fields and the nickname, so editing any
		// of them re-evaluates the rule.
		repassword_et.addTextChangedListener(myTextWatcher);
		password_et.addTextChangedListener(myTextWatcher);
		nickname_et = (EditText) findViewById(R.id.nickname_et);
		nickname_et.addTextChangedListener(myTextWatcher);
		reg_bu = (Button) findViewById(R.id.reg_bu);
		getverify_bu = (Button) findViewById(R.id.getverify_bu);
		reg_bu.setOnClickListener(myOnClickListener);
		getverify_bu.setOnClickListener(myOnClickListener);
	}

	private void reqData() {	    
		String password = password_et.getText().toString().trim();
		String nickname = nickname_et.getText().toString().trim();
		// Saved into the field rather than passed along, because registerMessage reads verifyCode
		// directly.
		verifyCode = verify_et.getText().toString().trim();
		reqReg(regPhoneTxt, password, nickname);
	}
	
	private void getVerifyCode(){	
		regPhoneTxt = phone_et.getText().toString().trim();
		reqValidater(regPhoneTxt);	
	}
	private void reqReg(String phone,String password,String nickname) {
        RegisterTask task = new RegisterTask();
        task.execute(phone,password,nickname);
	}
	
	
	private String registerMessage(String phone,String password,String nickname){
		BaseRequestMessage<RegisterRequest> message = new BaseRequestMessage<RegisterRequest>();
		AutoRequestMessageHeader head = new AutoRequestMessageHeader();
		// Service code 9026. The phone number is placed in the request's email field, and the code
		// comes from verifyCode.
		head.setService(9026);
		RegisterRequest body = new RegisterRequest();
		body.setEmail(phone);
		body.setPassword(password);
		body.setNickname(nickname);
		body.setValidateCode(verifyCode);
		message.setHeader(head);
		message.setBody(body);

		java.lang.reflect.Type type = new TypeToken<BaseRequestMessage<RegisterRequest>>(){}.getType();        
		String messageStr = JsonBeanTrans.bean2json(message, type);
		// Logs only the length, keeping the password out of the log.
		Tools.debug("NET", "registerMessage str length:" + messageStr.length());
		return new String(Base64.encodeBase64(messageStr.getBytes()));
	}
	
	
	
	private void reqValidater(String phone){
        ValidaterTask task = new ValidaterTask();
        task.execute(phone);	
	}
	
	private String validaterMessage(String phone){
		BaseRequestMessage<ValidaterRequest> message = new BaseRequestMessage<ValidaterRequest>();
		AutoRequestMessageHeader head = new AutoRequestMessageHeader();
		// Service code 9027; the body carries only the phone number.
		head.setService(9027);
		ValidaterRequest body = new ValidaterRequest();
		body.setPhone(phone);
		message.setHeader(head);
		message.setBody(body);

		java.lang.reflect.Type type = new TypeToken<BaseRequestMessage<ValidaterRequest>>(){}.getType();        
		String messageStr = JsonBeanTrans.bean2json(message, type);
		Tools.debug("NET", "validaterMessage str:" + messageStr);
		return new String(Base64.encodeBase64(messageStr.getBytes()));
	}
	
	

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// After the switch, closeProgressDialog runs for every message, including each
			// countdown tick.
			switch (msg.what) {
			case H_REG:
				RegisterResult rdata=(RegisterResult)msg.obj;
				// Compared after uppercasing and trimming, so "ok" succeeds. Any other content
				// shows the failure notice and leaves the form open.
				String rcode = rdata.getContent().toUpperCase().trim();		
				if(rcode.equals("OK")){
					setResult(1);
					notice("注册成功！！");
					closeProgressDialog();
					finish();
				}
				else{
					notice("注册失败！！");
				}	
				break;
				
			case H_VERIFY:
				ValidaterResult result = (ValidaterResult) msg.obj;
				String rcode1 = result.getContent().toUpperCase().trim();
				// "ERROR" clears the phone field, which also disables the code button through
				// phoneWatcher. Replies other than ERROR or OK change nothing.
				if (rcode1.equals("ERROR")){
					notice("请输入正确的手机号", Toast.LENGTH_LONG);
					phone_et.setText("");
					phone_et.requestFocus();
				}
				else if(rcode1.equals("OK")){
					getverify_bu.setEnabled(false);								
					// what is overwritten to H_TIMER, so the delayed message reaches the countdown
					// branch with arg1 60.
					Message message = handler.obtainMessage(H_VERIFY);
					message.what = H_TIMER;
					message.arg1 = 60;
					// The label shows (60) at once. Each tick a second later shows one less, and
					// the tick carrying 0 re-enables the button, about 61 seconds after the reply.
					getverify_bu.setText(getString(R.string.huoquduanxingjiaoyanma)+"(60)");
					handler.sendMessageDelayed(message, 1000);						
					notice("请查收验证码", Toast.LENGTH_LONG);
				}
				break;
				
			case H_TIMER:
				// Example: a tick with arg1 1 sets the label to "(0)" and posts arg1 0; the next
				// tick takes the else branch.
				if (msg.arg1 > 0) {			
					Message message = handler.obtainMessage(H_TIMER);
					message.what = H_TIMER;
					message.arg1 = msg.arg1 - 1;
					getverify_bu.setText(getString(R.string.huoquduanxingjiaoyanma)+"("+message.arg1+")");
					handler.sendMessageDelayed(message, 1000);					
				} 
				else{
					getverify_bu.setEnabled(true);
					getverify_bu.setText(getString(R.string.huoquduanxingjiaoyanma));
				}
				break;

			}
			closeProgressDialog();
		}
	};
	
	class RegisterTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... args) {
        	// Argument order matches reqReg's execute call: phone, then password, then nickname.
        	String phone = (String)args[0];
        	String password = (String)args[1];
        	String nickname = (String)args[2];
        	String base64 = registerMessage(phone,password,nickname);
            return MessageTool.SendMessageToServer(base64);// 耗时的网络请求
        }
        @Override
        protected void onPostExecute(Object result) {
        	closeProgressDialog();
           // A null reply and an unreadable reply both end in the same net_err toast.
           if (result == null) {
        	   Toast.makeText(UserReg.this, getString(R.string.net_err), Toast.LENGTH_LONG).show();
        	   closeProgressDialog();
           } else {
        	   BaseMessage<RegisterResult> message = null;
        	   String resultStr = (String) result;
        		try {
        			//Base64解码
        			String service = new String(Base64.decodeBase64(resultStr.getBytes()), "GBK");
        			Tools.debug("NET", " service return:" + service);
        			Type type = new TypeToken<BaseMessage<RegisterResult>>() {
        			}.getType();
        			message = (BaseMessage<RegisterResult>) JsonBeanTrans
        					.json2bean(service, type);
        		} catch (Exception e) {
        			e.printStackTrace();
        			Tools.debug('e', "NET", "Exception :" + e.toString());
        		}
        		// Only a parsed body is forwarded as H_REG; the handler then decides success from
        		// its content.
        		if (message != null && message.getBody() != null) {
        			RegisterResult resultData = message.getBody();
        			if(resultData!=null){
        				Message msg = new Message();
        				msg.obj = resultData;
        				msg.what = H_REG;
        				handler.sendMessage(msg);
        			}
        		} else {
        			Toast.makeText(UserReg.this, getString(R.string.net_err), Toast.LENGTH_LONG).show();
        			closeProgressDialog();
        		}

           }
        }
        @Override
        protected void onPreExecute() {
          showProgressDialog();
        }
    }
	
	class ValidaterTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... args) {
        	String phone = (String)args[0];
        	String base64 = validaterMessage(phone);
            return MessageTool.SendMessageToServer(base64);// 耗时的网络请求
        }
        @Override
        protected void onPostExecute(Object result) {
        	closeProgressDialog();
           // A null reply goes to onNetError; the countdown never starts, so the button stays
           // enabled for a retry.
           if (result == null) {
        	   onNetError();
           } else {
        	   BaseMessage<ValidaterResult> message = null;
        	   String resultStr = (String) result;
        		try {
        			//Base64解码
        			String service = new String(Base64.decodeBase64(resultStr.getBytes()), "GBK");
        			Tools.debug("NET", " service return:" + service);
        			Type type = new TypeToken<BaseMessage<ValidaterResult>>() {
        			}.getType();
        			message = (BaseMessage<ValidaterResult>) JsonBeanTrans
        					.json2bean(service, type);
        		} catch (Exception e) {
        			e.printStackTrace();
        			Tools.debug('e', "NET", "Exception :" + e.toString());
        		}
        		// A reply that fails to parse or has no body is also reported through onNetError.
        		if (message != null && message.getBody() != null) {
        			ValidaterResult resultData = message.getBody();
        			if(resultData!=null){
        				Message msg = new Message();
        				msg.obj = resultData;
        				msg.what = H_VERIFY;
        				handler.sendMessage(msg);
        			}
        		} else {
        			onNetError();
        		}
           }
        }
        @Override
        protected void onPreExecute() {
        	showProgressDialog();
        }
    }
}
