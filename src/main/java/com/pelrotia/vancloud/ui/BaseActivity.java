package com.pelrotia.vancloud.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens; holds the broadcast actions that the screens share.
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Broadcast when a request sent for a list failed; its extras "type" and "rootDataMsg" name
     * the list and the server's message.
     */
    public static final String RECEIVER_ERROR = "RECEIVER_ERROR";
}
