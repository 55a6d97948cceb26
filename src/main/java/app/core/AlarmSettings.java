package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A pedometer's alarm settings: the master switch and its alarms.
 */
public class AlarmSettings {
    public boolean alarmSwitch;
    public List<AlarmClockData> alarms = new ArrayList<>();

    public void setAlarmSwitch(boolean alarmSwitch) {
        this.alarmSwitch = alarmSwitch;
    }

    public void setAlarms(List<AlarmClockData> alarms) {
        this.alarms = alarms;
    }
}
