package com.pelrotia.common.swipeback;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelrotia.common.listener.ApplicationProxy;

/**
 * Base of the app's screens: a support-library FragmentActivity that registers itself with the
 * application's manager of open screens when it is created.
 */
public class SwipeBackActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ApplicationProxy) getApplication()).getAppManager().addActivity(this);
    }
}
