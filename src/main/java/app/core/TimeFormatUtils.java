package app.core;

import android.content.Context;
import android.text.format.DateFormat;

import com.torsazo.health.common.data.pojo.MotionType;
import com.torsazo.sleep.data.pojo.SleepRecord;

import java.util.Calendar;
import java.util.Date;

/**
 * Formats times, durations and sleep labels for display. Clock times use "HH:mm" or "hh:mm a"
 * depending on the device's 24-hour setting. Durations and labels come from SleepStrings
 * resources.
 */
public class TimeFormatUtils {

    public static CharSequence formatTimeMillis(Context context, long timeMillis) {
        Calendar c = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone, so the shown time is local.
        c.setTimeInMillis(timeMillis);
        return TimeFormatUtils.formatCalendarTime(context, c);
    }

    public static CharSequence formatCalendarTime(Context context, Calendar c) {
        if (DateFormat.is24HourFormat(context)) {
            return DateFormat.format("HH:mm", c);
        } else {
            return DateFormat.format("hh:mm a", c);
        }
    }

    public static CharSequence formatDate(Context context, Date date) {
        if (DateFormat.is24HourFormat(context)) {
            return DateFormat.format("HH:mm", date);
        } else {
            return DateFormat.format("hh:mm a", date);
        }
    }

    /**
     * For example, 135 gives hours 2 and minutes 15, using the hours-and-minutes string; 45 gives
     * hours 0 and uses the minutes-only string. Negative input also takes the minutes-only branch.
     */
    public static CharSequence formatDuration(Context context, int minutes) {
        int hours = minutes / 60;
        minutes %= 60;
        if (hours > 0) {
            return context.getString(SleepStrings.durationHoursMinutes, hours, minutes);
        } else {
            return context.getString(SleepStrings.durationMinutes, minutes);
        }
    }

    /**
     * Zero or negative input gives 0, and anything under one minute gives 1. Otherwise the minutes
     * are rounded to the nearest whole: 90000 ms is 1.5 minutes and gives 2, while 89000 ms gives
     * 1.
     */
    public static int minutesFromMillis(long millis) {
        if (millis <= 0) {
            return 0;
        }
        float durationInSeconds = millis / 1000f;
        float durationInMinutesF = durationInSeconds / 60f;
        if (durationInMinutesF < 1) {
            return 1;
        }
        return Math.round(durationInMinutesF);
    }

    public static String getMotionLabel(Context context, MotionType motion){
        int res;
        // A null motion throws NullPointerException at the switch; any value not listed gets the
        // awake label.
        switch (motion){
            case Awake:
                res = SleepStrings.awake;
                break;
            case Rem:
                res = SleepStrings.rem;
                break;
            case LightSleep:
                res = SleepStrings.lightSleep;
                break;
            case DeepSleep:
                res = SleepStrings.deepSleep;
                break;
            default:
                res = SleepStrings.awake;
                break;
        }
        return context.getString(res);
    }

    public static String getSleepLabel(Context context, SleepRecord.TimeType type) {
        int res = 0;
        // These cases share their string ids with getMotionLabel for Awake, Rem, LightSleep and
        // DeepSleep.
        switch (type) {
            case InBed:
                res = SleepStrings.inBed;
                break;
            case InSleep:
                res = SleepStrings.inSleep;
                break;
            case FallAsleep:
                res = SleepStrings.fallAsleep;
                break;
            case Awake:
                res = SleepStrings.awake;
                break;
            case Rem:
                res = SleepStrings.rem;
                break;
            case LightSleep:
                res = SleepStrings.lightSleep;
                break;
            case DeepSleep:
                res = SleepStrings.deepSleep;
                break;
            default:
                break;
        }
        return context.getString(res);
    }

}
