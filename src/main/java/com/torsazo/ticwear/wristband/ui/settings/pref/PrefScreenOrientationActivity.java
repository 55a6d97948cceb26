/*
 * Lets the user pick vertical or horizontal screen mode for a device. Exactly one of the two check
 * icons is visible at a time, and that visibility is the only record of the current choice. The
 * loaded settings set it, and a tap on the other row shows the new choice at once and then sends
 * it with setScreenMode. If the request fails, the icons flip back and a failure message appears;
 * loading errors also show that message.
 */
package com.torsazo.ticwear.wristband.ui.settings.pref;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calrovia.ble.bean.constant.PedometerScreenMode;

import app.core.BaseViewModelActivity;
import app.core.DeviceInfoResult;
import app.core.Layouts;
import app.core.PrefSettingsViewModel;
import app.core.SchedulerHolder;
import app.core.SettingCallback;
import app.core.Strings;
import app.core.ViewIds;

public class PrefScreenOrientationActivity extends BaseViewModelActivity<PrefSettingsViewModel> {

    public ImageView verticalIcon;
    public ImageView horizontalIcon;

    @Override
    public Class<PrefSettingsViewModel> getViewModelClass() {
        return PrefSettingsViewModel.class;
    }

    public static void launch(Context context, String macAddress) {
        Intent intent = new Intent(context, PrefScreenOrientationActivity.class);
        putMacAddress(intent, macAddress);
        context.startActivity(intent);
    }

    public final void initView() {
        setTitle(Strings.screenOrientationTitle);
        verticalIcon = findViewById(ViewIds.screenVerticalCheck);
        horizontalIcon = findViewById(ViewIds.screenHorizontalCheck);

        // A tap on the row of the mode already shown sends nothing.
        findViewById(ViewIds.screenVerticalLayout).setOnClickListener(v -> {
            // Already selected
            if (verticalIcon.isShown()) {
                return;
            }
            setScreenMode(PedometerScreenMode.VERTICAL);
        });
        findViewById(ViewIds.screenHorizontalLayout).setOnClickListener(v -> {
            // Already selected
            if (horizontalIcon.isShown()) {
                return;
            }
            setScreenMode(PedometerScreenMode.HORIZONTAL);
        });

        // Loading starts after the listeners are set, so the rows respond to taps before the
        // device's mode is known.
        viewModel.addSubscription(viewModel.loadSettings(macAddress)
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(this::onDataLoaded, throwable -> showFailure()));
    }

    private void onDataLoaded(DeviceInfoResult deviceInfoResult) {
        updateOrientationViews(deviceInfoResult.screenMode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityScreenOrientation);
        initView();
    }

    /**
     * The icons change before the request, so the choice appears at once, and the loading
     * indicator stays until either callback hides it.
     */
    public final void setScreenMode(final PedometerScreenMode mode) {
        updateOrientationViews(mode);
        showLoading("");
        viewModel.setScreenMode(macAddress, mode, new SettingCallback() {
            @Override
            public void onFailure(int order) {
                super.onFailure(order);
                // Revert to the other mode shown before the request
                updateOrientationViews(mode.equals(PedometerScreenMode.VERTICAL) ? PedometerScreenMode.HORIZONTAL : PedometerScreenMode.VERTICAL);
                hideLoading();
                showFailure();
            }

            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                hideLoading();
            }
        });
    }

    /**
     * Any value but HORIZONTAL, including null, shows the vertical icon.
     */
    public final void updateOrientationViews(PedometerScreenMode mode) {
        if (PedometerScreenMode.HORIZONTAL.equals(mode)) {
            verticalIcon.setVisibility(View.GONE);
            horizontalIcon.setVisibility(View.VISIBLE);
        } else {
            verticalIcon.setVisibility(View.VISIBLE);
            horizontalIcon.setVisibility(View.GONE);
        }
    }
}
