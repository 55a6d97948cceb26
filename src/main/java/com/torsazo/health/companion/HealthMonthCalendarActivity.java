/*
 * Shows a scrollable month calendar with seven days per row, where each day's ring shows steps,
 * exercise minutes and the active value. Tapping a day up to today returns that day to the caller.
 * Days are loaded through RangeSelector one window at a time. loadMonths moves the window back,
 * onDaysLoaded fills or prepends the adapter, and pulling at the top asks for the next older
 * window until the history start is reached. Stats from the spo2 stats stream are written into the
 * matching DayItems, and each loading emission saves the selector's range. The year label follows
 * the first visible item once scrolling stops.
 */
package com.torsazo.health.companion;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torsazo.health.common.ui.view.ProgressView;
import com.torsazo.health.companion.system.UserProfileProvider;
import com.torsazo.health.core.data.pojo.DataType;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.DayItem;
import app.core.Analytics2;
import app.core.Clock;
import app.core.OldTracker;
import app.core.ResourceIds3;
import app.core.LayoutRes;
import app.core.CompositeReleasable;
import app.core.ObservableHelper;
import app.core.StringRes;
import app.core.TimeUtils;
import app.core.TimeUtils2;
import app.core.RangeSelector;
import app.core.Logger2;
import app.core.ArrayRes;
import app.core.HealthDataStats;
import app.core.ResourceIds14;

public class HealthMonthCalendarActivity extends Activity implements View.OnClickListener,
        RangeSelector.DaysCallback, BaseQuickAdapter.UpFetchListener {

    // 尚未加载任何月份时的起始时间
    private final static long START_TIME = 0;

    /**
     * Collects the two stream subscriptions made in onCreate; onDestroy clears them after the
     * presenter is detached and released.
     */
    public final CompositeReleasable subscriptions = new CompositeReleasable();

    public RangeSelector presenter;

    public TextView yearView;
    public RecyclerView recyclerView;
    public MultipleItemAdapter adapter;

    /**
     * The day to highlight, taken from "extra.SELECTED_TIME" or else the current time.
     */
    public long selectedTime;
    /**
     * The user's daily step goal; the step ring fills as the day's steps divided by this value.
     */
    public int dailyGoal;

    /**
     * startTime and endTime bound the most recently requested window, and startTime moves earlier
     * with each load.
     */
    public long startTime = START_TIME;
    public long endTime;

    /**
     * On the first call, the window runs from midnight on day 1 of the month two months back to
     * the start of tomorrow. Later calls end one millisecond before the previous start and begin
     * on day 1 two months before it. Example: on day 15 of month M, the first window runs from day
     * 1 of M-2 to the start of day 16 of M; the next runs from day 1 of M-4 to the last
     * millisecond of M-3.
     */
    public final void loadMonths() {
        // 已到最早可查询的时间，停止上拉加载
        if (startTime > 0 && startTime <= Clock.getHistoryStartMillis()) {
            adapter.setUpFetching(false);
            adapter.setUpFetchEnable(false);
            return;
        }
        Calendar calendar = Calendar.getInstance();
        if (startTime == START_TIME) {
            calendar.add(Calendar.MONTH, -2);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Calendar today = TimeUtils2.getDayStart(System.currentTimeMillis());
            // Ending at the start of tomorrow includes all of today.
            endTime = today.getTimeInMillis() + TimeUtils2.SECONDS_PER_DAY * 1000;
            startTime = calendar.getTimeInMillis();
        } else {
            calendar.setTimeInMillis(startTime);
            calendar.add(Calendar.MONTH, -2);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Ending one millisecond before the old start keeps consecutive windows from
            // overlapping.
            endTime = startTime - 1;
            startTime = calendar.getTimeInMillis();
        }

        // Results come back through onDaysLoaded, because this activity is the callback.
        presenter.loadDays(startTime, endTime, this);
    }

    /**
     * Returns the year of the item at position, using findItemTime so that month-title items are
     * skipped.
     */
    public final String getYearLabel(int position) {
        long time = findItemTime(position);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    /**
     * Builds a grid with 7 columns, where each item's span comes from its DayItem. Up-fetch is
     * enabled, so reaching the top calls onUpFetch. The year label is updated only when scrolling
     * settles into the idle state.
     */
    public final void setupRecyclerView() {
        adapter = new MultipleItemAdapter(null);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 7, GridLayoutManager.VERTICAL, false);
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> getSpanSize(gridLayoutManager, position));
        adapter.setUpFetchEnable(true);
        adapter.setUpFetchListener(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // 用于更新年份
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    yearView.setText(getYearLabel(firstVisiblePosition));
                }
            }
        });
    }

    /**
     * Fills the seven header views whose ids are looked up by the names "day0" to "day6", in the
     * order of the short_week_days array starting at index 0.
     */
    public final void setupWeekdayHeaders() {
        Resources resourcess = getResources();
        String[] weekDays = resourcess.getStringArray(ArrayRes.short_week_days);
        Calendar calendar = Calendar.getInstance();
        calendar.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            TextView dayView = (TextView) findViewById(resourcess.getIdentifier("day" + i, "id",
                    getPackageName()));
            dayView.setText(weekDays[((i) % 7)]);
        }
    }

    /**
     * Inflates the title into title_root, hides the profile button and shows the current year. It
     * then sets up the weekday headers and the recycler; recyclerView must be found before
     * setupRecyclerView runs.
     */
    public final void setupHeader() {
        View headerView = LayoutInflater.from(this).inflate(LayoutRes.list_title_entire, (ViewGroup) findViewById(
                ResourceIds3.title_root), true);

        yearView = (TextView) headerView.findViewById(ResourceIds3.date_text);
        ImageView returnArrow = (ImageView) headerView.findViewById(ResourceIds3.return_arrow);
        returnArrow.setOnClickListener(this);

        ImageView mineBtn = (ImageView) headerView.findViewById(ResourceIds3.mine_button);
        mineBtn.setVisibility(View.GONE);
        mineBtn.setOnClickListener(this);

        Calendar c = Calendar.getInstance();
        yearView.setText(String.valueOf(c.get(Calendar.YEAR)));

        recyclerView = (RecyclerView) findViewById(ResourceIds3.calendar_days);

        setupWeekdayHeaders();
        setupRecyclerView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds3.return_arrow) {
            finish();
        } else if (v.getId() == ResourceIds3.mine_button) {
            OldTracker.get().trackClick("health_go_profile");
            Analytics2.getInstance().newEvent("fitness").click().page("health_center").button("health_info").track();
            UserProfileProvider.getInstance().openProfile(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.calendar_main);

        // selectedTime and dailyGoal are read before any day is bound, because convert uses both.
        selectedTime = getIntent().getLongExtra("extra.SELECTED_TIME", System.currentTimeMillis());
        presenter = new RangeSelector();
        dailyGoal = UserProfileProvider.getInstance().getUserInfo(this).dailyStepGoal;

        setupHeader();

        // The first loadMonths needs the adapter built by setupHeader and an attached presenter.
        presenter.attach();
        loadMonths();

        // Each loading emission saves the selector's current range, and each stats emission
        // updates the day rings.
        subscriptions.add(ObservableHelper.subscribe(presenter.getLoadingLive(),
                latest -> onRecordsFetched(latest)));

        subscriptions.add(ObservableHelper.subscribe(presenter.getSpo2StatsLive(),
                dayStats -> onDaysChanged(dayStats)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        presenter.detach();
        presenter.release();
        subscriptions.clear();
    }

    /**
     * Marks the adapter as fetching so it sees a fetch in progress, then requests the next older
     * window; onDaysLoaded clears the flag.
     */
    @Override
    public void onUpFetch() {
        adapter.setUpFetching(true);
        loadMonths();
    }

    private int getSpanSize(GridLayoutManager manager, int position) {
        return adapter.getData().get(position).getSpanSize();
    }

    // 月份标题项的值为月份（0~12），跳过并取下一项的时间
    public final long findItemTime(int position) {
        List<DayItem> data = adapter.getData();
        // Past the end of the data, returns the current time, so an empty list or a trailing title
        // yields the current year. Example: a title at position 0 with value 3 takes the timestamp
        // at position 1.
        if (position >= data.size()) {
            Calendar calendar = Calendar.getInstance();
            return calendar.getTimeInMillis();
        }
        long time = data.get(position).timestamp;
        return time >= 0 && time <= 12 ? findItemTime(position + 1) : time;
    }

    /**
     * For each stats entry, finds the first day whose timestamp in whole seconds equals the
     * entry's base second. It updates that day's step total, its exercise total converted from
     * seconds to minutes, and its active total. Unmatched entries are ignored, and the adapter is
     * refreshed even when stats are null or empty.
     */
    public final void onDaysChanged(SparseArray<HealthDataStats> dayStats) {
        List<DayItem> days = adapter.getData();
        if (dayStats != null && dayStats.size() > 0) {
            Logger2.log("HealthMonthCalendar", "onDaysChanged, day size ==  " + dayStats.size());
            for (int i = 0; i < dayStats.size(); i++) {
                HealthDataStats s = dayStats.valueAt(i);
                for (int j = 0; j < days.size(); j++) {
                    DayItem day = days.get(j);
                    if (s.getBaseSecond() == TimeUnit.MILLISECONDS.toSeconds(day.timestamp)) {
                        day.stats.update(s.getTotalRounded(DataType.Step), TimeUtils.secondsToMinutes(s.getTotalRounded(DataType.Exercise)),
                                s.getTotalRounded(DataType.Active));
                        break;
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks the selector to save its current start-to-end range to the database.
     */
    public final void refreshRecords() {
        Logger2.log("HealthMonthCalendar", "onRecordsFetched isRequestFromClient ");
        presenter.saveRangeToDb(presenter.getStartMillis(), presenter.getEndMillis());
    }

    /**
     * The emitted value is ignored; each emission only triggers a save.
     */
    private void onRecordsFetched(Object isRequestFromClient) {
        refreshRecords();
    }

    /**
     * The first batch replaces the empty list and scrolls to its last item, the newest day. Later
     * batches are older windows that go to the front. The selector reloads its data after either
     * case.
     */
    @Override
    public void onDaysLoaded(List<DayItem> days) {
        adapter.setUpFetching(false);
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            adapter.setNewData(days);
            scrollToLatest(days);
        } else {
            // The insertion at the front is posted to the RecyclerView's message queue rather than
            // run immediately.
            recyclerView.post(() -> addOlderData(days));
        }
        presenter.reloadData();
    }

    private void addOlderData(List<DayItem> days) {
        adapter.addData(0, days);
    }

    public final void scrollToLatest(List<DayItem> days) {
        recyclerView.scrollToPosition(days.size() - 1);
    }

    /**
     * Each DayItem's type selects one of three layouts: empty slot, month title or day.
     */
    public class MultipleItemAdapter extends BaseMultiItemQuickAdapter<DayItem, BaseViewHolder> {

        private static final int VIEW_TYPE_EMPTY = 0;
        private static final int VIEW_TYPE_MONTH_TITLE = 1;
        private static final int VIEW_TYPE_DAY = 2;

        public MultipleItemAdapter(List<DayItem> data) {
            super(data);
            addItemType(VIEW_TYPE_EMPTY, LayoutRes.list_item_calendar_empty_day);
            addItemType(VIEW_TYPE_MONTH_TITLE, LayoutRes.list_item_month_title);
            addItemType(VIEW_TYPE_DAY, LayoutRes.list_item_calendar_day);
        }

        /**
         * Any timestamp after the start of today is ignored and the screen stays open. Otherwise
         * the day goes back under "extra.START_TIME" with result code 1, which the health center's
         * onActivityResult reads.
         */
        private void returnSelectedDate(long timestamp, View v) {
            // 不允许选择未来日期
            long todayMills = TimeUtils2.getDayStartMillis(System.currentTimeMillis());
            if (timestamp > todayMills) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("extra.START_TIME", timestamp);
            setResult(1, intent);
            finish();
        }

        @Override
        public void convert(BaseViewHolder helper, DayItem item) {
            long timestamp = item.timestamp;
            switch (helper.getItemViewType()) {
                case VIEW_TYPE_MONTH_TITLE:
                    // For title items, the timestamp field holds the month value and is formatted
                    // into month_title.
                    helper.setText(ResourceIds3.text_mouth, getResources().getString(StringRes.month_title, timestamp));
                    break;
                case VIEW_TYPE_DAY:
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(timestamp);

                    TextView dayText = (TextView) helper.getView(ResourceIds3.day_text);
                    ProgressView circle = (ProgressView) helper.getView(ResourceIds3.valueCircle);
                    LinearLayout dateRow = (LinearLayout) helper.getView(ResourceIds3.date_row);

                    dayText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                    circle.reset();

                    // Highlight precedence is the selected day first, then today, then the plain
                    // dot.
                    boolean isCurrentDay = TimeUtils2.isSameDayMillis(timestamp, selectedTime);
                    if (isCurrentDay) {
                        dayText.setBackground(HealthMonthCalendarActivity.this.getDrawable(ResourceIds14.select_date_indicator));
                    } else {
                        if (TimeUtils2.isToday(timestamp)) {
                            dayText.setBackground(HealthMonthCalendarActivity.this.getDrawable(ResourceIds14.shape_red_date_dot));
                        } else {
                            dayText.setBackground(HealthMonthCalendarActivity.this.getDrawable(ResourceIds14.shape_black_date_dot));
                        }
                    }

                    DayItem.DayStats stats = item.stats;
                    // Null or empty stats leave all rings reset.
                    if (stats == null || stats.isEmpty()) {
                        circle.reset();
                    } else {
                        // Ring 0 is steps over the daily goal, ring 1 is exercise minutes over 30,
                        // and ring 2 is active over 10. Example: 6000 steps with an 8000 goal
                        // gives 0.75, and 45 minutes gives 1.5.
                        circle.setProgress(0, (float) stats.step / dailyGoal, String.valueOf(stats.step));
                        int showMinute = stats.exercise;
                        circle.setProgress(1, (float) showMinute / 30, String.valueOf(showMinute));
                        int showCal = stats.active;
                        circle.setProgress(2, (float) showCal / 10f, String.valueOf(showCal));
                    }
                    // The listener captures this item's timestamp, and rebinding the view replaces
                    // it.
                    dateRow.setOnClickListener((v) -> returnSelectedDate(timestamp, v));
                    break;
                default:
                    break;
            }
        }
    }
}
