package app.core;

/**
 * One of the band's alarms (at most five, by index): time, the days it repeats on (bit mask,
 * see RepeatDays), its label and whether it is on.
 */
public class AlarmInfo {
    public int index;
    public boolean enable;
    public int repeatDay;
    public int hour;
    public int min;
    public String reminderContent;

    @Override
    public String toString() {
        return "AlarmInfo{index=" + index + ", " + hour + ":" + min + ", enable=" + enable + "}";
    }
}
