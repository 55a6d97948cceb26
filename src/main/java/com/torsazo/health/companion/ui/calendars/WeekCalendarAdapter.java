/*
 * Builds one record per week from a start date up to the current day for a horizontally paged
 * calendar, and tracks the selected day. Columns run from 0 for Monday to 6 for Sunday. countWeeks
 * sets firstDayOffset, which toPosition and selectPosition use to convert between a week and
 * column pair and a day count from the start date. Selection changes go through updateSelection,
 * which asks RecyclerView to rebind rows, and are then reported to the OnDateUpdateListener.
 */
package com.torsazo.health.companion.ui.calendars;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.core.LayoutRes;
import app.core.Logger2;
import app.core.TimeRecord;

public class WeekCalendarAdapter extends RecyclerView.Adapter<WeekViewHolder> {

  private static final String TAG = "WeekCalendarAdapter";

  public int weekCount;
  /**
   * Per week: timestamp is its Monday, total its number, index the selected column or -1, count
   * the last selectable column on the final week and -1 elsewhere, flags on week 0 the columns
   * before the start date.
   */
  public List<TimeRecord> days;
  public int selectedPosition;
  /**
   * 1-based column of the start date, from 1 for Monday to 7 for Sunday.
   */
  public int firstDayOffset;
  public WeekCalendarView.OnDateUpdateListener dateUpdateListener;
  public WeekCalendarView.OnWeekDaySelectListener dayClickListener;

  public WeekCalendarAdapter(long startDate) {
    days = new ArrayList<>();
    selectedPosition = -1;

    initDays(startDate);
  }

  private void onDayClicked(int weekIndex, int selectedDay) {
    selectValidDay(weekIndex, selectedDay);
    dateUpdateListener.onDateUpdated(getSelectedDateText(), toPosition(weekIndex, selectedDay));
  }

  /**
   * Holders copy dayClickListener when they are created, so this must run before the RecyclerView
   * creates them, that is before the view is attached.
   */
  public void setOnDateUpdateListener(WeekCalendarView.OnDateUpdateListener listener) {
    dateUpdateListener = listener;
    dayClickListener =
        (weekIndex, selectedDay) -> WeekCalendarAdapter.this.onDayClicked(weekIndex, selectedDay);
  }

  public final void initDays(long startDate) {
    Calendar startCalendar = Calendar.getInstance();
    Calendar endCalendar = Calendar.getInstance();
    startCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
    endCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
    int endWeekStart = endCalendar.getFirstDayOfWeek();
    // DAY_OF_WEEK is 1 for Sunday, so this maps Monday to 0 and Sunday to 6. For example,
    // Wednesday (4) gives (4-1+6)%7 = 3...
    int endDayIndexInWeek = (endCalendar.get(Calendar.DAY_OF_WEEK) - endWeekStart + 6) % 7;

    startCalendar.setTimeInMillis(startDate);
    long endDate = endCalendar.getTimeInMillis();

    weekCount = countWeeks(startDate, endDate);
    selectedPosition = weekCount - 1;

    days.clear();
    for (int i = 0; i < weekCount; i++) {
      TimeRecord weekData = new TimeRecord();
      if (i == 0) {
        // Steps week 0 back to its Monday: a Wednesday start (offset 3) moves back 2 days, so
        // every later week also starts on a Monday.
        startCalendar.add(Calendar.DAY_OF_YEAR, 1 - firstDayOffset);
        weekData.flags = firstDayOffset - 1;  // days of the first week before the start date
      }
      weekData.timestamp = startCalendar.getTimeInMillis();
      weekData.total = i;
      weekData.index = -1;
      // Today's column becomes both the last selectable column and the initial selection. With a
      // single week, that week gets both the first-week and last-week settings.
      if (i == weekCount - 1) {
        weekData.count = endDayIndexInWeek;
        weekData.index = endDayIndexInWeek;
      } else {
        weekData.count = -1;
      }
      days.add(weekData);
      startCalendar.add(Calendar.WEEK_OF_YEAR, 1);
    }
  }

  @Override
  public int getItemCount() {
    return weekCount;
  }

  /**
   * Days from the start date to a cell. With offset 3, week 0 column 2 gives 0, the start date,
   * and week 1 column 0 gives 7+0-3+1 = 5.
   */
  public final int toPosition(int weekIndex, int selectedDay) {
    return weekIndex * 7 + selectedDay - firstDayOffset + 1;
  }

  public final int countWeeks(long startDate, long endDate) {
    if (endDate < startDate) {
      Logger2.d(TAG, "Expected end date is larger than start date!");
      return 0;
    }

    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(startDate);
    calendar.setFirstDayOfWeek(Calendar.SUNDAY);
    // Sunday gives 0, which the next line turns into 7, so Monday is 1 and Saturday 6.
    firstDayOffset = Math.abs(calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek());
    firstDayOffset = firstDayOffset == 0 ? 7 : firstDayOffset;
    int days = (int) ((endDate - startDate) / (1000 * 60 * 60 * 24));

    // add days offset
    int weeks = (firstDayOffset - 1 + days) / 7 + 1;
    // For example, offset 3 with 10 days gives (3-1+10)/7+1 = 2 weeks.
    return weeks;
  }

  /**
   * Wraps column 6 to 0 and 0 to 6 across weeks, and returns true only when the week changes, so
   * the view knows to scroll.
   */
  public boolean moveSelection(boolean moveForward) {
    int weekIndex = selectedPosition;
    TimeRecord item = days.get(weekIndex);
    int selectedDay = item.index;

    // The head is only logged, not stopped. Going back from week 0 column 0 yields week -1,
    // which selectDay ignores. At the end the selection stays where it is.
    if (weekIndex == 0 && selectedDay == 0 && !moveForward) {
      Logger2.info(TAG, "Scroll to the head");
    }
    boolean isScrollToNextWeek = false;
    if (weekIndex == weekCount - 1 && selectedDay == 6 && moveForward) {
      Logger2.info(TAG, "Scroll to the end");
      return false;
    }

    if (moveForward) {
      selectedDay++;
      if (selectedDay >= 7) {
        selectedDay %= 7;
        weekIndex++;
        isScrollToNextWeek = true;
      }
    } else {
      selectedDay--;
      if (selectedDay < 0) {
        selectedDay += 7;
        weekIndex--;
        isScrollToNextWeek = true;
      }
    }
    selectDay(weekIndex, selectedDay);
    return isScrollToNextWeek;
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  public String getSelectedDateText() {
    TimeRecord weekData = days.get(selectedPosition);
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(weekData.timestamp);
    calendar.add(Calendar.DAY_OF_MONTH, weekData.index);
    DateFormat dateFormat = DateFormat.getDateInstance();
    return dateFormat.format(calendar.getTime());
  }

  public int getWeekCount() {
    return weekCount;
  }

  @Override
  public void onBindViewHolder(WeekViewHolder holder, int position) {
    holder.bind(days.get(position));
  }

  @Override
  public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(LayoutRes.week_calendar_item, parent, false);
    return new WeekViewHolder(view, weekCount, dayClickListener);
  }

  public void selectPosition(int position) {
    int weekIndex = (position + firstDayOffset - 1) / 7;
    int selectedDay = (position + firstDayOffset - 1) % 7;
    selectDay(weekIndex, selectedDay);
  }

  /**
   * Negative indices are ignored, so stepping back from the first cell does nothing; unlike
   * selectValidDay, this also reports the date.
   */
  public void selectDay(int weekIndex, int selectedDay) {
    if (weekIndex >= 0 && selectedDay >= 0) {
      updateSelection(weekIndex, selectedDay, true);
      dateUpdateListener.onDateUpdated(getSelectedDateText(), toPosition(weekIndex, selectedDay));
    }
  }

  public void selectLastDay() {
    int lastWeek = weekCount - 1;
    int selectedDay = days.get(lastWeek).count;
    selectDay(lastWeek, selectedDay);
  }

  public final void selectValidDay(int weekIndex, int selectedDay) {
    if (weekIndex >= 0 && selectedDay >= 0) {
      updateSelection(weekIndex, selectedDay, true);
    }
  }

  /**
   * Clears the old week's marker before setting the new one. On a week change the old row is
   * always rebound, and notify decides whether the new row is rebound as well.
   */
  public final void updateSelection(int weekIndex, int selectedDay, boolean notify) {
    int lastSelectedWeek = selectedPosition;
    days.get(lastSelectedWeek).index = -1;
    days.get(weekIndex).index = selectedDay;
    if (selectedPosition == weekIndex && notify) {
      notifyItemChanged(selectedPosition);
      selectedPosition = weekIndex;
    } else if (selectedPosition != weekIndex) {
      notifyItemChanged(selectedPosition);
      if (notify) {
        notifyItemChanged(weekIndex);
      }
      selectedPosition = weekIndex;
    }
  }
}
