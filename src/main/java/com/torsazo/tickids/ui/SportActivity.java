/*
 * Shows a device's steps, distance and calories for one day, today by default, and lets the user
 * pick another day and change the daily step target. onCreate hands the DeviceInfo from "params"
 * to SportViewModel, loads the earliest selectable day into the calendar popup and loads today's
 * summary. Day changes from the popup's date listener update the arrows and the date label, and
 * reload the summary through loadSteps. A request counter makes sure only the latest summary
 * request updates the views. Page-tracker calls follow the create, resume, pause and destroy
 * callbacks.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.PopupWindowCompat;
import androidx.lifecycle.ViewModelProviders;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.ui.calendarview.Calendar;
import com.torsazo.tickids.view.SportProgressView;

import java.text.DecimalFormat;

import app.core.CalendarPopup;
import app.core.CalendarUtils;
import app.core.DisplayUtil;
import app.core.DrawableIds;
import app.core.LayoutIds3;
import app.core.ResourceIds5;
import app.core.SchedulerHolder;
import app.core.SportViewModel;
import app.core.StringIds2;
import app.core.ThreadSchedulers;

/**
 * 运动界面
 */
public class SportActivity extends BaseActivity2 {

    public ImageView prevDayButton, nextDayButton;
    public AppCompatTextView dateText, caloriesText, distanceText;
    public SportProgressView progressView;

    public CalendarPopup calendarPopup;

    public SportViewModel viewModel;
    /**
     * Incremented by each loadSteps call. A response applies only if its captured id still equals
     * this value: if day A gets id 1 and day B gets id 2, a late answer for A is dropped.
     */
    private int summaryRequestId;
    /**
     * Spans keyed by size in sp, so each size is converted to pixels once; buildStatsText uses
     * only 24 and 16.
     */
    public SparseArray<AbsoluteSizeSpan> spanCache = new SparseArray<>();
    /**
     * Groups thousands and keeps at most two decimals, for example 1234.567f shows as "1,234.57"
     * and 0 as "0".
     */
    public DecimalFormat decimalFormat = new DecimalFormat("#,###.##");

    @Override
    public String getPageName() {
        return "sport";
    }

    @Override
    public String getModule() { return "sport"; }

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_sport;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPageTracker().onCreate(getPageName());
        setTitle(StringIds2.title_sport);
        setTranslucentStatus();

        viewModel = ViewModelProviders.of(this).get(SportViewModel.class);
        viewModel.setDeviceInfo((DeviceInfo) getIntent().getParcelableExtra("params"));

        initView();

        // Loading is shown here once, so the first loadSteps passes false; its doOnTerminate still
        // hides it.
        showLoading();
        loadCalendarDays();
        loadSteps(CalendarUtils.today(), false);
    }

    public void initView() {
        findViewById(ResourceIds5.title_bar).setBackgroundResource(DrawableIds.title_bar_bg);

        AppCompatTextView setTargetText = findViewById(ResourceIds5.title_bar_right_text);
        setTargetText.setText(StringIds2.set_target_steps);
        setTargetText.setOnClickListener(v -> {
            Intent intent = new Intent(SportActivity.this, SetTargetStepsActivity.class);
            // The target screen always edits today's target, whichever day is shown.
            intent.putExtra("EXTRA_DATE", CalendarUtils.today());
            intent.putExtra("EXTRA_KIDS_ID", viewModel.getKidsId());
            intent.putExtra("EXTRA_CURRENT_TARGET_STEPS", viewModel.getTargetSteps());
            // Request code 247 is the one onActivityResult matches.
            startActivityForResult(intent, 247);
        });

        setupCalendarPopup();

        prevDayButton = findViewById(ResourceIds5.iv_last_day);
        nextDayButton = findViewById(ResourceIds5.iv_next_day);
        dateText = findViewById(ResourceIds5.tv_date);
        distanceText = findViewById(ResourceIds5.tv_distance);
        caloriesText = findViewById(ResourceIds5.tv_calorie);
        progressView = findViewById(ResourceIds5.sport_progress_view);

        dateText.setText(StringIds2.today);
        // The label's selected state tracks whether the popup is open: each tap flips it, and
        // onCalendarDismissed clears it when the popup closes.
        dateText.setSelected(false);
        dateText.setOnClickListener(v -> {
            trackClick("select_date");
            final boolean isSelected = !dateText.isSelected();
            dateText.setSelected(isSelected);
            if (isSelected) {
                showCalendarPopup();
            } else {
                dismissCalendarPopup();
            }
        });
        // The screen starts on today, the last selectable day, so the next-day arrow is hidden.
        updateButtonVisibility(false, true);

        prevDayButton.setOnClickListener(v -> {
            trackClick("last_day");
            calendarPopup.showPreviousDay();
        });
        nextDayButton.setOnClickListener(v -> {
            trackClick("next_day");
            calendarPopup.showNextDay();
        });

        progressView.setCurrSteps(0);
        showDistance(0);
        showCalories(0);
    }

    public final AbsoluteSizeSpan getSizeSpan(int spInSize) {
        AbsoluteSizeSpan span = spanCache.get(spInSize);
        if (span == null) {
            // Converts the sp size to pixels for this context on first use and caches the span for
            // later calls.
            span = new AbsoluteSizeSpan(DisplayUtil.spToPx(this, spInSize));
            spanCache.put(spInSize, span);
        }
        return span;
    }

    public final SpannableStringBuilder buildStatsText(String numeric, String unit) {
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(numeric);
        // The number is drawn at 24sp and the unit at 16sp. For "1,234.57" plus " km", the span
        // covers 0 to 8 at 24 and 8 to 11 at 16.
        span.setSpan(getSizeSpan(24), 0, numeric.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        span.append(unit);
        span.setSpan(getSizeSpan(16), numeric.length(), span.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return span;
    }

    public final void showDistance(float value) {
        distanceText.setText(buildStatsText(decimalFormat.format(value), " km"));
    }

    public final void showCalories(float value) {
        caloriesText.setText(buildStatsText(decimalFormat.format(value), " kcal"));
    }

    public final void dismissCalendarPopup() {
        if (calendarPopup != null && calendarPopup.isShowing()) {
            calendarPopup.dismiss();
        }
    }

    public final void setupCalendarPopup() {
        calendarPopup = new CalendarPopup(this);
        calendarPopup.setOnDismissListener(this::onCalendarDismissed);
        // The flags report whether the new date is the first or last day of the popup's range;
        // they hide the matching arrow.
        calendarPopup.setOnDateChangedListener((calendar, isFirstDayInRange, isLastDayInRange) -> {
            updateButtonVisibility(isFirstDayInRange, isLastDayInRange);

            if (calendar.isCurrentDay()) {
                dateText.setText(StringIds2.today);
            } else {
                dateText.setText(calendar.getFormatStrWithUnit());
            }

            // Goes through loadStepsForDate, which shows loading for every date change.
            loadStepsForDate(calendar);
        });
        calendarPopup.setCurrentDate(CalendarUtils.today());
    }

    private void onCalendarDismissed() {
        dateText.setSelected(false);
    }

    public final void loadStepsForDate(Calendar calendar) {
        loadSteps(calendar, true);
    }

    public final void loadSteps(final Calendar calendar, boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        final int requestId = ++summaryRequestId;
        // doOnTerminate hides loading on success or error, including for responses that arrive
        // stale.
        viewModel.addSubscription(viewModel.getSportSummary(calendar)
                .doOnTerminate(this::hideLoading)
                .subscribe(sportSummary -> {
                    if (requestId != summaryRequestId) { return; }
                    final boolean isToday = calendar.isCurrentDay();
                    // Only today's summary updates the view model's target, which the set-target
                    // screen receives as the current value.
                    if (isToday) { viewModel.setTargetSteps(sportSummary.targetSteps); }

                    progressView.updateData(isToday, sportSummary.latestUploadTime, sportSummary.steps, sportSummary.targetSteps);
                    showDistance(sportSummary.distance);
                    showCalories(sportSummary.calorie);
                }, throwable -> {
                    // On failure the views reset to zero, but only if no newer request has started
                    // since.
                    if (requestId == summaryRequestId) {
                        progressView.setCurrSteps(0);
                        showDistance(0);
                        showCalories(0);
                    }
                }));
    }

    /**
     * Failures of the calendar-days query are ignored.
     */
    public static void ignoreError(Throwable throwable) {
        // ignore it
    }

    public final void loadCalendarDays() {
        viewModel.addSubscription(viewModel.getFirstBindCalendar()
                .subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.getScheduler())
                .subscribe(this::onCalendarChanged, SportActivity::ignoreError));
    }

    private void onCalendarChanged(Calendar calendar) {
        calendarPopup.setStartDate(calendar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result that carries data is applied, whatever its result code; a missing
        // "target_steps" extra falls back to 3000.
        if (requestCode == 247 && data != null) {
            final int targetSteps = data.getIntExtra("target_steps", 3000);
            viewModel.setTargetSteps(targetSteps);

            final boolean isCurrentDay = calendarPopup.getCurrentDate().isCurrentDay();
            // The progress view shows the new target only while today is displayed, since other
            // days show their own summary's target.
            if (isCurrentDay) {
                progressView.setTargetSteps(targetSteps);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getPageTracker().onShow(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        getPageTracker().onHide(getPageName());
    }

    @Override
    public void onDestroy() {
        // The popup is closed before the activity is torn down, so its window is not left
        // attached.
        dismissCalendarPopup();
        super.onDestroy();
        getPageTracker().onDestroy(getPageName());
    }

    public final void updateButtonVisibility(boolean atStart, boolean atEnd) {
        // atEnd hides the next-day arrow and atStart hides the previous-day arrow; both show for
        // days inside the range.
        nextDayButton.setVisibility(atEnd ? View.GONE : View.VISIBLE);
        prevDayButton.setVisibility(atStart ? View.GONE : View.VISIBLE);
    }

    public final void showCalendarPopup() {
        // Opens the popup below the date label, with no offset.
        PopupWindowCompat.showAsDropDown(calendarPopup, dateText, 0, 0, Gravity.BOTTOM);
    }
}
