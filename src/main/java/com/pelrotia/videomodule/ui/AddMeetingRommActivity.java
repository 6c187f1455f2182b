/*
 * A screen for buying extra meeting rooms. The user sets a room count and a number of time units
 * with two AddMountWidget counters. The payable amount is their product times a unit price fetched
 * from the server. initData loads the price and the end time, registers a PayReceiver and shows a
 * loading view. dataLoaded handles both the price reply and the buy reply, and the buy reply
 * starts payment. The activity closes with RESULT_OK when PayReceiver gets the payment-success
 * broadcast, or when request 200 returns RESULT_OK.
 */
package com.pelrotia.videomodule.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelrotia.common.api.RootData;
import com.pelrotia.common.network.NetworkPath;
import com.pelrotia.common.network.android.HttpListener;
import com.pelrotia.common.utils.ActivityUtils;
import com.pelrotia.common.utils.DateTimeUtil;
import com.pelrotia.common.view.VancloudLoadingLayout;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.api.Api;
import com.pelrotia.videomodule.base.BaseActivity;
import com.pelrotia.videomodule.receiver.PayReceiver;
import com.pelrotia.videomodule.util.TextUtil;
import com.pelrotia.videomodule.widget.AddMountWidget;

import org.json.JSONObject;

public class AddMeetingRommActivity extends BaseActivity implements View.OnClickListener, HttpListener,
        AddMountWidget.OnMountClickListener {

    AddMountWidget roomNumView, roomTimeView;
    TextView totalPriceView;
    TextView endTimeView;
    private VancloudLoadingLayout loadingLayout;
    View contentView;
    Button buyButton;
    /**
     * Stays zero until the price reply arrives, and onClick refuses to buy while it is zero.
     */
    private int unitPrice = 0;
    /**
     * The base for the end-time label, replaced by the server's "time" value. formatEndTime
     * combines it with roomTimes.
     */
    private long endTime = System.currentTimeMillis();
    /**
     * The two request codes tell the price reply and the buy reply apart in dataLoaded, since both
     * calls report to this same listener.
     */
    private final int priceRequestCode = 1000;
    private int roomNum = 0, roomTimes = 0;
    private final int payRequestCode = 1001;

    private PayReceiver payReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_meeting_room;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_buy) {
            // Any zero count or an unloaded price blocks the purchase, for example 2 rooms with 0
            // time units.
            if(roomNum==0||roomTimes==0||unitPrice==0){
                showToastRes(R.string.meeting_count_prompt);
            }else{
                showProgressDialog(this, getString(R.string.loading), false);
                // The button stays disabled until dataLoaded runs, so a second buy request can't
                // start while one is pending.
                buyButton.setClickable(false);
                // All amounts are sent as decimal strings. For example, price 50 with 2 rooms and
                // 3 units sends a total of "300".
                Api.buy(this, payRequestCode, unitPrice + "", roomNum + "",
                        roomTimes + "", calcTotal(roomNum, roomTimes) + "", this);
            }
        }
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.add_meeting_roomm));
        getRightTextView().setVisibility(View.GONE);
        roomNumView = (AddMountWidget) findViewById(R.id.ad_room_num);
        roomTimeView = (AddMountWidget) findViewById(R.id.ad_room_time);
        roomNumView.setOnMountClickListener(this);
        roomTimeView.setOnMountClickListener(this);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        buyButton = (Button) findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(this);
        loadingLayout = (VancloudLoadingLayout) findViewById(R.id.loading);
        contentView = findViewById(R.id.ll);
        loadingLayout.showLoadingView(contentView, "",true);
        // Reads the widgets' starting counts so the totals are right before any click.
        roomTimes = roomTimeView.getCount();
        roomNum = roomNumView.getCount();

        Api.price(this, priceRequestCode, this);
        // The receiver has to be registered before payment starts, so the success broadcast can
        // finish this activity.
        registerPayReceiver();
        loadingLayout.setDoLoadAgain(new ReloadListener(this));
    }

    public void loadPrice() {
        loadingLayout.showLoadingView(contentView, "",true);
        Api.price(this, priceRequestCode, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    public void handleResponse(String response) {

    }

    @Override
    public void onMountClick(View view, int count) {
        int id = view.getId();
        if(id==R.id.ad_room_num){
            roomNum = count;
        }
        if(id==R.id.ad_room_time){
            roomTimes = count;
            // Only the time count moves the end time. The total is recomputed whichever widget
            // changed.
            TextUtil.setLabelText(getString(R.string.end_time_mould), endTimeView, DateTimeUtil.formatEndTime(endTime, roomTimes));
        }
        TextUtil.setLabelText(getString(R.string.payable), totalPriceView, calcTotal(roomNum, roomTimes));
    }

    private int calcTotal(int num,int times){
        // For example, 3 rooms × 2 units × 40 gives 240.
        return num*times*unitPrice;
    }


    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 200:
                // A RESULT_OK from request 200 is passed on to this activity's caller, and the
                // activity closes. Other requests go to the base class.
                if(resultCode==RESULT_OK){
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode,resultCode,data);
                break;
        }
    }

    @Override
    public void dataLoaded(int id, NetworkPath path, RootData data) {
        // Runs for both requests, so the dialog, the loading view and the button are reset before
        // the reply is checked.
        dismissProgressDialog();
        loadingLayout.dismissLoadingView(contentView);
        buyButton.setClickable(true);
        if (!ActivityUtils.prehandleNetworkData(this, this, id, path, data, true)) {
            // The error view's reload action, a ReloadListener, calls loadPrice to try again.
            loadingLayout.showErrorView(contentView);
            return;
        }

        switch (id) {

            case priceRequestCode: {
                JSONObject json = data.getJson();
                try {
                    JSONObject dataJson = json.getJSONObject("data");
                    endTime = dataJson.getLong("time");
                    unitPrice = dataJson.getInt("price");
                    // Updates the unit price label, then recomputes the end time and the total
                    // with any counts the user has already set.
                    TextUtil.setLabelText(getString(R.string.unit_price), (TextView) findViewById(R.id.tv_price),
                            unitPrice+"");
                    TextUtil.setLabelText(getString(R.string.end_time_mould), endTimeView, DateTimeUtil.formatEndTime(endTime, roomTimes));
                    TextUtil.setLabelText(getString(R.string.payable), totalPriceView, calcTotal(roomNum, roomTimes));
                }catch (Exception e){
                    // Fields parsed before the failure keep their new values, and the rest keep
                    // their old ones.
                    e.printStackTrace();
                }
                return;
            }
            case payRequestCode:{
                JSONObject json = data.getJson();
                try{
                    JSONObject dataJson = json.getJSONObject("data");
                    // All four order fields come from the buy reply. If any one is missing,
                    // getString throws and payment never starts.
                    ActivityUtils.startPayment(this,dataJson.getString("order_id"),dataJson.getString("order_name"),
                            dataJson.getString("amount"),
                            dataJson.getString("order_type"), -1);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Both finish and onDestroy may run. Clearing payReceiver after unregistering keeps the
        // second call from unregistering it again.
        try {
            if(payReceiver!=null) {
                unregisterReceiver(payReceiver);
                payReceiver = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed without finish() (a rotation, say): the receiver goes here.
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
            payReceiver = null;
        }
    }

    private void registerPayReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this exact action reach PayReceiver.
        intentFilter.addAction("RECEIVER_PAY_SUCCESS");
        payReceiver = new PayReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13, registering it as not exported means only broadcasts from this app
            // are delivered.
            registerReceiver(payReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payReceiver, intentFilter);
        }
    }
}
