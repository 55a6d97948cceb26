/*
 * Hosts the week calendar as a horizontal RecyclerView that snaps one week at a time and forwards
 * selection commands to WeekCalendarAdapter. The adapter and its date listener are handed in first
 * and only attached to the list in onAttachedToWindow, which then scrolls to the last week and
 * selects today.
 */
package com.torsazo.health.companion.ui.calendars;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.core.IdRes;
import app.core.LayoutRes;

public class WeekCalendarView extends FrameLayout {

  public WeekCalendarAdapter adapter;
  public RecyclerView recyclerView;
  private final PagerSnapHelper snapHelper = new PagerSnapHelper();

  public interface OnDateUpdateListener {
    void onDateUpdated(String dateText, int selectedDate);
  }

  public interface OnWeekDaySelectListener {
    void onWeekDaySelected(int weekIndex, int selectedDay);
  }

  public WeekCalendarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  /**
   * Scrolls only when the adapter reports that the selection moved into another week.
   */
  public void moveSelection(boolean moveForward) {
    if (adapter.moveSelection(moveForward)) {
      recyclerView.scrollToPosition(adapter.getSelectedPosition());
    }
  }

  public final void initViews(Context context) {
    inflate(context, LayoutRes.week_calendar, this);
    recyclerView = (RecyclerView) findViewById(IdRes.list_week);

    LinearLayoutManager layoutManager =
        new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);

    // With change animations off, the rows that updateSelection rebinds redraw in place.
    SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
    itemAnimator.setSupportsChangeAnimations(false);
  }

  public void selectPosition(int position) {
    if (adapter != null) {
      adapter.selectPosition(position);
      recyclerView.scrollToPosition(adapter.getSelectedPosition());
    }
  }

  public void selectLastDay() {
    if (adapter != null) {
      recyclerView.scrollToPosition(adapter.getWeekCount() - 1);
      adapter.selectLastDay();
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // setAdapter and the listener must come before attachment, since a later setAdapter is not
    // passed on to the RecyclerView.
    recyclerView.setAdapter(adapter);
    snapHelper.attachToRecyclerView(recyclerView);
    selectLastDay();
  }

  public void setAdapter(WeekCalendarAdapter adapter) {
    this.adapter = adapter;
  }

  /**
   * Ignored while no adapter is set, so call setAdapter first.
   */
  public void setOnDateUpdateListener(OnDateUpdateListener dateUpdateListener) {
    if (adapter != null) {
      adapter.setOnDateUpdateListener(dateUpdateListener);
    }
  }
}
