/*
 * Converts milliseconds and seconds to rounded minutes, and formats times and durations as
 * strings.
 */
package app.core;

import java.util.concurrent.TimeUnit;

public class TimeUtils {

  public static int millisToMinutes(long millis) {
    // Rounds half up: 90000 ms is 1.5 minutes and gives 2, while 89999 gives 1.
    return (int) Math.round(millis * 1.0 / TimeUnit.MINUTES.toMillis(1));
  }

  public static int secondsToMinutes(int seconds) {
    // Same rounding on seconds: 90 gives 2, 89 gives 1.
    return Math.round(seconds / 60.0f);
  }

  public static String formatTime(long millis) {
    return TimeFormatter.format(millis);
  }

  /**
   * A duration in seconds as h:mm:ss, or mm:ss under an hour; 3725 gives "1:02:05".
   */
  public static String formatDuration(long seconds) {
    long h = seconds / 3600;
    long m = (seconds % 3600) / 60;
    long s = seconds % 60;
    return h > 0 ? String.format(java.util.Locale.US, "%d:%02d:%02d", h, m, s)
        : String.format(java.util.Locale.US, "%02d:%02d", m, s);
  }
}
