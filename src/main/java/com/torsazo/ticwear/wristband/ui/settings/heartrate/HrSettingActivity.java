/*
 * Shows whether heart-rate monitoring is on for the device whose MAC address came with the intent,
 * using two icons of which only one is visible, and lets the user switch it. initData subscribes
 * to a one-time load and to an ongoing observation of the state, and both pass their values to
 * updateIcons on the holder's scheduler. Tapping a row sends the new state through the view model.
 * This file changes the icons directly only when that call fails, resetting them to the opposite
 * of the requested state.
 */
package com.torsazo.ticwear.wristband.ui.settings.heartrate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.core.BaseViewModelActivity;
import app.core.HrSettingViewModel;
import app.core.LayoutIds;
import app.core.SchedulerHolder;
import app.core.SettingCallback;
import app.core.StringIds;
import app.core.ViewIds;

/**
 * Heart-rate monitor settings page.
 */
public class HrSettingActivity extends BaseViewModelActivity<HrSettingViewModel> {
    /**
     * Which icon is visible stands for the current state. The row handlers read it to ignore taps
     * on the option that is already selected.
     */
    public ImageView onIcon;
    public ImageView offIcon;

    public static void start(Context context, String macAddress) {
        Intent intent = new Intent(context, HrSettingActivity.class);
        BaseViewModelActivity.putMacAddress(intent, macAddress);
        context.startActivity(intent);
    }

    @Override
    public Class<HrSettingViewModel> getViewModelClass() {
        return HrSettingViewModel.class;
    }

    /** Subscribes to the heart-rate monitor state and syncs the icons with it. */
    public final void initData() {
        viewModel.addSubscription(viewModel.loadHrEnabled(macAddress)
            .observeOn(SchedulerHolder.getScheduler())
            .subscribe(this::updateIcons, error -> showFailure()));
        // Each further value from the observation also goes to updateIcons, so the icons follow
        // more than the first load.
        viewModel.addSubscription(viewModel.observeHrEnabled(macAddress)
            .observeOn(SchedulerHolder.getScheduler())
            .subscribe(this::updateIcons, error -> showFailure()));
    }

    public final void initView() {
        setTitle(StringIds.heart_rate_setting);
        onIcon = (ImageView) findViewById(ViewIds.icon_hr_on);
        offIcon = (ImageView) findViewById(ViewIds.icon_hr_off);
        findViewById(ViewIds.layout_hr_on).setOnClickListener(v -> {
            // A tap on the option already selected, or a tap while the device is disconnected,
            // sends nothing.
            if (onIcon.isShown()) {
                return;
            }
            if (!checkDeviceConnected()) {
                return;
            }
            saveEnabled(true);
        });
        findViewById(ViewIds.layout_hr_off).setOnClickListener(v -> {
            if (offIcon.isShown()) {
                return;
            }
            if (!checkDeviceConnected()) {
                return;
            }
            saveEnabled(false);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_hr_setting);
        initView();
        initData();
    }

    /** Persists target HR monitor mode and rolls UI back on failure. */
    public final void saveEnabled(boolean enabled) {
        showLoading("");
        viewModel.setHrEnabled(macAddress, enabled, new SettingCallback() {
            @Override
            public void onFailure(int i) {
                super.onFailure(i);
                hideLoading();
                // On failure the icons show the opposite of the requested state, which is the
                // state that was selected before the tap.
                updateIcons(!enabled);
            }

            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                hideLoading();
            }
        });
    }

    /**
     * Exactly one of the two icons is visible after each call, which the row handlers rely on.
     */
    public final void updateIcons(boolean isOn) {
        if (isOn) {
            onIcon.setVisibility(View.VISIBLE);
            offIcon.setVisibility(View.GONE);
        } else {
            onIcon.setVisibility(View.GONE);
            offIcon.setVisibility(View.VISIBLE);
        }
    }
}
