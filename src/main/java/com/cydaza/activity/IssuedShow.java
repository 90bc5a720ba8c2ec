/*
 * Shows one published car listing with its details, reference prices and a list of experts, and
 * lets the user change the listing's status from a quick action bar. Data arrives either as a
 * result object in the launching intent or from the server, through AsyncTasks that Base64-encode
 * a JSON request, send it with MessageTool, decode the GBK reply and parse it with JsonBeanTrans.
 * Every path ends in the handler, which fills the views, sets publishState and selid, and calls
 * refreshTopButton. That method picks the status icon and rebuilds the quick actions for the
 * state. Each action either opens the edit screen or sends a status change whose reply comes back
 * to the handler as H_MODIFY.
 */
package com.cydaza.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cydaza.BasicActivity;
import com.cydaza.MessageTool;
import com.cydaza.SysState;
import com.cydaza.brand.aodi.R;
import com.cydaza.inaf.OnTopButtonClickListener;
import com.cydaza.model.CarEvaluateInfo_P;
import com.cydaza.model.CarModifyPublishCarResult;
import com.cydaza.model.CarMyCarDetailRequest;
import com.cydaza.model.CarSourceChangeStatusRequest;
import com.cydaza.model.CarSourceListRequest;
import com.cydaza.model.PublishCarResult;
import com.cydaza.model.PublishCarSituation;
import com.cydaza.model.PublishCarSituationRequest;
import com.cydaza.model.PublishCarSituationResult;
import com.cydaza.model.ReferencePriceResult;
import com.cydaza.model.SubscriptionInfo;
import com.hh.image.AsyncImageView;
import com.hh.util.Tools;
import com.hh.widget.QuickAction;
import com.hh.widget.QuickActionBar;
import com.hh.widget.QuickActionWidget;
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

/**
 * publishState and selid are the shared state of this screen: each handler update sets them, and
 * each quick action sends them back in its request or intent.
 */
public class IssuedShow extends BasicActivity{
	/**
	 * Handler message codes: H_PUBLISH carries a list from a server task, H_FROMLIST carries a
	 * single result taken from the launching intent, H_MODIFY carries a status-change reply.
	 */
	private final int H_PUBLISH=10,H_FROMLIST=20,H_MODIFY=23;
	private QuickActionWidget mBar;
	/**
	 * Request code for the edit screen; onActivityResult closes this screen when that screen
	 * returns result code 10.
	 */
	private final int REQUESTCODE_MODIFY=101;
	
	/**
	 * Operation codes sent as the operate field of the status-change request; PUBLISH_DELL is also
	 * the dialog id for the delete confirmation.
	 */
	private static final int PUBLISH_DOWN=1,PUBLISH_SELLED=2,PUBLISH_SELL=3,PUBLISH_DELL=4;
	/**
	 * Local states that refreshTopButton and prepareQuickActionBar switch on;
	 * PublishCarSituationTask maps server status codes to these values, and STATE_DEL makes the
	 * screen close.
	 */
	private static final int STATE_SELLING=1,STATE_EXAMINE=2,STATE_FAIL=3,STATE_DOWN=4,STATE_SELLED=5,STATE_DEL=6;
	/**
	 * Always holds a local STATE_ value, set from the loaded listing or from the status in a
	 * modify reply.
	 */
	private int publishState;	//1:已上架，2:待审核,3:未通过,4:已下架,5:已售出
	/**
	 * Id of the shown listing; sent as carId in status changes and as id in the detail request
	 * given to the edit screen.
	 */
	private String selid;
	
    /**
     * Ids given to each MyQuickAction and returned as actionid to mActionListener.
     */
    private final int ActionType_Del=1,ActionType_Down=2,ActionType_Edit=3,ActionType_Sell=4,ActionType_Selled=5;
    private LinearLayout together_ll;
    private ToggleButton topbut;
    private TextView count_tv,complete_tv,brand_tv,kind_tv,mil_tv,age_tv,
    	local_tv,phone_tv,price_tv,price_new_tv,price_buy_tv,price_sell_tv,together_tv;
    private ImageView ad_iv;
    private ProgressBar complete_pb;
    private ListView listView;
    private MyAdapter adapter;
    /**
     * Built once in setTopButton; prepareQuickActionBar adds these same objects again each time it
     * rebuilds the bar.
     */
    private MyQuickAction action_del,action_down,action_edit,action_sell,action_selled;
    
    /**
     * Copy of the expert list of the latest loaded result, handed to adapter.addData.
     */
    private ArrayList<CarEvaluateInfo_P> evaluateInfoList;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("已发布车源");
		setView();
		setTopButton();
		PublishCarSituationResult<List<CarEvaluateInfo_P>,List<ReferencePriceResult>> selresult= (PublishCarSituationResult<List<CarEvaluateInfo_P>,List<ReferencePriceResult>>)getIntent().getSerializableExtra("key_subinfo_sel");
		if(selresult!=null)
		{
			Tools.debug("test", "selId="+selresult.getId()+" price len="+selresult.getListReferPrice().size());
			selid=selresult.getId();
			Message msg=new Message();
			msg.obj=selresult;
			msg.what=H_FROMLIST;
			// Intent data takes the same handler path as server data, so all rendering happens in
			// one place; sendMessage queues it, so it is handled after onCreate returns.
			handler.sendMessage(msg);
		}
		else{
			String status=getIntent().getStringExtra("key_car_stauts");
			if(!TextUtils.isEmpty(status)){
				reqData(status);
			}
			else reqData();
		}
		
	}
	/**
	 * Last listing loaded; the together_ll click reads it to prefill a search filter.
	 */
	private PublishCarSituation publishCar;
	/**
	 * First reference price of a loaded result; a later result with an empty price list leaves the
	 * earlier value in place.
	 */
	private ReferencePriceResult priceResult;
	/**
	 * Creates the five actions, the arrow toggle and the status image in the top bar, and makes
	 * the arrow open mBar anchored to the toggle.
	 */
	private void setTopButton(){
		action_del = new MyQuickAction(this,R.drawable.operation_dell, R.string.shanchu,ActionType_Del);
		action_down = new MyQuickAction(this, R.drawable.operation_down, R.string.xiajia,ActionType_Down);
		action_edit = new MyQuickAction(this, R.drawable.operation_edit, R.string.bianji,ActionType_Edit);
		action_sell = new MyQuickAction(this, R.drawable.operation_sell, R.string.chongfa,ActionType_Sell);
		action_selled = new MyQuickAction(this, R.drawable.operation_selled, R.string.yishou,ActionType_Selled);
		
		topbut=new ToggleButton(this);
		topbut.setBackgroundResource(R.drawable.btn_toggle_top_arrow);
		// Blank texts in both states leave only the background drawable visible on the toggle.
		topbut.setTextOff(" ");
		topbut.setTextOn(" ");
		topbut.setText(" ");
		addTopView(topbut,R.id.action_bar_toparrow, false);
		
		ImageView imgview=new ImageView(this);
		// refreshTopButton later swaps this image to the icon for publishState.
		addTopView(imgview,R.id.action_bar_publishstate,true);
		
		mBar = new QuickActionBar(this);
        // Unchecking on dismiss puts the arrow back to its closed look however the bar was closed.
        mBar.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				topbut.setChecked(false);
			}		
        });
        setTopButtonListener(new OnTopButtonClickListener() {
			@Override
			public void onClick(int id) {
				switch (id) {
				case R.id.action_bar_toparrow:
					mBar.show(topbut);
					break;
				default:
					break;
				}
			}
		});
		
	}
	/**
	 * Called after each load and each accepted status change. Selects the status icon, hides the
	 * arrow for a sold listing so no action can be opened, and finishes the screen for a deleted
	 * one; any other value leaves the icon as it was. The action list is rebuilt afterwards in
	 * every case.
	 */
	private void refreshTopButton()	{
		switch(publishState){
		case STATE_SELLING:
			modifyTopButtonRes(R.id.action_bar_publishstate, R.drawable.state_selling);
			topbut.setVisibility(View.VISIBLE);
			break;
			
		case STATE_DEL:
			finish();
			break;
		case STATE_DOWN:
			modifyTopButtonRes(R.id.action_bar_publishstate, R.drawable.state_down);
			topbut.setVisibility(View.VISIBLE);
			break;
		case STATE_EXAMINE:
			modifyTopButtonRes(R.id.action_bar_publishstate, R.drawable.state_examine);
			topbut.setVisibility(View.VISIBLE);
			break;
		case STATE_FAIL:
			modifyTopButtonRes(R.id.action_bar_publishstate, R.drawable.state_fail);
			topbut.setVisibility(View.VISIBLE);
			break;
		case STATE_SELLED:
			modifyTopButtonRes(R.id.action_bar_publishstate, R.drawable.state_selled);
			topbut.setVisibility(View.GONE);
			break;
		}
		prepareQuickActionBar();
	}
	
	 /**
	  * Binds all views and the expert adapter; the handler writes into these fields, so this must
	  * run before any message is handled.
	  */
	 private void setView(){
    	setContent(R.layout.layout_issuedshow);
    	together_ll=(LinearLayout)findViewById(R.id.together_ll);
    	count_tv=(TextView)findViewById(R.id.count_tv);
    	complete_tv=(TextView)findViewById(R.id.complete_tv);
    	brand_tv=(TextView)findViewById(R.id.brand_tv);
    	kind_tv=(TextView)findViewById(R.id.kind_tv);
    	mil_tv=(TextView)findViewById(R.id.mil_tv);
    	age_tv=(TextView)findViewById(R.id.age_tv);
    	local_tv=(TextView)findViewById(R.id.local_tv);
    	phone_tv=(TextView)findViewById(R.id.phone_tv);
    	price_tv=(TextView)findViewById(R.id.price_tv);
    	price_new_tv=(TextView)findViewById(R.id.price_new_tv);
    	price_buy_tv=(TextView)findViewById(R.id.price_buy_tv);
    	price_sell_tv=(TextView)findViewById(R.id.price_sell_tv);
    	together_tv=(TextView)findViewById(R.id.together_tv);
    	
    	ad_iv=(ImageView)findViewById(R.id.ad_iv);
    	complete_pb=(ProgressBar)findViewById(R.id.complete_pb);
    	listView=(ListView)findViewById(R.id.listView);
    	ad_iv.setVisibility(View.GONE);
    	
    	adapter=new MyAdapter(this);
    	listView.setAdapter(adapter);
    	
    	// Opens the used-car list filtered by the shown car's brand, family, year, model and city,
    	// turning the city name into an id through DbUtil. Before any listing has loaded, an empty
    	// filter is sent.
    	together_ll.setOnClickListener(new View.OnClickListener() {  		
			@Override
			public void onClick(View v) {
				SubscriptionInfo subinfo=new SubscriptionInfo();
				if(publishCar!=null)
				{
					subinfo.setSel_CarBrand(publishCar.getBrand());
					subinfo.setSel_CarBrand_Id(publishCar.getMakeCode());
					subinfo.setSel_CarKind(publishCar.getFamily());
					subinfo.setSel_CarKind_Id(publishCar.getFamilyCode());
					subinfo.setSel_CarDate_Id(publishCar.getVehicleYear());
					subinfo.setSel_CarModel_Id(publishCar.getVehicleKey());
					String zoneid=DbUtil.getCityIdByName(IssuedShow.this,publishCar.getZone());
					subinfo.setSel_City_Id(zoneid);	
				}
				Intent intent = new Intent();
				intent.putExtra("key_carlist_type", 10020);
				intent.putExtra("key_subinfo_sel", subinfo);
				intent.setClass(IssuedShow.this, UsedCarList.class);
				startActivity(intent);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick( AdapterView<?> parent,  View view,  int position, long id) {
				

        	// Tapping an expert row opens the dialer prefilled with that expert's mobile number;
        	// rows without a number do nothing.
        	CarEvaluateInfo_P evaluateInfo=adapter.getSelEvaluateInfo(position);
        	String phone=evaluateInfo.getMobile();
			if(!TextUtils.isEmpty(phone))
			{
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
				startActivity(intent);
			}
			}
		});
    	
	}
    /**
     * Both overloads request data for the current user's email with the expert and reference price
     * flags set to "1"; this one also passes a status filter to the 9040 request.
     */
    private void reqData(String status){
    	reqCarSourceList(SysState.getUerEmail(),status, "1", "1");
    }
    private void reqData(){
    	reqPublishCarSituation(SysState.getUerEmail(), "1", "1");
    }
    /**
     * Rebuilds mBar's actions for publishState. For a selling listing the set depends on user
     * type: type 0 gets delete and edit, type 1 gets sold, take down, delete and edit, and any
     * other type gets none. STATE_SELLED and STATE_DEL add nothing.
     */
    private void prepareQuickActionBar() {
        // Builds a bar if none exists, so this method does not depend on setTopButton having run
        // first.
        if (mBar == null){
            mBar = new QuickActionBar(this);
        }
        // Clearing first keeps actions from an earlier state from piling up when the state
        // changes.
        mBar.clearAllQuickActions();
        switch (publishState) {
		case STATE_SELLING:
			if(SysState.getUserType()==0)
			{
				mBar.addQuickAction(action_del);
				mBar.addQuickAction(action_edit);
			}
			else if(SysState.getUserType()==1)
			{
				mBar.addQuickAction(action_selled);
				mBar.addQuickAction(action_down);
				mBar.addQuickAction(action_del);
				mBar.addQuickAction(action_edit);
			}
			break;
		case STATE_EXAMINE:
			mBar.addQuickAction(action_edit);
			mBar.addQuickAction(action_del);
			break;
		case STATE_FAIL:
			mBar.addQuickAction(action_del);
			mBar.addQuickAction(action_edit);
			break;
		case STATE_DOWN:
			mBar.addQuickAction(action_selled);
			mBar.addQuickAction(action_sell);
			mBar.addQuickAction(action_del);
			break;
		}
        mBar.setOnQuickActionClickListener(mActionListener);
    }
    /**
     * Delete asks for confirmation first; take down, re-publish and sold send a status change at
     * once with the current publishState and selid.
     */
    private QuickActionWidget.OnQuickActionClickListener mActionListener = new QuickActionWidget.OnQuickActionClickListener() {
        public void onQuickActionClicked(QuickActionWidget widget, int position,int actionid) {
            switch (actionid) {
            case ActionType_Del://删除
            	showDialog(PUBLISH_DELL);
            	break;
                case ActionType_Down ://下架
                	reqModifyPublishCar(publishState,selid,PUBLISH_DOWN);
                	break;
                case ActionType_Edit: //编辑
                	// Builds a detail request with the listing id and local state and opens the
                	// edit screen for result: user type 0 goes to SelPersonalCarImage, other types
                	// to SellCar. The reply comes back under REQUESTCODE_MODIFY.
                	new Thread(){
            			public void run() {
            				CarMyCarDetailRequest detailrequest=new CarMyCarDetailRequest();
            				detailrequest.setId(selid);
            				// Sends the local STATE_ value as text, not the server code it was
            				// mapped from; a listing the server reported as 3 is held as
            				// STATE_SELLING and sent as "1".
            				detailrequest.setStatus(publishState+"");

        	    			Intent intent=new Intent();
        	    			
        	    			if(SysState.getUserType()==0)
	            			    intent.setClass(IssuedShow.this,SelPersonalCarImage.class);
	            			else intent.setClass(IssuedShow.this,SellCar.class);

        	    			intent.putExtra("key_type", 23424);
        	    			intent.putExtra("key_seller_sel", detailrequest);
        	    			IssuedShow.this.startActivityForResult(intent, REQUESTCODE_MODIFY);
            			};
            		}.start();
                	
                	break;
                case ActionType_Sell: //重新发布
                	reqModifyPublishCar(publishState,selid,PUBLISH_SELL);
                	break;
                case ActionType_Selled: //已售出
                	reqModifyPublishCar(publishState,selid,PUBLISH_SELLED);
                	break;
            }
        }
    };
    
    
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PUBLISH_DELL:
			dialog = new AlertDialog.Builder(this)
			.setMessage("")
	        .setTitle("确认删除车源")
	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            		 
	            		reqModifyPublishCar(publishState,selid,PUBLISH_DELL);
	            	return;
	            }
	        })
	        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	                return;
	            }
	        })
	        .setCancelable(false)
	        .create();
			break;
		}
		return dialog;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE_MODIFY:
			if(resultCode==10){
				finish();
			}
			break;
		}
		
	}
    
    /**
     * Arguments go to the task as email, expert flag, price flag; doInBackground reads them back
     * by that index order.
     */
    private void reqPublishCarSituation(String email,String isShowExpert,String isShowReferPrice){
    	PublishCarSituationTask task=new PublishCarSituationTask();
    	task.execute(email, isShowExpert, isShowReferPrice);
    }
    
    /**
     * Builds the 9018 request asking for page 1 with page size 1; the handler only ever uses the
     * first listing of the reply.
     */
    private String publishCarSituationMessage(String email,String isShowExpert,String isShowReferPrice){
    	BaseRequestMessage<PublishCarSituationRequest> message=new BaseRequestMessage<PublishCarSituationRequest>();
		AutoRequestMessageHeader head=new AutoRequestMessageHeader();
		head.setService(9018);	
		PublishCarSituationRequest body=new PublishCarSituationRequest();	
		body.setEmail(email);
		body.setIsShowExpert(isShowExpert);
		body.setIsShowReferPrice(isShowReferPrice);
		body.setPage(1);
		body.setPageSize(1);
		message.setHeader(head);
		message.setBody(body);
		Type  token=new TypeToken<BaseRequestMessage<PublishCarSituationRequest>>(){}.getType();
		String messageStr=JsonBeanTrans.bean2json(message, token);
		
		Tools.debug("NET","publishCarSituationMessage str:"+messageStr);
		// getBytes() uses the platform default charset here, while the tasks decode replies as
		// GBK.
		return new String(Base64.encodeBase64(messageStr.getBytes()));
    }
    private void reqCarSourceList(String email,String status,String isShowExpert,String isShowReferPrice){
    	CarSourceListTask task=new CarSourceListTask();
    	task.execute(email, status, isShowExpert, isShowReferPrice);
    }
    /**
     * Same as publishCarSituationMessage but for the 9040 request, with a status filter added.
     */
    private String carSourceListMessage(String email,String status,String isShowExpert,String isShowReferPrice){
    	BaseRequestMessage<CarSourceListRequest> message=new BaseRequestMessage<CarSourceListRequest>();
		AutoRequestMessageHeader head=new AutoRequestMessageHeader();
		head.setService(9040);	
		CarSourceListRequest body=new CarSourceListRequest();	
		body.setEmail(email);
		body.setStatus(status);
		body.setIsShowExpert(isShowExpert);
		body.setIsShowReferPrice(isShowReferPrice);
		body.setPage(1);
		body.setPageSize(1);
		message.setHeader(head);
		message.setBody(body);
		Type  token=new TypeToken<BaseRequestMessage<CarSourceListRequest>>(){}.getType();
		String messageStr=JsonBeanTrans.bean2json(message, token);
		
		Tools.debug("NET","publishCarSituationMessage str:"+messageStr);
		return new String(Base64.encodeBase64(messageStr.getBytes()));
    }
    
    /**
     * The icon must be loaded inside the super call, which has to come first, so a static helper
     * builds the Drawable from the resource id.
     */
    private static class MyQuickAction extends QuickAction {
        public MyQuickAction(Context ctx, int drawableId, int titleId,int id) {
            super(ctx, buildDrawable(ctx, drawableId), titleId,id);
        }
        private static Drawable buildDrawable(Context ctx, int drawableId) {
            return ctx.getResources().getDrawable(drawableId);
        }
    }
    
    /**
     * Arguments go to the task as userid, carid, operate, status; ModifyPublishCarTask reads them
     * back by index and casts, so this order must match.
     */
    private void reqModifyPublishCar(int status,String carid,int operate)
    {
    	String userid=SysState.getUerEmail();
    	ModifyPublishCarTask task=new ModifyPublishCarTask();
    	task.execute(userid,carid,operate,status);
    }
    
    /**
     * Builds the 9041 request; operate is one of the PUBLISH_ codes and status is the local state
     * at the moment the action was chosen.
     */
    private String modifyPublishCarMessage(String userid,String carid,int operate,int status){
    	BaseRequestMessage<CarSourceChangeStatusRequest> message=new BaseRequestMessage<CarSourceChangeStatusRequest>();
		AutoRequestMessageHeader head=new AutoRequestMessageHeader();
		head.setService(9041);	
		CarSourceChangeStatusRequest body=new CarSourceChangeStatusRequest();	
		body.setCarId(carid);
		body.setOperate(operate);
		body.setUserId(userid);
		body.setStatus(status);
		message.setHeader(head);
		message.setBody(body);
		Type  token=new TypeToken<BaseRequestMessage<CarSourceChangeStatusRequest>>(){}.getType();
		String messageStr=JsonBeanTrans.bean2json(message, token);
		
		Tools.debug("NET","modifyPublishCarMessage str:"+messageStr);
		return new String(Base64.encodeBase64(messageStr.getBytes()));
    }
    
    /**
     * Shows the progress dialog, sends the request off the UI thread, then decodes and parses the
     * reply on the UI thread. A null reply reports a network error and closes the screen; a reply
     * that fails to decode or parse is logged and nothing is sent to the handler.
     */
    class PublishCarSituationTask extends AsyncTask<Object, Object, Object> {
    
    	@Override
    	protected Object doInBackground(Object... params) {
    		String email=(String)params[0];
    		String isShowExpert=(String)params[1];
    		String isShowReferPrice=(String)params[2];
    		String base64=publishCarSituationMessage(email, isShowExpert, isShowReferPrice);
    		// Returns the raw Base64 reply, or null, which onPostExecute treats as a network
    		// failure.
    		return MessageTool.SendMessageToServer(base64);
    	}
    	
    	@Override
    	protected void onPostExecute(Object result) {
    		closeProgressDialog();
    		if (result ==null) {
    			onNetError();
    			closeProgressDialog();
    			finish();
    		} else {
    			String resultStr = (String) result;
    			
    			Type type=new TypeToken<BaseMessage<PublishCarResult<List<PublishCarSituationResult<List<CarEvaluateInfo_P>, List<ReferencePriceResult>>>>>>(){}.getType();
    			
    			BaseMessage<PublishCarResult<List<PublishCarSituationResult<List<CarEvaluateInfo_P>, List<ReferencePriceResult>>>>> message=null;
    			try {
    				// The reply is Base64 text whose decoded bytes are read as GBK JSON.
    				String service=new String(Base64.decodeBase64(resultStr.getBytes()),"GBK");
					Tools.debug("NET", " service return:" + service);
					message = (BaseMessage<PublishCarResult<List<PublishCarSituationResult<List<CarEvaluateInfo_P>, List<ReferencePriceResult>>>>>) JsonBeanTrans
							.json2bean(service, type);
				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e',"NET","Exception :"+e.toString());
				}
    			
    			if(message!=null){
    				if(message.getBody()!=null){
    					final List<PublishCarSituationResult<List<CarEvaluateInfo_P>, List<ReferencePriceResult>>> resultData=message.getBody().getList();
    					if(resultData!=null){
    						//将服务端返回的状态转换为本地状态
    						for(int i=0;i<resultData.size();i++)
    						{
    							int ost=resultData.get(i).getPublishCarSituation().getStatus();
    							int nst=ost;
    							switch(ost)
    							{
    							case 3:
    								nst=STATE_SELLING;    								
    								break;
    							case 4:
    								nst=STATE_DOWN;    								
    								break;
    							case 5:
    								nst=STATE_DEL;    								
    								break;
    							case 6:
    								nst=STATE_EXAMINE;    								
    								break;
    							case 8:
    								nst=STATE_FAIL;    								
    								break;
    							}
    							
    							resultData.get(i).getPublishCarSituation().setStatus(nst);
    						}
    						
    						Message msg=new Message();
    						msg.obj=resultData;
    						msg.what=H_PUBLISH;
    						// An empty list is still sent; the handler reads it as no published
    						// car and opens the sell screen.
    						handler.sendMessage(msg);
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
     * Same flow as PublishCarSituationTask for the 9040 request, except that statuses reach the
     * handler as received, with no remapping.
     */
    class CarSourceListTask extends AsyncTask<Object, Object, Object> {
        
    	@Override
    	protected Object doInBackground(Object... params) {
    		String email=(String)params[0];
    		// Index 1 is the status filter; the two flags follow it, matching reqCarSourceList's
    		// argument order.
    		String status=(String)params[1];
    		String isShowExpert=(String)params[2];
    		String isShowReferPrice=(String)params[3];
    		String base64=carSourceListMessage(email,status, isShowExpert, isShowReferPrice);
    		return MessageTool.SendMessageToServer(base64);
    	}
    	
    	@Override
    	protected void onPostExecute(Object result) {
    		closeProgressDialog();
    		if (result ==null) {
    			onNetError();
    			closeProgressDialog();
    			finish();
    		} else {
    			String resultStr = (String) result;
    			
    			Type type=new TypeToken<BaseMessage<PublishCarResult<List<PublishCarSituationResult<List<CarEvaluateInfo_P>, List<ReferencePriceResult>>>>>>(){}.getType();
    			
    			BaseMessage<PublishCarResult<List<PublishCarSituationResult<List<CarEvaluateInfo_P>, List<ReferencePriceResult>>>>> message=null;
    			try {
    				String service=new String(Base64.decodeBase64(resultStr.getBytes()),"GBK");
					Tools.debug("NET", " service return:" + service);
					message = (BaseMessage<PublishCarResult<List<PublishCarSituationResult<List<CarEvaluateInfo_P>, List<ReferencePriceResult>>>>>) JsonBeanTrans
							.json2bean(service, type);
				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e',"NET","Exception :"+e.toString());
				}
    			
    			if(message!=null){
    				if(message.getBody()!=null){
    					final List<PublishCarSituationResult<List<CarEvaluateInfo_P>, List<ReferencePriceResult>>> resultData=message.getBody().getList();
    					if(resultData!=null){
    						Message msg=new Message();
    						msg.obj=resultData;
    						msg.what=H_PUBLISH;
    						handler.sendMessage(msg);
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
     * Lists expert entries for the listing; itemSels keeps a per-row toggle flag and is sized anew
     * on each addData.
     */
    class MyAdapter extends BaseAdapter{
        ArrayList<CarEvaluateInfo_P> titles=new ArrayList<CarEvaluateInfo_P>();
        boolean itemSels[];
        private Context mContext;
        public MyAdapter(Context con){mContext=con;}
        public void addData(ArrayList<CarEvaluateInfo_P> titles)
        {
        	// Rows are copied into the adapter's own list, so later changes to the caller's list
        	// do not show until the next addData.
        	this.titles.clear();
        	this.titles.addAll(titles);
        	// Flags are rebuilt at the new list's size with every entry false, so earlier toggles
        	// are lost on each load.
        	itemSels=new boolean[this.titles.size()];
        	for(int i=0;i<itemSels.length;i++)itemSels[i]=false;
        	notifyDataSetChanged();
        }
        @Override
        public int getCount() {
        	return titles!=null?titles.size():0;
        }
        @Override
        public Object getItem(int position) {
	        return null;
        }
        @Override
        public long getItemId(int position) {
	        // The row position doubles as its id.
	        return position;
        }
        @Override
        public View getView(int position ,View convertView, ViewGroup parent) {
        	
        	ViewHolder holder ;
    		// Rows are inflated once and then reused; the ViewHolder in the tag spares repeated
    		// findViewById calls.
    		if (convertView == null) {
    			convertView = LayoutInflater.from(mContext).inflate(R.layout.assesser_item_view,
    					parent, false);
    			holder = new ViewHolder();
    			holder.view_ll=(LinearLayout)convertView.findViewById(R.id.assesser_ll);
    			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
    			holder.phone_tv= (TextView) convertView.findViewById(R.id.phone_tv);
    			holder.goodat_tv = (TextView) convertView.findViewById(R.id.goodAt_tv);
    			holder.face_iv = (AsyncImageView) convertView.findViewById(R.id.face_iv);	
    			holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
    			
    			convertView.setTag(holder);

    		}else {
    			holder = (ViewHolder) convertView.getTag();			
    		}
    		
    		CarEvaluateInfo_P title = titles.get(position);

    		// A null entry leaves the reused row showing the texts and image of whatever entry it
    		// last held.
    		if(title!=null){
    		    holder.name_tv.setText(title.getName());
    		    holder.phone_tv.setText(title.getMobile());
    		    holder.goodat_tv.setText(title.getVehicleDesc());
    		    holder.type_tv.setText(title.getEtype());
    		     
    		    holder.face_iv.setUrl(title.getImg(), 70, 100);
    		}
    		
    		return convertView;
        }
        	class ViewHolder {
        	AsyncImageView face_iv;//专家头像
        	TextView name_tv;//专家姓名
        	TextView phone_tv;//电话
        	TextView goodat_tv;//专家特长
        	TextView type_tv;	//专家类型
        	LinearLayout view_ll;//整体
      }
        /**
         * Flips one row's flag and redraws; p must lie within the most recently loaded list.
         */
        public void setSelRow(int p){itemSels[p]=!itemSels[p];notifyDataSetChanged();}
        public CarEvaluateInfo_P getSelEvaluateInfo(int p){return titles.get(p);}
        /**
         * Returns the flagged rows in list order; empty when nothing is flagged.
         */
        public ArrayList<CarEvaluateInfo_P> getSelAssesser(){
        	ArrayList<CarEvaluateInfo_P> sels=new ArrayList<CarEvaluateInfo_P>();
        	for(int i=0;i<titles.size();i++)if(itemSels[i])sels.add(titles.get(i));
        	return sels;
        }
        
    }
    /**
     * Sends a status change and posts the parsed body as H_MODIFY, with the same null-reply and
     * parse-failure handling as the other tasks.
     */
    class ModifyPublishCarTask extends AsyncTask<Object, Object, Object> {
        
    	@Override
    	protected Object doInBackground(Object... params) {
    		String userid=(String)params[0];
    		String carid=(String)params[1];
    		Integer operate=(Integer)params[2];
    		// Indexes 2 and 3 arrive as boxed Integers from reqModifyPublishCar and are unboxed
    		// here.
    		int status=(Integer)params[3];
    		String base64=modifyPublishCarMessage(userid,carid,operate.intValue(),status);
    		return MessageTool.SendMessageToServer(base64);
    	}
    	
    	@Override
    	protected void onPostExecute(Object result) {
    		closeProgressDialog();
    		if (result ==null) {
    			onNetError();
    			closeProgressDialog();
    			finish();
    		} else {
    			String resultStr = (String) result;
    			
    			Type type=new TypeToken<BaseMessage<CarModifyPublishCarResult>>(){}.getType();
    			
    			BaseMessage<CarModifyPublishCarResult> message=null;
    			try {
    				String service=new String(Base64.decodeBase64(resultStr.getBytes()),"GBK");
					Tools.debug("NET", " service return:" + service);
					message = (BaseMessage<CarModifyPublishCarResult>) JsonBeanTrans
							.json2bean(service, type);
				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e',"NET","Exception :"+e.toString());
				}
    			
    			if(message!=null){
    				if(message.getBody()!=null){
    					final CarModifyPublishCarResult resultData=message.getBody();
    					if(resultData!=null){
    						Message msg=new Message();
    						msg.obj=resultData;
    						msg.what=H_MODIFY;
    						handler.sendMessage(msg);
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
     * Created during activity construction with the default constructor, so it runs on the main
     * thread and may touch views. A message with a null obj is skipped except for closing the
     * progress dialog.
     */
    private Handler handler=new Handler(){
        @SuppressWarnings("unchecked")
		@Override
        public void handleMessage(Message msg){
        	if(msg.obj!=null)
            switch(msg.what){
        		case H_FROMLIST:
            	case H_PUBLISH:
            		// H_FROMLIST brings one result directly; H_PUBLISH brings a list, of which
            		// only the first entry is shown.
            		PublishCarSituationResult<List<CarEvaluateInfo_P>,List<ReferencePriceResult>> resultdata=null;
        			if(msg.what==H_PUBLISH)
        			{
        				List<PublishCarSituationResult<List<CarEvaluateInfo_P>,List<ReferencePriceResult>>> result=(List<PublishCarSituationResult<List<CarEvaluateInfo_P>,List<ReferencePriceResult>>>) msg.obj;
        				if(result!=null){
        					if(result.size()>0)
        						resultdata=result.get(0);
        					else{
        						// An empty list means the user has no listing: the sell screen for
        						// the user type opens and this screen closes.
        						Intent intent = new Intent();
        						if(SysState.getUserType()==0)
        						    intent.setClass(IssuedShow.this,SelPersonalCarImage.class);
        						else intent.setClass(IssuedShow.this,SellCar.class);
        						startActivity(intent);
        						finish();
        						
        					}
        				}
        			}
        			else resultdata=(PublishCarSituationResult<List<CarEvaluateInfo_P>,List<ReferencePriceResult>>) msg.obj;
        			
        			if(resultdata!=null){
        				publishCar=resultdata.getPublishCarSituation();
        				Tools.debug("test", " getPublish info:"+publishCar.getVehicleYear()+","+publishCar.getVehicleKey()+" status:"+publishCar.getStatus());
        				
        				List<ReferencePriceResult> prices=resultdata.getListReferPrice();
        				for(int i=0;i<prices.size();i++)
        				{
        					ReferencePriceResult price=prices.get(i);
        					Tools.debug("test",i+"获得价格："+price.getCarPrice()+","+price.getNewPrice()+","+price.getSalePrice());
        				}
        				// Only a nonempty price list replaces priceResult.
        				if(resultdata.getListReferPrice().size()>0)
    						priceResult=resultdata.getListReferPrice().get(0);
        				
        				// publishState and selid are taken from this result, so later actions
        				// target the listing now shown.
        				publishState=publishCar.getStatus();
        				selid=resultdata.getId();
        				count_tv.setText(publishCar.getBrowcount());
        				complete_pb.setProgress(publishCar.getSorce());
        				// A score of 80, for example, shows as "80" followed by "%完整度".
        				complete_tv.setText(publishCar.getSorce()+"%完整度");
        				brand_tv.setText(publishCar.getBrand()+" "+publishCar.getFamily());
        				kind_tv.setText(publishCar.getVehicleDesc().trim());
        				mil_tv.setText(publishCar.getDistance().trim()+" | ");
        				age_tv.setText(publishCar.getAge()+" | ");
        				local_tv.setText(publishCar.getZone());
        				phone_tv.setText(publishCar.getMobile());
        				price_tv.setText(publishCar.getPrice());
        				
        				if(priceResult!=null){
            				price_new_tv.setText(priceResult.getNewPrice());
            				price_buy_tv.setText(priceResult.getCarPrice());
            				price_sell_tv.setText(priceResult.getSalePrice());
                		}
        				together_tv.setText(publishCar.getConvtgCount()+"辆");
        				
        				// A fresh list is built on each load and then copied again by addData.
        				evaluateInfoList=new ArrayList<CarEvaluateInfo_P>();
        				for(CarEvaluateInfo_P e:resultdata.getListExpert())
        					evaluateInfoList.add(e);
        				
        				adapter.addData(evaluateInfoList);
        				// Runs last so the icon and actions match the state just loaded; for
        				// STATE_DEL it finishes the screen.
        				refreshTopButton();
        			}
            		break;
        		case H_MODIFY:
        			// The new state is applied only when content equals "OK" after upper-casing
        			// and trimming, so " ok " passes, and status is not blank. Status is then
        			// parsed as an integer and used directly as a STATE_ value, so "4" shows the
        			// taken-down icon; otherwise the screen stays unchanged.
        			CarModifyPublishCarResult resultData=(CarModifyPublishCarResult)msg.obj;
        			if(resultData.getContent().toUpperCase().trim().equals("OK")&&!TextUtils.isEmpty(resultData.getStatus().trim()))
        			{
        				publishState=Integer.parseInt(resultData.getStatus().trim());
        				refreshTopButton();
        			}
        			break;
            }
            // Closes the progress dialog after every message, including skipped ones.
            closeProgressDialog();
        }
    };
}
