// Stand-in for the vendor BLE health-device SDK (not served): a band's sedentary (sit too long)
// reminder setting. Times are "HH:mm" strings; the sedentary time is in minutes of sitting the
// band allows (the settings screen shows it in hours).
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.VibrationMode;
import com.calrovia.ble.bean.constant.WeekDay;

import java.util.List;

/**
 * Holds a sedentary-reminder setting as plain fields. The enable flag, sitting time, start and end
 * times and repeat days can be set and read, while the vibration mode, duration and both
 * intensities can only be set. The repeat-day list is kept as the same reference that was passed
 * in.
 */
public class PedometerSedentaryInfo {
    private boolean enableSedentaryReminder;
    private int enableSedentaryTime;
    private String reminderStartTime;
    private String reminderEndTime;
    private List<WeekDay> repeatDay;
    private VibrationMode vibrationMode;
    private int vibrationDuration;
    private int vibrationIntensity1;
    private int vibrationIntensity2;

    public boolean isEnableSedentaryReminder() {
        return enableSedentaryReminder;
    }

    public void setEnableSedentaryReminder(boolean enableSedentaryReminder) {
        this.enableSedentaryReminder = enableSedentaryReminder;
    }

    public int getEnableSedentaryTime() {
        return enableSedentaryTime;
    }

    public void setEnableSedentaryTime(int enableSedentaryTime) {
        this.enableSedentaryTime = enableSedentaryTime;
    }

    public String getReminderStartTime() {
        return reminderStartTime;
    }

    public void setReminderStartTime(String reminderStartTime) {
        this.reminderStartTime = reminderStartTime;
    }

    public String getReminderEndTime() {
        return reminderEndTime;
    }

    public void setReminderEndTime(String reminderEndTime) {
        this.reminderEndTime = reminderEndTime;
    }

    public List<WeekDay> getRepeatDay() {
        return repeatDay;
    }

    public void setRepeatDay(List<WeekDay> repeatDay) {
        this.repeatDay = repeatDay;
    }

    public void setVibrationMode(VibrationMode vibrationMode) {
        this.vibrationMode = vibrationMode;
    }

    public void setVibrationDuration(int vibrationDuration) {
        this.vibrationDuration = vibrationDuration;
    }

    public void setVibrationIntensity1(int vibrationIntensity1) {
        this.vibrationIntensity1 = vibrationIntensity1;
    }

    public void setVibrationIntensity2(int vibrationIntensity2) {
        this.vibrationIntensity2 = vibrationIntensity2;
    }
}
