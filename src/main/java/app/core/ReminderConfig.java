/*
 * Mutable holder for one reminder's settings, read and written through getters and setters. Only
 * setTime and setIntensity check their input, and they replace out-of-range values with a fixed
 * default. Every field is public, so direct writes skip those checks.
 */
package app.core;

import com.calrovia.ble.bean.constant.VibrationMode;

import java.util.List;

public class ReminderConfig {
    public int hour;
    public int minute;
    public int intensity;
    public String label;
    public List items;
    public int repeatCount;
    public int snoozeMinutes;
    public int delay;
    /**
     * Holds the value that isEnabled returns and setEnabled writes.
     */
    public boolean alarmType;
    public VibrationMode vibrationMode;
    /**
     * An instance field, so each config carries its own copy of the upper bound that setIntensity
     * uses.
     */
    public final int MAX_INTENSITY = 5;

    public int getHour() {
        return hour;
    }

    public int getIntensity() {
        return intensity;
    }

    public int getMinute() {
        return minute;
    }

    public String getLabel() {
        return label;
    }

    public List getItems() {
        return items;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public int getSnoozeMinutes() {
        return snoozeMinutes;
    }

    public int getDelay() {
        return delay;
    }

    public VibrationMode getVibrationMode() {
        return vibrationMode;
    }

    public boolean isEnabled() {
        return alarmType;
    }

    public void setEnabled(boolean enabled) {
        alarmType = enabled;
    }

    public void setIntensity(int value) {
        // Values outside 1 to 5 fall back to 1: 0 and 6 both store 1, while 3 is kept.
        if (value < 1 || value > MAX_INTENSITY) {
            this.intensity = 1;
        } else {
            this.intensity = value;
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setTime(int hour, int minute) {
        // Hour and minute are checked separately, and each resets to 0 when out of range:
        // setTime(25, 30) stores 0:30 and setTime(7, 75) stores 7:00.
        if (hour < 24 && hour >= 0) {
            this.hour = hour;
        } else {
            this.hour = 0;
        }
        if (minute < 60 && minute >= 0) {
            this.minute = minute;
        } else {
            this.minute = 0;
        }
    }

    public void setRepeatCount(int count) {
        // No range check here: negative counts are stored as given.
        this.repeatCount = count;
    }

    public void setSnoozeMinutes(int minutes) {
        this.snoozeMinutes = minutes;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setVibrationMode(VibrationMode mode) {
        this.vibrationMode = mode;
    }
}
