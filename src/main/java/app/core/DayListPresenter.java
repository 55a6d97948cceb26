/*
 * Builds one day's health page in code inside a ScrollView and fills it from a HealthViewModel.
 * bind moves the page's subscriptions to the view model's four live streams, whose posts feed the
 * day totals and rings, the workouts card, the list of nights and the heart rate line. refresh
 * asks the view model to store the page's range again. Links further down open each metric's own
 * screen, and a tap on a night opens that night's details.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torsazo.health.companion.HealthHeartRateActivity;
import com.torsazo.health.companion.HealthMonthSleepActivity;
import com.torsazo.health.companion.HealthSleepDetailsActivity;
import com.torsazo.health.companion.SleepWeeklyActivity;
import com.torsazo.health.companion.noise.NoiseDetailActivity;
import com.torsazo.health.companion.oxygen.HealthBloodOxygenActivity;
import com.torsazo.health.companion.pressure.HealthPressureActivity;
import com.torsazo.health.companion.sport.view.SportHistoryViewHolder;
import com.torsazo.health.companion.training.HealthHighTrainingActivity;
import com.torsazo.health.common.ui.view.ProgressView;
import com.torsazo.health.core.data.pojo.DataType;
import com.torsazo.sleep.data.pojo.SleepRecord;

import java.util.Date;
import java.util.List;

/**
 * One day page of the health centre: the rings and totals of the day (steps, exercise, active,
 * calories, distance), its workouts, its nights and its heart rate. The page shows what the view
 * model posts while the page is the selected one.
 */
public class DayListPresenter extends DayTimeRangePresenter<HealthViewModel> {
    public final boolean isSecondPhone;
    /**
     * Holds the subscriptions to the current view model, and bind clears it before adding new
     * ones.
     */
    public final CompositeReleasable subscriptions = new CompositeReleasable();
    public final ScrollView rootView;
    public final ProgressView rings;
    public final TextView stepsText;
    public final TextView exerciseText;
    public final TextView activeText;
    public final TextView calorieText;
    public final TextView distanceText;
    public final TextView heartRateText;
    public final SportHistoryViewHolder sportCard;
    public final LinearLayout sleepList;
    public final View sportMonthLink;
    public final TextView sleepMonthLink;
    public final TextView sleepWeekLink;
    public final TextView heartRateLink;
    public final TextView bloodOxygenLink;
    public final TextView stressLink;
    public final TextView highIntensityLink;
    public final TextView noiseLink;
    /**
     * The last view model passed to bind, or null, in which case refresh does nothing.
     */
    public HealthViewModel viewModel;
    /**
     * The stats last shown. It is null before any arrive or when the posted days hold none for
     * this page's day.
     */
    public HealthDataStats dayStats;

    /**
     * offsetFromNow counts days back from today; isSecondPhone tells a phone that is not paired
     * with the watch, whose data comes only from the cloud.
     */
    public DayListPresenter(ViewGroup parent, int offsetFromNow, boolean isSecondPhone) {
        super(offsetFromNow);
        this.isSecondPhone = isSecondPhone;
        Context context = parent.getContext();
        rootView = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(content);
        rings = new ProgressView(context);
        // The rings are square, half the screen width on a side, for example 540 px on a screen
        // 1080 px wide.
        int size = context.getResources().getDisplayMetrics().widthPixels / 2;
        content.addView(rings, new LinearLayout.LayoutParams(size, size));
        stepsText = addText(content);
        exerciseText = addText(content);
        activeText = addText(content);
        calorieText = addText(content);
        distanceText = addText(content);
        heartRateText = addText(content);
        // Hidden until showHeartRate gets a summary that has a max rate.
        heartRateText.setVisibility(View.GONE);
        // The day's workouts card: each workout opens its details, its button the month's workouts.
        sportCard = new SportHistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.health_day_sport_card,
                content, false));
        content.addView(sportCard.itemView);
        // Looked up in the inflated card by AppIds.moreButton; it is null if the card's layout has
        // no such view.
        sportMonthLink = sportCard.itemView.findViewById(AppIds.moreButton);
        sleepList = new LinearLayout(context);
        sleepList.setOrientation(LinearLayout.VERTICAL);
        content.addView(sleepList);
        // The month's nights, beside a calendar of the month, and the week's nights against the
        // expected ones.
        sleepMonthLink = addLink(content, R.string.health_day_sleep_month_link, HealthMonthSleepActivity.class);
        sleepWeekLink = addLink(content, R.string.health_day_sleep_week_link, SleepWeeklyActivity.class);
        heartRateLink = addLink(content, R.string.health_day_heart_rate_link, HealthHeartRateActivity.class);
        bloodOxygenLink = addLink(content, R.string.health_day_blood_oxygen_link, HealthBloodOxygenActivity.class);
        stressLink = addLink(content, R.string.health_day_stress_link, HealthPressureActivity.class);
        highIntensityLink = addLink(content, R.string.health_day_high_intensity_link,
                HealthHighTrainingActivity.class);
        // Noise has no day screen: its detail screen opens on this page's day.
        noiseLink = addText(content);
        noiseLink.setText(R.string.health_day_noise_link);
        noiseLink.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), NoiseDetailActivity.class);
            // This DataType comes from the common package, not the core DataType that the totals
            // use.
            intent.putExtra("data_type", com.torsazo.health.common.data.pojo.DataType.NOISE_DECIBEL.typeCode);
            // startMillis is read at tap time, so the screen opens on the day the page holds at
            // that moment.
            intent.putExtra("date_mills", startMillis);
            v.getContext().startActivity(intent);
        });
        // Every ring and total starts at zero until stats arrive.
        showStats(null);
    }

    private static TextView addText(LinearLayout parent) {
        TextView text = new TextView(parent.getContext());
        parent.addView(text);
        return text;
    }

    /** A card title of one metric; a tap opens that metric's own screen. */
    private static TextView addLink(LinearLayout parent, int title, Class<?> screen) {
        TextView link = addText(parent);
        link.setText(title);
        // The screen starts with no extras, so nothing tells it which day this page shows.
        link.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), screen)));
        return link;
    }

    @Override
    public View createView() {
        return rootView;
    }

    /**
     * Reads the day again from the store while the page holds the view model.
     */
    @Override
    public void refresh() {
        if (viewModel != null) {
            // Passes the page's own start and end, so only this day's range is read again.
            viewModel.saveRangeToDb(startMillis, endMillis);
        }
    }

    @Override
    public void bind(HealthViewModel vm) {
        // The old page's streams stop before the new ones start; null only stops them.
        subscriptions.clear();
        viewModel = vm;
        if (vm != null) {
            // The four streams feed the totals, the workouts, the nights and the heart rate line.
            // Each handle goes into subscriptions so the next bind releases it.
            subscriptions.add(ObservableHelper.subscribe(vm.getSpo2StatsLive(), this::onDayStats));
            subscriptions.add(ObservableHelper.subscribe(vm.getHeartListLive(), this::showWorkouts));
            subscriptions.add(ObservableHelper.subscribe(vm.getSleepListDataLive(), this::showSleep));
            subscriptions.add(ObservableHelper.subscribe(vm.getHeartRateLive(), this::showHeartRate));
        }
        // The superclass learns of the view model only after the streams are set up.
        super.bind(vm);
    }

    /** The stats arrive keyed by day start in seconds; other days are not this page's. */
    private void onDayStats(SparseArray<HealthDataStats> days) {
        if (days == null) {
            return;
        }
        // For example, startMillis 1,700,000,000,000 looks up key 1,700,000,000, which fits in an
        // int. A day missing from the array gives null, and the page then shows zeros.
        showStats(days.get((int) (startMillis / 1000)));
    }

    public final void showStats(HealthDataStats stats) {
        dayStats = stats;
        Context context = rootView.getContext();
        // Null stats show every value as 0, as at construction.
        int steps = stats == null ? 0 : stats.getTotalRounded(DataType.Step);
        // Exercise arrives in seconds and is shown in minutes.
        int exercise = stats == null ? 0 : TimeUtils.secondsToMinutes(stats.getTotalRounded(DataType.Exercise));
        int active = stats == null ? 0 : stats.getTotalRounded(DataType.Active);
        int calorie = stats == null ? 0 : stats.getTotalRounded(DataType.Calorie);
        // Distance arrives in metres and is shown in kilometres, so 4,567 becomes 4.567.
        float distanceKm = stats == null ? 0f : stats.getTotalRounded(DataType.Distance) / 1000f;
        // The step ring's goal is the user's step target. Exercise and active use fixed goals of
        // 30 and 10.
        int stepGoal = UserManager.getStepTarget();
        // Ring 0 is steps, ring 1 exercise minutes and ring 2 the active count. Each label shows
        // the raw number, not the ratio.
        rings.setProgress(0, ProgressUtils.ratio(steps, stepGoal), String.valueOf(steps));
        rings.setProgress(1, ProgressUtils.ratio(exercise, 30), String.valueOf(exercise));
        rings.setProgress(2, ProgressUtils.ratio(active, 10), String.valueOf(active));
        stepsText.setText(context.getString(R.string.health_day_steps, steps));
        exerciseText.setText(context.getString(R.string.health_day_exercise, exercise));
        activeText.setText(context.getString(R.string.health_day_active, active));
        calorieText.setText(context.getString(R.string.health_day_calorie, calorie));
        distanceText.setText(context.getString(R.string.health_day_distance, distanceKm));
    }

    private void showWorkouts(List<SportItem> items) {
        // Each post is wrapped in a new SportRecords, with the list passed on unchanged, null
        // included.
        sportCard.bind(new DashboardData.SportRecords(items));
    }

    private void showSleep(List<HistoryViewModel.SleepItem> items) {
        // Rows are rebuilt on every post so no old night stays on screen, and a null list leaves
        // the list empty.
        sleepList.removeAllViews();
        if (items == null) {
            return;
        }
        Context context = rootView.getContext();
        for (HistoryViewModel.SleepItem item : items) {
            SleepRecord record = item.sleepRecord;
            TextView row = addText(sleepList);
            // Start and end are shown as 24-hour HH:mm in the default locale and time zone, for
            // example 22:30 and 06:45.
            row.setText(context.getString(R.string.health_day_sleep,
                    DateFormatter.format("HH:mm", new Date(record.startTime)),
                    DateFormatter.format("HH:mm", new Date(record.endTime))));
            row.setOnClickListener(v -> openSleepDetails(context, record));
        }
    }

    /** A tap on a night opens its details, as the sleep history's rows do. */
    private static void openSleepDetails(Context context, SleepRecord record) {
        Intent intent = new Intent(context, HealthSleepDetailsActivity.class);
        // The detail screen finds the night by its sportId extra.
        intent.putExtra("sportId", record.sportId);
        context.startActivity(intent);
    }

    private void showHeartRate(HeartRateData data) {
        // A missing summary or a missing max rate hides the line, so a day with only min or rest
        // rates shows nothing.
        if (data == null || data.summary == null || !data.summary.hasMaxRate()) {
            heartRateText.setVisibility(View.GONE);
            return;
        }
        heartRateText.setVisibility(View.VISIBLE);
        // Fills in the min, max and rest rates, in that order.
        heartRateText.setText(rootView.getContext().getString(R.string.health_day_heart_rate,
                data.summary.minRate, data.summary.maxRate, data.summary.restRate));
    }
}
