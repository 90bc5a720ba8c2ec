/*
 * Shows the full details of one car listing, identified by the id passed in the starting intent.
 * onCreate reads that id and builds the views, then starts CarDetailTask. The task sends a
 * Base64-encoded JSON request off the main thread and decodes the reply. It posts the parsed
 * CarDetailResult to the handler, which fills every text field, stores the result in detailData
 * and loads the thumbnail gallery. The click listeners, top buttons and share dialog all read
 * detailData, so each of them quietly does nothing, or shows a notice, until the reply has
 * arrived.
 */
package com.cydaza.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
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
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydaza.AutoManager;
import com.cydaza.BasicActivity;
import com.cydaza.Const;
import com.cydaza.MessageTool;
import com.cydaza.SysState;
import com.cydaza.brand.aodi.R;
import com.cydaza.inaf.OnTopButtonClickListener;
import com.cydaza.model.CarDetailRequest;
import com.cydaza.model.CarDetailResult;
import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.oauth.SocialConfig;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.hh.image.AsyncImageView;
import com.hh.util.Tools;
import com.jiuxing.auto.util.JsonBeanTrans;
import com.jiuxing.message.BaseMessage;
import com.jiuxing.message.BaseRequestMessage;
import com.jiuxing.message.header.AutoRequestMessageHeader;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车源详细信息
 * 
 */

public class CarInfoShow extends BasicActivity {
    // 选中车源的ID
    private String selCarId;
    // 车源的详细信息
    private CarDetailResult detailData;
    // 定义图片索引器
    private ImageAdapter adapter;
    // 图片集合用来浏览图片
    private Gallery imgGallery;

    /**
     * Built fresh on every share-button press from the current detailData, then passed to the
     * social share dialog by sharePage.
     */
    private ShareContent pageContent;
    // 车辆缩略图
    private String[] smallPicList;

    /**
     * Shown unless the listing's detection value is exactly "0".
     */
    private TextView car_check_tv;
    // 车辆名字
    private TextView car_info_tv;

    // 车的价格
    private TextView car_price_tv;
    /**
     * New, used and buy prices are copied as-is from the result; unlike the main price, they get
     * no currency prefix or empty check.
     */
    private TextView car_price_new_tv;

    private TextView car_price_used_tv;
    private TextView car_price_buy_tv;
    // 车辆的行驶里程
    private TextView car_mil_tv;
    // 车的排量
    private TextView car_emissions_tv;
    // 车的颜色
    private TextView car_color_tv;
    // 车的用途
    private TextView car_purpose_tv;
    // 年检有效期
    private TextView car_annual_tv;
    // 附加税
    private TextView car_salestax_tv;
    // 发票
    private TextView car_invoice_tv;
    // 登记时间
    private TextView car_registrationtime_tv;
    // 变速箱
    private TextView car_gearbox_tv;
    // 内饰颜色
    private TextView car_interior_tv;
    // 车船使用税有效期
    private TextView car_validity_tv;
    // 强制保险
    private TextView car_mvalc_tv;
    // 行驶证
    private TextView car_cop_tv;
    // 维修记录
    private TextView car_repairhistory_tv;
	// 车源描述
    private TextView car_describe_tv;
    /**
     * Tapping car_price_ll toggles car_allprice_ll between GONE and VISIBLE; the other three
     * layouts act as buttons handled by myClickListener.
     */
    private LinearLayout car_price_ll;
    private LinearLayout car_allprice_ll;
    private LinearLayout car_businesses_bu;
    private LinearLayout car_businesses_phone_bu;
    private LinearLayout nearby_bu;
    // 商家电话
    private TextView car_businesses_phone_tv;
    // 车辆所在地
    private TextView car_local_tv;

    /**
     * 初始化页面点击事件
     **/
    View.OnClickListener myClickListener = new View.OnClickListener() {

        // Picks the branch by comparing the clicked view's identity against the stored layouts, so
        // each layout must be assigned in setView before its listener can fire.
        public void onClick(View v) {
            if (v == car_price_ll) {
                car_allprice_ll
                        .setVisibility(car_allprice_ll.getVisibility() == View.GONE ? View.VISIBLE
                                : View.GONE);
            } else if (v == car_businesses_bu) {
            	// Does nothing before the detail reply arrives or when the listing has no dealer
            	// id, which matches the button being hidden in that case.
            	if(detailData != null && !TextUtils.isEmpty(detailData.getDealerId())){
            		
            		onAutoEvent(Const.Event_details_company);
                    Intent intent = new Intent();
                    intent.setClass(CarInfoShow.this, MerchantInfo.class);
                    intent.putExtra("key_seller_sel", detailData.getDealerId());
                    startActivity(intent);
            		
            		
            	}
            } else if (v == car_businesses_phone_bu) {
                if (detailData != null && detailData.getMobile() != null) {
                	onAutoEvent(Const.Event_details_contact);
                    // Dashes are stripped before the digit check, so "010-1234" becomes "0101234"
                    // and passes, while a number with "+" or spaces inside fails and nothing is
                    // dialed.
                    String phone = detailData.getMobile().replace("-", "").trim();
                    if (!TextUtils.isEmpty(phone) && TextUtils.isDigitsOnly(phone)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                        // The statistics record is phone|carId|flag, with the flag "0" for a
                        // negative level and "1" otherwise; for example, phone 0101234, id abc and
                        // level 2 give "0101234|abc|1".
                        String tjstr = getDataStatistics("S02",
                        		phone+"|"+selCarId+"|"+(detailData.getLevel()<0?"0":"1"));
                		
                		ArrayList<String> tjs = new ArrayList<String>();
                		
                		tjs.add(tjstr);
                		
                		reqData_Statistics(tjs);
                    }
                }
            } else if (v == nearby_bu) {
                // The current device location overwrites latitude and longitude, including any
                // dealer coordinates the handler stored, before both are sent to the map screen.
                if (AutoManager.getLocation() != null) {
                    latitude = AutoManager.getLocation().getLatitude();
                    longitude = AutoManager.getLocation().getLongitude();
                    Intent intent = new Intent();
                    intent.setClass(CarInfoShow.this, NearbyBaiduMap.class);
                    intent.putExtra("key_lat_sel", latitude);
                    intent.putExtra("key_lng_sel", longitude);
                    startActivity(intent);
                } else {
                    notice("没有获取到您当前的位置");
                }
            }
        }
    };
    // 纬度
    private double latitude;
    // 经度
    private double longitude;

    /**
     * Created on the main thread, so handleMessage runs there and may touch the views;
     * CarDetailTask posts the parsed result to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message with a null obj only closes the progress dialog and leaves every view
            // unchanged.
            if (msg.obj != null) {                
                detailData = (CarDetailResult) msg.obj;
                String lat = detailData.getLat();
                String lng = detailData.getLng();
                // Dealer coordinates win when both are present; otherwise the device location is
                // used if known. Any non-empty value must be numeric, or parseDouble throws.
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                    latitude = Double.parseDouble(lat);
                    longitude = Double.parseDouble(lng);
                } else if (AutoManager.getLocation() != null) {
                    latitude = AutoManager.getLocation().getLatitude();
                    longitude = AutoManager.getLocation().getLongitude();
                }
                // 获取车缩略图
                smallPicList = detailData.getSmallPicList();
                // 填充车辆名称和价格
                car_info_tv.setText(detailData.getVehicleMsg());
                // An empty price leaves the layout's original text in place; "12.5" is shown as "¥
                // 12.5".
                if (!TextUtils.isEmpty(detailData.getPrice())) {
                    car_price_tv.setText("¥ " + detailData.getPrice());
                }
                car_price_new_tv.setText(detailData.getNewPrice());
                car_price_used_tv.setText(detailData.getUsedPrice());
                car_price_buy_tv.setText(detailData.getBuyPrice());
                // Each field below is greyed when its trimmed value is "未知" and is then shown
                // as-is. Because trim() is called on each value, every one of these getters must
                // return non-null here.
                if (detailData.getMileage().trim().equals("未知")) {
                    car_mil_tv.setTextColor(Color.GRAY);
                }
                car_mil_tv.setText(detailData.getMileage());
                if (detailData.getZone().trim().equals("未知")) {
                    car_local_tv.setTextColor(Color.GRAY);
                }
                car_local_tv.setText(detailData.getZone());
                if (detailData.getDisplacement().trim().equals("未知")) {
                    car_emissions_tv.setTextColor(Color.GRAY);
                }
                car_emissions_tv.setText(detailData.getDisplacement());
                if (detailData.getBodyCarcolor().trim().equals("未知")) {
                    car_color_tv.setTextColor(Color.GRAY);
                }
                car_color_tv.setText(detailData.getBodyCarcolor());
                if (detailData.getCarUser().trim().equals("未知")) {
                    car_purpose_tv.setTextColor(Color.GRAY);
                }
                car_purpose_tv.setText(detailData.getCarUser());
                if (detailData.getMotTime().trim().equals("未知")) {
                    car_annual_tv.setTextColor(Color.GRAY);
                }
                car_annual_tv.setText(detailData.getMotTime());
                if (detailData.getSurtax().trim().equals("未知")) {
                    car_salestax_tv.setTextColor(Color.GRAY);
                }
                car_salestax_tv.setText(detailData.getSurtax());
                if (detailData.getInvoice().trim().equals("未知")) {
                    car_invoice_tv.setTextColor(Color.GRAY);
                }
                car_invoice_tv.setText(detailData.getInvoice());
                if (detailData.getRegTime().trim().equals("未知")) {
                    car_registrationtime_tv.setTextColor(Color.GRAY);
                }
                car_registrationtime_tv.setText(detailData.getRegTime());
                if (detailData.getTransmission().trim().equals("未知")) {
                    car_gearbox_tv.setTextColor(Color.GRAY);
                }
                car_gearbox_tv.setText(detailData.getTransmission());
                if (detailData.getInnerColor().trim().equals("未知")) {
                    car_interior_tv.setTextColor(Color.GRAY);
                }
                car_interior_tv.setText(detailData.getInnerColor());
                if (detailData.getUsetaxTime().trim().equals("未知")) {
                    car_validity_tv.setTextColor(Color.GRAY);
                }
                car_validity_tv.setText(detailData.getUsetaxTime());
                if (detailData.getInsuranceTime().trim().equals("未知")) {
                    car_mvalc_tv.setTextColor(Color.GRAY);
                }
                car_mvalc_tv.setText(detailData.getInsuranceTime());
                if (detailData.getDrivingLicense().trim().equals("未知")) {
                    car_cop_tv.setTextColor(Color.GRAY);
                }
                car_cop_tv.setText(detailData.getDrivingLicense());
                if (detailData.getRepairRecorder().trim().equals("未知")) {
                    car_repairhistory_tv.setTextColor(Color.GRAY);
                }
                car_repairhistory_tv.setText(detailData.getRepairRecorder());
                if (detailData.getDescription().trim().equals("未知")) {
                    car_describe_tv.setTextColor(Color.GRAY);
                }
                car_describe_tv.setText(detailData.getDescription());
                // 获取电话
                String phone = detailData.getMobile().replace("-", "").trim();
                // The stripped number is shown only when non-empty, but the grey check below tests
                // the raw mobile value.
                if (!TextUtils.isEmpty(phone)) {
                    car_businesses_phone_tv.setText(phone);
                }
                if (detailData.getMobile().trim().equals("未知")) {
                    car_businesses_phone_tv.setTextColor(Color.GRAY);
                }
                // 判断车辆是否通过检测，判断商家按钮是否显示
			if (detailData.getDetection().equals("0")) {
	                // A detection value of "0" hides the check label, and any other string shows
	                // it; a null value would throw on equals.
	                car_check_tv.setVisibility(View.GONE);
	            } else {
	                car_check_tv.setVisibility(View.VISIBLE);
	            }

			// The dealer button is hidden when there is no dealer id, which matches the guard in
			// its click branch.
			if(TextUtils.isEmpty(detailData.getDealerId())){
				car_businesses_bu.setVisibility(View.GONE);
			}else{
				car_businesses_bu.setVisibility(View.VISIBLE);
			}

                // setImageSrc ignores null, so a result without thumbnails keeps whatever list the
                // adapter already held.
                adapter.setImageSrc(detailData.getSmallPicList());
                imgGallery.setAdapter(adapter);
                // With three thumbnails the gallery starts on index 1; with one or none it stays
                // at its default.
                if (imgGallery.getCount() > 1) {
                    imgGallery.setSelection(1);
                }
            }
            // Runs for every message, including one with a null obj, so the progress dialog never
            // stays open after a reply.
            closeProgressDialog();
        }

    };

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id must be read first, because setView starts the network request with it and
        // setTopButton checks it against the saved list.
        selCarId = getIntent().getStringExtra("key_car_sel");
        setTopTitle("车源详情");
        setHome(-1);
        setView();
        setTopButton();
    }

    /**
     * 设置顶部按钮
     **/
    private void setTopButton() {

        int backrid;
        // The collect icon is chosen once, from whether the saved collection already holds this
        // car id.
        if (!SysState.GetAllCollect().contains(selCarId)) {
            backrid = R.drawable.bar_item_collect;
        } else {
            backrid = R.drawable.icon_collect__;
        }

		addTopButton(null, backrid, R.id.action_bar_collect, false, -1, -1);

        addTopButton(null, R.drawable.bar_item_share, R.id.action_bar_share, false, -1, -1);

        setTopButtonListener(new OnTopButtonClickListener() {
            public void onClick(int id) {
                switch (id){
                // SaveCollect's boolean decides the outcome; only true sends the "S07" statistics
                // record, which carries just the car id.
                case R.id.action_bar_collect:
                    // 判断收藏是否成功
                    if (SysState.SaveCollect(CarInfoShow.this, selCarId)) {
						onAutoEvent(Const.Event_details_collect);
                        notice("收藏成功!");
                        
                        String tjstr = getDataStatistics("S07",
                        		selCarId
                          		);
                		
                		ArrayList<String> tjs = new ArrayList<String>();
                		
                		tjs.add(tjstr);
                		
                		reqData_Statistics(tjs);
                		
                    } else {
                        notice("你已经收藏过本条车源!");
                    }
                    break;
                case R.id.action_bar_share:
                    // A tap before the reply arrives only shows a notice. The share text joins
                    // name, price and mileage, for example "X 价格:12.5万 里程:3万公里", and the first
                    // thumbnail, when present, becomes the share image.
                    if (detailData != null) {
                        String shareinfo = detailData.getVehicleMsg() + " 价格:" + detailData.getPrice()
                                + "万 里程:" + detailData.getMileage();
                        Tools.debug("分享地址：" + detailData.getUrl());
                        pageContent = new ShareContent(detailData.getVehicleMsg(), shareinfo,
                                detailData.getUrl());
                        // 获取图片列表
                        if (detailData.getSmallPicList() != null
                                && detailData.getSmallPicList().length > 0) {
                            // 设置首张图片
                            pageContent.setImageUri(Uri.parse(detailData
                                    .getSmallPicList()[0]));
                        }
                        // 调起分享对话框
                        sharePage();
                    } else {
                        notice("无数据可分享!");
                    }
                    break;
                }
            }
        });
    }

    /**
     * Stays null when the share SDK config has no client id, and sharePage then does nothing.
     */
    private SocialShare socialShare = null;
    private String clientID = null;

    /**
     * 分享
     **/
    public void sharePage() {
        // The decor view is used as the anchor for the share dialog; pageContent must already be
        // set, which the share button does just before calling this.
        if (socialShare != null) {
            socialShare.show(CarInfoShow.this.getWindow().getDecorView(),
                    pageContent, SocialShare.UIWidgetStyle.DEFAULT, new IBaiduListener() {

                        // All three onComplete overloads give the same success notice; which one
                        // fires depends on what the SDK returns.
                        @Override
                        public void onComplete(JSONObject data) {
                            Tools.debug("分享成功" + data.toString());
                            notice("分享成功！");
                        }

                        @Override
                        public void onComplete(JSONArray data) {
                            Tools.debug("分享成功" + data.toString());
                            notice("分享成功！");
                        }

                        @Override
                        public void onCancel() {
                            Tools.debug("取消分享");
                        }

                        @Override
                        public void onError(BaiduException ex) {
                            Tools.debug("分享失败：" + ex.getMessage());
                            notice("分享失败：" + ex.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            Tools.debug("分享成功");
                            notice("分享成功！");
                        }
                    });
        }
    }

    // 填充视图
    private void setView() {
        setContent(R.layout.layout_carinfo);
        // 获得百度分享的ID
        SocialConfig config = SocialConfig.getInstance(this);
        // Looks up the client id once per activity creation; an empty id leaves sharing disabled.
        clientID = config.getClientId(MediaType.BAIDU);
        if (!TextUtils.isEmpty(clientID)) {
            socialShare = SocialShare.getInstance(this, clientID);
        }

        /** 初始化控件及点击事件 **/
        imgGallery = (Gallery) findViewById(R.id.car_img_gallery);
        car_check_tv = (TextView) findViewById(R.id.car_check_tv);	
        car_info_tv = (TextView) this.findViewById(R.id.car_info_tv);
        car_price_tv = (TextView) this.findViewById(R.id.car_price_tv);
        car_price_new_tv = (TextView) findViewById(R.id.car_price_new_tv);
        car_price_used_tv = (TextView) this.findViewById(R.id.car_price_used_tv);
        car_price_buy_tv = (TextView) this.findViewById(R.id.car_price_buy_tv);
        car_mil_tv = (TextView) this.findViewById(R.id.car_mil_tv);
        car_emissions_tv = (TextView) this.findViewById(R.id.car_emissions_tv);
        car_color_tv = (TextView) this.findViewById(R.id.car_color_tv);
        car_purpose_tv = (TextView) this.findViewById(R.id.car_purpose_tv);
        car_annual_tv = (TextView) this.findViewById(R.id.car_annual_tv);
        car_salestax_tv = (TextView) this.findViewById(R.id.car_salestax_tv);
        car_invoice_tv = (TextView) this.findViewById(R.id.car_invoice_tv);
        car_registrationtime_tv = (TextView) this.findViewById(R.id.car_registrationtime_tv);
        car_gearbox_tv = (TextView) this.findViewById(R.id.car_gearbox_tv);
        car_interior_tv = (TextView) this.findViewById(R.id.car_interior_tv);
        car_validity_tv = (TextView) this.findViewById(R.id.car_validity_tv);
        car_mvalc_tv = (TextView) this.findViewById(R.id.car_mvalc_tv);

        car_cop_tv = (TextView) this.findViewById(R.id.car_cop_tv);
        car_repairhistory_tv = (TextView) this.findViewById(R.id.car_repairhistory_tv);

        car_describe_tv = (TextView) this.findViewById(R.id.car_describe_tv);

        car_businesses_phone_tv = (TextView) this
                .findViewById(R.id.car_businesses_phone_tv);
        car_local_tv = (TextView) findViewById(R.id.car_local_tv);

        car_price_ll = (LinearLayout) this.findViewById(R.id.car_price_ll);
        // Listeners are attached right after each lookup; car_allprice_ll only changes visibility
        // and needs no listener.
        car_price_ll.setOnClickListener(myClickListener);
        car_allprice_ll = (LinearLayout) this.findViewById(R.id.car_allprice_ll);
        car_businesses_bu = (LinearLayout) this.findViewById(R.id.car_businesses_bu);
        car_businesses_bu.setOnClickListener(myClickListener);
        car_businesses_phone_bu = (LinearLayout) this.findViewById(R.id.car_businesses_phone_bu);
        car_businesses_phone_bu.setOnClickListener(myClickListener);
        nearby_bu = (LinearLayout) this.findViewById(R.id.nearby_bu);
        nearby_bu.setOnClickListener(myClickListener);

        adapter = new ImageAdapter(CarInfoShow.this);
        // Gallery spacing is 2dp converted to pixels for the device density.
        imgGallery.setSpacing(Tools.dip2px(CarInfoShow.this, 2.0F));
        imgGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
                // Opens the full image viewer only when the full-size picture list exists, passing
                // the tapped position with both full and thumbnail arrays so the viewer can index
                // them.
                if (detailData != null
                        && detailData.getPicList() != null) {
					onAutoEvent(Const.Event_details_picture);
                    Intent intent = new Intent();
                    intent.setClass(CarInfoShow.this, CarImageShow.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_image_sel", position);
                    // The position comes from the thumbnail gallery, so it is correct only while
                    // the full-size and thumbnail arrays keep the same order.
                    bundle.putStringArray("key_car_image", detailData.getPicList());
                    bundle.putStringArray("key_car_thumbnail", detailData.getSmallPicList());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // The request starts only after all views and the adapter exist, since the handler writes
        // to them when the reply comes back.
        reqData(selCarId);
    }

    /**
     * 请求服务器获取车源详情
     **/
    private void reqData(String carid) {
        // Passes the id straight to reqDetail, which runs the request asynchronously.
        reqDetail(carid);
    }

    // 车辆详细信息的异步加载
    private void reqDetail(String carid) {
        // A new task is created per request, because an AsyncTask instance can be executed only
        // once.
        CarDetailTask task = new CarDetailTask();
        task.execute(carid);
    }

    /**
     * 车辆详细信息请求
     **/
    private String carDetailMessage(String carid) {
        // Returns null for a null id; otherwise the request is wrapped in a header with service
        // 9002, serialized to JSON and Base64-encoded.
        String base64 = null;
        if (carid != null) {
            BaseRequestMessage<CarDetailRequest> message = new BaseRequestMessage<CarDetailRequest>();
            AutoRequestMessageHeader head = new AutoRequestMessageHeader();
            // 服务id地址
            head.setService(9002);
            CarDetailRequest body = new CarDetailRequest();
            body.setId(carid);
            message.setHeader(head);
            message.setBody(body);
            // An explicit generic type token is needed because the generic body type is erased at
            // runtime.
            Type token = new TypeToken<BaseRequestMessage<CarDetailRequest>>() {
            }.getType();
            String messageStr = JsonBeanTrans.bean2json(message, token);
            Tools.debug("NET", "carDetailMessage str:" + messageStr);
            // getBytes() uses the platform default charset, while the reply is decoded as GBK in
            // onPostExecute.
            base64 = new String(Base64.encodeBase64(messageStr.getBytes()));
        }
        return base64;
    }

    /**
     * The car id is passed as params[0]; the result is the raw Base64 reply string, or null on
     * network failure.
     */
    class CarDetailTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work, so the dialog is visible while
            // the request is pending.
            showProgressDialog();
        }

        @Override
        protected Object doInBackground(Object... params) {
            String carid = (String) params[0];
            String base64 = carDetailMessage(carid);
            // Runs off the main thread; this is the only place the server is contacted for
            // details.
            return MessageTool.SendMessageToServer(base64);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Closed here on every path, and closed again by the handler after it applies a
            // result.
            closeProgressDialog();
            // A null result counts as a network error: it is reported and the screen closes
            // without showing any data.
            if (result == null) {
                // 联网错误
                onNetError();
                finish();
            } else {
                BaseMessage<CarDetailResult> message = null;
                String resultStr = (String) result;
                // A decode or parse failure is reported and closes the activity, as a failed network
                // call does.
                try {
                    // The reply is Base64 text whose decoded bytes are read as GBK before JSON
                    // parsing.
                    String service = new String(Base64.decodeBase64(resultStr
                            .getBytes()), "GBK");

                    Tools.debug("NET", " service return:" + service);

                    Type token2 = new TypeToken<BaseMessage<CarDetailResult>>() {
                    }.getType();
                    // An unchecked cast to the generic message type; the token decides the body
                    // class.
                    message = (BaseMessage<CarDetailResult>) JsonBeanTrans.json2bean(service, token2);

                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.debug('e', "NET", "Exception :" + e.toString());
                    onNetError();
                    finish();
                }
                // After a failure in the try block, message stays null, so nothing is posted even
                // though finish() was already called. A reply without a body is ignored without an
                // error notice.
                if (message != null && message.getBody() != null) {
                    // 解析出model数据
                    CarDetailResult resultdata = message.getBody();
                    Message msg = new Message();
                    msg.obj = resultdata;
                    // Hands the result to the main-thread handler, which fills the views.
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * 图片索引器
     **/
    class ImageAdapter extends BaseAdapter {
        /**
         * Holds the thumbnail URLs; it stays null until setImageSrc gets a non-null array.
         */
        String[] imgSrcs;
        int mGalleryItemBackground;
        private Context mContext;
        public ImageAdapter(Context c) {
            mContext = c;
            TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
            // Reads the first attribute of the Gallery1 styleable, defaulting to 0. The TypedArray
            // must be recycled once it has been read.
            mGalleryItemBackground = a.getResourceId(0, 0);
            a.recycle();
        }

        public void setImageSrc(String[] imgsrcs) {

            // A null argument is ignored, so the previous array remains.
            if (imgsrcs != null) {
                imgSrcs = imgsrcs;
            }
        }

        @Override
        public int getCount() {
            // Zero when no array has been set, so the gallery shows nothing before data arrives.
            return imgSrcs != null ? imgSrcs.length : 0;
        }

        @Override
        public Object getItem(int position) {
            // Items are never looked up through the adapter; the click handler uses the position
            // with detailData arrays instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the stable id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches child views only for new rows; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.loadimg_background, null);
                holder = new ViewHolder();
                holder.borderImg = (RelativeLayout) convertView
                        .findViewById(R.id.loadimg_rl);
                holder.image = (AsyncImageView) convertView
                        .findViewById(R.id.car_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The bounds check guards against a position past the array, since the array can be
            // swapped by setImageSrc; the image loader is then given the URL at that position.
            if (imgSrcs != null && imgSrcs.length > position) {
                if (position == 0) {
                    Tools.debug("system", convertView + ":loading img["
                            + position + "]:" + imgSrcs[position]);
                }

                // 设置网络图片
                holder.image.setUrl(imgSrcs[position]);
            }
            return convertView;
        }

        /**
         * Caches the looked-up child views per row so recycled rows skip findViewById.
         */
        class ViewHolder {
            RelativeLayout borderImg;
            AsyncImageView image;
        }
    }
}
