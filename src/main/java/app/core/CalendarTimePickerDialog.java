package app.core;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.util.Calendar;

public class CalendarTimePickerDialog extends TimePickerDialog {
    public Calendar calendar;

    public CalendarTimePickerDialog(Context context, int i, OnTimeSetListener onTimeSetListener, int i2, int i3, boolean z) {
        super(context, i, onTimeSetListener, i2, i3, z);
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    // Disables the positive button while the chosen time lies in the past.
    @Override
    public void onTimeChanged(TimePicker timePicker, int i, int i2) {
        // 11 and 12 are Calendar.HOUR_OF_DAY and MINUTE; the date stays as setCalendar supplied.
        // setCalendar must run before any time change.
        this.calendar.set(11, i);
        this.calendar.set(12, i2);
        if (this.calendar.getTimeInMillis() < System.currentTimeMillis()) {
            getButton(-1).setEnabled(false);
        } else {
            getButton(-1).setEnabled(true);
        }
    }
}
