package com.torsazo.companion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.core.BatteryOptimizeUtil;

/**
 * Asks the system to let the app ignore battery optimizations, so the watch link keeps running in
 * the background, and returns when the user has answered. The home screen's banner hides itself
 * on resume once the app is exempt.
 */
public class BatteryOptimizeActivity extends Activity {
    private static final int REQUEST_IGNORE_BATTERY_OPTIMIZATIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        if (BatteryOptimizeUtil.canIgnoreBatteryOptimizations(this)) {
            finish();
            return;
        }
        BatteryOptimizeUtil.requestIgnoreBatteryOptimizations(this, REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IGNORE_BATTERY_OPTIMIZATIONS) {
            finish();
        }
    }
}
