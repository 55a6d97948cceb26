/*
 * Builds seven equally wide day labels in Monday-first order with the locale's short names. Each
 * day's on state lives in its view's selected flag. A tap flips one day, getRepeatDays reads the
 * flags as numbers, and setRepeatDays writes them from a list.
 */
package com.torsazo.tickids.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A row of the seven week days (1 Monday .. 7 Sunday) that the parent taps on and off: the days
 * a setting repeats on.
 */
public class WeekDayRepeat extends LinearLayout {
    /**
     * Maps positions to Calendar constants, where Sunday is 1, so the names come out Monday first.
     */
    private static final int[] CALENDAR_DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    private final TextView[] dayViews = new TextView[7];

    public WeekDayRepeat(Context context) {
        this(context, null);
    }

    public WeekDayRepeat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // getShortWeekdays is indexed by those Calendar constants.
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            TextView day = new TextView(context);
            day.setText(names[CALENDAR_DAYS[i]]);
            day.setGravity(Gravity.CENTER);
            setDaySelected(day, false);
            day.setOnClickListener(v -> setDaySelected((TextView) v, !v.isSelected()));
            dayViews[i] = day;
            // Width 0 with weight 1 shares the row evenly among the seven days.
            addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private static void setDaySelected(TextView day, boolean selected) {
        day.setSelected(selected);
        // Days that are off are drawn dimmed.
        day.setAlpha(selected ? 1f : 0.4f);
    }

    public List<Integer> getRepeatDays() {
        List<Integer> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            if (dayViews[i].isSelected()) {
                // Monday and Sunday selected give [1, 7].
                days.add(i + 1);
            }
        }
        return days;
    }

    public void setRepeatDays(List<Integer> days) {
        for (int i = 0; i < 7; i++) {
            // A null list clears every day; numbers outside 1 to 7 match no day.
            setDaySelected(dayViews[i], days != null && days.contains(i + 1));
        }
    }
}
