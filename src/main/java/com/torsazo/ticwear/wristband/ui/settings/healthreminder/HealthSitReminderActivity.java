/*
 * Loads the first sedentary-reminder record for the device whose MAC address came with the
 * launching intent, shows it in a switch and four rows, and lets the user edit and save it.
 * onCreate binds the views in initView before initData subscribes, because the load callback
 * writes to those views. Row click listeners are attached only at the end of that callback, so the
 * rows do nothing until data has arrived. Start and end times are kept in the startTime and
 * endTime strings, the repeat choice in the encoded repeatDays string, and the duration directly
 * on sedentaryInfo. saveSettings copies all of them back into sedentaryInfo, sends it through the
 * view model and closes the page on success.
 */
package com.torsazo.ticwear.wristband.ui.settings.healthreminder;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.calrovia.ble.bean.PedometerSedentaryInfo;
import com.calrovia.ble.bean.constant.WeekDay;
import com.torsazo.ticwear.wristband.ui.settings.alarm.AlarmRepeatActivity;
import com.torsazo.ticwear.wristband.ui.view.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.core.BaseViewModelActivity;
import app.core.LayoutIds;
import app.core.MenuIds;
import app.core.RepeatDays;
import app.core.RepeatFormatter;
import app.core.SettingCallback;
import app.core.ResourceIds2;
import app.core.SchedulerHolder;
import app.core.SedentaryReminderViewModel;
import app.core.StringIds;
import app.core.ViewIds;
import app.core.WeekDayConverter;

/**
 * Sedentary reminder settings page.
 */
public class HealthSitReminderActivity extends BaseViewModelActivity<SedentaryReminderViewModel> {
    /**
     * Each view is looked up once in initView and reused by every handler, so all of them are null
     * until onCreate has run it.
     */
    public SwitchButton enableSwitch;
    public TextView durationText;
    public TextView startTimeText;
    public TextView endTimeText;
    public TextView repeatText;

    /**
     * The record being edited. It stays null until the load succeeds, and saveSettings checks for
     * that before sending.
     */
    public PedometerSedentaryInfo sedentaryInfo;

    /**
     * Times are kept as hour:minute text, which onTimeSet builds from the picked numbers (hour 9,
     * minute 30 gives "9:30"). The text is passed to the view model's millis and format methods.
     */
    public String startTime = "";
    public String endTime = "";

    /**
     * The repeat choice in the form produced by RepeatDays.encode. It is sent to and read back
     * from the repeat screen under the "params" extra.
     */
    public String repeatDays;

    /**
     * The MAC address is put on the intent through the base class, so the new page knows which
     * device to read and write.
     */
    public static void start(Context context, String macAddress) {
        Intent intent = new Intent(context, HealthSitReminderActivity.class);
        BaseViewModelActivity.putMacAddress(intent, macAddress);
        context.startActivity(intent);
    }

    @Override
    public Class<SedentaryReminderViewModel> getViewModelClass() {
        return SedentaryReminderViewModel.class;
    }

    public final void initData() {
        // Results are delivered on the holder's scheduler because the callback updates views. The
        // subscription is registered with the view model.
        viewModel.addSubscription(viewModel.loadSettings(macAddress)
            .observeOn(SchedulerHolder.getScheduler())
            .subscribe(result -> {
                // A null result, like any error, closes the page because there is nothing to edit.
                if (result == null) {
                finish();
                return;
            }
                // Only the first record is edited. When there is none, a new default record is
                // used, so the later steps need no null checks.
                if (result.sedentaryInfos != null && !result.sedentaryInfos.isEmpty()) {
                    sedentaryInfo = result.sedentaryInfos.get(0);
                } else {
                    sedentaryInfo = new PedometerSedentaryInfo();
                }
                enableSwitch.setChecked(sedentaryInfo.isEnableSedentaryReminder());
                startTime = viewModel.formatStartTime(sedentaryInfo.getReminderStartTime());
                endTime = viewModel.formatEndTime(sedentaryInfo.getReminderEndTime());
                startTimeText.setText(viewModel.displayStartTime(viewModel.startTimeMillis(startTime)));
                endTimeText.setText(viewModel.displayEndTime(viewModel.endTimeMillis(endTime)));
                // A zero or negative stored duration falls back to 60, which the label shows as 1
                // after dividing by 60. The fallback is written back so the picker and save see it
                // too. A stored 120 would show 2.
                int durationValue = sedentaryInfo.getEnableSedentaryTime();
                if (durationValue <= 0) {
                    durationValue = 60;
                }
                sedentaryInfo.setEnableSedentaryTime(durationValue);
                int hours = durationValue / 60;
                durationText.setText(getResources().getQuantityString(ResourceIds2.resId, hours, hours));
                ArrayList<WeekDay> days = new ArrayList<>();
                // When no repeat days are stored, every week day is selected, so an empty list on
                // the device shows as repeating daily rather than as no repeat.
                boolean hasRepeat = sedentaryInfo.getRepeatDay() != null && !sedentaryInfo.getRepeatDay().isEmpty();
                if (hasRepeat) {
                    for (Object repeatObj : sedentaryInfo.getRepeatDay()) {
                        // An entry may be a WeekDay or a string converted through
                        // WeekDayConverter. Any other entry, or a string it can't convert, is
                        // skipped.
                        WeekDay value = repeatObj instanceof WeekDay ? (WeekDay) repeatObj
                            : (repeatObj instanceof String ? WeekDayConverter.fromString((String) repeatObj) : null);
                        if (value == null) {
                            continue;
                        }
                        days.add(value);
                    }
                } else {
                    days.addAll(Arrays.asList(WeekDay.values()));
                }
                repeatDays = RepeatDays.encode(days);
                showRepeatDays(repeatDays);
                // Listeners are attached only now, so the pickers never read a record that hasn't
                // loaded.
                bindClickListeners();
            }, error -> finish()));
    }

    /** Shows the repeat day labels, or the no-repeat text when the value is empty. */
    public final void showRepeatDays(String value) {
        // An empty value, for example one returned by the repeat screen, shows the no-repeat text.
        if (TextUtils.isEmpty(value)) {
            repeatText.setText(StringIds.no_repeat);
        } else {
            repeatText.setText(RepeatFormatter.format(this, value));
        }
    }

    public final void initView() {
        setTitle(StringIds.sedentary_reminder);
        enableSwitch = (SwitchButton) findViewById(ViewIds.switch_reminder);
        durationText = (TextView) findViewById(ViewIds.text_duration);
        startTimeText = (TextView) findViewById(ViewIds.text_start_time);
        endTimeText = (TextView) findViewById(ViewIds.text_end_time);
        repeatText = (TextView) findViewById(ViewIds.text_repeat);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one used in onRepeatClick. The returned string replaces the
        // current choice, and sedentaryInfo is not changed until save.
        if (resultCode == RESULT_OK && requestCode == 1) {
            repeatDays = data.getStringExtra("params");
            showRepeatDays(repeatDays);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_health_sit_reminder);
        initView();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.action_save) {
            saveSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void bindClickListeners() {
        findViewById(ViewIds.layout_start_time).setOnClickListener(this::onStartTimeClick);
        findViewById(ViewIds.layout_end_time).setOnClickListener(this::onEndTimeClick);
        findViewById(ViewIds.layout_duration).setOnClickListener(this::onDurationClick);
        findViewById(ViewIds.layout_repeat).setOnClickListener(this::onRepeatClick);
    }

    /** Handles click on start-time row and adjusts range to keep minimum duration. */
    private void onStartTimeClick(View view) {
        // The picker opens at the stored start time unless that is less than an hour before the
        // end time. In that case it opens exactly one hour before the end. With a start of 22:30
        // and an end of 23:00 the gap is 30 minutes, so the picker opens at 22:00.
        long startTimeValue = viewModel.startTimeMillis(startTime);
        long endTimeValue = viewModel.endTimeMillis(endTime);
        long diff = endTimeValue - startTimeValue;
        if (diff < (long) 1000 * 60 * 60) {
            startTimeValue = endTimeValue - (long) 1000 * 60 * 60;
        }
        showTimePicker(startTimeValue, startTimeText, true);
    }

    /** Handles click on end-time row and adjusts range to keep minimum duration. */
    private void onEndTimeClick(View view) {
        // This mirrors the start-time case: with a start of 08:00 and an end of 08:20, the picker
        // opens at 09:00, one hour after the start.
        long startTimeValue = viewModel.startTimeMillis(startTime);
        long endTimeValue = viewModel.endTimeMillis(endTime);
        long diff = endTimeValue - startTimeValue;
        if (diff < (long) 1000 * 60 * 60) {
            endTimeValue = startTimeValue + (long) 1000 * 60 * 60;
        }
        showTimePicker(endTimeValue, endTimeText, false);
    }

    /** Shows the duration picker dialog. */
    private void onDurationClick(View view) {
        showDurationPicker();
    }

    /** Launches repeat-day picker screen. */
    private void onRepeatClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this, AlarmRepeatActivity.class);
        // The current choice is passed so the repeat screen starts from it. Its answer arrives in
        // onActivityResult.
        intent.putExtra("params", repeatDays);
        // repeat day
        startActivityForResult(intent, 1);
    }

    /** Applies selected duration and refreshes duration label. */
    private void onDurationPicked(NumberPicker picker, DialogInterface dialog, int which) {
        // The picked value (1 to 5) is stored multiplied by 60, so choosing 3 stores 180 and the
        // row then reads 3.
        sedentaryInfo.setEnableSedentaryTime(picker.getValue() * 60);
        int value = sedentaryInfo.getEnableSedentaryTime() / 60;
        durationText.setText(getResources().getQuantityString(ResourceIds2.resId, value, value));
    }

    // Cancel needs no handling.
    private static void onDurationCancelled(DialogInterface dialog, int which) {
    }

    /** Applies user-selected time and refreshes corresponding label. */
    private void onTimeSet(Calendar calendar, boolean start, TextView showText, TimePicker view,
                           int hour, int minutes) {
        // The picked hour and minute are set on the same calendar the dialog was opened with.
        // Seconds are zeroed so the label reflects only the picked time.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        // Only the matching string changes. The label is refreshed from the calendar, while the
        // string is what later clicks and saveSettings read.
        if (start) {
            startTime = hour + ":" + minutes;
        } else {
            endTime = hour + ":" + minutes;
        }

        showText.setText(start ? viewModel.displayStartTime(calendar.getTimeInMillis()) : viewModel
            .displayEndTime(calendar.getTimeInMillis()));
    }

    public final void showDurationPicker() {
        View contentView = getLayoutInflater().inflate(LayoutIds.dialog_number_picker, null);
        final NumberPicker picker = (NumberPicker) contentView.findViewById(ViewIds.number_picker);
        // The picker offers 1 to 5, each labelled with the same quantity string as the row. Its
        // starting value is the stored duration divided by 60, so a stored 120 selects 2.
        picker.setMaxValue(5);
        picker.setMinValue(1);
        picker.setValue(sedentaryInfo.getEnableSedentaryTime() / 60);
        String[] show = new String[5];
        for (int i = 0; i < show.length; i++) {
            show[i] = getResources().getQuantityString(ResourceIds2.resId, i + 1, i + 1);
        }
        picker.setDisplayedValues(show);
        // Blocking descendant focus stops the picker's inner text field from taking focus, so the
        // value can only be changed by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        new AlertDialog.Builder(this)
            .setView(contentView)
            .setPositiveButton(android.R.string.ok, (dialog, which) -> onDurationPicked(picker, dialog, which))
            .setNegativeButton(android.R.string.cancel, HealthSitReminderActivity::onDurationCancelled).show();
    }

    public final void showTimePicker(long timeMillis, final TextView showText, final boolean start) {
        // The calendar starts as the current date set to the given time. The dialog follows the
        // system 12- or 24-hour setting, and the same calendar instance is updated in onTimeSet.
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog =
            new TimePickerDialog(this, (view, hour, minutes1) -> onTimeSet(c, start, showText, view, hour, minutes1), hours,
            minutes, DateFormat.is24HourFormat(getApplicationContext()));
        timePickerDialog.show();
    }

    public final void saveSettings() {
        // Nothing is sent while the device is disconnected or the record hasn't loaded. The
        // loading indicator appears only after both checks pass.
        if (!checkDeviceConnected()) {
            return;
        }

        if (sedentaryInfo == null) {
            return;
        }
        showLoading("");
        sedentaryInfo.setEnableSedentaryReminder(enableSwitch.isChecked());
        // The repeat string is decoded back into week days, and the time strings go through the
        // view model's format methods, mirroring how initData read them.
        List<WeekDay> days = RepeatDays.decode(repeatDays);

        sedentaryInfo.setRepeatDay(days);
        sedentaryInfo.setReminderStartTime(viewModel.formatStartTime(startTime));
        sedentaryInfo.setReminderEndTime(viewModel.formatEndTime(endTime));

        // On failure the page stays open with the edits kept, so the user can try again. On
        // success the page closes.
        viewModel.saveSedentaryInfo(macAddress, sedentaryInfo, new SettingCallback() {
            @Override
            public void onFailure(int i) {
                super.onFailure(i);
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
}
