/*
 * Lets a user turn timed boot and shutdown on or off for one kid's device and pick both times,
 * sending each change through AutoBootViewModel and reporting the result with a toast. onCreate
 * reads the DeviceInfo extra, loads the stored setting from SettingClient and fills the switch and
 * both time rows, which show 24-hour "HH:mm" text. The picker instead works with three index lists
 * (12-hour hour, minute, period) built by initData. Picking a time or tapping the setting row
 * posts HANDLE_DELAY_SETTING, whose handler sends the rows' current texts; the save menu item
 * sends them too, after normalising. isSwitchPending marks a request made from the setting row,
 * which flips the switch once the update succeeds.
 */
package com.torsazo.tickids.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProviders;

import com.torsazo.log.Properties;
import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.SettingProto;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.core.Analytics4;
import app.core.AutoBootViewModel;
import app.core.LayoutIds3;
import app.core.Logger2;
import app.core.ResourceIds5;
import app.core.SettingClient;
import app.core.StringIds2;
import app.core.TimePickerDialog;

public class TimingSwitchingMachineActivity extends BaseActivity2 {

    private Switch autoBootSwitch;
    private View bootTimeLayout;
    private View shutdownTimeLayout;
    private TextView shutdownTimeText;
    private TextView bootTimeText;
    private View timeSettingRow;
    private Group timeSettingGroup;
    private Group timeHintGroup;
    private TimePickerDialog timePicker;
    private AutoBootViewModel viewModel;
    private DeviceInfo deviceInfo;
    private SettingProto.SettingResp settingResp;
    /**
     * Picker indices last used for each time, -1 until the time is first picked or derived from
     * its row's text; any -1 makes the row's click handler derive the indices again.
     */
    private int shutdownHourIndex = -1;
    private int shutdownMinuteIndex = -1;
    private int shutdownAmPmIndex = -1;
    private int bootHourIndex = -1;
    private int bootMinuteIndex = -1;
    private int bootAmPmIndex = -1;
    /**
     * Tells onTimePicked which row the shared picker was opened for; set by the two row click
     * handlers.
     */
    private boolean pickingShutdown = false;
    /**
     * True while a request started from the setting row is outstanding. It inverts the switch
     * value sent by handleMessage and makes a successful result flip the switch; onTimePicked and
     * onSettingUpdated clear it.
     */
    private boolean isSwitchPending = false;
    /**
     * Created during construction on the main thread, so its messages are handled there; onDestroy
     * drops any still queued.
     */
    private Handler handler = new Handler(this::handleMessage);
    private List<String> minuteOptions;
    private List<String> hourOptions;
    private List<String> amPmOptions;

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_timing_switching_machine;
    }

    private static final int HANDLE_DELAY_SETTING = 0x111;

    @Override
    public String getModule() {
        return "manage";
    }

    @Override
    public String getPageName() {
        return "version_history";
    }

    /**
     * Reads a 12-hour text built from the option lists and rewrites it as 24-hour: hour index 8,
     * minute index 5 and period index 1 give "09:05" plus the second period marker, which becomes
     * "21:05". The markers are those Locale.CHINA uses for the aa pattern, so only the two values
     * in amPmOptions parse; anything else returns an empty string.
     */
    public final String convertTo24HourFormat(String time) {
        DateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.CHINA);
        DateFormat time24 = new SimpleDateFormat("HH:mm");
        try {
            return time24.format(sdf.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * The indices come from the picker and address hourOptions, minuteOptions and amPmOptions. The
     * chosen row's indices are stored only once the time converts, so a failed conversion leaves
     * the row, its indices and the server untouched, and no message is posted.
     */
    private void onTimePicked(int hourIndex, int minuteIndex, int amPmIndex) {
        // Clearing this before posting makes handleMessage send the switch as it stands, and a
        // success result arriving afterwards no longer flips the switch.
        isSwitchPending = false;
        if (pickingShutdown) {
            String time = String.format("%s:%s %s", hourOptions.get(hourIndex), minuteOptions.get(minuteIndex), amPmOptions.get(amPmIndex));
            String convertedTime = convertTo24HourFormat(time);
            if (TextUtils.isEmpty(convertedTime)) {
                return;
            }
            shutdownAmPmIndex = amPmIndex;
            shutdownHourIndex = hourIndex;
            shutdownMinuteIndex = minuteIndex;
            shutdownTimeText.setText(convertedTime);
        } else {

            String time = String.format("%s:%s %s", hourOptions.get(hourIndex), minuteOptions.get(minuteIndex), amPmOptions.get(amPmIndex));
            String convertedTime = convertTo24HourFormat(time);
            if (TextUtils.isEmpty(convertedTime)) {
                return;
            }
            bootAmPmIndex = amPmIndex;
            bootHourIndex = hourIndex;
            bootMinuteIndex = minuteIndex;
            bootTimeText.setText(convertedTime);
        }
        // Posting instead of calling handleMessage directly runs the update after this listener
        // returns, on the main thread.
        handler.sendEmptyMessage(HANDLE_DELAY_SETTING);
    }

    /**
     * Hours are 1 to 12 and minutes 0 to 59, each zero-padded to two digits, so index i of
     * hourOptions is hour i+1 ("01" at 0, "12" at 11) and index i of minuteOptions is minute i.
     * These strings must match what the hh and mm patterns print, since the row click handlers
     * look them up with indexOf.
     */
    public final void initData() {
        hourOptions = new ArrayList<>();
        minuteOptions = new ArrayList<>();
        amPmOptions = new ArrayList<>();
        amPmOptions.add("上午");
        amPmOptions.add("下午");
        for (int i = 0; i < 60; i++) {
            minuteOptions.add(i >= 10 ? MessageFormat.format("{0}", i) : MessageFormat.format("0{0}", i));
        }
        for (int i = 1; i <= 12; i++) {
            hourOptions.add(i >= 10 ? MessageFormat.format("{0}", i) : MessageFormat.format("0{0}", i));
        }
        timePicker = new TimePickerDialog(this);
        timePicker.setPeriodItems(amPmOptions);
        timePicker.setHourItems(hourOptions);
        timePicker.setMinuteItems(minuteOptions);
        timePicker.setOnTimeChangedListener((hour, minute, amPm) -> onTimePicked(hour, minute, amPm));
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds2.timing_switch_title);
        if (getPageTracker() != null) {
            getPageTracker().onCreate(getPageName());
        }
        // DeviceInfo from the "params" extra; its kidsId selects the stored setting here and is
        // sent with every update.
        deviceInfo = getIntent().getParcelableExtra("params");
        settingResp = SettingClient.getInstance().getSetting(deviceInfo.kidsId);
        Log.e("MachineActivity", String.valueOf(settingResp));
        viewModel = ViewModelProviders.of(this).get(AutoBootViewModel.class);
        autoBootSwitch = findViewById(ResourceIds5.auto_boot_switch);
        bootTimeLayout = findViewById(ResourceIds5.boot_time_layout);
        shutdownTimeLayout = findViewById(ResourceIds5.shutdown_time_layout);
        shutdownTimeText = findViewById(ResourceIds5.shutdown_time_text);
        bootTimeText = findViewById(ResourceIds5.boot_time_text);
        // Defaults are shown first; the stored boot and shutdown times replace them below when
        // non-empty.
        shutdownTimeText.setText(getString(StringIds2.default_shutdown_time));
        bootTimeText.setText(getString(StringIds2.default_boot_time));
        timeSettingGroup = findViewById(ResourceIds5.time_setting_group);
        timeHintGroup = findViewById(ResourceIds5.time_hint_group);
        timeSettingRow = findViewById(ResourceIds5.time_setting_row);
        timeSettingRow.setOnClickListener((view) -> {
            onTimeSettingClick(view);
        });
        // The listener is set before setChecked below, so restoring a stored value that differs
        // from the switch's current state already runs onAutoBootChanged, logging the analytics
        // event and setting both groups' visibility.
        autoBootSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onAutoBootChanged(buttonView, isChecked);
        });
        if (settingResp != null) {
            if (settingResp.getSetting().getAutoBootSetting() != null) {
                // With timed boot off, both groups start hidden.
                if (!settingResp.getSetting().getAutoBootSetting().getAutoBoot()) {
                    timeHintGroup.setVisibility(View.GONE);
                    timeSettingGroup.setVisibility(View.GONE);
                }
                autoBootSwitch.setChecked(settingResp.getSetting().getAutoBootSetting().getAutoBoot());
                String bootTime = settingResp.getSetting().getAutoBootSetting().getBootTime();
                String shutdownTime = settingResp.getSetting().getAutoBootSetting().getShutdownTime();
                if (!TextUtils.isEmpty(bootTime)) {
                    bootTimeText.setText(bootTime);
                }
                if (!TextUtils.isEmpty(shutdownTime)) {
                    shutdownTimeText.setText(shutdownTime);
                }
            }
        }
        bootTimeLayout.setOnClickListener((view) -> {
            onBootTimeClick(view);
        });
        shutdownTimeLayout.setOnClickListener((view) -> {
            onShutdownTimeClick(view);
        });
        // initData must run before any row click, since the click handlers and onTimePicked use
        // the option lists and the timePicker it creates.
        initData();
        // Results from both send paths end in onSettingUpdated.
        viewModel.getUpdateResult().observe(this, it -> onSettingUpdated(it));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds5.save_menu_id) {
            if (settingResp != null && deviceInfo != null) {
                // Both texts must parse as the 24-hour times the rows show. If they do not, only a
                // log line is written and no update is sent.
                DateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
                try {
                    String shutdownA = shutdownTimeText.getText().toString();
                    String bootTimeA = bootTimeText.getText().toString();
                    // Parsing and formatting again normalises each text, e.g. "7:05" is sent as
                    // "07:05".
                    Date shutdownTimeStr = sdf.parse(shutdownA);
                    Date bootTimeStr = sdf.parse(bootTimeA);
                    DateFormat sdf2 = new SimpleDateFormat("HH:mm");
                    viewModel.updateAutoBoot(settingResp,
                            deviceInfo.kidsId,
                            autoBootSwitch.isChecked(),
                            sdf2.format(shutdownTimeStr),
                            sdf2.format(bootTimeStr));
                    showLoading();
                } catch (ParseException e) {
                    Logger2.e("TimingSwitching", "date fromat error %s", e);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued HANDLE_DELAY_SETTING messages so no update is sent after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
        if (getPageTracker() != null) {
            getPageTracker().onDestroy(getPageName());
        }
    }

    /**
     * Sends the texts of both rows as they are. The switch value is the checked state when
     * isSwitchPending is false and its inverse when it is true: a checked switch with a row tap
     * pending sends false.
     */
    private boolean handleMessage(Message msg) {
        if (msg.what == HANDLE_DELAY_SETTING) {
            String shutdownTime = shutdownTimeText.getText().toString();
            String bootTime = bootTimeText.getText().toString();
            viewModel.updateAutoBoot(settingResp,
                    deviceInfo.kidsId,
                    !isSwitchPending == autoBootSwitch.isChecked(),
                    shutdownTime, bootTime);
            showLoading();
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * The guard ignores further taps until onSettingUpdated or onTimePicked clears the flag, so
     * one row tap sends one inverted request.
     */
    private void onTimeSettingClick(View v) {
        if (!isSwitchPending) {
            isSwitchPending = true;
            handler.sendEmptyMessage(HANDLE_DELAY_SETTING);
        }
    }

    /**
     * Only logs the analytics event and shows or hides the two groups; nothing is sent until a
     * time is picked, the row is tapped or save is chosen.
     */
    private void onAutoBootChanged(CompoundButton buttonView, boolean isChecked) {
        Properties properties = new Properties();
        String status = isChecked ? "yes" : "no";
        properties.putValue("value", status);
        Analytics4.getInstance().logEvent(getModule(), "timing_onoff_setting", getPageName(), properties);
        timeHintGroup.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        timeSettingGroup.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    private void onShutdownTimeClick(View view) {
        pickingShutdown = true;
        // The indices are derived from the row text only when one is missing; once set, they
        // follow the last successful pick. E.g. "22:30" formats as "10:30" plus the second marker,
        // giving period 1, hour index 9 and minute index 30. If the text does not parse, the
        // indices stay as they were, possibly -1, and are still passed to the picker.
        if (shutdownAmPmIndex == -1 || shutdownHourIndex == -1 || shutdownMinuteIndex == -1) {
            String shutdownTimeStr = shutdownTimeText.getText().toString();
            DateFormat sdf = new SimpleDateFormat("HH:mm");
            DateFormat sdf2 = new SimpleDateFormat("hh:mm aa", Locale.CHINA);
            String format = "";
            try {
                format = sdf2.format(sdf.parse(shutdownTimeStr));
                String timeStr;
                if (format.contains("上午")) {
                    shutdownAmPmIndex = 0;
                    timeStr = format.replace(" 上午", "");
                } else {
                    shutdownAmPmIndex = 1;
                    timeStr = format.replace(" 下午", "");
                }
                String[] split = timeStr.split(":");
                shutdownHourIndex = hourOptions.indexOf(split[0]);
                shutdownMinuteIndex = minuteOptions.indexOf(split[1]);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        timePicker.setSelectedPeriod(shutdownAmPmIndex);
        timePicker.setSelectedHour(shutdownHourIndex);
        timePicker.setSelectedMinute(shutdownMinuteIndex);
        timePicker.show();
    }

    private void onBootTimeClick(View view) {
        pickingShutdown = false;
        if (bootAmPmIndex == -1 || bootHourIndex == -1 || bootMinuteIndex == -1) {
            // Only the text before the first "~" is parsed; the remaining steps match the shutdown
            // handler but use the boot indices.
            String shutdownTimeStr = bootTimeText.getText().toString().split("~")[0];
            DateFormat sdf = new SimpleDateFormat("HH:mm");
            DateFormat sdf2 = new SimpleDateFormat("hh:mm aa", Locale.CHINA);
            String format = "";
            try {
                format = sdf2.format(sdf.parse(shutdownTimeStr));
                String timeStr;
                if (format.contains("上午")) {
                    bootAmPmIndex = 0;
                    timeStr = format.replace(" 上午", "");
                } else {
                    bootAmPmIndex = 1;
                    timeStr = format.replace(" 下午", "");
                }
                String[] split = timeStr.split(":");
                bootHourIndex = hourOptions.indexOf(split[0]);
                bootMinuteIndex = minuteOptions.indexOf(split[1]);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        timePicker.setSelectedPeriod(bootAmPmIndex);
        timePicker.setSelectedHour(bootHourIndex);
        timePicker.setSelectedMinute(bootMinuteIndex);
        timePicker.show();
    }

    /**
     * Runs for every result. On success after a row tap, setChecked flips the switch to the state
     * that was sent, which also runs onAutoBootChanged. On failure the server's message is shown
     * when present, otherwise a generic one. The pending flag is cleared either way.
     */
    private void onSettingUpdated(Pair<Boolean, String> result) {
        hideLoading();
        if (result.first) {
            if (isSwitchPending) {
                autoBootSwitch.setChecked(!autoBootSwitch.isChecked());
            }
            Toast.makeText(TimingSwitchingMachineActivity.this, getString(StringIds2.setting_success), Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(result.second)) {
                Toast.makeText(TimingSwitchingMachineActivity.this, getString(StringIds2.setting_failed), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(TimingSwitchingMachineActivity.this, result.second, Toast.LENGTH_SHORT).show();
            }
        }
        isSwitchPending = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getPageTracker() != null) {
            getPageTracker().onShow(getPageName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getPageTracker() != null) {
            getPageTracker().onHide(getPageName());
        }
    }
}
