/*
 * Entry screen at launch. It sets up AutoManager, starts a location request and warns about a
 * missing network or SD card. It adds a launcher shortcut when the "key_addshortcut" preference is
 * unset, then forwards the start type and info to SplashActivity and marks the app as running. It
 * stays underneath the later screens. An intent with FLAG_ACTIVITY_CLEAR_TOP that reaches
 * onNewIntent, as SplashActivity's update dialog sends, tears down AutoManager and kills the
 * process.
 */
package com.cydaza.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.cydaza.Auto51Application;
import com.cydaza.AutoManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.hh.util.Tools;

/**
 * 启动Activity
 *
 */
public class StartActivity  extends Activity {

    /**
     * Taken from "key_start_type" with a default of 10, and passed to SplashActivity unchanged.
     */
    private byte startType;
    private String startInfo;

    public MyLocationListenner mLocationListener = null;

    private LocationClient mLocClient;

    private boolean isStart = false;

    /**
     * 是否已经启动过了
     */
    private static boolean isRuning = false;

    public static boolean isRuning() {
        return isRuning;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first, before location and the rest of this screen use AutoManager.
        AutoManager.Init(this);

        mLocationListener = new MyLocationListenner();
        // When m_bKeyRight is false, no client is created and the call returns false.
        startLocation();
        // 首先判断网络是否连接
        if (!Tools.checkNetwork(this)) {
            Toast.makeText(this, "当前手机网络未接入，程序将无法正常运行", Toast.LENGTH_LONG)
                    .show();
        }

        // 首先判断SDcard
        if (!Tools.CheckSDCard()) {
            Toast.makeText(this, "手机未安装SDCARD，程序将无法正常运行", Toast.LENGTH_LONG)
                    .show();
        }

        if (!hasShortcut()) {
            Tools.debug("快捷方式添加");
            Tools.addShortCut(this);
        } else {
            Tools.debug("快捷方式已添加过");
        }

        startType = getIntent().getByteExtra("key_start_type", (byte)10);
        startInfo = getIntent().getStringExtra("key_start_info");
        Tools.debug("startType="+startType+" isRuning="+isRuning);
        // The phone number, model and SDK level are only logged here.
        TelephonyManager tManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        String phoneNumber = tManager.getLine1Number();

        Tools.debug("Get PhoneNumber:" + phoneNumber);
        Tools.debug("Get PhoneModel:" + Build.MODEL);
        Tools.debug("Get SDKVersion:" + Build.VERSION.SDK);


        Intent intent = new Intent();
        intent.setClass(this, SplashActivity.class);
        intent.putExtra("key_start_type", startType);
        if (!TextUtils.isEmpty(startInfo)) {
            intent.putExtra("key_start_info", startInfo);
        }
        // This activity is not finished, so it stays in the task below SplashActivity.
        startActivity(intent);

        isRuning = true;
    }

    private boolean startLocation() {
        // Asks for GPS-enabled fixes in bd09ll coordinates every 5000 ms; the listener stops the
        // client after its first callback, so only one fix is taken.
        if (Auto51Application.m_bKeyRight) {
            mLocClient = new LocationClient(this);
            mLocClient.registerLocationListener(mLocationListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps
            option.setCoorType("bd09ll"); // 设置坐标类型
            option.setScanSpan(5000);
            mLocClient.setLocOption(option);
            mLocClient.start();
            Tools.debug("get location start");
            return true;
        }
        return false;
    }

    private boolean stopLocation() {
        // Guarded by the same flag plus a null check, so it does nothing when location never
        // started.
        if (Auto51Application.m_bKeyRight && mLocClient != null) {
            mLocClient.stop();
            Tools.debug("get location stop");
            return true;
        }
        return false;
    }

    /**
     * 位置监听器
     *
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Tools.debug("get location:" + location);
            if (location != null) {
                String strLog = String.format("您当前的位置:\r\n"
                        + "经度:%f\r\n"
                        + "纬度:%f", location.getLongitude(),
                        location.getLatitude());
                Tools.debug("get location info:" + strLog);
                // The provider name is empty; only latitude and longitude are carried over.
                Location locat =  new Location("");
                locat.setLatitude(location.getLatitude());
                locat.setLongitude(location.getLongitude());
                AutoManager.setLocation(StartActivity.this, locat);
            }
            stopLocation();
        }

        public void onReceivePoi(BDLocation poiLocation) {
            Tools.debug("get location onReceivePoi:" + poiLocation);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isStart = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // 查询是否已添加过快捷方式
    private boolean hasShortcut() {
        // Reads the default shared preferences; a missing key counts as no shortcut yet.
        return PreferenceManager.getDefaultSharedPreferences(StartActivity.this).getBoolean("key_addshortcut", false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        int flag = intent.getFlags();
        // CLEAR_TOP is the exit signal; any other intent gets the default handling.
        if ((flag & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            new Thread() {
                @Override
                public void run() {
                    // Exit order: release AutoManager, clear the running flag, finish, then kill
                    // this process.
                    Tools.debug("EXIT System........");

                    AutoManager.Destroy(StartActivity.this);

                    isRuning = false;
                    finish();

                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }.start();
        } else {
            super.onNewIntent(intent);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Tools.debug("onDestroy isRuning="+isRuning);
    }

}
