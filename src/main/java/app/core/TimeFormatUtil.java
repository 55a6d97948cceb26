/*
 * Turns millisecond durations and epoch timestamps into display strings. These are clock-style
 * text, localized coarse duration labels from string resources, compact h/m/s text, and date
 * patterns in the default locale and time zone.
 */
package app.core;

import android.content.Context;

import com.torsazo.companion.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatUtil {
    public static String formatHmsFromMillis(long millis){
        // Truncates to whole seconds, and hours are not wrapped into days. For example, 90061000
        // ms is 90061 s, which gives "25:01:01".
        int sumSecond = (int) (millis/1000);
        int second = sumSecond % 60;
        int minute = (sumSecond / 60) % 60;
        int hour = sumSecond / (60*60);
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    public static String formatMinutesSecondsMillis(long millis) {
        // Rounds to the nearest second, and minutes are not wrapped into hours. So 61500 ms rounds
        // to 62 s and gives "01:02", while 3600000 ms gives "60:00".
        long totalSeconds = Math.round(millis / 1000.0);
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        String minutesString = (minutes < 10 ? "" + "0" : "") + minutes + ":";
        minutesString = (seconds < 10 ? minutesString + "0" : minutesString);
        minutesString += seconds;
        return minutesString;
    }

    public static String formatRecordDuration(Context context, int duration) {
        int sumSeconds = duration / 1000;
        int seconds = sumSeconds % 60;
        int minutes = (sumSeconds / 60) % 60;
        int hours = sumSeconds / (60 * 60);
        // Only the largest nonzero unit is shown. One hour uses the singular string and more hours
        // the plural; below an hour whole minutes are shown, and under a minute a fixed
        // unformatted string is returned. For example, 150000 ms is 150 s, which gives the minute
        // string with 2.
        if (hours > 0) {
            if (hours == 1) {
                return String.format(context.getResources().getString(R.string.record_pay_convert_hour_time), hours);
            } else {
                return String.format(context.getResources().getString(R.string.record_pay_convert_hours_time), hours);
            }
        } else {
            if (minutes > 0) {
                return String.format(context.getResources().getString(R.string.record_pay_convert_minute_time),minutes);
            } else {
                return context.getResources().getString(R.string.record_pay_convert_one_year);
            }
        }
    }

    public static String formatDurationCompact(int duration) {
        int sumSeconds = duration / 1000;
        int seconds = sumSeconds % 60;
        int minutes = (sumSeconds / 60) % 60;
        int hours = sumSeconds / (60 * 60);
        // Leading zero units are dropped: 3725000 ms gives "01h02m05s", 65000 ms gives "01m05s"
        // and 5000 ms gives "05s".
        if (hours > 0) {
            return String.format("%02dh%02dm%02ds", hours, minutes, seconds);
        } else {
            if (minutes > 0) {
                return String.format("%02dm%02ds", minutes, seconds);
            } else {
                return String.format("%02ds", seconds);
            }
        }
    }

    public static String formatDateTime(long millis) {
        // Each call builds a new formatter that uses the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(millis);
        return dateFormat.format(date);
    }

    public static String formatDate(long millis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date(millis);
        return dateFormat.format(date);
    }
}
