package app.core;

import android.text.TextUtils;

import com.calrovia.ble.bean.constant.WeekDay;

import java.util.ArrayList;
import java.util.List;

/**
 * The days a reminder repeats on, as the repeat picker hands them around: day numbers joined by
 * commas, 1 for Monday to 7 for Sunday ("1,3,5"); empty for no repeat. An alarm keeps them as a
 * bit mask, bit 0 for Monday to bit 6 for Sunday.
 */
public final class RepeatDays {
    private RepeatDays() {
    }

    public static String fromMask(int mask) {
        List<String> days = new ArrayList<>();
        for (int day = 1; day <= 7; day++) {
            if ((mask & (1 << (day - 1))) != 0) {
                days.add(String.valueOf(day));
            }
        }
        return TextUtils.join(",", days);
    }

    public static int toMask(String days) {
        int mask = 0;
        for (int day : numbers(days)) {
            mask |= 1 << (day - 1);
        }
        return mask;
    }

    public static String encode(List<WeekDay> days) {
        List<String> numbers = new ArrayList<>();
        for (WeekDay day : WeekDay.values()) {
            if (days.contains(day)) {
                numbers.add(String.valueOf(day.ordinal() + 1));
            }
        }
        return TextUtils.join(",", numbers);
    }

    public static List<WeekDay> decode(String days) {
        List<WeekDay> result = new ArrayList<>();
        for (int day : numbers(days)) {
            result.add(WeekDay.values()[day - 1]);
        }
        return result;
    }

    /** The day numbers in the text, in week order; unreadable parts are left out. */
    public static List<Integer> numbers(String days) {
        List<Integer> result = new ArrayList<>();
        if (TextUtils.isEmpty(days)) {
            return result;
        }
        for (int day = 1; day <= 7; day++) {
            for (String part : days.split(",")) {
                if (part.trim().equals(String.valueOf(day))) {
                    result.add(day);
                    break;
                }
            }
        }
        return result;
    }
}
