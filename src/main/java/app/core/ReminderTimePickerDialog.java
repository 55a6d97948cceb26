package app.core;

import android.app.TimePickerDialog;
import android.content.Context;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * The reminder's time picker; its title shows the day chosen in the date picker before it.
 */
public class ReminderTimePickerDialog extends TimePickerDialog {

    public ReminderTimePickerDialog(Context context, int themeResId, OnTimeSetListener listener,
                                    int hourOfDay, int minute, boolean is24HourView) {
        super(context, themeResId, listener, hourOfDay, minute, is24HourView);
    }

    public void setDate(Calendar calendar) {
        setTitle(DateFormat.getDateInstance(DateFormat.LONG).format(calendar.getTime()));
    }
}
