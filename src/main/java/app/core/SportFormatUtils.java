/*
 * Formats sport metrics in the user's unit system, which RegionUtils reports for the app context.
 * Metric output uses kilometres and imperial output uses a 1600-metre mile. The clock and pace
 * helpers format second counts as time of day fields.
 */
package app.core;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SportFormatUtils {

    /**
     * Speed is metres per second times 3.6 for km/h or 2.25 for mph. For example, 10000 m in 3000
     * s gives 3.33 × 3.6 = "12.0". A distance of zero or less gives "0", and zero seconds with a
     * positive distance formats "Infinity".
     */
    @SuppressLint("DefaultLocale")
    public static String formatSpeed(double distance, int elapsedTimeInSeconds) {
        if (distance > 0) {
            if (RegionUtils.isUnitMetric(AppContext.get())) {
                return String.format("%.1f", (distance / elapsedTimeInSeconds) * 3.6f);
            }

            // mile, convert to miles/hour
            return String.format("%.1f", (distance / elapsedTimeInSeconds) * 2.25f);
        }
        return "0";
    }

    /**
     * Pace is the seconds needed for 1000 m or 1600 m. For example, 10000 m in 3000 s is 3.33 m/s,
     * giving 1000 / 3.33 = 300 seconds per km.
     */
    public static int calcPaceSeconds(double distance, int elapsedTimeInSeconds) {
        if (distance > 0) {
            if (RegionUtils.isUnitMetric(AppContext.get())) {
                return (int) (1000 / (distance / elapsedTimeInSeconds));
            }

            // mile, seconds per mile
            return (int) (1600 / (distance / elapsedTimeInSeconds));
        }
        return 0;
    }

    /**
     * @param distance unit: meters
     * @return distance with km or mile
     */
    @SuppressLint("DefaultLocale")
    public static String formatDistance(double distance) {
        // mile
        return RegionUtils.isUnitMetric(AppContext.get())
                ? String
                .format("%.2f",
                        distance * 1.0d / 1000)
                : String
                .format("%.2f",
                        distance * 1.0d / 1600);
    }

    public static String formatIntValue(double number) {
        // The cast truncates toward zero, so 9.9 gives "9".
        return String.valueOf((int) number);
    }

    /**
     * @return number with one decimal
     */
    @SuppressLint("DefaultLocale")
    public static String formatOneDecimal(float number) {
        return String.format("%.1f", number);
    }

    /**
     * @param time time in seconds
     * @return format: HH:mm:ss
     */
    public static String formatClockTime(int time) {
        // Subtracting the default zone's raw offset cancels the formatter's zone, so the seconds
        // read as a duration. For example, 3661 gives "01:00:01".
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault())
                .format(time * 1000 - TimeZone.getDefault().getRawOffset());
    }

    /**
     * @param seconds seconds number
     * @return format: mm'ss"
     */
    public static String formatPaceMinutes(int seconds) {
        // Only the minute and second fields of a UTC time are read, so hours are dropped and
        // seconds are not padded. For example, 3700 seconds (1 h 1 m 40 s) gives 1'40".
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(new Date(seconds * 1000));
        int minutes = calendar.get(Calendar.MINUTE);
        int left = calendar.get(Calendar.SECOND);
        return minutes + "'" + left + "\"";
    }

}
