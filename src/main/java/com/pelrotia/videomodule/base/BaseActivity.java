/*
 * Base screen for the module. onCreate inflates the subclass layout, wires the optional back
 * button, saves base info, runs initData, marks any notice passed in the intent as read, and then
 * registers a receiver that finishes the screen on exit or chat broadcasts. The receiver field is
 * shared by finish() and onDestroy(): whichever runs first unregisters it and sets it to null, so
 * the other one skips. Title, toast, keyboard and progress dialog helpers assume the layout
 * contains the view ids they look up.
 */
package com.pelrotia.videomodule.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrotia.common.listener.ApplicationProxy;
import com.pelrotia.common.provider.db.MessageDB;
import com.pelrotia.common.swipeback.SwipeBackActivity;
import com.pelrotia.common.view.IphoneDialog;
import com.pelrotia.videomodule.PreferencesManager;
import com.pelrotia.videomodule.R;

public abstract class BaseActivity extends SwipeBackActivity {
    IphoneDialog progressDialog;
    private Toast toast;
    /**
     * Both actions call finish(), so one broadcast of either action closes every BaseActivity that
     * is still registered.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("RECEIVER_EXIT".equals(action)) {
                finish();
            } else if ("RECEIVER_CHAT".equals(action)) {
                finish();
            }

        }
    };

    protected abstract int getLayoutId();

    /**
     * 初始化一些数据
     */
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initBackClick and initData, because both look up views
        // that only exist once it is inflated.
        setContentView(getLayoutId());
        initBackClick();
        PreferencesManager.saveBaseInfo(this);
        initData();
        // A default of -1 means the intent carried no notice; any id of 0 or more is marked read.
        long noticeId = getIntent().getLongExtra("noticeid", -1L);
        if (noticeId >= 0)
            MessageDB.markRead(this, noticeId);
        registerExitReceiver();
    }

    private void registerExitReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("RECEIVER_EXIT");
        filter.addAction("RECEIVER_CHAT");
        registerReceiver(exitReceiver, filter);
    }

    @Override
    public void finish() {
        // unregisterReceiver throws if the receiver is not registered, so the call is guarded, and
        // the field is set to null so that onDestroy does not unregister it a second time.
        try {
            if (exitReceiver != null) {
                unregisterReceiver(exitReceiver);
                exitReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((ApplicationProxy) getApplication()).getAppManager().removeActivity(this);
        progressDialog = null;
        exitReceiver = null;
        toast = null;
        System.gc();
        super.finish();

    }

    protected void initBackClick() {
        // Layouts without top_type_click simply get no back handler.
        View topBack = findViewById(R.id.top_type_click);
        if (topBack != null) {
            topBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Requires nv_tv_title in the current layout; without it findViewById returns null and setText
     * throws.
     */
    public void setTitleText(String title) {
        ((TextView) findViewById(R.id.nv_tv_title)).setText(title);
    }

    public TextView getRightTextView() {
        return (TextView) findViewById(R.id.nv_right_tv);
    }

    public ImageView getRightImageView() {
        return (ImageView) findViewById(R.id.nv_right);
    }

    public void showKeyboard(View view) {
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, 0);
    }

    public void showToastRes(int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * One Toast is created lazily and reused, so a new message replaces the visible text instead
     * of queuing another toast. Null or empty messages are ignored.
     */
    protected void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (toast == null)
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            toast.setText(msg);
            toast.show();
        }
    }


    @Override
    protected void onDestroy() {
        // Swaps in activity_empty so the old view tree is detached before the rest of the
        // teardown.
        setContentView(R.layout.activity_empty);
        // Destroyed without finish() (a rotation, say): the receiver goes here.
        if (exitReceiver != null) {
            unregisterReceiver(exitReceiver);
            exitReceiver = null;
        }
        progressDialog = null;
        toast = null;
        super.onDestroy();
    }

    /**
     * The dialog is built once with the first context passed in; on later calls the context
     * argument is ignored and only the message and the cancelable flag change.
     */
    public void showProgressDialog(Context context, String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new IphoneDialog(context);
        }
        progressDialog.setMessage(message);
        progressDialog.showDialog(cancelable);
    }


    public void dismissProgressDialog() {
        // Dismisses only when the dialog exists and is showing, so calling this with no dialog
        // open does nothing.
        if (progressDialog != null && progressDialog.isDialogShowing()) {
            progressDialog.dismissDialog();
        }
    }
}
