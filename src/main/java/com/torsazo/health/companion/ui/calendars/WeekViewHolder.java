/*
 * Shows one week as seven day cells and handles taps on them. bind fills in each cell's weekday
 * name and day of month from the week record and marks the selected column. It also greys out the
 * columns before the start date in the first week and those after today in the last week. A tap is
 * mapped from the cell's view id to a column, checked against that range, and passed to the
 * adapter's listener before the backgrounds are updated locally.
 */
package com.torsazo.health.companion.ui.calendars;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import app.core.ArrayRes;
import app.core.ColorRes;
import app.core.DrawableRes;
import app.core.IdRes;
import app.core.TimeRecord;

public class WeekViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

  public final Context context;
  public final View rootView;
  public String[] weekDayNames;
  public TextView[] dayViews;
  public int totalWeeks;
  public int weekIndex;
  public int selectedDay;
  public TimeRecord weekData;

  public WeekCalendarView.OnWeekDaySelectListener dayClickListener;

  public WeekViewHolder(View itemView, int totalWeeks,
                        WeekCalendarView.OnWeekDaySelectListener listener) {
    super(itemView);
    context = itemView.getContext();
    rootView = itemView;
    this.totalWeeks = totalWeeks;
    dayClickListener = listener;
    weekDayNames = context.getResources().getStringArray(ArrayRes.week_day_names);
    dayViews = new TextView[7];
  }

  public void bind(TimeRecord data) {
    weekData = data;
    weekIndex = data.total;
    Calendar startCalendar = Calendar.getInstance();
    startCalendar.setTimeInMillis(data.timestamp);
    Resources res = context.getResources();
    Calendar weekDay = Calendar.getInstance();
    int firstDayOfWeek = weekDay.getFirstDayOfWeek();
    // Cells are found by the ids day0 to day6, and the calendar advances one day per column from
    // the week's timestamp.
    for (int i = 0; i < 7; i++) {
      String dayViewName = "day" + i;
      int resId = res.getIdentifier(dayViewName, "id", context.getPackageName());
      LinearLayout dayView = (LinearLayout) rootView.findViewById(resId);
      dayView.setOnClickListener(this);
      TextView weekDayText = (TextView) dayView.findViewById(IdRes.week_day);
      dayViews[i] = (TextView) dayView.findViewById(IdRes.month_day);
      weekDayText.setText(weekDayNames[i%7]);
      dayViews[i].setText(String.valueOf(startCalendar.get(Calendar.DAY_OF_MONTH)));
      startCalendar.add(Calendar.DAY_OF_YEAR, 1);
    }
    // Every cell is reset before selection and dimming, because a recycled holder still shows its
    // previous week.
    resetDayViews();
    int selectedDay = weekData.index;
    if (selectedDay != -1) {
      setSelectedBackground(dayViews[selectedDay]);
      this.selectedDay = selectedDay;
    }
    // On the last week, today's marker is applied and the columns after today are dimmed.
    if (weekIndex == totalWeeks - 1) {
      highlightLastDay(selectedDay);
      dimTrailingDays();
    }
    if (weekIndex == 0) {
      // flags counts the columns before the start date; a Wednesday start gives 2, so columns 0
      // and 1 are dimmed.
      if (data.flags != 0) {
        for (int i = 0; i < data.flags; i++) {
          dayViews[i].setTextColor(res.getColor(ColorRes.day_text_disabled));
        }
      }
    }
  }

  public final void clearSelectedDay() {
    if (selectedDay >= 0) {
      setUnselectedBackground(dayViews[selectedDay]);
    }
  }

  public final void dimTrailingDays() {
    for (int i = weekData.count + 1; i < 7; i++) {
      Resources res = context.getResources();
      dayViews[i].setTextColor(res.getColor(ColorRes.day_text_disabled));
    }
  }

  public final void resetDayViews() {
    for (TextView dayView : dayViews) {
      setUnselectedBackground(dayView);
      dayView.setTextColor(-1);
    }
  }

  /**
   * Taps on dimmed columns are dropped. The listener runs first so the adapter records the
   * selection, and the local background change then shows it without waiting for a rebind.
   */
  public void onDaySelected(int dayIndex) {
    // last week cannot select trailing days
    // first week cannot select leading days
    if ((weekIndex == totalWeeks - 1 && dayIndex > weekData.count) ||
        (weekIndex == 0 && dayIndex < weekData.flags)) {
      return;
    }
    if (dayClickListener != null) {
      dayClickListener.onWeekDaySelected(weekIndex, dayIndex);
    }
    if (dayIndex != selectedDay) {
      clearSelectedDay();
      selectDay(dayIndex);
      // Re-applies today's marker, so today goes back to the plain background when another day is
      // picked.
      if (weekIndex == totalWeeks - 1) {
        highlightLastDay(dayIndex);
      }
    }
  }

  /**
   * count is -1 outside the last week, so nothing happens there. Today's column is drawn selected
   * when chosen and otherwise gets the plain background instead of the unselected one.
   */
  public final void highlightLastDay(int dayIndex) {
    int todayIndex = weekData.count;
    if (todayIndex > -1) {
      if (dayIndex == todayIndex) {
        setSelectedBackground(dayViews[todayIndex]);
      } else {
        setPlainBackground(dayViews[todayIndex]);
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
  public final void setSelectedBackground(TextView view) {
    view.setBackground(context.getDrawable(DrawableRes.bg_day_selected));
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
  public final void setPlainBackground(TextView view) {
    view.setBackground(context.getDrawable(DrawableRes.bg_day_plain));
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
  public final void setUnselectedBackground(TextView view) {
    view.setBackground(context.getDrawable(DrawableRes.bg_day_unselected));
  }

  public final void selectDay(int dayIndex) {
    setSelectedBackground(dayViews[dayIndex]);
    selectedDay = dayIndex;
  }

  @Override
  public void onClick(View view) {
    // Ids other than day0 to day6 leave the index at -1.
    int dayIndex = -1;
    int id = view.getId();
    if (id == IdRes.day0) {
      dayIndex = 0;
    } else if (id == IdRes.day1) {
      dayIndex = 1;
    } else if (id == IdRes.day2) {
      dayIndex = 2;
    } else if (id == IdRes.day3) {
      dayIndex = 3;
    } else if (id == IdRes.day4) {
      dayIndex = 4;
    } else if (id == IdRes.day5) {
      dayIndex = 5;
    } else if (id == IdRes.day6) {
      dayIndex = 6;
    }
    onDaySelected(dayIndex);
  }
}
