/*
 * Extends the health info screen with a bind row, a white toolbar and section visibility based on
 * watch connection. initData observes bind states from the inherited wechatBindModel. The observer
 * sets the row label and copies the states into devices, then the current states are loaded and a
 * refresh is requested. Clicking the row reads devices: with none, nothing happens; with one, it
 * opens BindWechatSportActivity with that device's id, type and address; with several, it shows a
 * BindWechatDialog listing them, replacing any earlier dialog.
 */
package com.torsazo.companion.health;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.torsazo.companion.WearableUiUtils;
import com.torsazo.companion.health.thirdparty.wechat.BindWechatSportActivity;
import com.torsazo.companion.profile.MainHealthInfoActivity;
import com.torsazo.companion.profile.view.WechatBindView;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContext;
import app.core.BindWechatDialog;
import app.core.DataObserver;
import app.core.DrawableIds;
import app.core.IdRes;
import app.core.PreferenceUtil;
import app.core.StringIds;
import app.core.WechatBindModel;
import app.core.WechatDeviceInfo;

public class ChinaHealthActivity extends MainHealthInfoActivity {
    public WechatBindView wechatBindView;
    /**
     * Read by the bind click handler; initData seeds it from the model, and each observer update
     * replaces its contents.
     */
    public List<WechatBindModel.DeviceBindState> devices = new ArrayList<>();

    /**
     * Kept so that the next click can dismiss the previous dialog before opening a new one.
     */
    public BindWechatDialog deviceDialog;
    public final String hasConnectKey = "has_connect";
    /**
     * Passed to PreferenceUtil.getBoolean together with hasConnectKey to read a stored flag that
     * defaults to false.
     */
    public final String syncMcuKey = "sync_mcu_fitness";

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        wechatBindModel.getBindStates().observe(this, new DataObserver<List<WechatBindModel.DeviceBindState>>() {
            @Override
            public void onChanged(List<WechatBindModel.DeviceBindState> devices) {
                // An empty list leaves the label unchanged. A single state shows bound or unbound,
                // and several states show a blank label.
                if (!devices.isEmpty()) {
                    if (devices.size() == 1) {
                        if (devices.get(0).bound) {
                            wechatBindView.setValue(getString(StringIds.wechat_bound));
                        } else {
                            wechatBindView.setValue(getString(StringIds.wechat_unbound));
                        }
                    } else {
                        wechatBindView.setValue("");
                    }
                }
                // The qualified name is needed because the parameter shadows the field.
                ChinaHealthActivity.this.devices.clear();
                ChinaHealthActivity.this.devices.addAll(devices);
            }
        });
        // Seeded before the refresh so a click can act even before the observer fires.
        devices = wechatBindModel.getCurrentBindStates();
        wechatBindModel.refreshBindStates();
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        super.initView();

        mToolbar.setNavigationIcon(DrawableIds.ic_back);
        mToolbar.setBackgroundColor(Color.WHITE);

        mCenterTitleTv.setTextColor(Color.BLACK);

        final boolean isWchWearConnected = WearableUiUtils.isWearableDeviceConnected();

        // Connected: the section is shown. Not connected with the stored flag false: the section
        // is hidden.
        findViewById(IdRes.wearable_section).setVisibility(isWchWearConnected ? View.VISIBLE : View.GONE);

        // Not connected but the stored flag is true: the section stays visible, while its
        // connected-only section and entry are hidden.
        if (!isWchWearConnected && PreferenceUtil.getBoolean(AppContext.get(), syncMcuKey, hasConnectKey, false)) {
            findViewById(IdRes.wearable_section).setVisibility(View.VISIBLE);
            findViewById(IdRes.connected_only_section).setVisibility(View.GONE);
            findViewById(IdRes.connected_only_entry).setVisibility(View.GONE);
        }

        wechatBindView = findViewById(IdRes.wechat_bind_view);
        wechatBindView.setOnBindClickListener(view -> {

            if (devices.isEmpty()) {
                return;
            }

            // A single device skips the chooser, but a state without device info makes the click
            // do nothing.
            if (devices.size() == 1) {
                Intent intent = new Intent(this, BindWechatSportActivity.class);
                WechatDeviceInfo device = devices.get(0).device;
                if (device == null) {
                    return;
                }
                int type = device.deviceType;
                String id = device.deviceId;
                String macAddress = device.macAddress;

                intent.putExtra("extra_key_wechat_device_id", id);
                intent.putExtra("extra_key_wechat_device_type", type);
                intent.putExtra("extra_key_wechat_mac_address", macAddress);
                startActivity(intent);

            } else {
                // Any earlier dialog is closed and dropped so that only one chooser is ever on
                // screen.
                if (deviceDialog != null) {
                    if (deviceDialog.isShowing()) {
                        deviceDialog.dismiss();
                    }
                    deviceDialog = null;
                }
                deviceDialog = new BindWechatDialog(this, devices);
                deviceDialog.show();
            }


        });
    }
}
