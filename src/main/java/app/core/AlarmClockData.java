/*
 * Holds one pedometer alarm as plain public fields with setters, such as its on/off switch, time,
 * repeat days and vibration settings, for a caller to fill in and read.
 */
package app.core;

import com.calrovia.ble.bean.constant.VibrationMode;
import com.calrovia.ble.bean.constant.WeekDay;
import java.util.ArrayList;
import java.util.List;

/**
 * One alarm of a pedometer's alarm settings: on or off, its time, the days it repeats and how it
 * vibrates.
 */
public class AlarmClockData {
    public String deviceId;
    public boolean enable;
    public String time;
    /**
     * Starts as an empty list, so a new alarm repeats on no days rather than holding null.
     */
    public List<WeekDay> repeatDays = new ArrayList<>();
    public VibrationMode vibrationMode;
    public int vibrationDuration;
    public int vibrationIntensity1;
    public int vibrationIntensity2;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setTime(String time) {
        this.time = time;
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

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up here.
     */
    public void setRepeatDays(List<WeekDay> repeatDays) {
        this.repeatDays = repeatDays;
    }
}
