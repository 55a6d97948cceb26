package com.torsazo.companion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torsazo.wear.companion.setup.qr.ScanQrActivity;

/**
 * The watch home's "pair new device" step: for the device type in "device_type" it opens that
 * type's pairing screen (a watch pairs by QR code, without offering logout) and closes.
 */
public class DeviceCheckActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("ticwear".equals(getIntent().getStringExtra("device_type"))) {
            Intent intent = new Intent(this, ScanQrActivity.class);
            intent.putExtra("logout", false);
            startActivity(intent);
        }
        finish();
    }
}
