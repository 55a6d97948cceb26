/*
 * Builds a plug's on/off timer from hour, minute and AM/PM pickers, a power-state radio group and
 * seven day check boxes, and sends it to SmartHomeApi as a new timer or as an edit of an existing
 * one. onAttach picks the timer to edit from the shared timerInfoList when arguments are given,
 * and initView fills the pickers either from that timer or from the current time. The add button
 * runs submitTimer, which encodes the time as minutes since midnight and the days as a bit mask.
 * On a successful reply the shared list or timer is updated and the screen closes through the
 * listener.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.network.model.Action;
import com.torsazo.companion.aw.network.model.Schedule;
import com.torsazo.companion.aw.network.model.TimerResponse;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;
import com.torsazo.companion.aw.widget.PickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.core.AddTimerResponse;
import app.core.ControlResponse;
import app.core.SmartHomeApi;
import app.core.DisplayUtils;
import app.core.Logger2;
import app.core.ScheduleUtils;
import app.core.SchedulerHolder;
import app.core.ThreadSchedulers;
import app.core.TimerRequest;

/**
 * 添加或编辑插座定时
 */
public class AddTimerFragment extends BasePlugFragment {
    @BindView(R.id.check_box_sun)
    CheckBox mSunCheckBox;
    @BindView(R.id.check_box_mon)
    CheckBox mMonCheckBox;
    @BindView(R.id.check_box_tue)
    CheckBox mTueCheckBox;
    @BindView(R.id.check_box_wen)
    CheckBox mWenCheckBox;
    @BindView(R.id.check_box_thr)
    CheckBox mThrCheckBox;
    @BindView(R.id.check_box_fri)
    CheckBox mFriCheckBox;
    @BindView(R.id.check_box_sat)
    CheckBox mCheckBoxSat;
    @BindView(com.torsazo.companion.R.id.hour_picker)
    PickerView mHourPicker;
    @BindView(com.torsazo.companion.R.id.minute_picker)
    PickerView mMinutePicker;
    @BindView(R.id.am_pm_picker)
    PickerView mAmPmPicker;
    @BindView(R.id.rg_timer_status)
    RadioGroup mStatusRadioGroup;
    @BindView(R.id.bt_add_timer)
    Button mAddTimerBt;
    /**
     * The timer being edited, taken from timerInfoList in onAttach; null means a new timer is
     * being added.
     */
    public TimerResponse.TimerInfo timerInfo;
    public List<CheckBox> dayCheckBoxes;
    /**
     * 12-hour format; initView splits its output on ':' to preset the pickers.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:a", Locale.getDefault());
    // Bits for Sun, Mon, Tue, Wed, Thu, Fri, Sat, in the order of the check boxes.
    public static int[] periodMasks = new int[]{64, 1, 2, 4, 8, 16, 32};
    /**
     * Set in initView when timerInfo is present; decides whether submitTimer edits or adds.
     */
    public boolean editMode;

    @Override
    public void initToolbar() {
        setNavigationIcon(com.torsazo.companion.R.drawable.ic_toolbar_back_black);
        setTitleRes(R.string.add_timer);
        setTitleColor(getResources().getColor(com.torsazo.companion.R.color.black));
        setBackButtonVisible(false);
        setTitleBarVisible(false);
        setRightButton(false, null, null);
    }

    public final void submitTimer() {
        DeviceItem deviceItem = getDeviceItem();
        TimerRequest controlInfo = new TimerRequest();
        controlInfo.id = deviceItem.id;
        controlInfo.action = new Action();
        // action.
        if (mStatusRadioGroup.getCheckedRadioButtonId() == R.id.radio_timer_on) {
            controlInfo.action.powerState = 1;
        } else {
            controlInfo.action.powerState = 0;
        }
        controlInfo.schedule = new Schedule();
        // schedule.
        try {
            int hour = Integer.parseInt(mHourPicker.getSelectedText());
            int minute = Integer.parseInt(mMinutePicker.getSelectedText());
            // Converts to minutes since midnight: hour 12 becomes 0, so 12:15 AM is 15 and 12:15
            // PM is 15 + 720 = 735; 7:30 PM is 7*60 + 30 + 720 = 1170.
            controlInfo.schedule.time = (hour % 12) * 60 + minute;

            if (TextUtils.equals("PM", mAmPmPicker.getSelectedText())) {
                controlInfo.schedule.time += 720;
            }
        } catch (NumberFormatException e) {
            Logger2.error("AddTimerFragment", "Edit Timer error : ", e);
        }

        controlInfo.schedule.period = 0;
        // Checked days are ORed together using the mask at the same index, e.g. Mon and Wed give 1
        // | 4 = 5.
        for (int i = 0; i < dayCheckBoxes.size(); i++) {
            if (dayCheckBoxes.get(i).isChecked()) {
                controlInfo.schedule.period |= periodMasks[i];
            }
        }
        if (controlInfo.schedule.period != 0) {
            // With at least one day checked, bit 0x80 is added, so Mon and Wed become 5 | 128 =
            // 133; initView only reads the day bits when this bit is set.
            controlInfo.schedule.period |= 0x80;
        } else {
            // With no day checked the mask is left to ScheduleUtils.toPeriodMask, which receives
            // the schedule with its time already set.
            controlInfo.schedule.period = ScheduleUtils.toPeriodMask(controlInfo.schedule);
        }

        // Every submitted timer is sent enabled, including edits of a disabled one.
        controlInfo.schedule.enable = 1;
        if (editMode) {
            // Edit Timer.
            TimerResponse.TimerInfo editInfo = new TimerResponse.TimerInfo();
            editInfo.schedule = controlInfo.schedule;
            editInfo.action = controlInfo.action;
            // update id.
            editInfo.schedule.id = timerInfo.schedule.id;
            Logger2.debug("AddTimerFragment", "Edit Timer editInfo : %s", editInfo);
            // The request runs on the io scheduler and its result is handled on SchedulerHolder's
            // scheduler; the progress dialog is shown on subscribe and dismissed on both success
            // and error.
            rx.Subscription editTimerSubscription = SmartHomeApi.getInstance().editTimer(editInfo)
                    .subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.getScheduler())
                    .doOnSubscribe(this::showProgressDialog)
                    .doOnTerminate(this::dismissDialog)
                    .subscribe(r -> onEditTimerResponse(controlInfo, r),
                            error -> onEditTimerError(error));
            subscriptions.add(editTimerSubscription);
        } else {
            // Add Timer.
            Logger2.debug("AddTimerFragment", "Add Timer controlInfo : %s", controlInfo);
            rx.Subscription addTimerSubscription = SmartHomeApi.getInstance().addTimer(controlInfo)
                    .subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.getScheduler())
                    .doOnSubscribe(this::showProgressDialog)
                    .doOnTerminate(this::dismissDialog)
                    .subscribe(r -> onAddTimerResponse(controlInfo, r),
                            error -> onAddTimerError(error));
            subscriptions.add(addTimerSubscription);
        }
    }

    private void onEditTimerResponse(TimerRequest controlInfo, ControlResponse response) {
        Logger2.debug("AddTimerFragment", "Edit Timer response : %s", response);
        if (response.errCode == 0) {
            // The edited timer object in the shared list takes the new schedule and action, so the
            // list reflects the edit without a reload.
            timerInfo.schedule = controlInfo.schedule;
            timerInfo.action = controlInfo.action;
            listener.onBackPressed();

        } else if (response.errCode == 1003) {
            DisplayUtils.showToast(getString(R.string.warning_offline));
        } else {
            DisplayUtils.showToast(getString(R.string.warning_failure));
        }
    }

    private void onEditTimerError(Throwable error) {
        DisplayUtils.showToast(getString(R.string.warning_failure));
        Logger2.error("AddTimerFragment", "Edit Timer error : ", error);
    }

    private void onAddTimerResponse(TimerRequest controlInfo, AddTimerResponse response) {
        Logger2.debug("AddTimerFragment", "Add Timer response : %s", response);
        if (response.errCode == 0) {
            TimerResponse.TimerInfo bean = new TimerResponse.TimerInfo();
            bean.schedule = controlInfo.schedule;
            bean.action = controlInfo.action;
            // The server's scheduleId is stored so that a later edit of this entry can send it as
            // schedule.id.
            bean.schedule.id = response.scheduleId;
            // Appended to the end of the shared timerInfoList before the screen closes.
            timerInfoList.add(bean);
            listener.onBackPressed();
        } else if (response.errCode == 1003) {
            DisplayUtils.showToast(getString(R.string.warning_offline));
        } else {
            DisplayUtils.showToast(getString(R.string.warning_failure));
        }
    }

    private void onAddTimerError(Throwable error) {
        DisplayUtils.showToast(getString(R.string.warning_failure));
        Logger2.warn("AddTimerFragment", "Add Timer error : ", error);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_timer;
    }

    @Override
    public String getPageName() {
        return "add_timer";
    }

    @Override
    public void initView() {
        List<String> hourList = new ArrayList<>();
        List<String> minuteList = new ArrayList<>();
        List<String> amPmList = new ArrayList<>();
        amPmList.add("AM");
        amPmList.add("PM");
        // Minutes get "0" to "59", so a minute's index equals its value; hours get "1" to "12", so
        // hour h sits at index h - 1.
        for (int i = 0; i < 60; i++) {
            minuteList.add(String.valueOf(i));
            if (i > 0 && i < 13) {
                hourList.add(String.valueOf(i));
            }
        }
        mHourPicker.setData(hourList);
        mMinutePicker.setData(minuteList);
        mAmPmPicker.setData(amPmList);
        mAddTimerBt.setOnClickListener(v -> submitTimer());

        // 准备7个天数的CheckBox
        dayCheckBoxes = new ArrayList<>();
        dayCheckBoxes.add(mSunCheckBox);
        dayCheckBoxes.add(mMonCheckBox);
        dayCheckBoxes.add(mTueCheckBox);
        dayCheckBoxes.add(mWenCheckBox);
        dayCheckBoxes.add(mThrCheckBox);
        dayCheckBoxes.add(mFriCheckBox);
        dayCheckBoxes.add(mCheckBoxSat);
        if (timerInfo != null) {
            editMode = true;
            boolean pm = false;
            // schedule.time is minutes since midnight, e.g. 1170 gives hour 19 and minute 30.
            int initHour = timerInfo.schedule.time / 60;
            int initMinute = timerInfo.schedule.time % 60;
            // Hours from 12 up are PM and reduced to 0..11, so 19 becomes 7.
            if (initHour >= 12) {
                pm = true;
                initHour = initHour - 12;
            }
            // Maps 0..11 to the picker index: 0 (12 o'clock) goes to index 11 ("12"), and 7 goes
            // to index 6 ("7").
            mHourPicker.setSelected((initHour + 11) % 12);
            mMinutePicker.setSelected(String.valueOf(initMinute));
            mAmPmPicker.setSelected(pm ? "PM" : "AM");
            if (timerInfo.action.powerState == 1) {
                mStatusRadioGroup.check(R.id.radio_timer_on);
            } else {
                mStatusRadioGroup.check(R.id.radio_timer_off);
            }
            int daysInfo = timerInfo.schedule.period;
            for (int i = 0; i < periodMasks.length; i++) {
                // Without the 0x80 bit no day is checked at all, because the loop stops on its
                // first pass.
                if ((daysInfo & 0x80) != 0x80) {
                    break;
                }
                // A day is checked when its bit is set, e.g. 133 checks Mon (1) and Wed (4).
                if ((daysInfo & periodMasks[i]) == periodMasks[i]) {
                    dayCheckBoxes.get(i).setChecked(true);
                }
            }
        } else {
            // Defaults the pickers to the current local time. split[0] is 01-12, parsed and
            // shifted to an index. The AM/PM entry comes from the calendar's AM_PM field.
            long nowTime = System.currentTimeMillis();
            String timeString = timeFormat.format(nowTime);
            String[] split = timeString.split(":");
            // For a formatted time starting "07:05", the hour gives index 6 ("7") and the minute
            // gives index 5, which is the entry "5".
            mHourPicker.setSelected(Integer.parseInt(split[0]) - 1);
            mMinutePicker.setSelected(Integer.parseInt(split[1]));
            mAmPmPicker.setSelected(
                    Calendar.getInstance().get(Calendar.AM_PM) == Calendar.PM ? "PM" : "AM");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BaseBundle args = getArguments();
        if (null != args) {
            // Any arguments turn on edit mode; a missing position defaults to 0, the first timer
            // in the shared list.
            int position = args.getInt("timer_info_position", 0);
            timerInfo = timerInfoList.get(position);
        }
    }
}
