/*
 * Screen for adding or editing one alarm of the device whose MAC address is passed in. start
 * carries an index and, when editing, the alarm as JSON; initData turns these into the AlarmInfo
 * being edited and creates an enabled one when none was passed. The time comes from a 24-hour
 * TimePickerDialog, while repeat days and tag come back from AlarmRepeatActivity and
 * AlarmTagActivity through onActivityResult. The save menu action writes these values into the
 * AlarmInfo and sends it through the view model, closing the screen on success.
 */
package com.torsazo.ticwear.wristband.ui.settings.alarm;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import app.core.AlarmDetailsViewModel;
import app.core.AlarmInfo;
import app.core.BaseViewModelActivity;
import app.core.Ids;
import app.core.JsonConverter;
import app.core.Layouts;
import app.core.Menus;
import app.core.RepeatDays;
import app.core.RepeatFormatter;
import app.core.SettingCallback;
import app.core.Strings;

/**
 * Alarm details.
 */
public class AlarmDetailsActivity extends BaseViewModelActivity<AlarmDetailsViewModel> {
    public TextView timeLabel;
    public TextView timeValue;
    public TextView repeatText;
    public TextView tagText;

    /**
     * Null until initData fills it, either decoded from the intent or newly created.
     */
    public AlarmInfo alarm = null;
    /**
     * Read from the intent; used only when a new alarm is created.
     */
    public int alarmIndex;
    /**
     * 0 means no time has been picked. saveAlarm refuses to save in that state, and setTimeText
     * shows the unset label.
     */
    public long alarmTimeMillis;
    /**
     * Repeat-day string exchanged with AlarmRepeatActivity; RepeatDays converts it from and to the
     * alarm's mask.
     */
    public String repeatDays;

    public static void start(Context context, String macAddress, int nextIndex, AlarmInfo alarm) {
        Intent intent = new Intent(context, AlarmDetailsActivity.class);
        BaseViewModelActivity.putMacAddress(intent, macAddress);
        intent.putExtra("index", nextIndex);
        if (alarm != null) {
            // Only an edited alarm is sent; without this extra, initData builds a new alarm.
            intent.putExtra("alarm", JsonConverter.toJson(alarm));
        }
        context.startActivity(intent);
    }

    @Override
    public Class<AlarmDetailsViewModel> getViewModelClass() {
        return AlarmDetailsViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityAlarmDetails);

        initView();
        initData();
    }

    public final void initData() {
        if (getIntent() != null) {
            // Fills the inherited macAddress, which decides which menu onCreateOptionsMenu
            // inflates.
            macAddress = getIntent().getStringExtra("mac_address");
            alarmIndex = getIntent().getIntExtra("index", 0);
            String alarmData = getIntent().getStringExtra("alarm");
            if (!TextUtils.isEmpty(alarmData)) {
                alarm = JsonConverter.fromJson(AlarmInfo.class, alarmData);
            }
        }
        if (alarm == null) {
            // A new alarm is enabled and takes the passed index, and it has no time until one is
            // picked.
            alarm = new AlarmInfo();
            alarm.index = alarmIndex;
            alarm.enable = true;
            setTitle(Strings.alarmAddTitle);
            setTagText(getString(Strings.alarm));
        } else {
            setTitle(Strings.alarmEditTitle);
            repeatDays = RepeatDays.fromMask(alarm.repeatDay);
            // Rebuilds millis from the stored hour and minute, so the picker and saveAlarm work
            // from the same kind of value as a freshly picked time.
            alarmTimeMillis = AlarmDetailsViewModel.toTimeMillis(alarm.hour, alarm.min);
            setTimeText(alarmTimeMillis);
            setTagText(alarm.reminderContent);
            setRepeatText(repeatDays);
        }
    }

    public final void setRepeatText(String repeatDays) {
        if (TextUtils.isEmpty(repeatDays)) {
            repeatText.setText(Strings.alarmNoRepeat);
        } else {
            repeatText.setText(RepeatFormatter.format(this, repeatDays));
        }
    }

    public final void setTagText(String reminderContent) {
        if (TextUtils.isEmpty(reminderContent)) {
            tagText.setText(Strings.alarmNoTag);
        } else {
            tagText.setText(reminderContent);
        }
    }

    public final void setTimeText(long alarmTimeMillis) {
        // Only a positive value counts as a picked time; 0 shows the unset label and empties the
        // value.
        if (alarmTimeMillis > 0) {
            timeLabel.setText(Strings.alarmTimeSet);
            timeValue.setText(DateUtils.formatDateTime(this, alarmTimeMillis, DateUtils.FORMAT_SHOW_TIME));
        } else {
            timeLabel.setText(Strings.alarmTimeUnset);
            timeValue.setText("");
        }
    }

    public final void initView() {
        timeLabel = findViewById(Ids.alarmTimeLabel);
        timeValue = findViewById(Ids.alarmTimeValue);
        repeatText = findViewById(Ids.alarmRepeatText);
        tagText = findViewById(Ids.alarmTagText);
        findViewById(Ids.alarmTimeItem).setOnClickListener(view -> {
            Calendar calendar = Calendar.getInstance();
            // Seeds the picker with the alarm's time when one is set, otherwise with the current
            // time.
            if (alarmTimeMillis > 0) {
                calendar.setTimeInMillis(alarmTimeMillis);
            }
            showTimePicker(calendar);
        });
        findViewById(Ids.alarmRepeatItem).setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(this, AlarmRepeatActivity.class);
            // Request code 1 is matched in onActivityResult for the repeat result, and code 2
            // below for the tag.
            intent.putExtra("params", repeatDays);
            startActivityForResult(intent, 1);
        });
        findViewById(Ids.alarmTagItem).setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(this, AlarmTagActivity.class);
            // Passes an empty string rather than the placeholder when no tag is set.
            intent.putExtra("params", getTagContent());
            startActivityForResult(intent, 2);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave everything unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                repeatDays = data.getStringExtra("params");
                setRepeatText(repeatDays);
            } else if (requestCode == 2) {
                String content = data.getStringExtra("params");
                // The tag is kept only in this view; saveAlarm reads it back through
                // getTagContent.
                tagText.setText(content);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without a MAC address, no save action is offered.
        getMenuInflater().inflate(TextUtils.isEmpty(macAddress) ?
                Menus.empty : Menus.action, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Ids.action) {
            saveAlarm();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public final String getTagContent() {
        String text = tagText.getText().toString();
        // The placeholder shown for a missing tag maps back to an empty tag, so the placeholder is
        // never saved as content.
        if (getString(Strings.alarmNoTag).equals(text)) {
           return "";
        }
        return text;
    }

    public final void saveAlarm() {
        // Saving needs a picked time and a connected device; otherwise the method returns without
        // sending anything.
        if (alarmTimeMillis == 0) {
            return;
        }
        if (!checkDeviceConnected()) {
            return;
        }
        alarm.repeatDay = RepeatDays.toMask(repeatDays);
        // Only hour and minute are stored; the date part of alarmTimeMillis is dropped.
        alarm.hour = viewModel.getHour(alarmTimeMillis);
        alarm.min = viewModel.getMinute(alarmTimeMillis);
        alarm.reminderContent = getTagContent();
        showLoading("");
        viewModel.updateAlarm(macAddress, alarm, new SettingCallback() {
            @Override
            public void onFailure(int result) {
                super.onFailure(result);
                hideLoading();
            }

            @Override
            public void onSuccess(String value) {
                super.onSuccess(value);
                hideLoading();
                finish();
            }
        });
    }

    public final void showTimePicker(final Calendar calendar) {
        // The final true selects 24-hour display.
        new TimePickerDialog(this, (view, h, m) -> applyPickedTime(calendar, view, h, m),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    private void applyPickedTime(Calendar calendar, TimePicker view, int h, int m) {
        calendar.set(Calendar.HOUR_OF_DAY, h);
        calendar.set(Calendar.MINUTE, m);
        // Seconds are zeroed. The calendar keeps its date, either today or the date of the earlier
        // time.
        calendar.set(Calendar.SECOND, 0);
        setAlarmTime(calendar);
    }

    public final void setAlarmTime(Calendar calendar) {
        alarmTimeMillis = calendar.getTimeInMillis();
        setTimeText(alarmTimeMillis);
    }
}
