package app.core;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Clock times ("HH:mm") and spans of the weekly sleep page. */
public final class SleepFormatUtils {
    private SleepFormatUtils() {
    }

    /** Minutes after midnight of an "HH:mm" time; 0 for a text that is no such time. */
    public static int minutesOfDay(String time) {
        String[] parts = time == null ? new String[0] : time.split(":");
        if (parts.length != 2) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Minutes from one "HH:mm" time to the next one after it: 23:00 to 08:00 gives 540. */
    public static int getDurationMinutes(String from, String to) {
        int minutes = minutesOfDay(to) - minutesOfDay(from);
        return minutes < 0 ? minutes + 24 * 60 : minutes;
    }

    /** A span or a time of day in ms as "HH:mm" (sign dropped): 27,000,000 gives "07:30". */
    public static String formatDuration(long millis) {
        return TimeFormat.format(Math.abs(millis));
    }

    /** A span in ms as hours and minutes (sign dropped): 27,000,000 gives "7h30m", 600,000 "10m". */
    public static String formatShortDuration(long millis) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(Math.abs(millis));
        return minutes >= 60 ? String.format(Locale.US, "%dh%02dm", minutes / 60, minutes % 60)
                : String.format(Locale.US, "%dm", minutes);
    }
}
