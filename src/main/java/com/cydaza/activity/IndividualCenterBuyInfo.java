/*
 * Shows the signed-in user's purchase requests as a paged list, and lets the user open one or add
 * a new one. reqData builds a Base64-encoded JSON request from the stored email, pageNo and
 * PageSize, and BuyInfoTask sends it off the main thread. onPostExecute decodes the reply, appends
 * its rows to arrayList and posts that list to handler, which updates the adapter, the empty-state
 * header and the load-more footer. pageNo and pageS are shared by the click listeners, the task
 * and the handler. Returning from the add screen with resultCodes clears the list and reloads from
 * page 1.
 */
package com.cydaza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaza.BasicActivity;
import com.cydaza.MessageTool;
import com.cydaza.SysState;
import com.cydaza.brand.aodi.R;
import com.cydaza.inaf.OnTopButtonClickListener;
import com.cydaza.model.BuyInfoRequest;
import com.cydaza.model.BuyInfoResult;
import com.cydaza.model.NewFavorableResult;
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

/**
 * 个人中心 我要求购
 */
public class IndividualCenterBuyInfo extends BasicActivity {
    private Button ok;
    private View topBt;
    private View buyTitleLayout, buyFootLayout;
    private ListView listView;
    private Adapter adapter;

    /**
     * Raised only by the footer click while below pageS, and lowered again when that page fails to
     * load.
     */
    public int pageNo = 1;// 请求页数
    /**
     * Total page count from the latest reply; it stays 0 until the first reply arrives, so the
     * footer click does nothing before then.
     */
    public int pageS;// 返回页数
    public final int PageSize = 15;// 每页多少条
    /**
     * Collects every page loaded so far. This same list object is posted to handler and becomes
     * the adapter's backing list, so clearing it empties the rows.
     */
    private ArrayList<BuyInfoResult> arrayList = new ArrayList<BuyInfoResult>();// 数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle("我的求购");
        setView();
        setTopButton();
    }

    /**
     * what code that onPostExecute sets and handler matches to recognise a finished list load.
     */
    private static final int BUY_INFO = 10001;

    private void setView() {
        setContent(R.layout.layout_individual_buy);
        buyTitleLayout = getHeaderView("你目前还没有发布求购信息");
        listView = (ListView) findViewById(R.id.layout_individual_buy_list);
        ok = (Button) findViewById(R.id.layout_individual_buy_add_btn);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(IndividualCenterBuyInfo.this, IndividualCenterBuyShow.class);
                // requestCodes must come back in onActivityResult, together with resultCodes, for
                // the list to reload.
                startActivityForResult(intent, requestCodes);
            }
        });
        buyFootLayout = getLoadingButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for a next page only while one exists; for example, with pageS 3 and pageNo
                // 3 no request is sent.
                if (pageNo < pageS) {
                    pageNo++;
                    reqData();
                }
            }
        });
        // Loads the first page as soon as the views are in place.
        reqData();
    }

    /**
     * Created as a field while the activity is built, so it processes messages on the looper of
     * the thread that constructs the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                switch (msg.what) {
                    case BUY_INFO:
                        ArrayList<BuyInfoResult> tempArrayList = (ArrayList<BuyInfoResult>) msg.obj;
                        // The first result creates the adapter over the posted list. Later results
                        // only notify, because the adapter already reads that same list.
                        if (adapter == null) {
                            adapter = new Adapter(getApplicationContext(), tempArrayList);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // On an empty result the adapter is detached and the "no posts yet" header
                        // is shown instead of rows, added once however many empty results come.
                        if (tempArrayList.size() <= 0) {
                            adapter.notifyDataSetChanged();
                            listView.setAdapter(null);
                            if (listView.getHeaderViewsCount() < 1) {
                                listView.addHeaderView(buyTitleLayout);
                            }
                        } else {
                            listView.removeHeaderView(buyTitleLayout);
                            // Footer example: with pageS 4, the footer stays while pageNo is 1 to
                            // 3 and is removed once pageNo reaches 4.
                            if (pageS > pageNo) {
                                // 添加底部加载按钮
                                if (listView.getFooterViewsCount() < 1) {
                                    listView.addFooterView(buyFootLayout);
                                }
                            } else {
                                // 移除一次底部，没有更多内容
                                if (listView.getFooterViewsCount() > 0) {
                                    listView.removeFooterView(buyFootLayout);
                                }
                            }
                        }
                        // The adapter is set again after every reply, whichever branch ran, which
                        // also re-attaches it after an empty result.
                        listView.setAdapter(adapter);
                        // Scrolls to the first row of the newest page; for pageNo 3 this is
                        // position (3 - 1) * 15 = 30.
                        listView.setSelection((pageNo - 1) * PageSize);
                        break;
                }
            }
        };
    };

    private void setTopButton() {
        topBt = addTopButton("添加", R.id.action_bar_add);
        setTopButtonListener(new OnTopButtonClickListener() {
            @Override
            public void onClick(int id) {
                switch (id) {
                    case R.id.action_bar_add:
                        if (topBt != null) {
                            Intent intent = new Intent();
                            intent.setClass(IndividualCenterBuyInfo.this, IndividualCenterBuyShow.class);
                            startActivityForResult(intent, requestCodes);
                        }
                        break;
                }
            }
        });
    }

    private final static int requestCodes = 100001;
    final static int resultCodes = 100002;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when both the request code and the result code match this
        // activity's constants.
        if (requestCode == requestCodes && resultCode == resultCodes) {
            // Cleared before pageNo goes back to 1 because each reply is appended, and old rows
            // would otherwise stay above the new ones.
            arrayList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                // Creating the adapter over arrayList here means handler only needs to notify when
                // the first page arrives.
                adapter = new Adapter(getApplicationContext(), arrayList);
            }
            pageNo = 1;
            reqData();
        }
    }

    private void reqData() {
        String email = SysState.getUerEmail();
        reqDetail(email, pageNo, PageSize);
    }

    /**
     * Rows come from mfilelist rather than the ArrayAdapter's own storage, which the constructor
     * leaves empty, so getCount and getView both read that list.
     */
    private class Adapter extends ArrayAdapter<Object> {

        private Context context;
        private LayoutInflater mInflater;
        private List<BuyInfoResult> mfilelist;

        public Adapter(Context context, List<BuyInfoResult> objects) {
            super(context, R.layout.layout_individual_present);
            this.context = context;
            mInflater = LayoutInflater.from(context);
            mfilelist = objects;
        }

        @Override
        public int getCount() {
            return mfilelist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row index, not the BuyInfoResult; click handling reads mfilelist
            // directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row view and builds a new holder for it.
            ViewHolder holder = new ViewHolder();
            View view = mInflater.inflate(R.layout.layout_individual_buy_item, null);
            holder.ll = (LinearLayout) view.findViewById(R.id.layout_individual_buy_item_ll);
            holder.brank = (TextView) view.findViewById(R.id.layout_individual_buy_item_brank);
            holder.status = (TextView) view.findViewById(R.id.layout_individual_buy_item_status);
            holder.date = (TextView) view.findViewById(R.id.layout_individual_buy_item_date);
            holder.price = (TextView) view.findViewById(R.id.layout_individual_buy_item_price);
            holder.age = (TextView) view.findViewById(R.id.layout_individual_buy_item_age);
            // Maps the status code to a label and background colour; a code outside -1 to 4 leaves
            // the text and background as the layout defines them.
            switch (mfilelist.get(position).getStatus()) {
                case -1:
                    holder.status.setText("已删除");
                    holder.status.setBackgroundResource(R.drawable.new_pink_shape);
                    break;
                case 0:
                    holder.status.setText("审核中");
                    holder.status.setBackgroundResource(R.drawable.new_coffee_shape);
                    break;
                case 1:
                    holder.status.setText("已审核");
                    holder.status.setBackgroundResource(R.drawable.new_green_shape2);
                    break;
                case 2:
                    holder.status.setText("已发布");
                    holder.status.setBackgroundResource(R.drawable.new_blue_shape);
                    break;
                case 3:
                    holder.status.setText("审核未通过");
                    holder.status.setBackgroundResource(R.drawable.new_pink_shape);
                    break;
                case 4:
                    holder.status.setText("已撤销");
                    holder.status.setBackgroundResource(R.drawable.new_gray_shape);
                    break;
            }
            // Builds the title from fixed text; for example, brand "X" with an empty family gives
            // "求购X不限车系".
            holder.brank.setText("求购");
            if (!TextUtils.isEmpty(mfilelist.get(position).getBrand())) {
                holder.brank.append(mfilelist.get(position).getBrand());
            } else {
                holder.brank.append("不限品牌");
            }
            if (!TextUtils.isEmpty(mfilelist.get(position).getFamily())) {
                holder.brank.append(mfilelist.get(position).getFamily());
            } else {
                holder.brank.append("不限车系");
            }

            holder.date.setText(mfilelist.get(position).getCreateTime());
            holder.price.setText(mfilelist.get(position).getPrice() + "万");
            holder.age.setText(mfilelist.get(position).getCarAge());

            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(IndividualCenterBuyInfo.this, IndividualCenterBuyItemInfo.class);
                    // The row is passed under the key "BuyInfoResult", which
                    // IndividualCenterBuyItemInfo reads back with getSerializableExtra.
                    intent.putExtra("BuyInfoResult", mfilelist.get(position));
                    startActivity(intent);
                }
            });

            view.setTag(holder);
            return view;
        }

        class ViewHolder {
            LinearLayout ll;
            TextView brank, status, date, price, age;
        }

    }

    /**
     * A new task is made for every request, because an AsyncTask instance can be executed only
     * once.
     */
    private void reqDetail(String email, int page, int pageSize) {
        BuyInfoTask task = new BuyInfoTask();
        // Argument order email, page, pageSize must match the casts in doInBackground.
        task.execute(email, page, pageSize);
    }

    /*
     * 请求求购列表数据
     */
    class BuyInfoTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(Object object) {
            closeProgressDialog();
            // A null result from the server call is treated as a network failure, and a page that
            // did not load is asked for again on the next click.
            if (object == null) {
                if (pageNo > 1) {
                    pageNo--;
                }
                onNetError();
                return;
            }

            BaseMessage<NewFavorableResult<List<BuyInfoResult>>> response = null;
            String resEntity = (String) object;
            try {
                // The reply is Base64 text whose decoded bytes are read as GBK before JSON
                // parsing.
                String service = new String(Base64.decodeBase64(resEntity.getBytes()), "GBK");
                Tools.debug("NET", " service return:" + service);
                Type type = new TypeToken<BaseMessage<NewFavorableResult<List<BuyInfoResult>>>>() {
                }.getType();
                response = (BaseMessage<NewFavorableResult<List<BuyInfoResult>>>) JsonBeanTrans.json2bean(service, type);

            } catch (Exception e) {
                e.printStackTrace();
                Tools.debug('e', "NET", "Exception :" + e.toString());
            }
            // A parse failure leaves response null and is reported like a network failure.
            // Each page is appended to arrayList, and pageS is refreshed from the same reply.
            if (response != null && response.getBody() != null) {
                List<BuyInfoResult> resultdata = response.getBody().getList();
                // pageS is overwritten on every successful reply, so the footer check in handler
                // uses the newest total.
                pageS = response.getBody().getTotalPage();
                arrayList.addAll(resultdata);
                android.os.Message msg = new android.os.Message();
                msg.obj = arrayList;
                msg.what = BUY_INFO;
                handler.sendMessage(msg);
            } else {
                if (pageNo > 1) {
                    pageNo--;
                }
                onNetError();
            }
        }

        @Override
        protected Object doInBackground(Object... args) {
            String email = (String) args[0];
            int page = (Integer) args[1];
            int pageSize = (Integer) args[2];
            String message64 = buyInfoMessage(email, page, pageSize);
            // The result of this call is the raw reply string, or null, which onPostExecute treats
            // as a failure.
            return MessageTool.SendMessageToServer(message64);
        }
    }

    private String buyInfoMessage(String email, int page, int pageSize) {
        // A null email gives a null message, and this is what gets sent to the server.
        if (email == null) {
            return null;
        }
        BaseRequestMessage<BuyInfoRequest> req = new BaseRequestMessage<BuyInfoRequest>();
        AutoRequestMessageHeader header = new AutoRequestMessageHeader();
        header.setService(9073);
        BuyInfoRequest body = new BuyInfoRequest();
        body.setEmail(email);
        body.setPage(page);
        body.setPageSize(pageSize);
        req.setHeader(header);
        req.setBody(body);
        Type beanType = new TypeToken<BaseRequestMessage<BuyInfoRequest>>() {
        }.getType();
        String str = JsonBeanTrans.bean2json(req, beanType);
        Tools.debug("NET", "IndividualCenterBuyInfo str:" + str);
        // The JSON is turned into bytes with the platform default charset and then Base64-encoded
        // for sending.
        byte[] request64 = Base64.encodeBase64(str.getBytes());
        return new String(request64);
    }
}
