/*
 * Lets the user choose whether a device is worn on the left or the right wrist. The two check
 * icons carry the current choice, with exactly one of them visible. The loaded settings set them,
 * and a tap on the unselected row shows the new side at once and sends it through setWearingStyle.
 * A failed request flips the icons back and shows a failure message. Loading errors are only
 * logged, which leaves the icons as the layout set them.
 */
package com.torsazo.ticwear.wristband.ui.settings.pref;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calrovia.ble.bean.constant.PedometerWearingStyles;

import app.core.BaseViewModelActivity;
import app.core.DeviceInfoResult;
import app.core.Layouts;
import app.core.Logger2;
import app.core.PrefSettingsViewModel;
import app.core.SchedulerHolder;
import app.core.SettingCallback;
import app.core.Strings;
import app.core.ViewIds;

public class PrefWearStyleActivity extends BaseViewModelActivity<PrefSettingsViewModel> {
    public ImageView leftIcon;
    public ImageView rightIcon;

    @Override
    public Class<PrefSettingsViewModel> getViewModelClass() {
        return PrefSettingsViewModel.class;
    }

    public static void launch(Context context, String macAddress) {
        Intent intent = new Intent(context, PrefWearStyleActivity.class);
        putMacAddress(intent, macAddress);
        context.startActivity(intent);
    }

    public final void initView() {
        setTitle(Strings.wearStyleTitle);
        leftIcon = findViewById(ViewIds.wearLeftCheck);
        rightIcon = findViewById(ViewIds.wearRightCheck);

        // The visible icon marks the current side, so tapping that side's row sends nothing.
        findViewById(ViewIds.wearLeftLayout).setOnClickListener(v -> {
            // Already selected
            if (leftIcon.isShown()) {
                return;
            }
            setWearStyle(PedometerWearingStyles.LEFT);
        });
        findViewById(ViewIds.wearRightLayout).setOnClickListener(v -> {
            // Already selected
            if (rightIcon.isShown()) {
                return;
            }
            setWearStyle(PedometerWearingStyles.RIGHT);
        });

        // Subscribed after the listeners are set, so the rows respond to taps before the device's
        // side is known.
        viewModel.addSubscription(viewModel.loadSettings(macAddress)
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(this::onDataLoaded, PrefWearStyleActivity::logError));
    }

    private void onDataLoaded(DeviceInfoResult result) {
        updateWearStyleViews(result.wearingStyle);
    }

    /**
     * Static, so the error handler holds no reference to the activity.
     */
    private static void logError(Throwable e) {
        Logger2.log("PrefWearStyleActivity", "Get data error", e);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityWearStyle);
        initView();
    }

    /**
     * The icons change before the request, and the loading indicator stays until either callback
     * hides it.
     */
    public final void setWearStyle(final PedometerWearingStyles style) {
        updateWearStyleViews(style);
        showLoading("");
        viewModel.setWearingStyle(macAddress, style, new SettingCallback() {
            @Override
            public void onFailure(int order) {
                super.onFailure(order);
                // Revert to the other style shown before the request
                updateWearStyleViews(style.equals(PedometerWearingStyles.LEFT) ? PedometerWearingStyles.RIGHT : PedometerWearingStyles.LEFT);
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
     * Anything but RIGHT, including null, shows the left icon.
     */
    public final void updateWearStyleViews(PedometerWearingStyles style) {
        if (PedometerWearingStyles.RIGHT.equals(style)) {
            leftIcon.setVisibility(View.GONE);
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            leftIcon.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.GONE);
        }
    }
}
