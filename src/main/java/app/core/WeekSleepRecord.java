package app.core;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * One night of the weekly sleep chart. date is the night's start (epoch milliseconds);
 * sleepTime and getUpTime are milliseconds after midnight of that day, so a get-up time on the
 * next morning is more than 24 hours. A regular night (both ends within 20 minutes of the
 * expected times) shows the record icon. path and iconRect are set by WeeklyRecordView.
 */
public class WeekSleepRecord {
    public long date;
    public long endDate;
    public long sleepTime;
    public long getUpTime;
    public boolean showIcon;
    public Path path;
    public RectF iconRect;

    public WeekSleepRecord(long date, long endDate, long sleepTime, long getUpTime, boolean showIcon) {
        this.date = date;
        this.endDate = endDate;
        this.sleepTime = sleepTime;
        this.getUpTime = getUpTime;
        this.showIcon = showIcon;
    }
}
