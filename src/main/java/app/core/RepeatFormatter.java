package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The repeat days (see RepeatDays) as the screens show them: the days' short names in week order,
 * in the phone's language.
 */
public final class RepeatFormatter {
    private static final int[] CALENDAR_DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    private RepeatFormatter() {
    }

    public static String format(Context context, String days) {
        String[] names = DateFormatSymbols.getInstance(context.getResources().getConfiguration().locale).getShortWeekdays();
        List<String> shown = new ArrayList<>();
        for (int day : RepeatDays.numbers(days)) {
            shown.add(names[CALENDAR_DAYS[day - 1]]);
        }
        return TextUtils.join(" ", shown);
    }
}
