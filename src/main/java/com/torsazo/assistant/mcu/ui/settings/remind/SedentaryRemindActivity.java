/*
 * Edits the sedentary reminder, made of a vibrate switch, a disturb switch and a start and end
 * time. Each change updates a field, sets currentRequestCode (0 vibrate, 1 disturb, 2 time) and
 * calls dispatchCallback. The three callbacks registered in initData ignore their arguments and
 * call syncSettings, which sends the whole state through sendHeartAlert. onLoadSuccess then stores
 * only the item named by the code, and onLoadFailed restores that item's view from RemindSettings.
 * When neither time is set, 08:00 and 22:00 are applied and sent.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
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

import app.core.BaseLoadingActivity;
import app.core.DateFormats;
import app.core.EngineExtensionsKt;
import app.core.RemindPresenter;
import app.core.RemindSettings;
import app.core.ReportKeys;

public class SedentaryRemindActivity extends BaseLoadingActivity {
    @BindView(R.id.disturb_switch)
    SwitchButton mDisturbSwitch;
    @BindView(R.id.tv_end_time)
    TextView mEndTimeTv;
    @BindView(R.id.tv_start_time)
    TextView mStartTimeTv;
    @BindView(R.id.vibrate_switch)
    SwitchButton mVibrateSwitch;
    /**
     * Records which end the last applyTime touched. Code 2 persists or reverts that end.
     */
    public boolean isStartTime;
    public long startTimeMillis;
    public int startHour;
    public int startMinute;
    public long endTimeMillis;
    public int endHour;
    public int endMinute;
    public boolean vibrateEnabled;
    public boolean disturbEnabled;

    public SedentaryRemindActivity(){
        // Both flags are read from RemindSettings at construction. They hold toggled values until
        // onLoadSuccess stores them.
        vibrateEnabled = RemindSettings.INSTANCE.isVibrateEnabled();
        disturbEnabled = RemindSettings.INSTANCE.isDisturbEnabled();
    }

    /**
     * The three callbacks differ only by request code. Each sends the full current state, so the
     * watch receives both switches and the window together.
     */
    private void onDisturbCallback(Object[] arg){
        syncSettings();
    }

    private void onVibrateCallback(Object[] arg){
        syncSettings();
    }

    private void onDurationCallback(Object[] arg){
        syncSettings();
    }

    /**
     * Starts this screen with a plain intent that carries no extras.
     */
    public static void launch(Context context){
        context.startActivity(new Intent(context, SedentaryRemindActivity.class));
    }

    /**
     * Returns the field in the default time zone, or 0 for an unset time (millis 0 or less).
     * Before anything is stored, the hour and minute fields therefore read 0 and 0.
     */
    public final int getCalendarField(long millis, int field){
        if (millis <= 0L){
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(field);
    }

    // Falls back to 08:00 - 22:00 when neither time has been set yet
    public final void applyDefaultTimes(){
        // Each applyTime below sends once, so applying the defaults produces two sends. The second
        // one leaves isStartTime false.
        if (startTimeMillis <= 0L && endTimeMillis <= 0L){
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 8);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            applyTime(8, 0, calendar.getTimeInMillis(), true);
            calendar.set(Calendar.HOUR_OF_DAY, 22);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            applyTime(22, 0, calendar.getTimeInMillis(), false);
        }
    }

    /**
     * RemindSettings is not written here. isStartTime and currentRequestCode 2 are set before the
     * dispatch, so the success and failure handlers know which end to store or restore.
     */
    public final void applyTime(int hour, int minute, long millis, boolean isStart){
        isStartTime = isStart;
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
        currentRequestCode = 2;
        dispatchCallback();
    }

    /**
     * Uses the calendar captured by showTimePicker, so the result keeps that calendar's date with
     * the picked hour and minute and zero seconds.
     */
    private void onTimeSet(Calendar calendar, boolean isStart, TimePicker picker, int hour, int minute){
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        applyTime(hour, minute, calendar.getTimeInMillis(), isStart);
    }

    public final void syncSettings(){
        // Vibrate goes as 1 or 0 and disturb as a boolean. Both are read from the switches
        // themselves, not from vibrateEnabled or disturbEnabled.
        EngineExtensionsKt.sendHeartAlert(ReportKeys.engine, mVibrateSwitch.isChecked() ? 1 : 0, startHour, startMinute, endHour, endMinute, mDisturbSwitch.isChecked());
    }

    @Override
    public int getLayoutId(){
        return com.torsazo.companion.ai.R.layout.activity_watch_lite_sedentary_remind;
    }

    @Override
    public void initData(){
        super.initData();
        // An unset stored time gives hour 0 and minute 0 here. applyDefaultTimes in initView
        // checks the millis fields set here.
        startTimeMillis = RemindSettings.INSTANCE.getSedentaryStart();
        startHour = getCalendarField(startTimeMillis, Calendar.HOUR_OF_DAY);
        startMinute = getCalendarField(startTimeMillis, Calendar.MINUTE);
        endTimeMillis = RemindSettings.INSTANCE.getSedentaryEnd();
        endHour = getCalendarField(endTimeMillis, Calendar.HOUR_OF_DAY);
        endMinute = getCalendarField(endTimeMillis, Calendar.MINUTE);
        // Request code 0: vibrate switch, 1: disturb switch, 2: start or end time
        pendingCallbacks.put(0, (BaseLoadingActivity.ResultCallback2) (args) -> onVibrateCallback(args));
        pendingCallbacks.put(1, (BaseLoadingActivity.ResultCallback2) (args) -> onDisturbCallback(args));
        pendingCallbacks.put(2, (BaseLoadingActivity.ResultCallback2) (args) -> onDurationCallback(args));
    }

    @Override
    public void initView(){
        setTitle(com.torsazo.companion.ai.R.string.watch_lite_sedentary_reminder);
        mVibrateSwitch.setChecked(RemindSettings.INSTANCE.isVibrateEnabled());
        mDisturbSwitch.setChecked(RemindSettings.INSTANCE.isDisturbEnabled());
        // Defaults are applied before the two showTime calls, which then print whatever times the
        // fields hold.
        applyDefaultTimes();
        showTime(startTimeMillis, mStartTimeTv);
        showTime(endTimeMillis, mEndTimeTv);
    }

    @Override
    public boolean hasToolbar(){
        return true;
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
        // Case order has no effect, and default covers any other id.
        switch (compoundButton.getId()){
            default:
                break;
            case com.torsazo.companion.ai.R.id.disturb_switch:
                disturbEnabled = isChecked;
                currentRequestCode = 1;
                dispatchCallback();
                break;
            case com.torsazo.companion.ai.R.id.vibrate_switch:
                vibrateEnabled = isChecked;
                currentRequestCode = 0;
                // This acts only when both time fields are unset. When it does, each applyTime
                // inside sets currentRequestCode to 2 and dispatches, so the code in force at the
                // dispatch below is then 2.
                applyDefaultTimes();
                dispatchCallback();
                break;
        }
    }

    @Override
    public void onLoadSuccess(){
        switch (currentRequestCode){
            case 0:
                // Each switch flag is stored only after the watch request succeeds, and only for
                // the switch named by the code.
                RemindSettings.INSTANCE.setVibrateEnabled(vibrateEnabled);
                cancelRequest();
                break;
            case 1:
                RemindSettings.INSTANCE.setDisturbEnabled(disturbEnabled);
                cancelRequest();
                break;
            case 2:
                // Only the end named by isStartTime is stored, plus the start when none is stored
                // yet. Otherwise the other end keeps its earlier stored value.
                if (isStartTime){
                    RemindSettings.INSTANCE.setSedentaryStartTime(startTimeMillis);
                } else {
                    // Example with nothing stored: after the defaults isStartTime is false and the
                    // stored start is 0, so start 08:00 and end 22:00 are both stored.
                    if (RemindSettings.INSTANCE.getSedentaryStart() <= 0L) RemindSettings.INSTANCE.setSedentaryStartTime(startTimeMillis);
                    RemindSettings.INSTANCE.setSedentaryEndTime(endTimeMillis);
                }

                cancelRequest();
                break;
        }


    }

    @Override
    public void onLoadFailed(){
        // Each branch restores only the view of the item that failed, using the value in
        // RemindSettings.
        switch (currentRequestCode){
            case 0:
                mVibrateSwitch.setChecked(RemindSettings.INSTANCE.isVibrateEnabled());
                cancelRequest();
                break;
            case 1:
                mDisturbSwitch.setChecked(RemindSettings.INSTANCE.isDisturbEnabled());
                cancelRequest();
                break;
            case 2:
                // Only the label is reset from storage. The time fields keep the value applyTime
                // set.
                if (isStartTime){
                    showTime(RemindSettings.INSTANCE.getSedentaryStart(), mStartTimeTv);
                } else {
                    showTime(RemindSettings.INSTANCE.getSedentaryEnd(), mEndTimeTv);
                }
                cancelRequest();
                break;
        }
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
}
