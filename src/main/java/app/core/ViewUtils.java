package app.core;

import android.text.format.DateFormat;

import com.torsazo.companion.base.ui.view.numberpicker.NumberPicker;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * The date wheels of a picker: their order as the user's locale writes a date, and the day wheel
 * kept to the days of the picked month.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * The ids of three wheels, left to right, handed to year, month and day in that order as the
     * locale writes a date: in a day-month-year locale the year takes the rightmost wheel.
     */
    public static int[] orderPickerIds(int[] ids) {
        String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMdd");
        int year = pattern.indexOf('y');
        int month = pattern.indexOf('M');
        int day = pattern.indexOf('d');
        return new int[]{ids[rank(year, month, day)], ids[rank(month, year, day)], ids[rank(day, year, month)]};
    }

    /** How many of the others stand before the field. */
    private static int rank(int field, int other1, int other2) {
        return (other1 < field ? 1 : 0) + (other2 < field ? 1 : 0);
    }

    /**
     * Keeps the day wheel to the days of the month that the year and month wheels show (the year
     * wheel's labels are years, the month wheel's values 0 to 11); dayLabels holds the 31 day labels.
     */
    public static void linkPickers(NumberPicker yearPicker, NumberPicker monthPicker, NumberPicker dayPicker,
                                   String[] dayLabels) {
        android.widget.NumberPicker.OnValueChangeListener fit =
                (picker, oldVal, newVal) -> fitDays(yearPicker, monthPicker, dayPicker, dayLabels);
        yearPicker.setOnValueChangedListener(fit);
        monthPicker.setOnValueChangedListener(fit);
        fitDays(yearPicker, monthPicker, dayPicker, dayLabels);
    }

    private static void fitDays(NumberPicker yearPicker, NumberPicker monthPicker, NumberPicker dayPicker,
                                String[] dayLabels) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(yearPicker.getDisplayedValues()[yearPicker.getValue()]), monthPicker.getValue(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayPicker.setDisplayedValues(null);
        dayPicker.setMaxValue(days - 1);
        dayPicker.setDisplayedValues(Arrays.copyOf(dayLabels, days));
    }
}
