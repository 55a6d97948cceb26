/*
 * Edits the do-not-disturb switch and its start and end times, sends each change to the watch, and
 * stores it only once the request succeeds. A toggle sets currentRequestCode to 0 and a picked
 * time sets it to 1. Both then go through syncSwitch, and the callbacks registered in initData
 * call setNoDisturb with the switch flag and the cached hour and minute fields. onLoadSuccess and
 * onLoadFailed branch on the same code to persist or roll back. A BooleanHolder event posted on
 * EventHost also sets the switch.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.torsazo.assistant.ui.widget.switchbutton.SwitchButton;
import com.torsazo.companion.R;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.ThreadMode;

import app.core.BaseLoadingActivity;
import app.core.BooleanHolder;
import app.core.DateFormats;
import app.core.EngineExtensionsKt;
import app.core.EventHost;
import org.greenrobot.eventbus.Subscribe;
import app.core.RemindPresenter;
import app.core.RemindSettings;
import app.core.ReportKeys;

public class NotDisturbActivity extends BaseLoadingActivity {

    @BindView(R.id.tv_end_time)
    TextView mEndTimeTv;
    @BindView(R.id.btn_switch)
    SwitchButton mSwitch;
    @BindView(R.id.tv_start_time)
    TextView mStartTimeTv;
    /**
     * These are epoch millis, where 0 or less means unset. The hour and minute fields below mirror
     * them, and those fields are what setNoDisturb sends.
     */
    public long startTimeMillis;
    public long endTimeMillis;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    /**
     * Read from RemindSettings when the object is built. It holds the last toggled state until
     * onLoadSuccess stores it under code 0.
     */
    public boolean disturbEnabled = RemindSettings.INSTANCE.isNoDisturbEnabled();

    /**
     * Writes the picked hour and minute into the calendar captured by showTimePicker, so the
     * result keeps that calendar's date (the stored time's date, or today) with seconds zeroed.
     */
    private void onTimeSet(Calendar calendar,  boolean isStart, TimePicker timePicker, int hour, int minute){
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        applyTime(hour, minute, calendar.getTimeInMillis(), isStart);
    }

    /**
     * Callback for code 0. arg[0] is cast to Boolean as the on/off flag, and the window comes from
     * the cached hour and minute fields, not from the millis.
     */
    private void onDurationSynced(Object[] arg){
        EngineExtensionsKt.setNoDisturb(ReportKeys.engine, (Boolean) arg[0], startHour, startMinute, endHour, endMinute);
    }

    /**
     * Callback for code 1. It sends the same message as code 0, so the flag always travels
     * together with the full window.
     */
    private void onDurationUpdated(Object[] arg){
        EngineExtensionsKt.setNoDisturb(ReportKeys.engine, (Boolean) arg[0], startHour, startMinute, endHour, endMinute);
    }

    /**
     * Returns the field in the default time zone, or 0 when millis is 0 or negative. For example,
     * an unset time gives hour 0 and minute 0, which is what the watch receives for it.
     */
    public final int getCalendarField(long millis, int field){
        if (millis <= 0L){
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(field);
    }

    /**
     * Updates one end in memory and on screen, then sends. currentRequestCode must be 1 before
     * syncSwitch, so that onLoadSuccess stores the times rather than the switch. RemindSettings is
     * not written here.
     */
    public final void applyTime(int hour, int minute, long millis, boolean isStart){
        TextView tv = mStartTimeTv;
        if (isStart){
            startTimeMillis = millis;
            startHour = hour;
            startMinute = minute;
        } else {
            endTimeMillis = millis;
            endHour = hour;
            endMinute = minute;
            tv = mEndTimeTv;
        }
        showTime(millis, tv);
        currentRequestCode = 1;
        syncSwitch();
    }

    public final void syncSwitch(){
        // The switch state becomes the callback argument, because both registered callbacks read
        // arg[0] as the flag.
        dispatchCallback(mSwitch.isChecked());
    }

    /**
     * Opens a 24-hour picker at the given time, or at the current time when millis is unset.
     */
    public final void showTimePicker(long millis, boolean isStart){
        Calendar calendar = Calendar.getInstance();
        if (millis > 0L){
            calendar.setTimeInMillis(millis);
        }
        TimePickerDialog dialog = new TimePickerDialog(this, R.style.DialogLight, (timePicker, hourOfDay, minute) -> onTimeSet(calendar, isStart, timePicker, hourOfDay, minute), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.show();
    }

    /**
     * Formats with the shared timeFormat. An unset time shows as empty text rather than as 00:00.
     */
    public final void showTime(long millis, TextView tv){
        if (millis > 0L){
            tv.setText(DateFormats.timeFormat.format(new Date(millis)));
        } else {
            tv.setText("");
        }
    }

    @Override
    public void onLoadSuccess(){
        // The switch state, or the window once the watch has taken the new times.
        if (currentRequestCode == 0){
            RemindSettings.INSTANCE.setNoDisturbEnabled(disturbEnabled);
            cancelRequest();
        } else if (currentRequestCode == 1){
            // Both ends are written, and the one not just picked keeps the value loaded in
            // initData or picked earlier.
            RemindSettings.INSTANCE.setNotDisturbStart(startTimeMillis);
            RemindSettings.INSTANCE.setNotDisturbEnd(endTimeMillis);
            cancelRequest();
        }
    }

    @Override
    public int getLayoutId(){
        return com.torsazo.companion.ai.R.layout.activity_watch_lite_not_disturb;
    }

    @Override
    public void initData(){
        super.initData();
        // Hour and minute are derived once here. An unset stored time gives 0 and 0.
        startTimeMillis = RemindSettings.INSTANCE.getNotDisturbStart();
        startHour = getCalendarField(startTimeMillis, Calendar.HOUR_OF_DAY);
        startMinute = getCalendarField(startTimeMillis, Calendar.MINUTE);
        endTimeMillis = RemindSettings.INSTANCE.getNotDisturbEnd();
        endHour = getCalendarField(endTimeMillis, Calendar.HOUR_OF_DAY);
        endMinute = getCalendarField(endTimeMillis, Calendar.MINUTE);
        // Pairs with the unregister in onDestroy, and is what lets onJoinEvent receive
        // BooleanHolder events.
        EventHost.getInstance().register(this);
        // Request code 0: switch toggled, 1: start or end time changed
        pendingCallbacks.put(0, (BaseLoadingActivity.ResultCallback2) (args) -> onDurationSynced(args));
        pendingCallbacks.put(1, (BaseLoadingActivity.ResultCallback2) (args) -> onDurationUpdated(args));

    }

    @Override
    public void initView(){
        setTitle(com.torsazo.companion.ai.R.string.watch_lite_not_disturb);
        // The switch comes from RemindSettings directly, not from disturbEnabled.
        mSwitch.setChecked(RemindSettings.INSTANCE.isNoDisturbEnabled());
        showTime(startTimeMillis, mStartTimeTv);
        showTime(endTimeMillis, mEndTimeTv);
    }

    @OnClick
    public void onClick(View view){
        // The end row passes isStart false and the start row true, so the picked time lands on the
        // matching end.
        switch (view.getId()){
            case com.torsazo.companion.ai.R.id.layout_duration_end:
                showTimePicker(endTimeMillis, false);
                break;
            case com.torsazo.companion.ai.R.id.layout_duration_start:
                showTimePicker(startTimeMillis, true);
                break;
        }
    }

    @OnCheckedChanged
    public void onCompoundButtonSwitched(CompoundButton compoundButton, boolean isChecked){
        // Only btn_switch is handled. The flag waits in disturbEnabled until onLoadSuccess stores
        // it.
        if (compoundButton.getId() == com.torsazo.companion.ai.R.id.btn_switch){
            disturbEnabled = isChecked;
            currentRequestCode = 0;
            syncSwitch();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventHost.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinEvent(BooleanHolder bg){
        mSwitch.setChecked(bg.enabled);
    }

    @Override
    public void onLoadFailed(){
        // Only code 0 has a rollback, which returns the switch to the stored flag.
        if (currentRequestCode == 0){
            mSwitch.setChecked(RemindSettings.INSTANCE.isNoDisturbEnabled());
            cancelRequest();
        }
    }

    @Override
    public boolean hasToolbar(){
        return true;
    }

    @Override
    public RemindPresenter createPresenter(){
        return new RemindPresenter();
    }

    @Override
    public Class<RemindPresenter> getPresenterClass(){
        return RemindPresenter.class;
    }

    @Override
    public String getPageName(){
        return null;
    }
}
