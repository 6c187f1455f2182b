/*
 * Wraps an Android Dialog whose window has no title and whose layout is inflated in the
 * constructor, so the message view exists before any other call. Callers set the message, show the
 * dialog with a cancelable flag, and then check or dismiss it through thin wrappers over the
 * Dialog methods.
 */
package com.pelrotia.common.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelrotia.videomodule.R;

/**
 * Progress dialog: a spinner with a message.
 */
public class IphoneDialog extends Dialog {
    private final TextView messageView;

    public IphoneDialog(Context context) {
        super(context);
        // Android requires window features to be requested before content is added, so this call
        // has to stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_iphone_dialog);
        messageView = (TextView) findViewById(R.id.iphone_dialog_msg);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // A null or empty message hides the TextView, so only the spinner shows.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void showDialog(boolean cancelable) {
        setCancelable(cancelable);
        show();
    }

    public boolean isDialogShowing() {
        return isShowing();
    }

    public void dismissDialog() {
        dismiss();
    }
}
