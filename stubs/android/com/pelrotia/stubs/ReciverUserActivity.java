package com.pelrotia.stubs;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the wider app's recipients list (action "com.pelrotia.cloud.reciveruseractivity"):
 * shows the name of each user in the "json" extra, a JSON array of NewUser.
 */
public class ReciverUserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        String json = getIntent().getStringExtra("json");
        if (json != null) {
            try {
                JSONArray users = new JSONArray(json);
                for (int i = 0; i < users.length(); i++) {
                    names.add(users.getJSONObject(i).optString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        setContentView(listView);
    }
}
