package com.pelrotia.stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the wider app's billing screen (action
 * "com.pelrotia.vancloud.intent.action.PayActivity"; billing is not available here). It shows the
 * order and answers unpaid: RESULT_CANCELED. Only a test's own call to setPaidForTest(true) makes it
 * answer paid, the way the app listens for it: RESULT_OK for its request code 200. (The
 * "RECEIVER_PAY_SUCCESS" broadcast is not sent: under Robolectric a receiver that an activity
 * registers gets the base context, not the activity that PayReceiver casts it to.)
 */
public class PayActivity extends Activity {
    private static boolean paidForTest;

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String order = intent.getStringExtra("order_name") + " (" + intent.getStringExtra("order_id")
                + ", type " + intent.getStringExtra("order_type") + "): " + intent.getStringExtra("amount");
        TextView text = new TextView(this);
        text.setText(order);
        setContentView(text);
        if (paidForTest) {
            setResult(RESULT_OK);
        } else {
            Toast.makeText(this, "Not paid: billing is not available here. " + order, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
