package com.pelrotia.stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.pelrotia.common.PrfUtils;
import com.pelrotia.common.api.RootData;
import com.pelrotia.common.network.ApiUtils;
import com.pelrotia.common.network.NetworkPath;
import com.pelrotia.common.network.android.HttpListener;
import com.pelrotia.common.utils.ActivityUtils;
import com.pelrotia.vancloud.VancloudApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the wider app's schedule screen (action
 * "com.pelrotia.vancloud.intent.action.ScheduleDetailActivity"): shows the content and state of the
 * schedule in the "json" extra for editing. OK saves them on the server (schedule/update) and answers
 * RESULT_OK with the "position" extra, "type" (the new state) and "json" (the changed schedule);
 * Cancel answers RESULT_CANCELED.
 */
public class ScheduleDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject json;
        try {
            json = new JSONObject(getIntent().getStringExtra("json"));
        } catch (JSONException e) {
            json = new JSONObject();
        }
        final JSONObject schedule = json;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText contentText = new EditText(this);
        contentText.setText(schedule.optString("content"));
        layout.addView(contentText);
        final EditText stateText = new EditText(this);
        stateText.setInputType(InputType.TYPE_CLASS_NUMBER);
        stateText.setText(String.valueOf(schedule.optInt("state")));
        layout.addView(stateText);
        Button okButton = new Button(this);
        okButton.setText("OK");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Map<String, String> values = new HashMap<>();
                values.put("ownid", PrfUtils.getUserId(ScheduleDetailActivity.this));
                values.put("tenantid", PrfUtils.getTenantId(ScheduleDetailActivity.this));
                values.put("id", schedule.optString("id"));
                values.put("content", contentText.getText().toString());
                values.put("state", stateText.getText().toString());
                NetworkPath path = new NetworkPath(ApiUtils.getApiUrl(ScheduleDetailActivity.this, "v%1$d/schedule/update"),
                        values, ScheduleDetailActivity.this);
                ((VancloudApplication) getApplication()).getNetworkManager().request(0, path, new HttpListener<String>() {
                    @Override
                    public void dataLoaded(int taskId, NetworkPath path, RootData rootData) {
                        if (ActivityUtils.prehandleNetworkData(ScheduleDetailActivity.this, this, taskId, path, rootData, true)) {
                            int state = Integer.parseInt(values.get("state").trim());
                            try {
                                schedule.put("content", values.get("content").trim()).put("state", state);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            setResult(RESULT_OK, new Intent().putExtra("position", getIntent().getIntExtra("position", -1))
                                    .putExtra("type", state).putExtra("json", schedule.toString()));
                            finish();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, true);
            }
        });
        layout.addView(okButton);
        Button cancelButton = new Button(this);
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        layout.addView(cancelButton);
        setContentView(layout);
    }
}
