/*
 * Top-level preferences screen for one device. Each row opens a sub-screen for that device's MAC
 * address, and each row's status text summarizes the current value. onCreate inflates the layout,
 * wires the rows and status labels, then subscribes to observeSettings. Every emitted result goes
 * to updateSummaries, which rewrites all five summaries. Errors from that stream are ignored, so
 * the labels stay as they were.
 */
package com.torsazo.ticwear.wristband.ui.settings.pref;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrovia.ble.bean.PedometerSedentaryInfo;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.PedometerScreenMode;
import com.calrovia.ble.bean.constant.PedometerWearingStyles;
import com.torsazo.ticwear.wristband.ui.settings.healthreminder.HealthSitReminderActivity;
import com.torsazo.ticwear.wristband.ui.settings.heartrate.HrSettingActivity;
import com.torsazo.ticwear.wristband.ui.settings.pref.pages.PrefPagesActivity;

import app.core.BaseViewModelActivity;
import app.core.DeviceInfoResult;
import app.core.Layouts;
import app.core.PrefSettingsViewModel;
import app.core.ResourceIds2;
import app.core.ScheduleSettings;
import app.core.SchedulerHolder;
import app.core.Strings;
import app.core.TimeRange3;
import app.core.ViewIds;

public class PrefSettingsActivity extends BaseViewModelActivity<PrefSettingsViewModel> {
    public TextView hrStatusView;
    public TextView sedentaryStatusView;
    public TextView wearStyleStatusView;
    public TextView nightModeStatusView;
    public TextView screenOrientationStatusView;

    @Override
    public Class<PrefSettingsViewModel> getViewModelClass() {
        return PrefSettingsViewModel.class;
    }

    public static void launch(Context context, String macAddress) {
        Intent intent = new Intent(context, PrefSettingsActivity.class);
        putMacAddress(intent, macAddress);
        context.startActivity(intent);
    }

    public final void initData() {
        viewModel.addSubscription(viewModel.observeSettings(macAddress)
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(this::updateSummaries, throwable -> {
                    // Keep the previously shown summaries when loading fails.
                }));
    }

    public final void initView() {
        setTitle(Strings.prefSettingsTitle);

        // Each row hands the same macAddress to its target screen, so every sub-screen works on
        // the device this screen was opened for.
        findViewById(ViewIds.wearStyleLayout).setOnClickListener(v -> PrefWearStyleActivity.launch(PrefSettingsActivity.this, macAddress));
        findViewById(ViewIds.screenOrientationLayout).setOnClickListener(v -> PrefScreenOrientationActivity.launch(this, macAddress));
        findViewById(ViewIds.pagesLayout).setOnClickListener(v -> PrefPagesActivity.start(this, macAddress));
        findViewById(ViewIds.heartRateLayout).setOnClickListener(v -> HrSettingActivity.start(this, macAddress));
        findViewById(ViewIds.sitReminderLayout).setOnClickListener(v -> HealthSitReminderActivity.start(this, macAddress));
        findViewById(ViewIds.nightModeLayout).setOnClickListener(this::openNightMode);
        hrStatusView = findViewById(ViewIds.heartRateStatus);
        sedentaryStatusView = findViewById(ViewIds.sitReminderStatus);
        wearStyleStatusView = findViewById(ViewIds.wearStyleStatus);
        nightModeStatusView = findViewById(ViewIds.nightModeStatus);
        screenOrientationStatusView = findViewById(ViewIds.screenOrientationStatus);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityPrefSettings);
        initView();
        initData();
    }

    private void openNightMode(View v) {
        NightModeActivity.launch(this, macAddress);
    }

    /**
     * A null result leaves every label unchanged.
     */
    public final void updateSummaries(DeviceInfoResult result) {
        if (result == null) {
            return;
        }
        // Only OPEN counts as on; any other mode, including null, shows off.
        if (HeartRateDetectionMode.OPEN.equals(result.hrDetectionMode)) {
            hrStatusView.setText(Strings.statusOn);
        } else {
            hrStatusView.setText(Strings.statusOff);
        }

        // Only the first sedentary entry is used. A missing or empty list, or a first entry with
        // the reminder disabled, shows off.
        if (result.sedentaryInfos != null && !result.sedentaryInfos.isEmpty()) {
            PedometerSedentaryInfo info = result.sedentaryInfos.get(0);
            // getEnableSedentaryTime() is divided by 60 with integer truncation, so 3600 gives 60
            // and 90 gives 1. That number both picks the plural form and fills the text's
            // placeholder.
            int minutes = info.getEnableSedentaryTime() / 60;
            if (info.isEnableSedentaryReminder()) {
                sedentaryStatusView.setText(getResources().getQuantityString(ResourceIds2.resId, minutes, minutes));
            } else {
                sedentaryStatusView.setText(Strings.statusOff);
            }
        } else {
            sedentaryStatusView.setText(Strings.statusOff);
        }
        // Each of these two checks tests for one value and treats everything else, including null,
        // as the other: anything but RIGHT reads as left, and anything but HORIZONTAL reads as
        // vertical.
        wearStyleStatusView.setText(PedometerWearingStyles.RIGHT.equals(result.wearingStyle) ? Strings.wearRight : Strings.wearLeft);
        screenOrientationStatusView.setText(PedometerScreenMode.HORIZONTAL.equals(result.screenMode) ? Strings.screenHorizontal : Strings.screenVertical);
        TimeRange3 nightMode = result.nightMode;
        // Uses the same default as NightModeActivity when the device has no range, so this summary
        // matches what that screen will show.
        if(nightMode == null){
            nightMode = TimeRange3.createDefault();
        }
        // An open range is shown as its formatted start and end times inside the nightModeRange
        // text; a closed one just shows off.
        if (nightMode.isOpen) {
            nightModeStatusView.setText(getString(Strings.nightModeRange,
                    ScheduleSettings.formatTime(nightMode.startHour, nightMode.startMinute),
                    ScheduleSettings.formatTime(nightMode.endHour, nightMode.endMinute)
            ));
        } else {
            nightModeStatusView.setText(Strings.statusOff);
        }
    }
}
