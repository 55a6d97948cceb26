/*
 * Shows the detail screen of one recorded workout: createPresenter reads the sport id and type
 * from the arguments and builds a SportDetailModel, onViewCreated looks up the views and hides the
 * panels the sport type does not use, and bind subscribes one handler per data stream of the
 * model. Each handler feeds its list through HeartRateAnalyser into the shared stats object and
 * then fills a chart and its texts. bindSummary builds the card list shown in the grid, and the
 * stride, step rate and swim handlers later replace single cards in it before the grid's adapter
 * is rebuilt.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.fitness.core.data.pojo.SportDataType;
import com.torsazo.fitness.core.ui.SportMapView;
import com.torsazo.health.common.data.pojo.SportType;
import com.torsazo.health.companion.sport.view.HealthSportSwimmingView;
import com.torsazo.health.companion.sport.view.HeartRateView;
import com.torsazo.health.companion.sport.view.PaceView;
import com.torsazo.health.companion.sport.view.SpeedView;
import com.torsazo.health.companion.sport.view.SportStyleProvider;
import com.torsazo.health.companion.sport.view.StrideView;
import com.torsazo.health.companion.sport.view.TrainingView;
import com.torsazo.wear.util.DimensionUtils;
import com.torsazo.wear.util.UnitsUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class SportDetailFragment extends BaseActivity4 implements ItemBinder<SportDetailModel> {
    /**
     * Cards shown in dataGrid, filled by bindSummary; when hasDerivedPace is true its last two
     * entries are the step rate card and then the step length card.
     */
    public final List<SportRecord> dataPoints = new ArrayList<>();
    public CompositeReleasable subscriptions = new CompositeReleasable();
    /**
     * Shared result holder: each HeartRateAnalyser call writes its figures here and the bind
     * methods read them back, so one method may read fields that another stream's analysis filled.
     */
    public SportSummary2 stats = new SportSummary2();
    /**
     * Set by bindSummary after it appends the two step cards and cleared by bind; it guards the
     * index-based replacements in bindStrideData and bindSecondStride so they only hit those two
     * cards.
     */
    public boolean hasDerivedPace;
    public boolean indoor;
    public boolean useImperial;
    /**
     * Chart interval passed to every chart view; it stays 1 until bindSummary derives it from the
     * workout duration, so charts bound before the summary use 1.
     */
    public int timeInterval = 1;
    public float paceValue;
    /**
     * Holds the profile age, not a measured rate; it is passed as the reference value for heart
     * rate analysis and the heart rate chart.
     */
    public int maxHeartRate;
    /**
     * Average heart rate from the summary; it is 0 until bindSummary runs, which bindHeartRate
     * shows as "--".
     */
    public int avgHeartRate;
    public SportType sportType;
    /**
     * Recycled and cleared in onDestroy when set.
     */
    public Bitmap mapSnapshot;
    public GridView dataGrid;
    public ScrollView scrollView;
    public SportMapView mapView;
    public HeartRateView heartRateView;
    public SpeedView speedView;
    public TextView headerText;
    public View swimPanel;
    public View mapContainer;
    public ImageView sportIcon;
    public TextView sportNameText;
    public TextView durationText;
    public TextView avgHeartRateText;
    public TextView caloriesText;
    public TextView cadenceText;
    public TextView lapCountText;
    public TextView distanceText;
    public View speedContainer;
    public TextView speedValueText;
    public TextView speedUnitText;
    public View paceContainer;
    public PaceView paceView;
    public TextView paceText;
    public TextView paceAverageText;
    public View cadenceContainer;
    public StrideView strideView;
    public TextView strideText;
    public View secondaryContainer;
    public StrideView secondStrideView;
    public TextView secondStrideText;
    public View chartContainer;
    public TrainingView trainingView;
    public HealthSportSwimmingView swimmingView;

    @Override
    public BaseViewModel createPresenter() {
        TextWatermarkHelper.initText(getContext());
        String sportId = getArguments().getString("sportId");
        sportType = (SportType) getArguments().getSerializable("type");
        // Both flags are fixed here for the fragment's life and read by the layout code and the
        // bind methods; useImperial is simply the inverse of a metric region.
        indoor = ListUtils.isIndoor(sportType);
        useImperial = !RegionUtils.isUnitMetric(requireActivity());
        // Only the age from the account profile goes into the heart rate profile. Heart rate
        // analysis and the chart derive their zones from the age, so the age is what they get.
        HeartRateProfile info = HeartRateProfile.create("", "", "", AccountManager.getInstance().getProfile(getContext()).age);
        maxHeartRate = info.age;
        SportDetailModel model = new SportDetailModel(sportId);
        model.setImperial(useImperial);
        model.setHeartRateProfile(info);
        return model;
    }

    /**
     * Mostly hides containers; it only shows headerText for BandAutoWalking and swimmingView for
     * Swimming. Every case except FreeWorkout hides chartContainer, so the training chart can only
     * appear for FreeWorkout, and sport types without their own case lose only the chart.
     */
    public final void applySportLayout() {
        swimmingView.setVisibility(View.GONE);
        // MULTIPLY multiplies the icon's pixel colours by the tint colour, so the icon keeps its
        // shape and transparency.
        PorterDuffColorFilter tint = new PorterDuffColorFilter(getResources().getColor(ColorRes.sportIconTint), PorterDuff.Mode.MULTIPLY);
        SportStyleProvider.SportStyle style = SportStyleProvider.getInstance().getPrimaryStyle(sportType);
        sportIcon.setImageResource(style.iconRes);
        sportIcon.setColorFilter(tint);
        switch (sportType) {
            case BandRunning:
            case AutoRunning:
            case OutdoorRunning:
            case IndoorRunning:
                speedContainer.setVisibility(View.GONE);
                chartContainer.setVisibility(View.GONE);
                break;
            // Walking recorded this way hides the map and shows the header text in its place.
            case BandAutoWalking:
                mapContainer.setVisibility(View.GONE);
                headerText.setVisibility(View.VISIBLE);
                speedContainer.setVisibility(View.GONE);
                chartContainer.setVisibility(View.GONE);
                break;
            case OutdoorWalk:
            case AutoWalking:
                paceContainer.setVisibility(View.GONE);
                chartContainer.setVisibility(View.GONE);
                break;
            case OutdoorBike:
            case AutoCycling:
                paceContainer.setVisibility(View.GONE);
                cadenceContainer.setVisibility(View.GONE);
                secondaryContainer.setVisibility(View.GONE);
                chartContainer.setVisibility(View.GONE);
                break;
            case IndoorCycling:
            case EllipticalMachine:
            case Yoga:
            case BodyMechanics:
            case RowingMachine:
            case Football:
            case Basketball:
            case Pilates:
            case Taekwondo:
            case Badminton:
            case TableTennis:
            case Skating:
            case OpenWaterSwimming:
            case Hiit:
                speedContainer.setVisibility(View.GONE);
                paceContainer.setVisibility(View.GONE);
                cadenceContainer.setVisibility(View.GONE);
                secondaryContainer.setVisibility(View.GONE);
                chartContainer.setVisibility(View.GONE);
                break;
            case Climbing:
            case OffRoad:
                secondaryContainer.setVisibility(View.GONE);
                cadenceContainer.setVisibility(View.GONE);
                chartContainer.setVisibility(View.GONE);
                break;
            case FreeWorkout:
                speedContainer.setVisibility(View.GONE);
                paceContainer.setVisibility(View.GONE);
                cadenceContainer.setVisibility(View.GONE);
                secondaryContainer.setVisibility(View.GONE);
                break;
            // Swimming swaps the generic swimPanel for the dedicated swimming view that was hidden
            // at the top of this method.
            case Swimming:
                swimPanel.setVisibility(View.GONE);
                swimmingView.setVisibility(View.VISIBLE);
                speedContainer.setVisibility(View.GONE);
                paceContainer.setVisibility(View.GONE);
                cadenceContainer.setVisibility(View.GONE);
                secondaryContainer.setVisibility(View.GONE);
                chartContainer.setVisibility(View.GONE);
                break;
            default:
                chartContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Indoor sessions hide both stride charts; bindStrideData and bindSecondStride also leave
     * their texts unset when indoor.
     */
    public final void hideIndoorViews() {
        if (indoor) {
            strideView.setVisibility(View.GONE);
            secondStrideView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on each heart rate emission. The list is copied before analysis so the analyser and the
     * chart work on a list owned here; with no data an empty list goes to the chart and the
     * figures show their empty strings. The average heart rate comes from the summary, so if this
     * runs before bindSummary it shows "--".
     */
    private void bindHeartRate(ListObservable observable, List value) {
        boolean empty = ListUtils.isEmpty(value);
        List data = new ArrayList<>();
        if (!empty) {
            data.addAll(value);
            HeartRateAnalyser.analyseHeartRate(data, maxHeartRate, stats);
        }
        // Low, high, average and calories are whatever stats holds after the analysis above; when
        // the list is empty no new analysis runs and the earlier values are passed.
        heartRateView.setData(data, maxHeartRate, stats.heartRateLow, stats.heartRateHigh, stats.heartRateAverage, stats.calories, timeInterval);
        distanceText.setText(empty ? getString(StringRes.distanceEmpty) : getString(StringRes.distanceFormat, stats.distance));
        lapCountText.setText(empty ? getString(StringRes.lapCountEmpty) : getString(StringRes.lapCountFormat, stats.lapCount));
        avgHeartRateText.setText(getString(StringRes.avgHeartRateFormat, avgHeartRate <= 0 ? "--" : avgHeartRate));
        caloriesText.setText(getString(StringRes.caloriesFormat, empty ? "--" : stats.calories));
        cadenceText.setText(getString(StringRes.cadenceFormat, empty ? "--" : stats.cadence));
    }

    /**
     * Applies the summary to the header, duration, average pace and chart interval, then builds
     * the cards. Because timeInterval is set here, charts bound earlier keep the default interval
     * of 1 until their stream emits again.
     */
    private void bindSummary(ListObservable observable, SportSummary summary) {
        this.avgHeartRate = summary.averageHeartRate;
        SportStyleProvider.SportStyle style = SportStyleProvider.getInstance().getPrimaryStyle(sportType);
        Drawable icon = ContextCompat.getDrawable(sportNameText.getContext(), style.iconRes);
        // The icon is scaled to 20dp square because setCompoundDrawables uses the given bounds,
        // unlike the WithIntrinsicBounds variant used for the duration icon.
        int size = (int) DimensionUtils.dp2px(sportNameText.getContext(), 20f);
        icon.setBounds(0, 0, size, size);
        sportNameText.setCompoundDrawables(icon, null, null, null);
        sportNameText.setText(style.nameRes);
        durationText.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.durationIcon, 0, 0, 0);
        durationText.setText(ListUtils.formatDuration(requireContext(), summary));
        paceValue = WorkoutFormatter.getAveragePace(summary);
        // The duration is converted to minutes and rounded up, so a partial minute counts as a
        // whole one: about 1.51 minutes becomes 2 before the interval is picked.
        timeInterval = ListUtils.getChartInterval((int) Math.ceil(UnitsUtility.Time.ms2min(summary.duration)));
        // The cards are built only once
        if (dataPoints.size() >= 2) {
            return;
        }
        // StepsItem and CountItem cards from the summary are dropped; for sports with step metrics
        // a fresh step rate CountItem is appended below, keeping the two step cards at fixed
        // positions at the end.
        List<SportRecord> records = WorkoutFormatter.buildCards(summary);
        for (SportRecord entity : records) {
            if (!(entity instanceof StepsItem) && !(entity instanceof CountItem)) {
                dataPoints.add(entity);
            }
        }
        if (ListUtils.hasStepMetrics(sportType)) {
            int rate = WorkoutFormatter.getStepRate(summary);
            float length = WorkoutFormatter.getStepLength(summary);
            // Step rate and step length stay the last two cards; the stride callbacks replace them
            dataPoints.add(new CountItem(SystemClock.elapsedRealtime(), rate));
            dataPoints.add(new StepLengthItem(SystemClock.elapsedRealtime(), 0, length));
            // These texts are filled from the summary here; when indoor the stride handlers never
            // overwrite them, so these values remain.
            secondStrideText.setText(getString(StringRes.secondStrideFormat, rate));
            strideText.setText(getString(StringRes.strideFormat, length, StrideUnits.getUnit(getContext(), useImperial)));
            paceText.setText(getString(StringRes.paceFormat, SportFormatter.formatValue(SportDataType.Pace, paceValue, useImperial), SportFormatter.getUnit(getResources(), useImperial, SportDataType.Pace)));
            hasDerivedPace = true;
        }
        // The grid is rebuilt only once the card list is complete.
        refreshAdapter();
        swimmingView.setSummary(summary.distance, summary.trips);
    }

    /**
     * Needs at least three points to show the map; a null or shorter list leaves the map view's
     * visibility as it was.
     */
    private void bindLocation(ListObservable observable, List locations) {
        if (locations == null || locations.size() <= 2) {
            return;
        }
        mapView.setVisibility(View.VISIBLE);
        mapView.setLocationData(locations);
    }

    /**
     * Analyses step length into stats and always feeds the chart, even with an empty list. Only
     * when there is data, the sport has step metrics and bindSummary has appended the end cards
     * does it replace the last card, the step length card, with the analysed value.
     */
    private void bindStrideData(ListObservable observable, List value) {
        boolean empty = ListUtils.isEmpty(value);
        HeartRateAnalyser.analyseStepLength(value, stats);
        String unit = StrideUnits.getUnit(getContext(), useImperial);
        if (!indoor) {
            strideText.setText(empty ? getString(StringRes.strideEmpty, unit) : getString(StringRes.strideFormat, stats.stepLength, unit));
        }
        strideView.setData(value, true, timeInterval);
        if (!empty && ListUtils.hasStepMetrics(sportType) && hasDerivedPace) {
            // Index size minus one is the StepLengthItem appended last by bindSummary.
            dataPoints.set(dataPoints.size() - 1, new StepLengthItem(SystemClock.elapsedRealtime(), 0, stats.stepLength));
            refreshAdapter();
        }
    }

    /**
     * Same pattern as bindStrideData for the step rate, which is shown without a unit.
     */
    private void bindSecondStride(ListObservable observable, List value) {
        boolean empty = ListUtils.isEmpty(value);
        HeartRateAnalyser.analyseStepRate(value, stats);
        if (!indoor) {
            secondStrideText.setText(empty ? getString(StringRes.secondStrideEmpty) : getString(StringRes.secondStrideFormat, stats.stepRate));
        }
        secondStrideView.setData(value, false, timeInterval);
        if (!empty && ListUtils.hasStepMetrics(sportType) && hasDerivedPace) {
            // Index size minus two is the step rate CountItem; replacing in place keeps the step
            // length card last.
            dataPoints.set(dataPoints.size() - 2, new CountItem(SystemClock.elapsedRealtime(), stats.stepRate));
            refreshAdapter();
        }
    }

    private void bindTraining(ListObservable observable, List value) {
        // The chart interval comes from timeInterval, so training data bound before the summary
        // uses 1.
        trainingView.setTrains(value, timeInterval);
    }

    /**
     * Indoor workouts without pace samples collapse the pace card to its main text, centred;
     * otherwise the chart gets the samples and the fastest pace from the analysis.
     */
    private void bindPace(ListObservable observable, List value) {
        boolean empty = ListUtils.isEmpty(value);
        HeartRateAnalyser.analysePace(value, stats);
        if (indoor && empty) {
            paceView.setVisibility(View.GONE);
            paceAverageText.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) paceText.getLayoutParams();
            // Passing 0 for START_OF clears that anchor, so the text is no longer placed beside
            // the hidden chart and the centring rule takes effect.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.START_OF, 0);
            paceText.setLayoutParams(params);
        } else {
            paceView.setData(value, stats.fastestPace, timeInterval);
        }
        String unit = SportFormatter.getUnit(getResources(), useImperial, SportDataType.Pace);
        // Average pace in seconds, shown as minutes and seconds
        int avg = (int) (stats.averagePace * 60.0f);
        if (!indoor) {
            // With averagePace 5.5, avg is 330 seconds and the format gets 330 / 60 = 5 and 330 %
            // 60 = 30.
            paceAverageText.setText(empty ? getString(StringRes.paceAverageEmpty, unit) : getString(StringRes.paceAverageFormat, avg / 60, avg % 60, unit));
            // The main pace text uses paceValue from bindSummary, not the analysed samples, so it
            // shows the summary's average pace.
            paceText.setText(empty ? getString(StringRes.paceEmpty, unit) : getString(StringRes.paceFormat, SportFormatter.formatValue(SportDataType.Pace, paceValue, useImperial), unit));
        }
    }

    /**
     * Maximum speed is rounded to a whole number for speedUnitText, so 12.6 becomes 13, while the
     * average speed is passed unrounded to its format.
     */
    private void bindSpeed(ListObservable observable, List value) {
        boolean empty = ListUtils.isEmpty(value);
        HeartRateAnalyser.analyseSpeed(value, stats);
        speedView.setData(value, stats.minSpeed, stats.maxSpeed, timeInterval);
        String unit = SportFormatter.getUnit(getResources(), useImperial, SportDataType.Speed);
        speedUnitText.setText(empty ? getString(StringRes.speedUnitEmpty, unit) : getString(StringRes.speedUnitFormat, Math.round(stats.maxSpeed), unit));
        speedValueText.setText(empty ? getString(StringRes.speedValueEmpty, unit) : getString(StringRes.speedValueFormat, stats.averageSpeed, unit));
    }

    private void bindSwimming(ListObservable observable, List value) {
        swimmingView.setSwimmingSegment(value);
        replaceSwimPace(value);
    }

    /**
     * Replaces every SwimPace card in place with a SwimTimeItem carrying the pace computed from
     * the segments, keeping its timestamp and position. The iterator's set keeps the list size, so
     * the step card indices used elsewhere stay valid. The grid is rebuilt even when no card
     * matched.
     */
    public final void replaceSwimPace(List<SwimSegment> swims) {
        ListIterator<SportRecord> iterator = dataPoints.listIterator();
        while (iterator.hasNext()) {
            SportRecord item = iterator.next();
            if (item.type == SportDataType.SwimPace) {
                iterator.set(new SwimTimeItem(item.timestamp, ListUtils.getSwimPace(swims)));
            }
        }
        refreshAdapter();
    }

    private void bindSwimmingSegments(ListObservable observable, List value) {
        swimmingView.setDetailed(false);
        // The lap list is shown in its non-detailed form, with null as the second argument.
        swimmingView.setLapDetails(value, null);
    }

    /**
     * A new adapter over the same list is made each time, so changes to dataPoints appear only
     * after this call.
     */
    public final void refreshAdapter() {
        SportDataAdapter adapter = new SportDataAdapter(getContext(), dataPoints);
        dataGrid.setAdapter(adapter);
    }

    /**
     * Clearing first drops the previous model's subscriptions and cards, and resetting
     * hasDerivedPace stops stride data from overwriting cards before bindSummary has rebuilt them.
     * A null model leaves the screen with no subscriptions and no cards. Each stream has its own
     * handler, and the handlers cope with summary values that are not yet set.
     */
    @Override
    public void bind(SportDetailModel model) {
        subscriptions.clear();
        dataPoints.clear();
        hasDerivedPace = false;
        if (model != null) {
            subscriptions.add(ObservableHelper.subscribe(model.getHeartRateData(), this::bindHeartRate));
            subscriptions.add(ObservableHelper.subscribe(model.getSummaryData(), this::bindSummary));
            subscriptions.add(ObservableHelper.subscribe(model.getStrideData(), this::bindStrideData));
            subscriptions.add(ObservableHelper.subscribe(model.getSecondStrideData(), this::bindSecondStride));
            subscriptions.add(ObservableHelper.subscribe(model.getTrainingData(), this::bindTraining));
            subscriptions.add(ObservableHelper.subscribe(model.getPaceData(), this::bindPace));
            subscriptions.add(ObservableHelper.subscribe(model.getSpeedData(), this::bindSpeed));
            subscriptions.add(ObservableHelper.subscribe(model.getLocationData(), this::bindLocation));
            subscriptions.add(ObservableHelper.subscribe(model.getSwimmingData(), this::bindSwimming));
            subscriptions.add(ObservableHelper.subscribe(model.getSwimmingSegmentData(), this::bindSwimmingSegments));
        }
    }

    @Override
    public ItemBinder getBinder() {
        // Returns this fragment, whose bind method subscribes to the model's streams.
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.sportDetailFragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling frees the bitmap's pixels; nulling the field stops a second recycle.
        if (mapSnapshot != null) {
            mapSnapshot.recycle();
            mapSnapshot = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Every view field is assigned here, and the bind handlers use them, so the views must be
        // looked up before any stream emits.
        super.onViewCreated(view, savedInstanceState);
        // The header binder is created only for its effect on the view; the instance is not kept.
        new SportHeaderBinder(getContext(), view, sportType);
        scrollView = findView(view, IdRes.scrollView);
        View top = view.findViewById(IdRes.topContainer);
        top.setBackground(ListUtils.getSportBackground(getContext(), sportType));
        headerText = findView(view, IdRes.headerText);
        dataGrid = findView(view, IdRes.dataGrid);
        mapContainer = findView(view, IdRes.mapContainer);
        // Clips the map to the container's outline, such as the rounded corners of its background.
        mapContainer.setClipToOutline(true);
        mapView = findView(view, IdRes.mapView);
        sportIcon = findView(view, IdRes.sportIcon);
        sportNameText = findView(view, IdRes.sportNameText);
        durationText = findView(view, IdRes.durationText);
        swimPanel = findView(view, IdRes.swimPanel);
        heartRateView = findView(view, IdRes.heartRateView);
        avgHeartRateText = findView(view, IdRes.avgHeartRateText);
        caloriesText = findView(view, IdRes.caloriesText);
        cadenceText = findView(view, IdRes.cadenceText);
        lapCountText = findView(view, IdRes.lapCountText);
        distanceText = findView(view, IdRes.distanceText);
        speedContainer = findView(view, IdRes.speedContainer);
        speedView = findView(view, IdRes.speedView);
        speedValueText = findView(view, IdRes.speedValueText);
        speedUnitText = findView(view, IdRes.speedUnitText);
        paceContainer = findView(view, IdRes.paceContainer);
        paceView = findView(view, IdRes.paceView);
        paceText = findView(view, IdRes.paceText);
        paceAverageText = findView(view, IdRes.paceAverageText);
        cadenceContainer = findView(view, IdRes.cadenceContainer);
        strideView = findView(view, IdRes.strideView);
        strideText = findView(view, IdRes.strideText);
        secondaryContainer = findView(view, IdRes.secondaryContainer);
        secondStrideView = findView(view, IdRes.secondStrideView);
        secondStrideText = findView(view, IdRes.secondStrideText);
        chartContainer = findView(view, IdRes.chartContainer);
        trainingView = findView(view, IdRes.trainingView);
        swimmingView = findView(view, IdRes.swimmingView);
        // sportType and indoor must already be set in createPresenter. A null sportType makes the
        // switch in applySportLayout throw.
        ListUtils.applyContentLayout(findView(view, IdRes.detailContent), true, false, indoor);
        // The sport layout runs after all lookups because it touches most of the view fields;
        // hideIndoorViews then hides the stride charts for indoor sessions.
        applySportLayout();
        hideIndoorViews();
    }
}
