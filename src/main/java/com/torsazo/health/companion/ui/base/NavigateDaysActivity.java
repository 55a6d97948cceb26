/*
 * Pages through days in a ViewPager tied to a wheel date picker or, in list mode, to a week
 * calendar whose header and grid start hidden. The subclass supplies the view model, the page
 * presenters, the date mode and the header views. The view model's day starts fix the page count
 * and labels; the last position is today, and presenters and fetches take a reversed index where 0
 * is today. Only the selected page holds the view model; a pull to refresh, or a page outside the
 * last fetched window, requests about 15 days either side of the selected day, and each selection
 * reports its time through onDateChanged.
 */
package com.torsazo.health.companion.ui.base;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.text.TextUtils;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.health.companion.ui.DatePicker;
import com.torsazo.health.companion.ui.calendars.WeekCalendarAdapter;
import com.torsazo.health.companion.ui.calendars.WeekCalendarView;
import com.torsazo.log.page.PageTracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.core.Analytics2;
import app.core.BaseActivity;
import app.core.CalendarConfig;
import app.core.CompositeReleasable;
import app.core.DayTimeRangePresenter;
import app.core.HistoryViewModel;
import app.core.LayoutRes;
import app.core.NamedPair;
import app.core.ObservableHelper;
import app.core.ResourceIds3;
import app.core.TimeUtils2;
import app.core.ViewPagerAdapterBase;

/**
 * Activity with day navigation feature.
 */
public abstract class NavigateDaysActivity<VM extends HistoryViewModel> extends BaseActivity
    implements View.OnClickListener, DatePicker.OnValueChangeListener,
    DatePicker.OnScrollListener, ViewPager.OnPageChangeListener {
  /**
   * One label per entry of timestamps at the same index; the last one is what the today button and
   * the default start index select.
   */
  public List<String> dateLabels = new ArrayList<>();

  public DayTimeRangePresenter<VM> currentPage;
  public VM viewModel;

  public DatePicker datePicker;
  public WeekCalendarView weekCalendar;
  public Button resetButton;
  public TextView dateText;
  public TextView titleText;
  public ImageView todayButton;

  public ViewPager pager;
  public NavigateDayPageAdapter pagerAdapter;
  public SwipeRefreshLayout refreshLayout;

  public List<Long> timestamps;

  public int scrollState;

  /**
   * Pager position of the selected day and also the picker value; -1 until onCreate reads it.
   */
  public int currentIndex = -1;
  /**
   * Replaced in onCreate by the caller's extra; getStringExtra gives null when the extra is
   * absent.
   */
  public String wearModel = "";
  /** A phone that no watch is paired with; its data comes from the cloud only. */
  public boolean isSecondPhone;
  public NamedPair<Long, Long> dateRange;
  public final CompositeReleasable disposables = new CompositeReleasable();

  @Override
  public PageTracker getPageTracker() {
    return Analytics2.getInstance().getPageTracker("health");
  }

  /**
   * Fetches from 15 days before to 15 days after the selected day's start. Example: with 10 days
   * and currentIndex 9, the reversed index is 0, so the window runs from 15 days before today's
   * start to 15 days after it. Does nothing while currentIndex is negative or after onDestroy.
   */
  public void loadDateRange() {
    if (currentIndex < 0) {
      return;
    }
    if (viewModel == null) {
      return;
    }
    int reversed = toReversedIndex(currentIndex);
    long center = TimeUtils2.getDayStartMillis(System.currentTimeMillis()) - reversed * TimeUnit.DAYS.toMillis(1);
    long from = center - TimeUnit.DAYS.toMillis(15);
    long to = center + TimeUnit.DAYS.toMillis(15);
    dateRange = NamedPair.of(from, to);
    viewModel.fetchHistoryFromCloud(from, to);
  }

  private void onResetClick(View v) {
    weekCalendar.selectLastDay();
    resetButton.setVisibility(View.GONE);
  }

  private void onCalendarDateChanged(String currentDay, String selectedDay, int selectedIndex) {
    dateText.setText(selectedDay);
    if (!currentDay.equals(selectedDay)) {
      resetButton.setVisibility(View.VISIBLE);
    } else {
      resetButton.setVisibility(View.GONE);
    }
    currentIndex = selectedIndex;
    scrollPagerTo(0, selectedIndex);
  }

  private void onDataChanged(Object ignore) {
    refreshPages();
  }

  public final int getTotalDays() {
    return timestamps.size();
  }

  public int getSelectedIndex() {
    return currentIndex;
  }

  /**
   * Example: with 10 days, position 9 gives 0 (today) and position 0 gives 9.
   */
  public final int toReversedIndex(int index) {
    return getTotalDays() - 1 - index;
  }

  public void onExtraClick() {
  }

  @Override
  public void onClick(View v) {
    // Today is the last position; the pager still waits for the picker to be idle, as scrollState
    // is passed on.
    if (v.getId() == ResourceIds3.todayButton) {
      datePicker.setValue(dateLabels.size() - 1);
      currentIndex = dateLabels.size() - 1;
      scrollPagerTo(scrollState, currentIndex);
      todayButton.setVisibility(View.GONE);
    } else if (v.getId() == ResourceIds3.extraButton) {
      onExtraClick();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.activityNavigateDays);
    viewModel = createViewModel();
    viewModel.attach();
    hideToolBar();
    initDateViews(findViewById(ResourceIds3.headerContainer));

    Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/DIN-Regular.otf");
    titleText = findViewById(ResourceIds3.titleText);
    titleText.setTypeface(typeface);

    todayButton = findViewById(ResourceIds3.todayButton);
    todayButton.setOnClickListener(this);

    // Day starts must be read before the adapter is set, since getCount depends on them.
    timestamps = viewModel.getDayStarts();
    // Each label is year/month/day followed by the short weekday name in the device locale.
    DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd E", Locale.getDefault());
    for (int i = 0; i < timestamps.size(); i++) {
      Calendar calendar =  Calendar.getInstance();
      calendar.setTimeInMillis(timestamps.get(i));
      String dateText = dateFormat.format(calendar.getTime());
      dateLabels.add(dateText);
    }
    wearModel = getIntent().getStringExtra("wear_model");
    // TextUtils.isEmpty treats a null and an empty model alike.
    isSecondPhone = TextUtils.isEmpty(CompanionSetting.getWearModel());
    // The caller's start position wins; without it the screen opens on today.
    currentIndex = getIntent().getIntExtra("init_index", dateLabels.size() - 1);
    if (getDateMode() == DateMode.PickerMode) {
      datePicker = findViewById(ResourceIds3.datePicker);
      datePicker.setOnScrollListener(this);
      datePicker.setOnValueChangedListener(this);
      datePicker.setWrapSelectorWheel(false);
      datePicker.setDisplayedValues(dateLabels.toArray(new String[0]));
      datePicker.setMinValue(0);
      datePicker.setMaxValue(dateLabels.size() - 1);
      datePicker.setValue(currentIndex);
      todayButton.setVisibility(View.GONE);
    } else {
      // List mode hides the picker, the calendar header and the week grid, but still wires the
      // calendar so its selection drives the date text, the reset button and the pager.
      findViewById(ResourceIds3.pickerContainer).setVisibility(View.GONE);
      findViewById(ResourceIds3.calendarContainer).setVisibility(View.VISIBLE);
      findViewById(ResourceIds3.calendarHeader).setVisibility(View.GONE);

      weekCalendar = findViewById(ResourceIds3.weekCalendar);
      weekCalendar.setVisibility(View.GONE);
      dateText = findViewById(ResourceIds3.dateText);
      DateFormat todayFormat = DateFormat.getDateInstance();
      String todayString = todayFormat.format(Calendar.getInstance().getTime());
      dateText.setText(todayString);
      resetButton = findViewById(ResourceIds3.resetButton);
      resetButton.setOnClickListener(this::onResetClick);
      weekCalendar.setAdapter(new WeekCalendarAdapter(CalendarConfig.getDefault()));
      weekCalendar.setOnDateUpdateListener((selectedDay, selectedIndex) ->
          onCalendarDateChanged(todayString, selectedDay, selectedIndex));

      View extraView = findViewById(ResourceIds3.extraButton);
      extraView.setOnClickListener(this);
    }

    pager = findViewById(ResourceIds3.viewPager);
    pager.addOnPageChangeListener(this);
    pager.setOffscreenPageLimit(1);

    refreshLayout = findViewById(ResourceIds3.swipeRefresh);
    // The spinner started by a pull stops in refreshPages when the loading signal arrives.
    refreshLayout.setOnRefreshListener(this::loadDateRange);

    pagerAdapter = new NavigateDayPageAdapter();
    pager.setAdapter(pagerAdapter);
    // Set after the adapter so instantiateItem can select the start page once it is built.
    pager.setCurrentItem(currentIndex);

    disposables.add(ObservableHelper.subscribe(viewModel.getLoadingLive(), this::onDataChanged));
  }

  @Override
  public void onDestroy() {
    // The adapter, listener and subscription go before the view model is detached and released;
    // nulling it makes loadDateRange return early.
    super.onDestroy();
    pager.setAdapter(null);
    pager.removeOnPageChangeListener(this);
    disposables.clear();

    if (viewModel != null) {
      viewModel.detach();
      viewModel.release();
      viewModel = null;
    }
  }

  /**
   * Returning true makes onPageSelected fetch even before any window exists; with false it fetches
   * only once dateRange is set.
   */
  public boolean isRangeCheckEnabled() {
    return false;
  }

  @Override
  public void onValueChange(DatePicker picker, int oldVal, int newVal) {
    // Set before moving the pager so onPageSelected finds no difference and leaves the picker
    // alone.
    currentIndex = newVal;

    if (newVal == dateLabels.size() - 1) {
      todayButton.setVisibility(View.GONE);
    } else {
      todayButton.setVisibility(View.VISIBLE);
    }
    scrollPagerTo(scrollState, currentIndex);
  }

  @Override
  public void onScrollStateChange(DatePicker picker, int scrollState) {
    this.scrollState = scrollState;
    scrollPagerTo(scrollState, currentIndex);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int page) {
    // A swipe steps the picker or calendar one day toward the new page; currentIndex changes only
    // through their callbacks.
    if (currentIndex != page && currentIndex >= 0) {
      if (getDateMode() == DateMode.PickerMode) {
        datePicker.moveSelection(page > currentIndex);
      } else {
        weekCalendar.moveSelection(page > currentIndex);
      }
    }
    selectPage(page);
    boolean isOutOfRange = dateRange == null && isRangeCheckEnabled();
    // A point in time, not a day start. Example: with 10 days, page 8 gives now minus one day, and
    // a fetch starts if that lies outside dateRange.
    long selectedTime = System.currentTimeMillis() - toReversedIndex(page) * TimeUnit.DAYS.toMillis(1);
    if (dateRange != null) {
      isOutOfRange = dateRange.first > selectedTime || dateRange.second < selectedTime;
    }
    if (isOutOfRange) {
      refreshLayout.setRefreshing(true);
      loadDateRange();
    }
    // Runs on every selection, after any fetch has been started.
    onDateChanged(selectedTime);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    refreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
  }

  @Override
  public void onPause() {
    super.onPause();

    if (currentPage != null) {
      currentPage.setViewModel(null);
    }
  }

  /**
   * Lets a subclass skip handing the view model back on one resume; onResume clears it each time.
   */
  public boolean skipNextResume = false;

  @Override
  public void onResume() {
    super.onResume();

    if (currentPage != null && !skipNextResume) {
      currentPage.setViewModel(viewModel);
    }
    skipNextResume = false;
  }

  public void scrollCalendarTo(int index) {
    weekCalendar.selectPosition(index);
  }

  /**
   * Keeps the view model on one page at a time; a page not yet built leaves currentPage null until
   * instantiateItem selects it.
   */
  public final void selectPage(int index) {
    if (currentPage != null) {
      currentPage.setViewModel(null);
    }
    currentPage = pagerAdapter.getPage(index);
    if (currentPage != null) {
      currentPage.setViewModel(viewModel);
    }
  }

  public void refreshPages() {
    refreshLayout.setRefreshing(false);
    if (pager.getAdapter() != null) {
      pager.getAdapter().notifyDataSetChanged();
    }
  }

  /**
   * Hook that gets the selected time on each page selection; does nothing by default.
   */
  public void onDateChanged(long time) {
  }

  // The pager only follows the picker once the picker has stopped scrolling.
  public final void scrollPagerTo(int state, int index) {
    if (state == 0 && index != pager.getCurrentItem()) {
      pager.setCurrentItem(index, false);
    }
  }

  public abstract VM createViewModel();

  public abstract DayTimeRangePresenter<VM> createPage(ViewGroup parent, int index);

  public abstract DateMode getDateMode();

  public abstract void initDateViews(ViewGroup parent);

  public enum DateMode {
    PickerMode, ListMode
  }

  /**
   * Builds one presenter per pager position and keeps the live ones in pages, keyed by position,
   * for selectPage.
   */
  public class NavigateDayPageAdapter extends ViewPagerAdapterBase {

    public final SparseArray<DayTimeRangePresenter<VM>> pages = new SparseArray<>();

    public NavigateDayPageAdapter() {
    }

    public DayTimeRangePresenter<VM> getPage(int position) {
      return pages.get(position);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
      // Presenters get the reversed index while pages is keyed by pager position.
      int index = toReversedIndex(position);
      DayTimeRangePresenter<VM> page = createPage(container, index);
      pages.put(position, page);
      container.addView(page.createView());

      if (currentPage == null && currentIndex == position) {
        selectPage(position);
      }
      return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      DayTimeRangePresenter<VM> page = (DayTimeRangePresenter<VM>) object;
      container.removeView(page.createView());
      pages.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // Matches only if createView returns the same view each time, as destroyItem also assumes.
      return object instanceof DayTimeRangePresenter && view == ((DayTimeRangePresenter)object).createView();
    }

    @Override
    public int getItemPosition(Object object) {
      // Every notifyDataSetChanged refreshes each live presenter here.
      if (object instanceof DayTimeRangePresenter) {
        DayTimeRangePresenter page = (DayTimeRangePresenter)object;
        page.refresh();
      }
      return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
      return getTotalDays();
    }

  }
}
