package app.core;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import java.util.Calendar;

public class CalendarTimePickerDialog extends TimePickerDialog {
    public Calendar calendar;

    public CalendarTimePickerDialog(Context context, int themeResId, OnTimeSetListener onTimeSetListener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, themeResId, onTimeSetListener, hourOfDay, minute, is24HourView);
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    // Disables the positive button while the chosen time lies in the past.
    @Override
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        // The date stays as setCalendar supplied.
        // setCalendar must run before any time change.
        this.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        this.calendar.set(Calendar.MINUTE, minute);
        if (this.calendar.getTimeInMillis() < System.currentTimeMillis()) {
            getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } else {
            getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
    }
}
