/*
 * Fills a scrolling list of day rows; setStartDate and setCurrentDate rebuild it, and the row
 * clicks and showPreviousDay/showNextDay go through pick, which rebuilds it and tells the
 * listener. isFirstDay marks both where the list ends and the first-day flag. currentDate must be
 * set before either step method runs, as both dereference it.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torsazo.tickids.ui.calendarview.Calendar;

/**
 * The sport page's day picker: the days from the start date (the first bind) to today, newest
 * first. A picked day, or a step to the day before or after, tells the listener the day and
 * whether it is the first or last of the range.
 */
public class CalendarPopup extends PopupWindow {

    public interface OnDateChangedListener {
        void onDateChanged(Calendar calendar, boolean isFirstDayInRange, boolean isLastDayInRange);
    }

    public final Context context;
    public final LinearLayout dayList;
    public Calendar startDate;
    public Calendar currentDate;
    public OnDateChangedListener listener;

    public CalendarPopup(Context context) {
        super(context);
        this.context = context;
        dayList = new LinearLayout(context);
        dayList.setOrientation(LinearLayout.VERTICAL);
        dayList.setBackgroundColor(Color.WHITE);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(dayList);
        setContentView(scroll);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    public void setCurrentDate(Calendar date) {
        currentDate = date;
        showDays();
    }

    public Calendar getCurrentDate() {
        return currentDate;
    }

    public void setStartDate(Calendar date) {
        startDate = date;
        showDays();
    }

    public void showPreviousDay() {
        // One millisecond before the day's start falls on the day before.
        if (!isFirstDay(currentDate)) {
            pick(CalendarUtils.fromTimestamp(currentDate.getTimeOfDayStart() - 1));
        }
    }

    public void showNextDay() {
        // Stepping never goes past today.
        if (!currentDate.isCurrentDay()) {
            pick(CalendarUtils.fromTimestamp(currentDate.getTimeOfTomorrowStart()));
        }
    }

    private boolean isFirstDay(Calendar day) {
        // Without a start date only today is in range. Otherwise a day on or before the start
        // counts as first: with a start three days ago, that day gives 0.
        return startDate == null ? day.isCurrentDay() : CalendarUtils.daysBetween(day, startDate) <= 0;
    }

    private void pick(Calendar day) {
        currentDate = day;
        showDays();
        // Only pick notifies the listener; the two setters only redraw.
        if (listener != null) {
            listener.onDateChanged(day, isFirstDay(day), day.isCurrentDay());
        }
    }

    private void showDays() {
        dayList.removeAllViews();
        // Rows begin at today and walk back one day each until the first day, so the newest day
        // comes first; a start date after today shows today alone.
        Calendar day = CalendarUtils.today();
        while (true) {
            final Calendar shown = day;
            TextView row = new TextView(context);
            row.setPadding(48, 32, 48, 32);
            row.setText(shown.getFormatStrWithUnit());
            row.setSelected(shown.equals(currentDate));
            row.setOnClickListener(v -> {
                pick(shown);
                dismiss();
            });
            dayList.addView(row);
            if (isFirstDay(day)) {
                break;
            }
            day = CalendarUtils.fromTimestamp(day.getTimeOfDayStart() - 1);
        }
    }
}
