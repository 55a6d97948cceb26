/*
 * Holds a pedometer's sedentary-reminder switch and reminder list in public fields with plain
 * setters.
 */
package app.core;

import com.calrovia.ble.bean.PedometerSedentaryInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * A pedometer's sedentary reminders: the switch and the reminders.
 */
public class SedentarySetting {
    public boolean enable;
    public List<PedometerSedentaryInfo> sedentaries = new ArrayList<>();

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Keeps the caller's list itself, not a copy, and a null list replaces the empty default.
     */
    public void setSedentaries(List<PedometerSedentaryInfo> sedentaries) {
        this.sedentaries = sedentaries;
    }
}
