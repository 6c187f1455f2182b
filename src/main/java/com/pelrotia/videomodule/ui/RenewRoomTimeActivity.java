/*
 * Renews the meeting rooms passed in the "rooms" intent extra for a chosen number of time units
 * and starts payment for the renewal. initData lists the rooms, reads the starting count from the
 * widget, registers the pay receiver and asks for the unit price. The price response fills the
 * unit price and payable labels and the list of per-room end dates, and each count change
 * recomputes the total as count × rooms × price and redraws the end dates. Buying sends the
 * renewal, whose order fields go to the payment screen; an OK result for request code 200 returns
 * OK to the caller.
 */
package com.pelrotia.videomodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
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
import com.pelrotia.videomodule.base.CommonAdapter;
import com.pelrotia.videomodule.base.CommonViewHolder;
import com.pelrotia.videomodule.model.MeetingRoom;
import com.pelrotia.videomodule.receiver.PayReceiver;
import com.pelrotia.videomodule.util.TextUtil;
import com.pelrotia.videomodule.view.FlowLayout;
import com.pelrotia.videomodule.view.RealListView;
import com.pelrotia.videomodule.widget.AddMountWidget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class RenewRoomTimeActivity extends BaseActivity implements View.OnClickListener, HttpListener, AddMountWidget.OnMountClickListener {
    AddMountWidget timeWidget;
    TextView totalPriceView;
    FlowLayout roomsContainer;
    RealListView listView;
    CommonAdapter adapter;
    View scrollView;
    ArrayList<MeetingRoom> rooms;
    /**
     * Time value from the price response; rows whose room_type is "try" compute their end date
     * from it instead of from their own expiry.
     */
    long priceTime;
    private VancloudLoadingLayout loadingLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_renew_room_time;
    }

    private PayReceiver payReceiver;
    private final int renewRequestCode = 1000;
    private final int priceRequestCode = 1001;
    /**
     * Unit price from the price response; stays 0 until that response arrives, which blocks
     * buying.
     */
    private int price = 0;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_buy) {
            // Blocks buying before the price has loaded or while the count is zero.
            if (count == 0 || price == 0) {
                showToastRes(R.string.please_input_time);
                return;
            }
            // Joins the zoom_id and room_name fields of the rooms into one value each for the
            // request.
            String zoomIds = TextUtil.joinField(rooms, "zoom_id");
            String roomNames = TextUtil.joinField(rooms, "room_name");

            showProgressDialog(this, getString(R.string.loading), false);
            // Sends the room count, unit price, names, ids, time count and total; example with 2
            // rooms, count 3 and price 100: total 600.
            Api.renewMeetingRoom(this, renewRequestCode, rooms.size(), "" + price, roomNames, zoomIds, "" + count, "" + calcTotalPrice(count, rooms.size()), this);
        }
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.renew_time));
        getRightTextView().setVisibility(View.GONE);
        timeWidget = (AddMountWidget) findViewById(R.id.ad_time);
        timeWidget.setOnMountClickListener(this);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        roomsContainer = (FlowLayout) findViewById(R.id.fl_content);
        findViewById(R.id.btn_buy).setOnClickListener(this);
        initRooms();

        loadingLayout = (VancloudLoadingLayout) findViewById(R.id.loading);
        scrollView = findViewById(R.id.sv);
        listView = (RealListView) findViewById(R.id.lv);

        // Stays up until dataLoaded dismisses it when a response arrives.
        loadingLayout.showLoadingView(scrollView, "", true);
        // Starts from the widget's initial value so the total and the buy check match what the
        // widget shows before any click.
        count = timeWidget.getCount();

        registerPayReceiver();

        // Its response is handled in dataLoaded, which fills the list through the adapter built
        // below.
        Api.price(this, priceRequestCode, this);

        // Built with no items; rows appear only once the price response sets rooms as the items.
        adapter = new CommonAdapter<MeetingRoom>(this, null, R.layout.item_renew) {
            @Override
            protected void convert(View view, CommonViewHolder holder, MeetingRoom item, int position) {
                holder.setText(R.id.tv_room_name, item.room_name);
                if (TextUtils.equals(item.room_type, "try")) {
                    // Trial rooms end at priceTime plus count units.
                    holder.setText(R.id.tv_room_time, DateTimeUtil.getEndDate(priceTime, count));
                } else {
                    String current = DateTimeUtil.getCurrentDate();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String date = format.format(new Date(item.expire_date));
                    // When isDateBefore(current, expiry) holds, the renewal runs from the stored
                    // expiry, otherwise from now; only the yyyy-MM-dd date parts are compared.
                    boolean over = DateTimeUtil.isDateBefore(current, date);
                    if (over) {
                        holder.setText(R.id.tv_room_time, DateTimeUtil.getEndDate(item.expire_date, count));
                    } else {
                        holder.setText(R.id.tv_room_time, DateTimeUtil.getEndDate(new Date().getTime(), count));
                    }

                }
            }
        };
        listView.setAdapter(adapter);
    }

    private void initRooms() {
        // The "rooms" extra must be set: the list is looped over here and its size drives every
        // total.
        rooms = getIntent().getParcelableArrayListExtra("rooms");
        for (MeetingRoom room : rooms) {
            View rootView = View.inflate(this, R.layout.item_room, null);
            TextView textView = (TextView) rootView.findViewById(R.id.tv);
            textView.setText(room.room_name);
            roomsContainer.addView(rootView);
        }
    }

    int count = 0;

    @Override
    public void onMountClick(View view, int count) {
        this.count = count;
        TextUtil.setLabelText(getString(R.string.payable), totalPriceView, calcTotalPrice(count, rooms.size()));
        // Redraws the rows so their end dates follow the new count.
        adapter.notifyDataSetChanged();
    }

    private int calcTotalPrice(int count, int size) {
        // Example: count 3, 2 rooms and price 100 give 600; while price is still 0 the total stays
        // 0.
        return count * size * price;
    }

    @Override
    public void dataLoaded(int requestCode, NetworkPath path, RootData data) {
        // Both spinners are dismissed for either request code before pre-handling, so a failed
        // response clears them too.
        dismissProgressDialog();
        loadingLayout.dismissLoadingView(scrollView);
        if (!ActivityUtils.prehandleNetworkData(this, this, requestCode, path, data, true)) {
            return;
        }
        switch (requestCode) {
            case renewRequestCode:
                org.json.JSONObject json = data.getJson();
                try {
                    json = json.getJSONObject("data");
                    // Order fields from the renewal response go to the payment screen; a missing
                    // key stops payment and is only logged.
                    ActivityUtils.startPayment(this, json.getString("order_id"), json.getString("order_name"), json.getString("amount"), json.getString("order_type"), -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case priceRequestCode:
                json = data.getJson();
                try {
                    json = json.getJSONObject("data");
                    // A missing or non-numeric field skips the rest of this block, leaving the
                    // labels and the list unfilled.
                    price = json.getInt("price");
                    priceTime = json.getLong("time");
                    TextUtil.setLabelText(getString(R.string.unit_price), (TextView) findViewById(R.id.tv_price), "" + price);
                    TextUtil.setLabelText(getString(R.string.payable), totalPriceView, calcTotalPrice(count, rooms.size()));
                    adapter.setItems(rooms);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }

    public void handleResponse(String response) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    // Only an OK result for code 200 closes this screen with OK; any other result
                    // keeps it open.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        try {
            // Set to null after unregistering so onDestroy does not unregister a second time,
            // which Android rejects with an exception.
            if (payReceiver != null) {
                unregisterReceiver(payReceiver);
                payReceiver = null;
            }
        } catch (Exception e) {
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
        IntentFilter filter = new IntentFilter();
        // Listens for broadcasts with the "RECEIVER_PAY_SUCCESS" action.
        filter.addAction("RECEIVER_PAY_SUCCESS");
        payReceiver = new PayReceiver();
        registerReceiver(payReceiver, filter);
    }
}
