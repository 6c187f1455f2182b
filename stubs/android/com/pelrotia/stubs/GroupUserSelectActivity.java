/*
 * The picker answers with nodes built from the typed text, skipping empty entries, using the id as
 * the name when none is given, and setting an empty photo; both answer lists hold the same nodes.
 */
package com.pelrotia.stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelrotia.common.api.Node;

import java.util.ArrayList;

/**
 * Stand-in for the wider app's user picker (action
 * "com.pelrotia.vancloud.intent.action.GroupUserSelectActivity"). The user types user ids separated
 * by commas, each optionally as "id:name"; OK answers them as the "select" and "desplayNodes" lists
 * of Node. With the HAS_PASS extra a "Skip" button answers "hasPass" true.
 */
public class GroupUserSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText idsText = new EditText(this);
        idsText.setHint("User ids, separated by commas");
        layout.addView(idsText);
        Button okButton = new Button(this);
        okButton.setText("OK");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Node> nodes = new ArrayList<>();
                for (String entry : idsText.getText().toString().split(",")) {
                    String[] parts = entry.trim().split(":", 2);
                    if (parts[0].isEmpty()) {
                        continue;
                    }
                    Node node = new Node();
                    node.setIsUser(true);
                    node.setId(parts[0]);
                    node.setName(parts.length > 1 ? parts[1].trim() : parts[0]);
                    node.setPhoto("");
                    nodes.add(node);
                }
                Intent data = new Intent();
                data.putParcelableArrayListExtra("select", nodes);
                data.putParcelableArrayListExtra("desplayNodes", new ArrayList<>(nodes));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(okButton);
        if (getIntent().getBooleanExtra("HAS_PASS", false)) {
            Button skipButton = new Button(this);
            skipButton.setText("Skip");
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK, new Intent().putExtra("hasPass", true));
                    finish();
                }
            });
            layout.addView(skipButton);
        }
        setContentView(layout);
    }
}
