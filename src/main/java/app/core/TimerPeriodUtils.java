package app.core;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.network.model.Schedule;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * How a plug timer's period (see ScheduleUtils) is shown and rebuilt.
 */
public class TimerPeriodUtils {
    private static final int[] DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    /** "Once" for a timer that doesn't repeat, "Every day", or the short names of its days. */
    public static String formatPeriod(int period) {
        if ((period & 0x80) == 0) {
            return App.getContext().getString(R.string.aw_timer_once);
        }
        if ((period & 0x7f) == 0x7f) {
            return App.getContext().getString(R.string.aw_timer_every_day);
        }
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        StringBuilder text = new StringBuilder();
        for (int day : DAYS) {
            if ((period & ScheduleUtils.dayBit(day)) != 0) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(names[day]);
            }
        }
        return text.toString();
    }

    /** The period of a timer that doesn't repeat, for the day it next goes off. */
    public static int buildPeriod(Schedule schedule) {
        return ScheduleUtils.toPeriodMask(schedule);
    }
}
