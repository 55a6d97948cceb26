/*
 * Edits a device's night-mode time range and on/off flag, then sends them back on save. onCreate
 * inflates the layout, looks up the switch and the two time labels, and starts loading the device
 * settings. When the settings arrive, the range is copied into nightMode and shown, and only then
 * do the time rows become clickable. Picking a time changes nightMode in place along with its
 * label, while the switch is read only at save time. Nothing reaches the device until the save
 * menu item calls updateNightMode, which closes the screen on success and shows a failure message
 * otherwise.
 */
package com.torsazo.ticwear.wristband.ui.settings.pref;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torsazo.ticwear.wristband.ui.view.switchbutton.SwitchButton;

import java.util.Calendar;

import app.core.BaseViewModelActivity;
import app.core.DeviceInfoResult;
import app.core.Layouts;
import app.core.Menus;
import app.core.ScheduleSettings;
import app.core.SchedulerHolder;
import app.core.SettingCallback;
import app.core.Strings;
import app.core.TimeRange3;
import app.core.ViewIds;

public class NightModeActivity extends BaseViewModelActivity<ScheduleSettings> {
    public SwitchButton nightModeSwitch;
    public TextView startTimeView;
    public TextView endTimeView;

    /**
     * Working copy of the range: null until loading succeeds, then edited in place by the pickers
     * and by saveSettings.
     */
    public TimeRange3 nightMode;

    @Override
    public Class<ScheduleSettings> getViewModelClass() {
        return ScheduleSettings.class;
    }

    public static void launch(Context context, String macAddress) {
        Intent intent = new Intent(context, NightModeActivity.class);
        putMacAddress(intent, macAddress);
        context.startActivity(intent);
    }

    public final void initData() {
        viewModel.addSubscription(viewModel.loadSettings(macAddress)
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(this::onDataLoaded, this::onDataError));
    }

    /**
     * A null result closes the screen, since there is nothing to edit. A result without a range
     * falls back to TimeRange3.createDefault(), so the views and pickers always get a non-null
     * object.
     */
    private void onDataLoaded(DeviceInfoResult result) {
        if (result == null) {
            finish();
            return;
        }
        nightMode = result.nightMode;
        if (nightMode == null) {
            nightMode = TimeRange3.createDefault();
        }
        updateViews();
        // Listeners are attached only here, so a tap cannot reach the click handlers, which
        // dereference nightMode, before it is set.
        bindClickListeners();
    }

    private void onDataError(Throwable throwable) {
        finish();
    }

    private void onStartTimeClick(View v) {
        showTimePicker(ScheduleSettings.toMillisOfDay(nightMode.startHour, nightMode.startMinute), startTimeView, true);
    }

    private void onEndTimeClick(View v) {
        showTimePicker(ScheduleSettings.toMillisOfDay(nightMode.endHour, nightMode.endMinute), endTimeView, false);
    }

    /**
     * Updates the label and the matching half of nightMode together; the change stays local until
     * saveSettings.
     */
    private void onTimeSet(TextView target, boolean isStart, TimePicker view, int hour, int minute) {
        target.setText(ScheduleSettings.formatTime(hour, minute));
        if (isStart) {
            nightMode.startHour = hour;
            nightMode.startMinute = minute;
        } else {
            nightMode.endHour = hour;
            nightMode.endMinute = minute;
        }
    }

    /**
     * The picker's starting hour and minute come from a Calendar in the default time zone set to
     * the given millisecond value, so they depend on how toMillisOfDay encodes the stored time.
     * The dialog uses 24-hour mode.
     */
    public final void showTimePicker(long time, TextView target, boolean isStart) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        new TimePickerDialog(this,
                (view, hour, minute) -> onTimeSet(target, isStart, view, hour, minute),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true
        ).show();
    }

    public final void saveSettings() {
        if (!checkDeviceConnected()) {
            return;
        }
        // Covers a press of the save item before loading has finished or after it has failed.
        if (nightMode == null) {
            return;
        }

        showLoading("");
        // The switch has no listener, so its state is copied into the range only here, just before
        // sending.
        nightMode.isOpen = nightModeSwitch.isChecked();
        viewModel.updateNightMode(macAddress, nightMode, new SettingCallback() {

            @Override
            public void onFailure(int order) {
                super.onFailure(order);
                hideLoading();
                showFailure();
            }

            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                hideLoading();
                finish();
            }
        });
    }

    public final void initView() {
        setTitle(Strings.nightModeTitle);
        nightModeSwitch = findViewById(ViewIds.nightModeSwitch);
        startTimeView = findViewById(ViewIds.startTimeText);
        endTimeView = findViewById(ViewIds.endTimeText);

    }

    public final void updateViews() {
        nightModeSwitch.setChecked(nightMode.isOpen);
        startTimeView.setText(ScheduleSettings.formatTime(nightMode.startHour, nightMode.startMinute));
        endTimeView.setText(ScheduleSettings.formatTime(nightMode.endHour, nightMode.endMinute));
    }

    public final void bindClickListeners() {
        findViewById(ViewIds.startTimeLayout).setOnClickListener(this::onStartTimeClick);
        findViewById(ViewIds.endTimeLayout).setOnClickListener(this::onEndTimeClick);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityNightMode);
        initView();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.menuSave, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.actionSave) {
            saveSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
