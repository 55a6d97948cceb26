package com.torsazo.companion;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import app.core.BaseActivity3;

/**
 * Tells what the cloud connection shown on the home screen means: the watch is not near the phone
 * but reaches it over the internet, so messages and data still sync.
 */
public class CloudSyncActivity extends BaseActivity3 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.cloud_sync_title);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.aw_warning_padding);
        message.setPadding(padding, padding, padding, padding);
        message.setText(R.string.cloud_sync_message);
        setContentView(message);
    }
}
