package com.torsazo.wear.companion.setup.qr;

import android.os.Bundle;

import com.torsazo.companion.R;

import app.core.BaseActivity3;

/**
 * Tells the user that pairing can't go on for want of Bluetooth. The only state its starter
 * sends is 0: the phone has no Bluetooth adapter.
 */
public class BluetoothStateActivity extends BaseActivity3 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_no_bluetooth);
    }
}
