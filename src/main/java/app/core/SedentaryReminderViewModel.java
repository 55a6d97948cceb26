/*
 * Cleans up the reminder's hour strings to "HH:mm", falling back to the default start or end when
 * a string can't be read. The cleaned strings become times of day in milliseconds, and millisecond
 * times become localized labels. A changed reminder goes to the band as the "sedentary" setting.
 */
package app.core;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.calrovia.ble.bean.PedometerSedentaryInfo;

import java.util.Collections;
import java.util.Locale;

/**
 * The band's sit-too-long reminder: its hours ("HH:mm", 09:00 to 18:00 until the user picks
 * others), how long a sitting may last, the days it runs and whether it is on.
 */
public class SedentaryReminderViewModel extends BaseViewModel {
    public static final String DEFAULT_START = "09:00";
    public static final String DEFAULT_END = "18:00";

    public String formatStartTime(String time) {
        return normalize(time, DEFAULT_START);
    }

    public String formatEndTime(String time) {
        return normalize(time, DEFAULT_END);
    }

    /** "H:m" as "HH:mm"; a missing or unreadable time gives the fallback. */
    public static String normalize(String time, String fallback) {
        // For example, "9:5" gives "09:05" and "7" gives "07:00", while "25:00" and "ab" give the
        // fallback.
        int[] parts = parse(time);
        return parts == null ? fallback : String.format(Locale.US, "%02d:%02d", parts[0], parts[1]);
    }

    private static int[] parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        // Split drops a trailing empty part, so "12:" reads as 12:00. Parts after the second are
        // ignored, so "9:5:3" reads as 09:05.
        String[] parts = time.split(":");
        try {
            int hour = Integer.parseInt(parts[0].trim());
            int minute = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            return hour < 0 || hour > 23 || minute < 0 || minute > 59 ? null : new int[]{hour, minute};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public long startTimeMillis(String time) {
        // The formatted string can always be read, because the default is readable too, so parts
        // is never null here.
        int[] parts = parse(formatStartTime(time));
        return ScheduleSettings.toMillisOfDay(parts[0], parts[1]);
    }

    public long endTimeMillis(String time) {
        int[] parts = parse(formatEndTime(time));
        return ScheduleSettings.toMillisOfDay(parts[0], parts[1]);
    }

    public String displayStartTime(long millis) {
        return DateUtils.formatDateTime(getApplication(), millis, DateUtils.FORMAT_SHOW_TIME);
    }

    public String displayEndTime(long millis) {
        return DateUtils.formatDateTime(getApplication(), millis, DateUtils.FORMAT_SHOW_TIME);
    }

    public void saveSedentaryInfo(String macAddress, PedometerSedentaryInfo info, SettingCallback callback) {
        // The reminder is sent as a one-element list. The updater sets the row's sedentaryInfos to
        // an equal immutable one-element list.
        sendSetting(macAddress, "sedentary", Collections.singletonList(info),
                row -> row.sedentaryInfos = Collections.singletonList(info), callback);
    }
}
