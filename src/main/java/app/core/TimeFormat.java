package app.core;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Formats a time of day given as milliseconds after midnight, e.g. 82,800,000 as "23:00".
 */
public final class TimeFormat {
    private TimeFormat() {
    }

    public static String format(long millisOfDay) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisOfDay) % (24 * 60);
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
