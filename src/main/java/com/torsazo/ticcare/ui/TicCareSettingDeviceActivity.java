package com.torsazo.ticcare.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.R;
import com.torsazo.ticcare.common.model.bean.TicCareDeviceInfo;

import app.core.DeviceListFragment;

/**
 * Settings of the care devices, opened from a care card row's settings button with that row's
 * device under "extra.device_info": the device's name heads the care list (DeviceListFragment),
 * where a care link is removed.
 */
public class TicCareSettingDeviceActivity extends AppCompatActivity {

    public static final String EXTRA_DEVICE_INFO = "extra.device_info";

    public TicCareDeviceInfo deviceInfo;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ticcare_setting_device);
        deviceInfo = (TicCareDeviceInfo) getIntent().getSerializableExtra(EXTRA_DEVICE_INFO);
        TextView title = findViewById(R.id.ticcare_setting_title);
        if (deviceInfo != null) {
            title.setText(TextUtils.isEmpty(deviceInfo.remarkName) ? deviceInfo.deviceName : deviceInfo.remarkName);
        }
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ticcare_setting_list, new DeviceListFragment())
                    .commit();
        }
    }
}
