/*
 * Shows the phone's battery level and charging state, read once when the page is created from the
 * last battery broadcast.
 */
package com.torsazo.companion.battery;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.TextView;

import com.torsazo.companion.R;

import app.core.BaseActivity3;

/**
 * Battery statistics page of the advanced settings: the phone's battery level and charging state.
 */
public class BatteryUsageActivity extends BaseActivity3 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_usage);
        TextView level = (TextView) findViewById(R.id.battery_usage_level);
        TextView status = (TextView) findViewById(R.id.battery_usage_status);
        // A null receiver registers nothing and just returns the sticky battery broadcast, so
        // nothing needs unregistering later.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // With no broadcast, only the level line is set and the status keeps its layout text.
        if (battery == null) {
            level.setText(R.string.battery_unknown);
            return;
        }
        // Percent is level times 100 over scale, e.g. 45 of 50 gives 90; a scale of 0 is treated
        // as 1.
        int percent = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100
                / Math.max(1, battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
        level.setText(getString(R.string.batteryLevelFormat, percent + "%"));
        // 0 means running on battery; any power source counts as charging.
        int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        status.setText(plugged != 0 ? R.string.battery_usage_charging : R.string.battery_usage_discharging);
    }
}
