package app.core;

import android.content.Context;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * The reminder's time picker; its title shows the day chosen in the date picker before it, and a
 * time already past on that day can't be confirmed.
 */
public class ReminderTimePickerDialog extends CalendarTimePickerDialog {

    public ReminderTimePickerDialog(Context context, int themeResId, OnTimeSetListener listener,
                                    int hourOfDay, int minute, boolean is24HourView) {
        super(context, themeResId, listener, hourOfDay, minute, is24HourView);
    }

    public void setDate(Calendar calendar) {
        setCalendar(calendar);
        setTitle(DateFormat.getDateInstance(DateFormat.LONG).format(calendar.getTime()));
    }
}
