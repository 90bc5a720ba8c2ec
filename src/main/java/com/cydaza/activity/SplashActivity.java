/*
 * Shows the startup logo or, in look mode, a swipeable guide, and decides when to move on to
 * MainCarList. In start mode a delayed runnable sends a version check through a background
 * AsyncTask. Its reply either opens an update dialog or posts to the shared handler. The handler
 * then polls once a second while an ad page loads in a WebView, and hands off once the ad closes
 * or the countdown runs out. The guide pager and the back key also lead to toNextView. A reference
 * count pairs showProgressDialog with closeProgressDialog around the ad load.
 */
package com.cydaza.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaza.AutoManager;
import com.cydaza.MessageTool;
import com.cydaza.SysState;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.CarVersionRequest;
import com.cydaza.model.CarVersionResult;
import com.cydaza.widget.PageIndicator;
import com.cydaza.widget.PagedAdapter;
import com.cydaza.widget.PagedView;
import com.hh.util.Tools;
import com.jiuxing.auto.util.JsonBeanTrans;
import com.jiuxing.message.BaseMessage;
import com.jiuxing.message.BaseRequestMessage;
import com.jiuxing.message.header.AutoRequestMessageHeader;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.apache.commons.codec.binary.Base64;

public class SplashActivity extends Activity {
    private ImageView logoView;
    private TextView version_tv;
    /**
     * Screen mode from the "key_kind_sel" extra, TYPE_START by default; it decides whether the
     * version check, the ad and the hand-off to MainCarList happen at all.
     */
    private int type;
    /**
     * Forwarded unchanged to MainCarList; 10 is the default when the extra is absent, and 20 makes
     * the handler skip the ad and go straight on.
     */
    private byte startType;
    /**
     * Optional; forwarded only when non-empty.
     */
    private String startInfo;
    public static final int TYPE_START = 1;
    public static final int TYPE_LOOK = 2;
    private PagedView pagedView;
    private PageIndicator mPageIndicator;
    private WebView ad_wv;
    /**
     * Tick counter for the ad loop in handler: 0 means the ad has not been requested yet, it grows
     * by one per tick, and onPageFinished resets it to 1 to restart the countdown once the ad is
     * visible.
     */
    private int adSeconds;

    /**
     * Number of guide pages; reaching the last one (index 3) leaves the screen.
     */
    private final int pageCount = 4;

    private ProgressDialog myDialog = null;
    private AlertDialog myAlertDialog = null;
    private TextView dialog_loading_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before setView because its delayed runnable branches on type and
        // startType.
        Intent intent = getIntent();
        type = intent.getIntExtra("key_kind_sel", TYPE_START);

        startType = intent.getByteExtra("key_start_type", (byte) 10);
        startInfo = getIntent().getStringExtra("key_start_info");

        setView();
    }

    private void setView() {
        setContentView(R.layout.layout_splash_ad);

        ad_wv = (WebView) findViewById(R.id.ad_webview);
        logoView = (ImageView) findViewById(R.id.splash_img);
        pagedView = (PagedView) findViewById(R.id.show_pv);
        version_tv = (TextView) findViewById(R.id.version_tv);
        mPageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
        Tools.debug("ad_wv=" + ad_wv);
        // The ad view stays hidden until its page has finished loading in showAd.
        ad_wv.setVisibility(View.GONE);
        version_tv.setText("V " + Tools.getAppVersionName(this));
        pagedView.setAdapter(new MyAdapter());
        pagedView.setOnPageChangeListener(mOnPagedViewChangedListener);

        // Three dots for four pages, because onPageChanged leaves the screen as soon as page 3 is
        // reached, so it is never a resting page.
        mPageIndicator.setDotCount(pageCount - 1);
        mPageIndicator.setActiveDot(pagedView.getCurrentPage());
        // Returning users in start mode skip the guide; only the logo and version stay up until
        // the handler moves on.
        if (type == TYPE_START && SysState.GetOpenCount() > 1) {
            pagedView.setVisibility(View.GONE);
            mPageIndicator.setVisibility(View.GONE);
        }

        Handler handler = new Handler();
        // Delay: with the default start type 10, start mode waits 500 ms before the version
        // request and look mode runs at once; any other start type runs at once in both modes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // In start mode the version check drives everything that follows; in look mode
                // hiding the logo and version text uncovers the guide pager.
                if (type == TYPE_START) {
                    reqVersion(Tools.getAppVersionName(SplashActivity.this),
                            "android_personal_aodi");
                } else {
                    SplashActivity.this.logoView.setVisibility(View.GONE);
                    SplashActivity.this.version_tv.setVisibility(View.GONE);
                }
            }
        }, startType == (byte) 10 ? (type == TYPE_START ? 500 : 0) : 0);

    }

    /**
     * Configures the ad WebView, loads the ad page sized to the visible window in dp, and keeps
     * the loading dialog up until the first onPageFinished; handler calls it only when adSeconds
     * is 0, so the page is requested once per loop.
     */
    private void showAd() {
        if (ad_wv != null) {
            WebSettings webSettings = ad_wv.getSettings();
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setSavePassword(false);
            webSettings.setSaveFormData(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);
            // No cache, so each launch fetches the ad afresh.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            ad_wv.clearHistory();
            // The visible display frame excludes the system bars; its width and height, converted
            // from px to dp, become the width and height query parameters.
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            String adurl = "http://ads.example:8015/appad/appad.jsp?appId=android_personal_aodi" + "&width=" + Tools.px2dip(this, rect.width()) + "&height=" + Tools.px2dip(this, rect.height()) + "&deviceType=android";
            Tools.debug("request AD:" + adurl);
            ad_wv.loadUrl(adurl);
            // Balanced by the closeProgressDialog call in onPageFinished below.
            showProgressDialog();
            ad_wv.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    Tools.debug("ad webview is loading finished!");
                    super.onPageFinished(view, url);
                    // The client is removed after the first finish, so later navigations inside
                    // the ad do not reset adSeconds. Starting from 1, the handler keeps polling
                    // until adSeconds passes 10, which gives the visible ad about ten more
                    // seconds.
                    if (!adloaded) {
                        closeProgressDialog();
                        ad_wv.setWebViewClient(null);
                        ad_wv.setVisibility(View.VISIBLE);
                        adSeconds = 1;
                    }
                }
            });

            // When the page closes its own window, adloaded becomes true, and the handler's next
            // tick stops polling.
            ad_wv.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onCloseWindow(WebView window) {
                    super.onCloseWindow(window);
                    Tools.debug("关闭页面调用方法！");
                    adloaded = true;
                }
            });

            // Registered only on API 17 and later, where @JavascriptInterface is needed to expose
            // the method; on older devices the page has no "adfinish" object.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ad_wv.addJavascriptInterface(new Object() {
                    @JavascriptInterface
                    public void finishLoadWebView() {
                        SplashActivity.this.finishLoadWebView();
                    }
                }, "adfinish"); //html调用java里面的方法
            }
        }
    }

    /**
     * Reached from the page through the "adfinish" bridge, which calls in on a WebView thread
     * rather than the main thread; it only logs.
     */
    public void finishLoadWebView() {
        Tools.debug("网页调用方法！");
    }

    /**
     * Back in start mode hands off to MainCarList and closes; in look mode Back is consumed by
     * returning true without finishing, so it does nothing. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (type == TYPE_START) {
                    toNextView();
                    finish();
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;

    }

    /**
     * 跳到下一个页面
     */
    private void toNextView() {
        Tools.debug("toNextView");
        // Starts MainCarList with the same start type and, if non-empty, the start info; it does
        // not finish this activity, and callers that need that call finish themselves.
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, MainCarList.class);
        intent.putExtra("key_start_type", startType);
        if (!TextUtils.isEmpty(startInfo)) {
            intent.putExtra("key_start_info", startInfo);
        }
        startActivity(intent);
    }

    public void closeProgressDialog() {
        // The dialog is cancelled only when the count reaches 0; the clamp means a close without a
        // matching show, as in CarVersionTask.onPostExecute, leaves it at 0 rather than -1, so the
        // next show brings it back to 1.
        progressCount--;
        if (progressCount <= 0) {
            progressCount = 0;
            if (myDialog != null) {
                myDialog.cancel();
                myDialog = null;
            }
            if (myAlertDialog != null) {
                myAlertDialog.cancel();
                myAlertDialog = null;
                dialog_loading_tv = null;
            }
        }

    }

    public void showProgressDialog() {
        showProgressDialog("");
    }

    public void showProgressDialog(String info) {
        // Each call must be paired with closeProgressDialog; the dialog is shown again even if it
        // is already open.
        progressCount++;
        // Built lazily from the loading layout and cached with its text view, so later calls only
        // change the text; closeProgressDialog nulls both so the next show rebuilds them.
        if (myAlertDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.loading, null, false);
            dialog_loading_tv = (TextView) view.findViewById(R.id.loading_tv);

            myAlertDialog =
                    new AlertDialog.Builder(this).
                            setView(view).
                            setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }

                            }).
                            setNegativeButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {


                                }
                            }).
                            setCancelable(true).
                            create();
        }
        dialog_loading_tv.setText(info);
        myAlertDialog.show();

    }

    @Override
    protected Dialog onCreateDialog(final int id, Bundle bundle) {
        // Builds the update dialog from the CarVersionResult stored under "key_type". Level "1"
        // offers no way to continue: both buttons start StartActivity with CLEAR_TOP, which
        // StartActivity.onNewIntent treats as an exit request. Other levels ("4" is filtered out
        // earlier) let Cancel resume startup.
        Dialog dialog = null;
        switch (id) {

            case DIALOG_UPDATE: {
                // When the framework calls the one-argument overload, bundle is dialogArgs; both
                // come from the same args built in onPostExecute.
                final CarVersionResult result = (CarVersionResult) bundle.getSerializable("key_type");
                if (result.getSuggestionLevel().equals("1")) {
                    dialog = new AlertDialog.Builder(this)
                            .setMessage(result.getDescription())
                            .setTitle("系统升级")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // Opens the download URL, then starts StartActivity on
                                            // a plain thread after a 3-second sleep, so the click
                                            // handler returns at once and the sleep does not block
                                            // the main thread.
                                            Tools.gotoUrl(SplashActivity.this, result.getDownloadUrl());
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        Thread.sleep(3000);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                    Intent intent = new Intent();
                                                    intent.setClass(SplashActivity.this, StartActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent);
                                                }
                                            }.start();

                                        }

                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // Cancel on level "1" skips the wait and sends the
                                            // exit intent at once.
                                            Intent intent = new Intent();
                                            intent.setClass(SplashActivity.this, StartActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);

                                        }

                                    }).setCancelable(false).create();
                } else {
                    // Other levels: the confirm path is the same, but Cancel resumes startup.
                    dialog = new AlertDialog.Builder(this)
                            .setMessage(result.getDescription())
                            .setTitle("系统升级")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            Tools.gotoUrl(SplashActivity.this, result.getDownloadUrl());
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        Thread.sleep(3000);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                    Intent intent = new Intent();
                                                    intent.setClass(SplashActivity.this, StartActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent);
                                                }
                                            }.start();

                                        }

                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // This is the same message the version task posts when
                                            // there is no usable reply, so declining the update
                                            // moves on into the ad or the hand-off.
                                            handler.sendEmptyMessage(0);
                                        }

                                    }).setCancelable(false).create();
                }
            }
            break;

        }
        return dialog;
    }

    /**
     * Dialog id for showDialog; the handler also compares startType against this value, 20.
     */
    private final int DIALOG_UPDATE = 20;

    /**
     * The arguments last passed to showDialog, for hosts that build managed dialogs through
     * onCreateDialog(int) only (Robolectric does).
     */
    private Bundle dialogArgs;

    @Override
    protected Dialog onCreateDialog(int id) {
        // Routes the one-argument overload to the two-argument one, so both entry points build the
        // same dialog.
        return onCreateDialog(id, dialogArgs);
    }

    /**
     * Supplies pageCount guide pages; imgResIds has one more entry than pageCount, because in look
     * mode the last page shows the fifth image instead of the fourth.
     */
    private class MyAdapter extends PagedAdapter {
        private final int imgResIds[] = new int[]{R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4, R.drawable.guide5};

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates the item layout only when no view is passed in for reuse.
                convertView = getLayoutInflater().inflate(R.layout.splash_view_item, null);
            }
            ImageView imgView = (ImageView) convertView.findViewById(R.id.splash_iv);
            imgView.setImageResource(imgResIds[position]);
            Button begin_bu = (Button) convertView.findViewById(R.id.begin_bu);
            // With pageCount 4, position 3 is the last page; in look mode it shows imgResIds[4]
            // and a more-info button background.
            if (position == pageCount - 1) {
                if (type == TYPE_LOOK) {
                    imgView.setImageResource(imgResIds[position + 1]);
                    begin_bu.setBackgroundResource(R.drawable.button_moreinfo);
                }
                begin_bu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Start mode hands off and then closes; look mode only closes the guide.
                        if (type == TYPE_START) {
                            toNextView();
                        }
                        finish();
                    }
                });
            } else {
                begin_bu.setVisibility(Button.GONE);
            }

            return convertView;
        }
    }

    /**
     * Keeps the indicator in step with the pager; landing on the last page leaves the screen the
     * same way the begin button does.
     */
    private PagedView.OnPagedViewChangeListener mOnPagedViewChangedListener = new PagedView.OnPagedViewChangeListener() {
        @Override
        public void onStopTracking(PagedView pagedView) {

        }

        @Override
        public void onStartTracking(PagedView pagedView) {
        }

        @Override
        public void onPageChanged(PagedView pagedView, int previousPage, int newPage) {
            mPageIndicator.setActiveDot(newPage);
            if (newPage == pageCount - 1) {
                if (type == TYPE_START) {
                    toNextView();
                }
                finish();
            }
        }
    };

    // 请求版本升级

    private void reqVersion(String version, String reqtype) {
        // Version and request type are passed in that order; doInBackground reads them back by
        // index.
        CarVersionTask task = new CarVersionTask();
        task.execute(version, reqtype);
    }

    /**
     * Sends the version request off the main thread, then on the main thread turns the reply into
     * either the update dialog or a handler message that continues startup; no reply, a decode or
     * parse error, or a missing body all fall through to the handler.
     */
    class CarVersionTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object... params) {

            String version = (String) params[0];
            String type = (String) params[1];

            String request = versionMessage(version, type);
            return MessageTool.SendMessageToServer(request);
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Object result) {
            // This runs without a matching show; the clamp in closeProgressDialog keeps the count
            // at 0.
            closeProgressDialog();
            if (result == null) {

                handler.sendEmptyMessage(0);

            } else {

                BaseMessage<CarVersionResult> message = null;
                String resultStr = (String) result;
                try {
                    // The reply is Base64 text whose decoded bytes are read as GBK and then parsed
                    // as JSON.
                    String service = new String(Base64.decodeBase64(resultStr
                            .getBytes()), "GBK");
                    Tools.debug("NET", " service return:" + service);
                    // The TypeToken keeps the generic type BaseMessage<CarVersionResult> through
                    // erasure, so the body is built as a CarVersionResult.
                    Type dataType = new TypeToken<BaseMessage<CarVersionResult>>() {
                    }.getType();

                    message = (BaseMessage<CarVersionResult>) JsonBeanTrans.json2bean(service, dataType);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed decode or parse leaves message null, which sends control to the
                    // handler below.
                    Tools.debug('e', "NET", "Exception :" + e.toString());
                }

                if (message != null && message.getBody() != null) {
                    final CarVersionResult carVresult = message.getBody();
                    if (carVresult != null) {

                        // Level "4" shows no dialog, and startup continues as if no update were
                        // found.
                        if (carVresult.getSuggestionLevel().equals("4")) {
                            handler.sendEmptyMessage(0);
                        } else {
                            Bundle args = new Bundle();
                            args.putSerializable("key_type", carVresult);
                            // The args are also kept in dialogArgs, so the one-argument
                            // onCreateDialog overload sees the same result.
                            showDialog(DIALOG_UPDATE, dialogArgs = args);
                        }

                    }

                } else {
                    handler.sendEmptyMessage(0);
                }
            }

        }

    }

    /**
     * Builds the request envelope (header with service code 9030; body with version, type and user
     * id), serialises it to JSON through a type token, and returns it Base64-encoded;
     * json.getBytes() uses the platform default charset.
     */
    private String versionMessage(String version, String type) {
        BaseRequestMessage<CarVersionRequest> msgBean = new BaseRequestMessage<CarVersionRequest>();
        AutoRequestMessageHeader head = new AutoRequestMessageHeader();
        head.setService(9030);

        CarVersionRequest body = new CarVersionRequest();
        body.setVersion(version);
        body.setType(type);
        body.setUuUserId(AutoManager.getUuUserId(this));

        msgBean.setHeader(head);
        msgBean.setBody(body);

        Type tokenType = new TypeToken<BaseRequestMessage<CarVersionRequest>>() {
        }.getType();
        String json = JsonBeanTrans.bean2json(msgBean, tokenType);
        Tools.debug("NET", "versionMessage str:" + json);

        return new String(Base64.encodeBase64(json.getBytes()));
    }

    /**
     * Open count for the loading dialog, kept by showProgressDialog and closeProgressDialog.
     */
    private int progressCount = 0;
    /**
     * Set true by onCloseWindow when the ad page closes; read by handler to stop polling.
     */
    boolean adloaded = false;
    /**
     * Stays 0, and adSeconds never goes below 0, so the first test in handleMessage is always
     * false and polling depends on adloaded alone.
     */
    private int adtime = 0;
    /**
     * Tick limit for the ad loop; a tick that finds adSeconds above 10 gives up.
     */
    private int adloadingtimeout = 10;
    /**
     * Drives startup after the version check. Every message, whatever its what, runs the same
     * steps, and the ad loop reposts to itself every 1000 ms. The handler is created with the
     * activity on the main thread, so it runs there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // A delayed tick can arrive after finish(); this keeps it from starting another
            // screen.
            if (isFinishing()) return;
            if (startType == DIALOG_UPDATE) {
                toNextView();
            } else if (Tools.checkNetwork(SplashActivity.this) && type == TYPE_START) {
                if (adSeconds < adtime || !adloaded) {
                    // First tick only: request the ad page.
                    if (adSeconds == 0) {
                        showAd();
                    }
                    // If adloaded stays false, adSeconds climbs 1, 2, ... 11; the tick that sees
                    // 11 stops the WebView and hands off, and posts no further message.
                    if (adSeconds > adloadingtimeout) {
                        ad_wv.stopLoading();
                        toNextView();
                    } else {
                        adSeconds++;
                        Tools.debug("adtime:" + adSeconds);
                        Message m = new Message();
                        handler.sendMessageDelayed(m, 1000);
                    }
                } else {
                    // After the ad closes, the logo and version are hidden. Returning users are
                    // sent on with them restored, and first-time users stay to swipe the guide,
                    // which hands off from its last page.
                    logoView.setVisibility(View.GONE);
                    version_tv.setVisibility(View.GONE);
                    if (type == TYPE_START && SysState.GetOpenCount() > 1) {
                        logoView.setVisibility(View.VISIBLE);
                        version_tv.setVisibility(View.VISIBLE);
                        toNextView();
                    }
                }
            } else {
                // With no network or in look mode, this follows the same path as a closed ad,
                // without showing any ad.
                logoView.setVisibility(View.GONE);
                version_tv.setVisibility(View.GONE);
                if (type == TYPE_START && SysState.GetOpenCount() > 1) {
                    logoView.setVisibility(View.VISIBLE);
                    version_tv.setVisibility(View.VISIBLE);
                    toNextView();
                }
            }
        }

        ;
    };

}
