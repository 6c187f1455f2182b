/*
 * Builds a list dialog with two share choices, whose titles come from string resources, and routes
 * a tap to the listener's SMS or WeChat callback. The dialog is built once in the private
 * constructor, which is reached through create, and show only displays it. The cancel button has
 * no listener, so it closes the dialog without calling either callback.
 */
package com.pelrotia.videomodule.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelrotia.videomodule.R;

/**
 * Share choice dialog: SMS or WeChat, each answered through the listener.
 */
public class ShareView {

    /**
     * The chosen way of sharing.
     */
    public interface IListener {
        void onSmsShare();

        void onWeChatShare();
    }

    private final AlertDialog dialog;

    private ShareView(Activity activity, final IListener listener) {
        String[] items = {activity.getString(R.string.pay_share_sms), activity.getString(R.string.pay_share_wechat)};
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.pay_share_title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Position 0 is the first item, the SMS string; every other position, here
                        // only 1, goes to WeChat.
                        if (which == 0) {
                            listener.onSmsShare();
                        } else {
                            listener.onWeChatShare();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public static ShareView create(Activity activity, IListener listener) {
        return new ShareView(activity, listener);
    }

    public void show() {
        dialog.show();
    }
}
