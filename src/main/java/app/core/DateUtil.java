package app.core;

import android.content.Context;
import android.text.format.DateFormat;

import com.torsazo.companion.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Day checks and short time labels for the kids screens: a time of today shows as its hour and
 * minute, one of yesterday with "Yesterday" before it, and an older one with its date.
 */
public final class DateUtil {
    private DateUtil() {
    }

    public static boolean isToday(long timestamp) {
        return daysAgo(timestamp) == 0;
    }

    public static boolean isYesterday(long timestamp) {
        return daysAgo(timestamp) == 1;
    }

    public static String formatTime(Context context, long timestamp) {
        String time = DateFormat.getTimeFormat(context).format(new Date(timestamp));
        if (isToday(timestamp)) {
            return time;
        } else if (isYesterday(timestamp)) {
            return context.getString(R.string.yesterday) + " " + time;
        }
        return DateFormat.getDateFormat(context).format(new Date(timestamp)) + " " + time;
    }

    public static String formatTimestamp(Context context, long timestamp) {
        return formatTime(context, timestamp);
    }

    /**
     * Whole calendar days between the timestamp's day and today; negative for a later day.
     */
    private static long daysAgo(long timestamp) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timestamp);
        Calendar now = Calendar.getInstance();
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        }
        startOfDay(then);
        startOfDay(now);
        return Math.round((now.getTimeInMillis() - then.getTimeInMillis()) / 86400000d);
    }

    private static void startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
