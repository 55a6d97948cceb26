/*
 * Shows a pager of weekly high-intensity pages kept in step with a DatePicker wheel of week-range
 * labels. One HealthItem supplies the week spans, the selected index and change notifications;
 * each change stops the refresh spinner and makes the adapter re-query its pages. currentIndex is
 * the position shared by wheel and pager: wheel changes move the pager only while the wheel is
 * idle, and pager swipes nudge the wheel one step. One page holder at a time is bound to the
 * HealthItem, and the binding is dropped on pause and restored on resume.
 */
package com.torsazo.health.companion.training;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.torsazo.health.companion.ui.DatePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.core.CompositeReleasable;
import app.core.HealthItem;
import app.core.HighIntensityViewHolder;
import app.core.HistoryViewModel;
import app.core.LayoutRes;
import app.core.ObservableHelper;
import app.core.ResourceIds3;
import app.core.ViewPagerAdapterBase;

public class HealthHighTrainingActivity extends AppCompatActivity implements DatePicker.OnScrollListener, DatePicker.OnValueChangeListener, ViewPager.OnPageChangeListener {
    public SwipeRefreshLayout refreshLayout;
    public DatePicker datePicker;
    public ImageView todayButton;
    public List<String> dateLabels;
    public DayPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public HighIntensityViewHolder currentFragment;
    /**
     * Shared wheel value and pager position; -1 until initView sets it to the last week.
     */
    public int currentIndex = -1;
    public HealthItem trainingData;
    /**
     * Last scroll state reported by the wheel; 0 means idle.
     */
    public int scrollState = 0;
    public boolean skipResume = false;
    public final CompositeReleasable subscriptions = new CompositeReleasable();
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ResourceIds3.todayButton) {
                jumpToLatest();
            } else if (id == ResourceIds3.backButton) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityHighTraining);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.subscriptions.clear();
        if (this.trainingData != null) {
            this.trainingData.stop();
            this.trainingData.release();
            this.trainingData = null;
        }
    }

    private void onDataUpdated(Object message) {
        refreshPages();
    }

    private void onRefreshRequested() {
        selectCurrentDay();
    }

    public void selectCurrentDay() {
        // Does nothing before initView sets currentIndex or after onDestroy clears trainingData.
        if (this.currentIndex >= 0 && this.trainingData != null) {
            this.trainingData.setSelectedIndex(this.currentIndex, false);
        }
    }

    public final int reversedIndex(int index) {
        // Maps a pager position to an index counted from the other end: with 5 labels, position 4
        // becomes 0 and position 0 becomes 4.
        return (this.dateLabels.size() - 1) - index;
    }

    public final void initView() {
        this.trainingData = new HealthItem();
        this.subscriptions.add(ObservableHelper.subscribe(this.trainingData.getDataChanges(),
                (msg) -> onDataUpdated(msg)));
        this.findViewById(ResourceIds3.backButton).setOnClickListener(this.clickListener);
        this.datePicker = (DatePicker) this.findViewById(ResourceIds3.datePicker);
        this.datePicker.setOnScrollListener(this);
        this.datePicker.setOnValueChangedListener(this);
        this.todayButton = (ImageView) this.findViewById(ResourceIds3.todayButton);
        this.todayButton.setOnClickListener(this.clickListener);
        this.refreshLayout = (SwipeRefreshLayout) this.findViewById(ResourceIds3.refreshLayout);

        this.viewPager = (ViewPager) this.findViewById(ResourceIds3.viewPager);
        this.viewPager.addOnPageChangeListener(this);
        this.viewPager.setOffscreenPageLimit(1);
        this.currentIndex = this.trainingData.getWeekSpans().size() - 1;
        selectCurrentDay();

        // Labels must exist before the wheel bounds, the displayed values and the adapter count
        // are set, since all of them read dateLabels.
        buildDateLabels();
        this.datePicker.setWrapSelectorWheel(false);
        this.datePicker.setIndecseNumber(3);
        this.datePicker.setMinValue(0);
        this.datePicker.setMaxValue(this.dateLabels.size() - 1);
        this.datePicker.setDisplayedValues(this.dateLabels.toArray(new String[0]));
        this.datePicker.setValue(this.currentIndex);


        this.pagerAdapter = new DayPagerAdapter();
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(this.currentIndex);

        boolean noTodayBtn = this.currentIndex == this.dateLabels.size() - 1;
        this.todayButton.setVisibility(noTodayBtn ? android.view.View.GONE : View.VISIBLE);
        this.refreshLayout.setOnRefreshListener(this::onRefreshRequested);
    }

    public final void loadFragment(int position) {
        if (this.currentFragment != null) {
            // The previous holder is unbound first, so at most one holder is bound to trainingData
            // at a time.
            this.currentFragment.bind(null);
        }
        // Null for a position whose holder was never instantiated or has been destroyed; then
        // nothing is bound.
        this.currentFragment = this.pagerAdapter.getFragment(position);
        if (this.currentFragment != null) {
            this.currentFragment.bind(this.trainingData);
        }
    }

    public void refreshPages() {
        // Runs on every data change from trainingData, including the one that follows a
        // pull-to-refresh.
        this.refreshLayout.setRefreshing(false);
        if (this.viewPager.getAdapter() != null) {
            this.viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    public final void scrollPagerTo(int scrollState, int targetPosition) {
        // The pager follows the wheel only while the wheel is idle; during a fling the target
        // waits in currentIndex until onScrollStateChange reports idle. The jump is unanimated and
        // skipped if the pager is already there.
        if (scrollState == 0 && targetPosition != this.viewPager.getCurrentItem()) {
            this.viewPager.setCurrentItem(targetPosition, false);
        }
    }

    public final void jumpToLatest() {
        this.currentIndex = this.dateLabels.size() - 1;
        this.datePicker.setValue(this.currentIndex);
        scrollPagerTo(this.scrollState, this.currentIndex);
        this.todayButton.setVisibility(android.view.View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.trainingData.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // skipResume suppresses one rebinding and is cleared after every resume.
        if (currentFragment != null && !skipResume) {
            this.currentFragment.bind(trainingData);
        }
        skipResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.currentFragment != null) {
            this.currentFragment.bind(null);
        }
    }

    public final void buildDateLabels() {
        List<HistoryViewModel.WeekSpan> dateRanges = this.trainingData.getWeekSpans();
        if (this.dateLabels != null) {
            this.dateLabels.clear();
        } else {
            this.dateLabels = new ArrayList<>();
        }
        StringBuilder sb = new StringBuilder();
        java.util.Calendar calendar = Calendar.getInstance();
        // Each label is two month/day pairs joined by a hyphen, from the span's start and end, in
        // the default time zone and locale.
        java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("MM/dd", Locale.getDefault());
        for (int i = 0; i < dateRanges.size(); i++) {
            HistoryViewModel.WeekSpan dateRange = dateRanges.get(i);
            calendar.setTimeInMillis(dateRange.start);
            sb.append(dateFormat.format(calendar.getTime()));
            sb.append("-");
            calendar.setTimeInMillis(dateRange.end);
            sb.append(dateFormat.format(calendar.getTime()));
            this.dateLabels.add(sb.toString());
            // The builder is reused across spans, so it is emptied after each label.
            sb.setLength(0);
        }
    }

    @Override
    public void onValueChange(DatePicker datePicker, int oldValue, int newValue) {
        this.currentIndex = newValue;
        selectCurrentDay();
        scrollPagerTo(this.scrollState, this.currentIndex);
        // The today button shows only while a week other than the last is selected.
        this.todayButton.setVisibility(newValue != this.dateLabels.size() - 1 ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void onScrollStateChange(DatePicker datePicker, int scrollState) {
        this.scrollState = scrollState;
        scrollPagerTo(this.scrollState, this.currentIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int oldIndex = this.currentIndex;
        // The wheel is nudged one step toward the swiped page; currentIndex itself is assigned
        // only in initView, jumpToLatest and onValueChange.
        if (oldIndex != position && oldIndex >= 0) {
            if (position > oldIndex) {
                this.datePicker.smoothScroll(true);
            } else {
                this.datePicker.smoothScroll(false);
            }
        }
        loadFragment(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Pull-to-refresh is enabled only while the pager is idle (state 0), so a horizontal drag
        // or settle cannot start a refresh.
        this.refreshLayout.setEnabled(state == 0);
    }

    public class DayPagerAdapter extends ViewPagerAdapterBase {
        /**
         * Holders keyed by pager position, present only between instantiateItem and destroyItem;
         * with an offscreen limit of 1 that is the current page and its neighbours.
         */
        public SparseArray<HighIntensityViewHolder> fragments;

        public DayPagerAdapter() {
            this.fragments = new SparseArray<>();
        }

        public HighIntensityViewHolder getFragment(int position) {
            return this.fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((HighIntensityViewHolder) object).getRootView());
            this.fragments.remove(position);
        }

        @Override
        public int getCount() {
            if (HealthHighTrainingActivity.this.dateLabels == null) {
                return 0;
            }
            return HealthHighTrainingActivity.this.dateLabels.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The holder is built with the reversed index but stored under its pager position.
            int realIndex = reversedIndex(position);
            HighIntensityViewHolder holder = new HighIntensityViewHolder(container, realIndex);
            this.fragments.put(position, holder);
            container.addView(holder.getRootView());
            // Binds the holder for the current position when it is created while no holder is
            // bound, as for the first page at startup.
            if (HealthHighTrainingActivity.this.currentFragment == null && HealthHighTrainingActivity.this.currentIndex == position) {
                HealthHighTrainingActivity.this.loadFragment(position);
            }
            return holder;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            if (!(object instanceof HighIntensityViewHolder)) {
                return false;
            }
            // A page view belongs to a holder only if it is that holder's root view.
            return view == ((HighIntensityViewHolder) object).getRootView();
        }
    }
}
