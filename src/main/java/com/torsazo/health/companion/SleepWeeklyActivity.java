/*
 * Shows a weekly sleep report in which a week picker and a view pager present the same list of
 * week spans from a SleepRepository, one page per week, kept in step through currentIndex. A
 * picker value change sets currentIndex, moves the pager once the picker has stopped scrolling,
 * toggles the latest button and asks the repository for that week. A pager swipe steps the picker
 * by one in the direction of the swipe. Loaded summaries arrive in onDataLoaded and are bound only
 * to the holder at the current index, which also ignores summaries whose start falls on a
 * different day from its week. Pull-to-refresh reloads with the cache reset, each loading emission
 * stops the refresh spinner, and the repository is attached in onStart and detached in onStop.
 */
package com.torsazo.health.companion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.torsazo.health.companion.sleep.view.ExpectedSleepTimeView;
import com.torsazo.health.companion.ui.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.core.ActivityResumeHelper;
import app.core.ArrayRes;
import app.core.CompositeReleasable;
import app.core.DataLoadListener;
import app.core.HistoryViewModel;
import app.core.LayoutRes;
import app.core.LoadCallback;
import app.core.Logger2;
import app.core.MainHandler;
import app.core.ObservableHelper;
import app.core.ResourceIds14;
import app.core.ResourceIds3;
import app.core.SleepFormatUtils;
import app.core.SleepRepository;
import app.core.SleepSummary;
import app.core.StringRes;
import app.core.TimeFormatter;
import app.core.TimeUtils2;
import app.core.ViewPagerAdapterBase;

public class SleepWeeklyActivity extends Activity
        implements DatePicker.OnScrollListener, DatePicker.OnValueChangeListener,
        ViewPager.OnPageChangeListener, DataLoadListener<SleepSummary> {
    /**
     * Stays -1 until initCurrentIndex points it at the last week span; it indexes weeks,
     * dateLabels, holders and the picker value alike.
     */
    public int currentIndex = -1;

    public SleepRepository sleepRepository;

    public long startTime;
    /**
     * 数据
     */
    public List<HistoryViewModel.WeekSpan> weeks;
    public List<String> dateLabels;

    /**
     * Keyed by pager position, filled in instantiateItem and emptied in destroyItem, so it holds
     * only pages the pager currently keeps alive.
     */
    public SparseArray<DayPageHolder> holders = new SparseArray<>();

    public SwipeRefreshLayout refreshLayout;
    public ViewPager viewPager;
    public DatePicker weekPicker;
    public ImageView latestButton;
    public final CompositeReleasable disposables = new CompositeReleasable();
    /**
     * Holds the picker's last reported scroll state, not an index; syncPager treats 0 as stopped.
     */
    public int pickerIndex = 0;
    public boolean dataLoaded = false;

    public View.OnClickListener clickListener = this::handleClick;

    private void handleClick(View v) {
        int res = v.getId();
        if (res == ResourceIds3.backButton) {
            finish();
        } else if (res == ResourceIds3.latestButton) {
            scrollToLatest();
        }
    }

    /**
     * Pull-to-refresh reloads the current week with the cache reset.
     */
    private void refreshData() {
        updateNeighborRecords(true);
    }

    public final void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * Selects the newest week, the last span the repository returns.
     */
    public final void initCurrentIndex() {
        setCurrentIndex(sleepRepository.getWeekSpans().size() - 1);
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The emitted value is ignored; any loading emission stops the refresh spinner.
     */
    private void onDataLoaded(Object pair) {
        stopRefreshing();
    }

    public final void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Loads the current week without resetting the cache; setupWeekPicker posts it 200 ms after
     * the picker is set up.
     */
    private void loadCachedNeighbors() {
        updateNeighborRecords(false);
    }


    /**
     * Page count follows dateLabels, and each position gets its own inflated DayPageHolder,
     * registered in holders so loaded data can find it.
     */
    public class SleepWeekPagerAdapter extends ViewPagerAdapterBase {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            DayPageHolder holder = (DayPageHolder) object;
            holder.recycle();
            container.removeView(holder.getView());
            // Removing the entry keeps holders to live pages, so onDataLoaded cannot bind into a
            // destroyed page.
            holders.remove(position);
        }

        @Override
        public int getCount() {
            // Zero until buildWeekLabels has run.
            return dateLabels != null ? dateLabels.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            DayPageHolder holder = new DayPageHolder(
                    LayoutInflater.from(context)
                            .inflate(LayoutRes.sleepWeekPage, container, false));
            holders.put(position, holder);
            // Reads weeks at the same position as the label, which relies on buildWeekLabels
            // filling both lists from the same spans.
            holder.bindWeekStart(position);
            container.addView(holder.getView());
            return holder;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches only its own holder's root view.
            return object instanceof DayPageHolder && view == ((DayPageHolder) object).getView();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * View references for one week's page. bindWeekStart records which week it shows;
     * bindSleepData fills the views only from a summary for that week.
     */
    public class DayPageHolder {
        public long weekStart;
        public TextView hoursText;
        public TextView hoursLabel;
        public TextView minutesText;
        public TextView deepHoursText;
        public TextView deepHoursLabel;
        public TextView deepMinutesText;
        public TextView napText;
        public TextView startText;
        public TextView endText;
        public TextView totalText;
        public TextView awakeText;
        public TextView lateBedtimeText;
        public TextView earlyWakeText;
        public TextView scoreText;
        public TextView changeText;
        public TextView deepPercentText;
        public TextView lightPercentText;
        public TextView remPercentText;
        public TextView awakePercentText;
        public TextView avgHeartRateText;
        public View root;

        public ExpectedSleepTimeView sleepTimeView;

        public DayPageHolder(View root) {
            this.root = root;
            sleepTimeView = root.findViewById(ResourceIds3.sleepTimeView);
            hoursText = root.findViewById(ResourceIds3.hoursText);
            hoursLabel = root.findViewById(ResourceIds3.hoursLabel);
            minutesText = root.findViewById(ResourceIds3.minutesText);
            deepHoursText = root.findViewById(ResourceIds3.deepHoursText);
            deepHoursLabel = root.findViewById(ResourceIds3.deepHoursLabel);
            deepMinutesText = root.findViewById(ResourceIds3.deepMinutesText);
            napText = root.findViewById(ResourceIds3.napText);
            startText = root.findViewById(ResourceIds3.startText);
            endText = root.findViewById(ResourceIds3.endText);
            totalText = root.findViewById(ResourceIds3.totalText);
            awakeText = root.findViewById(ResourceIds3.awakeText);
            lateBedtimeText = root.findViewById(ResourceIds3.lateBedtimeText);
            earlyWakeText = root.findViewById(ResourceIds3.earlyWakeText);
            scoreText = root.findViewById(ResourceIds3.scoreText);
            changeText = root.findViewById(ResourceIds3.changeText);
            deepPercentText = root.findViewById(ResourceIds3.deepPercentText);
            lightPercentText = root.findViewById(ResourceIds3.lightPercentText);
            remPercentText = root.findViewById(ResourceIds3.remPercentText);
            awakePercentText = root.findViewById(ResourceIds3.awakePercentText);
            avgHeartRateText = root.findViewById(ResourceIds3.avgHeartRateText);
        }

        public View getView() {
            return root;
        }

        @SuppressLint("SetTextI18n")
        public void bindWeekStart(int weekIndex) {
            // Only the week start is stored here; the views stay empty until bindSleepData
            // receives matching data.
            this.weekStart = weeks.get(weekIndex).start;
        }

        public void recycle() {
        }

        /**
         * Logs both starts and drops the summary unless its start falls on the same day as this
         * page's week start. It then fills the expected sleep window and duration, the weekly
         * record figures when present, and the average heart rate.
         */
        public void bindSleepData(SleepSummary data) {
            Logger2.d("SleepWeekly",
                    "data callback, data week start =  " + TimeFormatter.format(data.startTime) + ",  page week start = " + TimeFormatter.format(weekStart));
            // Only bind data that belongs to this page's week
            if (!TimeUtils2.isSameDayMillis(data.startTime, weekStart)) {
                return;
            }
            sleepTimeView.setTimeRange(data.expectedSleepTimeStr, data.expectedGetUpTimeStr);
            // Minutes between the expected sleep and get-up times are split into hours and
            // minutes, so 450 shows 7 and 30; below 60, such as 45, the hour text and label are
            // hidden and only 45 is shown.
            int sleepDuration = SleepFormatUtils.getDurationMinutes(data.expectedSleepTimeStr, data.expectedGetUpTimeStr);
            int hours = sleepDuration / 60;
            int minutes = sleepDuration % 60;

            if (hours > 0) {
                hoursText.setVisibility(View.VISIBLE);
                hoursLabel.setVisibility(View.VISIBLE);
                hoursText.setText(String.valueOf(hours));
                minutesText.setText(String.valueOf(minutes));
            } else {
                hoursText.setVisibility(View.GONE);
                hoursLabel.setVisibility(View.GONE);
                minutesText.setText(String.valueOf(minutes));
            }

            if (data.weekRecord != null) {
                long averageDuration = data.weekRecord.avgSleepDuration;
                // avgSleepDuration is in milliseconds: 27,000,000 ms divided by 60000 is 450
                // minutes, which gives 7 hours and 30 minutes.
                int averageHours = (int) ((averageDuration / 60000) / 60);
                int averageMinutes = (int) ((averageDuration / 60000) % 60);
                if (averageHours > 0) {
                    deepHoursText.setVisibility(View.VISIBLE);
                    deepHoursLabel.setVisibility(View.VISIBLE);
                    deepHoursText.setText(String.valueOf(averageHours));
                    deepMinutesText.setText(String.valueOf(averageMinutes));
                } else {
                    deepHoursText.setVisibility(View.GONE);
                    deepHoursLabel.setVisibility(View.GONE);
                    deepMinutesText.setText(String.valueOf(averageMinutes));
                }
                // A zero offset hides the line; otherwise the sign picks both the positive or
                // negative string and the matching icon.
                if (data.weekRecord.offsetSleepDuration == 0) {
                    napText.setVisibility(View.GONE);
                } else {
                    napText.setVisibility(View.VISIBLE);
                    napText.setText(getString(data.weekRecord.offsetSleepDuration > 0 ? StringRes.sleepDurationOffsetPositive :
                            StringRes.sleepDurationOffsetNegative, SleepFormatUtils.formatDuration(data.weekRecord.offsetSleepDuration)));
                    napText.setCompoundDrawablesWithIntrinsicBounds(data.weekRecord.offsetSleepDuration > 0 ?
                                    getResources().getDrawable(ResourceIds14.offsetPositiveIcon) :
                                    getResources().getDrawable(ResourceIds14.offsetNegativeIcon),
                            null, null, null);
                }

                // Each line shows a duration followed by a weekday name, and the day-of-week
                // values index the daysOfWeek array directly, so they must fall inside it.
                startText.setText(SleepFormatUtils.formatShortDuration(data.weekRecord.longestSleepDuration) + " " +
                        getResources().getStringArray(ArrayRes.daysOfWeek)[data.weekRecord.longestDayOfWeek]);
                endText.setText(SleepFormatUtils.formatShortDuration(data.weekRecord.minimumSleepDuration) + " " +
                        getResources().getStringArray(ArrayRes.daysOfWeek)[data.weekRecord.minimumDayOfWeek]);
                // The average fall-asleep time, with its offset shown or hidden just below by the
                // same zero and sign rule.
                totalText.setText(SleepFormatUtils.formatDuration(data.weekRecord.avgFallAsleepTime));
                if (data.weekRecord.offsetFallAsleep == 0) {
                    lateBedtimeText.setVisibility(View.GONE);
                } else {
                    lateBedtimeText.setVisibility(View.VISIBLE);
                    lateBedtimeText.setText(getString(data.weekRecord.offsetFallAsleep > 0 ? StringRes.timeOffsetPositive :
                                    StringRes.timeOffsetNegative,
                            SleepFormatUtils.formatShortDuration(data.weekRecord.offsetFallAsleep)));
                }
                awakeText.setText(SleepFormatUtils.formatDuration(data.weekRecord.avgGetUpTime));
                if (data.weekRecord.offsetGetUp == 0) {
                    earlyWakeText.setVisibility(View.GONE);
                } else {
                    earlyWakeText.setVisibility(View.VISIBLE);
                    earlyWakeText.setText(getString(data.weekRecord.offsetGetUp > 0 ? StringRes.timeOffsetPositive :
                                    StringRes.timeOffsetNegative,
                            SleepFormatUtils.formatShortDuration(data.weekRecord.offsetGetUp)));
                }
                scoreText.setText(String.valueOf(data.weekRecord.avgSleepQualityScore));
                if (data.weekRecord.offSleepQuality == 0) {
                    changeText.setVisibility(View.GONE);
                } else {
                    changeText.setVisibility(View.VISIBLE);
                    // The absolute value is passed because the chosen string already carries the
                    // sign.
                    changeText.setText(getString(data.weekRecord.offSleepQuality > 0 ? StringRes.scoreOffsetPositive :
                                    StringRes.scoreOffsetNegative,
                            Math.abs(data.weekRecord.offSleepQuality)));
                    changeText.setCompoundDrawablesWithIntrinsicBounds(data.weekRecord.offSleepQuality > 0 ?
                                    getResources().getDrawable(ResourceIds14.offsetPositiveIcon) :
                                    getResources().getDrawable(ResourceIds14.offsetNegativeIcon),
                            null, null, null);
                }
                // Each stage value is shown with a percent sign appended, so 25 shows as "25%".
                deepPercentText.setText(data.weekRecord.deepSleepTime + "%");
                lightPercentText.setText(data.weekRecord.lightSleepTime + "%");
                remPercentText.setText(data.weekRecord.remTime + "%");
                awakePercentText.setText(data.weekRecord.aWakeTime + "%");
            } else {
                // Without a weekly record only the four offset lines are hidden; the other texts
                // keep whatever they showed before.
                napText.setVisibility(View.GONE);
                changeText.setVisibility(View.GONE);
                lateBedtimeText.setVisibility(View.GONE);
                earlyWakeText.setVisibility(View.GONE);
                // reset item to Gone
            }
            // The heart rate text changes only for a positive average; otherwise it keeps its
            // previous value.
            if (data.sleepDetail != null && data.sleepDetail.avg > 0) {
                avgHeartRateText.setText(String.valueOf(data.sleepDetail.avg));
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The translucent status flag is set before super.onCreate.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.sleepWeeklyActivity);
        latestButton = findViewById(ResourceIds3.latestButton);
        latestButton.setOnClickListener(clickListener);

        sleepRepository = new SleepRepository();
        findViewById(ResourceIds3.backButton).setOnClickListener(clickListener);

        // setup picker
        weekPicker = findViewById(ResourceIds3.weekPicker);
        weekPicker.setOnScrollListener(this);
        weekPicker.setOnValueChangedListener(this);

        refreshLayout = findViewById(ResourceIds3.refreshLayout);
        refreshLayout.setOnRefreshListener(this::refreshData);

        // Kept in disposables so onDestroy can release the loading subscription.
        disposables.add(ObservableHelper.subscribe(
                sleepRepository.getLoadingLive(),
                (Object pair) -> onDataLoaded(pair)));


        viewPager = findViewById(ResourceIds3.viewPager);
        viewPager.addOnPageChangeListener(this);
        // Keeps one page on each side of the current one alive, so holders has at most three
        // entries.
        viewPager.setOffscreenPageLimit(1);
        // Read as an int extra; the default is the start of today converted to seconds.
        startTime = getIntent().getIntExtra("extra.START_TIME", (int) TimeUnit.MILLISECONDS.toSeconds(
                TimeUtils2.getDayStart(System.currentTimeMillis()).getTimeInMillis()));

        // Registers this activity for week summaries; onDestroy removes the listeners.
        sleepRepository.getWeekSummary().addListener(this);
        // Has to run before setupWeekPicker, which sets the picker value and pager item from
        // currentIndex.
        initCurrentIndex();

        setupWeekPicker();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
        sleepRepository.getWeekSummary().removeListeners();
        viewPager.removeOnPageChangeListener(this);
    }


    /**
     * Takes the repository's week spans and builds one label per span: the start as MM/dd, a dash,
     * then the end as MM/dd, with the builder cleared after each label.
     */
    public final void buildWeekLabels() {

        weeks = sleepRepository.getWeekSpans();
        // The same list instance is reused when one already exists, since the adapter reads
        // dateLabels directly.
        if (dateLabels != null) {
            dateLabels.clear();
        } else {
            dateLabels = new ArrayList<>();
        }

        StringBuilder sb = new StringBuilder();
        Calendar tempCalendar = Calendar.getInstance();
        DateFormat format = new SimpleDateFormat("MM/dd", Locale.getDefault());
        for (int i = 0; i < weeks.size(); i++) {
            HistoryViewModel.WeekSpan week = weeks.get(i);
            tempCalendar.setTimeInMillis(week.start);
            sb.append(format.format(tempCalendar.getTime()));
            sb.append("-");
            tempCalendar.setTimeInMillis(week.end);
            sb.append(format.format(tempCalendar.getTime()));
            dateLabels.add(sb.toString());
            sb.setLength(0);
        }
    }

    public final void setupWeekPicker() {
        // Labels are built first because the picker's maximum, its displayed values and the
        // adapter count all depend on them.
        buildWeekLabels();
        weekPicker.setVisibility(View.VISIBLE);
        weekPicker.setWrapSelectorWheel(false);
        weekPicker.setIndecseNumber(3);
        weekPicker.setMinValue(0);
        weekPicker.setMaxValue(dateLabels.size() - 1);
        weekPicker.setDisplayedValues(dateLabels.toArray(new String[0]));
        weekPicker.setValue(currentIndex);
        // The adapter is set only after the labels exist, and the pager is then moved to the same
        // index as the picker.
        viewPager.setAdapter(new SleepWeekPagerAdapter());
        viewPager.setCurrentItem(currentIndex);
        // The latest button is hidden when the newest week is already selected.
        latestButton.setVisibility(currentIndex == dateLabels.size() - 1 ? View.GONE : View.VISIBLE);

        MainHandler.getInstance().postDelayed(this::loadCachedNeighbors, 200);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Steps the picker one value toward a swiped page. When the pager was moved by syncPager,
     * currentIndex already equals the position, so nothing happens and the picker is not stepped
     * back; before initialisation the -1 index also skips it.
     */
    @Override
    public void onPageSelected(int position) {
        int lastPosition = getCurrentIndex();
        if (lastPosition != position && lastPosition >= 0) {
            // Steps by exactly one even if the pager jumped several pages.
            weekPicker.changeValueByOne(position > lastPosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityResumeHelper.onActivityResumed(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The repository is attached only while the activity is started and detached again in
        // onStop.
        sleepRepository.attach();
    }

    @Override
    public void onStop() {
        super.onStop();
        sleepRepository.detach();
    }

    /**
     * Moves the pager without animation, and only when the picker's scroll state is 0 and the
     * pager is not already on that index.
     */
    public final void syncPager(int scrollState, int newIndex) {
        // Only move the pager once the picker has stopped scrolling
        if (scrollState == 0
                && newIndex != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(newIndex, false);
        }
    }

    /**
     * Puts the picker and currentIndex on the last week and syncs the pager using the picker's
     * last scroll state. It then loads that week from cache and hides the button.
     */
    public final void scrollToLatest() {
        int last = dateLabels.size() - 1;
        weekPicker.setValue(last);
        setCurrentIndex(last);
        syncPager(pickerIndex, getCurrentIndex());
        updateNeighborRecords(false);

        latestButton.setVisibility(View.GONE);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onScrollStateChange(DatePicker view, int scrollState) {
        // Records the state; once it reaches 0, syncPager moves the pager to any index that
        // changed during the scroll.
        pickerIndex = scrollState;
        syncPager(scrollState, getCurrentIndex());
    }

    @Override
    public void onValueChange(DatePicker picker, int oldVal, int newVal) {
        // currentIndex is set before syncPager moves the pager, so the resulting onPageSelected
        // sees the same position and does not step the picker.
        setCurrentIndex(newVal);
        syncPager(pickerIndex, getCurrentIndex());
        updateLatestButton(newVal);
        updateNeighborRecords(false);
    }

    public final void updateLatestButton(int newPosition) {
        // Visible for every week except the newest one.
        boolean visible = (newPosition != dateLabels.size() - 1);
        latestButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDataLoaded(LoadCallback<SleepSummary> cb, SleepSummary data) {
        // Only the current page's holder is bound; summaries for other pages are dropped here, and
        // the holder then also checks the day.
        DayPageHolder currentHolder = holders.get(getCurrentIndex());
        if (currentHolder != null) {
            currentHolder.bindSleepData(data);
        }
    }

    public void updateNeighborRecords(boolean needResetCache) {
        Logger2.debugFormat("SleepWeekly", "updateNeighborRecords needFetch:  %s ", needResetCache);
        // Skips loading while weeks is null or currentIndex is outside it, including the initial
        // -1.
        if (weeks != null && weeks.size() > currentIndex && currentIndex >= 0) {

            // Loads only the current week's span; needResetCache is true from refresh and false
            // from the picker and cache paths.
            sleepRepository.loadWeek(weeks.get(currentIndex).start, weeks.get(currentIndex).end, needResetCache);
        }
    }
}
