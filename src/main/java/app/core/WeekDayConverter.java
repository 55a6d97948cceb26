package app.core;

import com.calrovia.ble.bean.constant.WeekDay;

/**
 * A week day stored as text: its name ("MONDAY", any case), or null for other text.
 */
public final class WeekDayConverter {
    private WeekDayConverter() {
    }

    public static WeekDay fromString(String value) {
        for (WeekDay day : WeekDay.values()) {
            if (day.name().equalsIgnoreCase(value == null ? null : value.trim())) {
                return day;
            }
        }
        return null;
    }
}
