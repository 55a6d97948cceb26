package app.core;

import com.torsazo.companion.aw.network.model.Schedule;

import java.util.Calendar;

/**
 * Day bits of a plug timer's period: Monday 1, Tuesday 2, ... Sunday 64; 0x80 marks a timer that
 * repeats on its days. A timer that doesn't repeat carries the bit of the one day it goes off.
 */
public class ScheduleUtils {
    /** The bit of the day the schedule next goes off: today if its minute of the day is still ahead. */
    public static int toPeriodMask(Schedule schedule) {
        Calendar now = Calendar.getInstance();
        int minuteOfDay = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (schedule.time <= minuteOfDay) {
            now.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dayBit(now.get(Calendar.DAY_OF_WEEK));
    }

    /** Calendar.MONDAY gives 1, ... Calendar.SUNDAY gives 64. */
    public static int dayBit(int calendarDay) {
        int index = (calendarDay + 5) % 7;
        return 1 << index;
    }
}
