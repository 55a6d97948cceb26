/*
 * A JSON bean holding a start and end hour and minute plus an open flag. createDefault gives 0:00
 * to 6:00 with isOpen false, and toRange turns the times into text for TimeRange2.
 */
package app.core;

import com.torsazo.android.common.json.JsonBean;

public class TimeRange3 implements JsonBean {
    private static final int DEFAULT_START_HOUR = 0;
    private static final int DEFAULT_START_MIN = 0;
    private static final int DEFAULT_END_HOUR = 6;
    private static final int DEFAULT_END_MIN = 0;

    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    public boolean isOpen;
    public static final String TIME_SPLIT = ":";

    public static TimeRange3 createDefault() {
        final TimeRange3 defaultAutoUploadTime = new TimeRange3();
        defaultAutoUploadTime.startHour = DEFAULT_START_HOUR;
        defaultAutoUploadTime.startMinute = DEFAULT_START_MIN;
        defaultAutoUploadTime.endHour = DEFAULT_END_HOUR;
        defaultAutoUploadTime.endMinute = DEFAULT_END_MIN;

        return defaultAutoUploadTime;
    }

    /**
     * Minutes are not zero-padded, so the default range becomes "0:0" and "6:0".
     */
    public TimeRange2 toRange() {
        TimeRange2 result = new TimeRange2(
                this.startHour + TIME_SPLIT + this.startMinute,
                this.endHour + TIME_SPLIT + this.endMinute);

        return result;
    }
}
