package com.torsazo.companion;

import android.os.Bundle;
import android.view.View;

import com.torsazo.companion.view.ConnectionStatusView;
import com.torsazo.watch.TransmitionClient;

import app.core.BaseActivity3;

/**
 * The watch's connection status, opened where a screen needs the watch and finds it disconnected:
 * it shows whether the watch is connected now.
 */
public class StatusActivity extends BaseActivity3 {
    public ConnectionStatusView statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusView = new ConnectionStatusView(this, null);
        setContentView(statusView);
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean connected = TransmitionClient.getInstance().isConnected();
        statusView.connectedIcon.setVisibility(connected ? View.VISIBLE : View.GONE);
        statusView.disconnectedIcon.setVisibility(connected ? View.GONE : View.VISIBLE);
        statusView.connectingIcon.setVisibility(View.GONE);
    }
}
