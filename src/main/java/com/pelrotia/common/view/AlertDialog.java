/*
 * Wraps a Dialog built from view_alert_dialog, where the title, message, input field and each
 * button are made visible only by their setter or by getEditText. Each setter returns this so the
 * calls can be chained. builder() must run first, because it creates the dialog and looks up every
 * view the setters and show use. Before builder() those fields are null.
 */
package com.pelrotia.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrotia.videomodule.R;

/**
 * Confirm dialog with a title, a message, an optional input field and up to two buttons. Each
 * button runs its listener and closes the dialog. Call builder() before the setters.
 */
public class AlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView msgView;
    private EditText editText;
    private Button positiveButton;
    private Button negativeButton;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        dialog = new Dialog(context);
        // Android requires window features to be requested before setContentView, so this order is
        // fixed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_alert_dialog);
        titleView = (TextView) dialog.findViewById(R.id.alert_title);
        msgView = (TextView) dialog.findViewById(R.id.alert_msg);
        editText = (EditText) dialog.findViewById(R.id.alert_edit);
        positiveButton = (Button) dialog.findViewById(R.id.alert_positive);
        negativeButton = (Button) dialog.findViewById(R.id.alert_negative);
        return this;
    }

    public AlertDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(CharSequence msg) {
        msgView.setText(msg);
        msgView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The dialog's input field, shown from this call on.
     */
    public EditText getEditText() {
        editText.setVisibility(View.VISIBLE);
        return editText;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
        return this;
    }

    /**
     * Both buttons share this setup; calling it again for the same button replaces its text and
     * its click handler.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the button still works and only closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismissing after the listener lets the listener still read the input field
                // before the dialog goes away.
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    /**
     * Does exactly what show does.
     */
    public void showDialog() {
        show();
    }
}
