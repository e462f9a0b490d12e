/*
 * Shows the "alert" text of the push JSON passed in the "push_json" extra, and keeps that JSON to
 * forward unchanged when Open is tapped.
 */
package com.syterel.com.android.migym.parse;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.syterel.com.migym.memberme.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened by PushReceiver when a push arrives while the app is in front. It shows the push's text;
 * Open hands the same "push_json" to PushNewsInfoActivity, which routes it.
 */
public class PushActivity extends SherlockFragmentActivity {
    private static final String TAG = "PushActivity";

    private String pushJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        pushJson = getIntent().getStringExtra("push_json");

        TextView message = (TextView) findViewById(R.id.push_message);
        try {
            // optString gives an empty text when the push has no "alert". JSON that cannot be read
            // leaves the layout's own text and is only logged.
            message.setText(new JSONObject(pushJson).optString("alert"));
        } catch (JSONException e) {
            Log.d(TAG, "JSONException: " + e.getMessage());
        }

        findViewById(R.id.push_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PushActivity.this, PushNewsInfoActivity.class);
                intent.putExtra("push_json", pushJson);
                startActivity(intent);
                // Finishing removes this screen from the task, so back from the news screen does
                // not lead here again.
                finish();
            }
        });
    }
}
