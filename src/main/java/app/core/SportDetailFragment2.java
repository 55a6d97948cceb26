/*
 * Shows one recorded workout and lets the user share or delete it. createPresenter reads the
 * "sportId" and "type" arguments, sets the indoor and unit flags, and builds the SportDetailModel.
 * onCreateView finds the views and hides rows that don't fit the sport type. bind subscribes to
 * the model's streams, whose callbacks fill the screen. updateSummary sets timeMinutes, which the
 * lap and heart-rate charts then use, and both updateSummary and updateHeartRate write swimPace,
 * so whichever runs last decides the figure shown.
 */
package app.core;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torsazo.assistant.account.data.AccountManager;

import com.torsazo.fitness.core.data.pojo.SportDataType;
import com.torsazo.health.common.data.pojo.SportType;
import com.torsazo.health.companion.HealthSportSharesActivity;
import com.torsazo.health.companion.sport.view.HeartRateView;
import com.torsazo.health.companion.sport.view.PercentView;
import com.torsazo.health.companion.sport.view.SportStyleProvider;
import com.torsazo.health.companion.sport.view.TrainingView;
import com.torsazo.health.companion.system.UserProfileProvider;
import com.torsazo.wear.util.UnitsUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动详情界面
 */
public class SportDetailFragment2 extends BaseActivity4 implements ItemBinder<SportDetailModel>, View.OnClickListener {

    public ImageView sportIcon;
    public TextView sportNameText;
    public TextView sportDateText;

    public SwipeRefreshLayout refreshLayout;

    public HeartRateView heartRateChart;

    public ImageView detailBanner;

    public RelativeLayout primaryRow;
    public RelativeLayout secondaryRow;

    public TextView averageValueText;

    public TextView lapsTitle;
    public TextView averageLapsText;
    public TextView lapCountText;

    public TrainingView trainingView;

    public ImageView heartRateWarningIcon;

    public TextView primaryStat;
    public TextView secondaryStat;
    public TextView hintText;

    public ImageButton deleteButton;
    public ImageButton shareButton;

    public TextView durationText;
    public TextView calorieText;
    public TextView poolLengthLabel;
    public TextView tripsText;

    public TextView heartRateText;
    public TextView paceText;
    public TextView unitLabel;
    public RelativeLayout freeWorkoutRow;
    public TextView modeLabel;

    public TextView primaryValue;
    public TextView secondaryValue;
    public TextView primaryUnit;

    public PercentView percentView;

    public Dialog infoDialog;
    public ConfirmDialog deleteDialog;

    /**
     * True when the region is not metric; set once in createPresenter and passed to every
     * formatter call.
     */
    public boolean imperialUnits;

    /**
     * Chart interval in minutes, derived from the workout duration in updateSummary; it stays 0
     * until a summary arrives, and updateLaps and updateHeartRate pass it to their charts.
     */
    public int timeMinutes;
    /**
     * Holds only the user's age from the heart-rate profile; it is handed to the analyser and the
     * heart-rate chart.
     */
    public int userSetting;
    public float averagePace;
    public boolean isIndoor;
    public SportType sportType;
    public String sportId;
    /**
     * Set from summary.averageHeartRate for non-swim summaries, and for Swimming from the mean of
     * the heart-rate samples; it is shown in primaryStat for rope skipping, swimming and yoga.
     */
    public int swimPace;
    public int lastDistance;
    /**
     * Holds the current stream subscriptions; bind clears it first so a second bind does not leave
     * the old model's callbacks running.
     */
    public CompositeReleasable disposables = new CompositeReleasable();
    public SportDetailModel dataModel;
    /**
     * Shared results: updateSummary writes averageSpeed, and HeartRateAnalyser fills the
     * heart-rate and lap figures that updateHeartRate reads back.
     */
    public SportSummary2 viewState = new SportSummary2();

    @Override
    public ItemBinder getBinder() {
        return this;
    }

    @Override
    public BaseViewModel createPresenter() {
        TextWatermarkHelper.initText(getContext());
        // The fragment needs both "sportId" and "type" arguments; the same keys are used when
        // starting the share screen in onClick.
        sportId = getArguments().getString("sportId");
        sportType = (SportType) getArguments().getSerializable("type");
        isIndoor = ListUtils.isIndoor(sportType);
        // Evaluated once, so a unit change while the screen is open only affects updatePace, which
        // checks the region again.
        imperialUnits = !RegionUtils.isUnitMetric(requireActivity());
        // The profile is built from three empty strings and the account's age.
        HeartRateProfile userSetting = HeartRateProfile.create("", "", "", AccountManager.getInstance().getProfile(getContext()).age);
        // The local variable shadows the field of the same name, so this is needed to store the
        // age in the field.
        this.userSetting = userSetting.age;
        // This local model is returned to the base class, and the dataModel field is only set
        // later, when bind receives a model.
        SportDetailModel dataModel = new SportDetailModel(sportId);
        dataModel.setImperial(imperialUnits);
        dataModel.setHeartRateProfile(userSetting);
        return dataModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(LayoutRes.sportDetail, container, false);
        refreshLayout = parent.findViewById(ResourceIds3.swipeRefresh);
        // Pull-to-refresh is turned off, but the spinner is shown until stopRefreshing runs on the
        // model's first refresh event.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(true);

        sportIcon = parent.findViewById(ResourceIds3.sportIcon);
        sportNameText = parent.findViewById(ResourceIds3.sportName);
        TextStyleUtils.applyToTextViews(new TextView[]{sportNameText});
        sportDateText = parent.findViewById(ResourceIds3.sportDate);
        TextStyleUtils.applyToTextViews(new TextView[]{sportDateText});

        shareButton = parent.findViewById(ResourceIds3.shareButton);
        shareButton.setOnClickListener(this);

        parent.findViewById(ResourceIds3.backButton).setOnClickListener(this);

        deleteButton = parent.findViewById(ResourceIds3.deleteButton);
        deleteButton.setOnClickListener(this);

        percentView = parent.findViewById(ResourceIds3.percentView);

        detailBanner = parent.findViewById(ResourceIds3.detailBanner);
        detailBanner.setOnClickListener(this);

        primaryRow = parent.findViewById(ResourceIds3.primaryRow);
        averageValueText = parent.findViewById(ResourceIds3.averageValue);
        TextStyleUtils.applyToTextViews(new TextView[]{averageValueText});
        heartRateChart = parent.findViewById(ResourceIds3.heartRateChart);

        averageLapsText = parent.findViewById(ResourceIds3.averageLaps);
        TextStyleUtils.applyToTextViews(new TextView[]{averageLapsText});

        heartRateChart = parent.findViewById(ResourceIds3.heartRateChart);
        lapCountText = parent.findViewById(ResourceIds3.lapCount);
        TextStyleUtils.applyToTextViews(new TextView[]{lapCountText});
        heartRateWarningIcon = parent.findViewById(ResourceIds3.heartRateWarning);

        trainingView = parent.findViewById(ResourceIds3.trainingView);

        primaryStat = parent.findViewById(ResourceIds3.primaryStat);
        secondaryStat = parent.findViewById(ResourceIds3.secondaryStat);
        hintText = parent.findViewById(ResourceIds3.hint);
        TextStyleUtils.applyToTextViews(new TextView[]{primaryStat});
        durationText = parent.findViewById(ResourceIds3.duration);
        TextStyleUtils.applyToTextViews(new TextView[]{durationText});
        calorieText = parent.findViewById(ResourceIds3.calorie);
        TextStyleUtils.applyToTextViews(new TextView[]{calorieText});

        poolLengthLabel = parent.findViewById(ResourceIds3.poolLengthLabel);
        tripsText = parent.findViewById(ResourceIds3.trips);

        heartRateText = parent.findViewById(ResourceIds3.heartRate);
        TextStyleUtils.applyToTextViews(new TextView[]{heartRateText});

        freeWorkoutRow = parent.findViewById(ResourceIds3.freeWorkoutRow);
        modeLabel = parent.findViewById(ResourceIds3.modeLabel);
        paceText = parent.findViewById(ResourceIds3.pace);
        TextStyleUtils.applyToTextViews(new TextView[]{paceText});
        unitLabel = parent.findViewById(ResourceIds3.unitLabel);

        primaryValue = parent.findViewById(ResourceIds3.primaryValue);
        TextStyleUtils.applyToTextViews(new TextView[]{primaryValue});
        secondaryValue = parent.findViewById(ResourceIds3.secondaryValue);
        primaryUnit = parent.findViewById(ResourceIds3.primaryUnit);
        secondaryRow = parent.findViewById(ResourceIds3.secondaryRow);

        lapsTitle = parent.findViewById(ResourceIds3.lapsTitle);
        TextStyleUtils.applyToTextViews(new TextView[]{lapsTitle});

        // This must run after every view lookup above, because it changes their visibility and
        // text.
        applyViewVisibility();
        return parent;
    }

    /**
     * Switching on sportType needs it to be set first, which createPresenter does; a null enum in
     * a switch throws NullPointerException.
     */
    public final void applyViewVisibility() {
        // Guests cannot delete or share a workout.
        if (UserProfileProvider.getInstance().isGuest()) {
            deleteButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }
        // Indoor workouts hide the distance views and the banner; updateDistanceRow skips them
        // too.
        if (isIndoor) {
            primaryValue.setVisibility(View.GONE);
            secondaryValue.setVisibility(View.GONE);
            primaryUnit.setVisibility(View.GONE);
            primaryRow.setVisibility(View.GONE);
            detailBanner.setVisibility(View.GONE);
        }
        // Walking, running and outdoor or auto cycling hide only the secondary row. Free workouts
        // hide only the free-workout row. Indoor cycling and rowing hide both.
        switch (sportType) {
            case AutoWalking:
            case OutdoorWalk:
                secondaryRow.setVisibility(View.GONE);
                break;

            case AutoRunning:
            case BandRunning:
            case OutdoorRunning:
                secondaryRow.setVisibility(View.GONE);
                break;

            case OutdoorBike:
            case AutoCycling:
                secondaryRow.setVisibility(View.GONE);
                break;

            case IndoorRunning:
            case BandAutoWalking:
                secondaryRow.setVisibility(View.GONE);
                break;

            case FreeWorkout:
                freeWorkoutRow.setVisibility(View.GONE);
                break;

            case IndoorCycling:
            case RowingMachine:
                freeWorkoutRow.setVisibility(View.GONE);
                secondaryRow.setVisibility(View.GONE);
                break;

            case RopeSkipping:
            case Yoga:
                hintText.setText(StringRes.averageHeartRateTitle);
                break;

            case AutoSwimming:
            case Swimming:
                hintText.setText(StringRes.averageHeartRateTitle);
                // This shows the current swimPace, which stays 0 until a data callback sets it.
                secondaryStat.setText(String.valueOf(swimPace));
                secondaryRow.setVisibility(View.GONE);
                break;
            default:
                break;

        }
        // The icon comes from the primary style of the sport type, whether or not any rows were
        // hidden.
        sportIcon.setImageResource(
                SportStyleProvider.getInstance().getPrimaryStyle(sportType).iconRes
        );
    }


    @Override
    public void bind(SportDetailModel dataModel) {
        this.dataModel = dataModel;
        // A null model leaves no subscriptions at all, so the screen keeps its last values.
        disposables.clear();
        if (dataModel != null) {

            // Each stream is paired with one callback. The refresh stream only ends the spinner;
            // the others update views whenever new data is emitted.
            disposables.add(
                    ObservableHelper.subscribe(dataModel.observeRefresh(), this::stopRefreshing));

            disposables.add(ObservableHelper
                    .subscribe(dataModel.getHeartRateData(), this::updateHeartRate));

            disposables.add(ObservableHelper.subscribe(dataModel.getSummaryData(),
                    this::updateSummary));

            disposables.add(
                    ObservableHelper.subscribe(dataModel.getTrainingData(), this::updateLaps));

            // Only plain Swimming gets the segment pace stream; AutoSwimming does not.
            if (sportType == SportType.Swimming) {
                disposables.add(ObservableHelper.subscribe(dataModel.getSwimmingSegmentData(),
                        this::updatePace));
                // The swimming data stream is subscribed with the do-nothing ignoreCallback below.
                disposables.add(ObservableHelper.subscribe(dataModel.getSwimmingData(),
                        SportDetailFragment2::ignoreCallback));
            }

        }
    }

    /**
     * Empty handler, so the swimming data stream can be subscribed without doing anything with its
     * values.
     */
    public static void ignoreCallback(ListObservable obs, List ignored) {

    }

    private void updatePace(ListObservable obs, List paces) {
        SportDataType type = SportDataType.SwimPace;
        // The unit choice is read from the region again here instead of from imperialUnits.
        paceText.setText(
                SportFormatter.formatValue(type, ListUtils.getSwimPace(paces), !RegionUtils.isUnitMetric(requireContext())));
    }

    private void updateLaps(ListObservable obs, List laps) {
        boolean empty = ListUtils.isEmpty(laps);
        // Pairs of entries count as one lap, rounded up: 4 entries give 2, 5 give 3, and an empty
        // list gives 0 and the empty title.
        int count = !empty ? (laps.size() % 2 == 0 ? laps.size() / 2 : laps.size() / 2 + 1) : 0;
        lapsTitle.setText(empty ? getString(StringRes.lapsTitleEmpty)
                : getString(StringRes.lapsTitleFormat, count, count));
        // The laps are drawn with the last chart interval, which is 0 if no summary has arrived
        // yet.
        trainingView.setTrains(laps, timeMinutes);
    }

    private void updateSummary(ListObservable obs, SportSummary summary) {
        // Duration in milliseconds is turned into whole minutes, rounded up: 90,500 ms is about
        // 1.51 min, giving 2. getChartInterval then maps that to the chart's interval.
        timeMinutes = (int) Math.ceil(UnitsUtility.Time.ms2min(summary.duration));
        timeMinutes = ListUtils.getChartInterval(timeMinutes);
        ListUtils.bindHeader(requireContext(), sportNameText, sportDateText, sportType, summary);
        // General distance and unit first; the swim branch below overwrites both with pool length
        // times trips.
        primaryStat.setText(
                SportFormatter.formatValue(SportDataType.Distance, summary.distance, imperialUnits));
        secondaryStat.setText(
                SportFormatter.getUnit(getResources(), imperialUnits, SportDataType.Distance));
        lastDistance = summary.distance;
        if (summary.sportType.typeCode == SportType.Swimming.typeCode) {
            // Swim distance is pool length times trips, truncated to int: a 25 m pool and 4 trips give 100.
            primaryStat.setText(SportFormatter
                    .formatValue(SportDataType.SwimDistance, (int) (summary.poolLength * summary.trips),
                            imperialUnits));
            secondaryStat.setText(SportFormatter
                    .getUnit(getResources(), imperialUnits, SportDataType.SwimDistance));
        }
        durationText.setText(ListUtils.formatDuration(requireContext(), summary));
        calorieText.setText(
                SportFormatter.formatValue(SportDataType.Calorie, summary.calories, imperialUnits));

        averagePace = WorkoutFormatter.getAveragePace(summary);
        // For swim summaries the speed row shows the swim pace title, and its unit label reads as
        // 100 pool-length units, for example "100" followed by the metre or yard unit.
        if (summary.sportType.typeCode == SportType.Swimming.typeCode) {
            modeLabel.setText(StringRes.swimPaceTitle);
            unitLabel.setText(
                    SportFormatter.formatValue(SportDataType.SwimPoolLength, 100.0F, imperialUnits) +
                            SportFormatter
                                    .getUnit(getResources(), imperialUnits, SportDataType.SwimPoolLength));
            // This checks the screen's sportType, not the summary's, so it can differ from the
            // swim check above.
            if (sportType == SportType.RopeSkipping || sportType == SportType.Swimming ||
                    sportType == SportType.AutoSwimming || sportType == SportType.Yoga) {
                primaryStat.setText(String.valueOf(swimPace));
                secondaryStat.setText("");
            }
            // In swim mode the heart-rate row is reused for the trip count, truncated to an int:
            // 4.0 trips shows "4".
            poolLengthLabel.setText(StringRes.tripsTitle);
            heartRateText.setText(String.valueOf((int) summary.trips));
            tripsText.setText(
                    SportFormatter.getUnit(getResources(), imperialUnits, SportDataType.SwimTrips));
        } else {
            // Outside swim mode, swimPace takes the summary's average heart rate. The shared field
            // is then read by the warning check below and by updateHeartRate.
            swimPace = summary.averageHeartRate;
            float speed = WorkoutFormatter.getAverageSpeed(summary);
            // Speed arrives in metres per second and is stored in mph or km/h; for example, 2.5
            // m/s becomes 9 km/h.
            viewState.averageSpeed =
                    imperialUnits ? UnitsUtility.Speed.mPs2milePh(speed) : UnitsUtility.Speed.mPs2kmPh(speed);
            heartRateText.setText(
                    SportFormatter.formatValue(SportDataType.HeartRate, swimPace, imperialUnits));
            paceText.setText(SportFormatter.formatValue(SportDataType.Speed, speed, imperialUnits));
            unitLabel.setText(
                    SportFormatter.getUnit(getResources(), imperialUnits, SportDataType.Speed));

            if (sportType == SportType.RopeSkipping || sportType == SportType.Swimming ||
                    sportType == SportType.AutoSwimming || sportType == SportType.Yoga) {
                primaryStat.setText(String.valueOf(swimPace));
                secondaryStat.setText("");
            }

            // No positive average heart rate shows a warning icon; tapping it opens the no-value
            // explanation.
            if (swimPace <= 0) {
                heartRateWarningIcon.setVisibility(View.VISIBLE);
                heartRateWarningIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HeartRateNoValueDialog.showHeartRateNoValue(getFragmentManager());
                    }
                });
            }
        }
        // The distance row is filled only for outdoor workouts.
        updateDistanceRow(summary);
        float percent = summary.getPercent();
        // The percent is rounded to the nearest whole number: 72.6 becomes 73.
        percentView.setPercent(Math.round(percent), sportType);
    }

    private void updateHeartRate(ListObservable obs, List samples) {
        boolean available = !ListUtils.isEmpty(samples);
        // A fresh list is always passed on. It holds the samples when there are any, so the
        // analyser and the chart never work on the stream's own list.
        List<HeartRateSample> calibrated = new ArrayList<>();
        if (available) {
            calibrated.addAll(samples);
            // The analyser writes low, high and average heart rate, calories and lap figures into
            // viewState; the chart and the texts below read them.
            HeartRateAnalyser.analyseHeartRate(calibrated, userSetting, viewState);
        }
        // The chart is updated even with no samples, using an empty list and whatever viewState
        // holds.
        heartRateChart
                .setData(calibrated, userSetting, viewState.heartRateLow, viewState.heartRateHigh,
                        viewState.heartRateAverage, viewState.calories, timeMinutes);
        lapCountText.setText(available ?
                getString(StringRes.lapCountFormat, viewState.lapCount) :
                getString(StringRes.lapCountEmpty));
        averageLapsText.setText(
                available ? getString(StringRes.averageLapsFormat, viewState.averageLapCount) :
                        getString(StringRes.averageLapsEmpty));
        // Example: samples of 120, 130 and 131 give 381 / 3 = 127. With no samples, 0f / 0 is NaN,
        // and casting NaN to int gives 0, so the empty text is shown.
        if (sportType == SportType.Swimming) {
            // average of the sample values
            int count;
            float sum = 0.0F;
            count = calibrated.size();
            for (HeartRateSample sample : calibrated) {
                sum += sample.heartRate;
            }
            float paceValue = sum / count;
            swimPace = (int) paceValue;
        }
        // Zero or less counts as no value, so the empty text is shown instead of the formatted
        // figure.
        if (swimPace <= 0) {
            averageValueText.setText(getString(StringRes.averageValueEmpty));
        } else {
            averageValueText.setText(getString(StringRes.averageValueFormat, swimPace));
        }
        // Same override as in updateSummary, so primaryStat always shows the latest swimPace for
        // these sport types.
        if (sportType == SportType.RopeSkipping || sportType == SportType.Swimming ||
                sportType == SportType.AutoSwimming || sportType == SportType.Yoga) {
            primaryStat.setText(String.valueOf(swimPace));
            secondaryStat.setText("");
        }
    }

    /**
     * Stops the spinner started in onCreateView; the emitted items are not used.
     */
    private void stopRefreshing(Iterable iterable) {
        refreshLayout.setRefreshing(false);
    }

    public final void showInfoDialog(int id) {
        // A new dialog is made on each call and replaces the field. The close button is the only
        // way out, because the dialog cannot be cancelled.
        infoDialog = new Dialog(requireActivity());
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(LayoutRes.bannerDialog);
        infoDialog.getWindow().setBackgroundDrawableResource(ResourceIds14.dialogBackground);
        infoDialog.setCancelable(false);
        Resources resources = getResources();
        int color = 0x0;
        String text = null;
        String content = null;
        String tip = null;
        int icon = 0;

        // The clicked banner's id picks the highlight colour, title, content, tip and icon.
        if (id == ResourceIds3.detailBanner) {

            color = resources.getColor(ColorRes.detailBannerHighlight);
            text = resources.getString(StringRes.detailBannerTitle);
            content = resources.getString(StringRes.detailBannerContent);
            tip = resources.getString(StringRes.detailBannerTip);
            icon = ResourceIds14.detailBannerIcon;

        } else if (id == ResourceIds3.secondBanner) {

            color = resources.getColor(ColorRes.secondBannerHighlight);
            text = resources.getString(StringRes.secondBannerTitle);
            content = resources.getString(StringRes.secondBannerContent);
            tip = resources.getString(StringRes.secondBannerTip);
            icon = ResourceIds14.secondBannerIcon;

        } else if (id == ResourceIds3.thirdBanner) {

            color = resources.getColor(ColorRes.thirdBannerHighlight);
            text = resources.getString(StringRes.thirdBannerTitle);
            content = resources.getString(StringRes.thirdBannerContent);
            tip = resources.getString(StringRes.thirdBannerTip);
            icon = ResourceIds14.thirdBannerIcon;

        }
        SpannableString spannableString = new SpannableString(tip);
        String hr = resources.getString(StringRes.bannerHighlight);
        int length = hr.length();
        // Every occurrence of the highlight word in the tip is coloured. Searching again from the
        // end of each match avoids overlaps: in "a X b X" with "X", the spans cover 2..3 and 6..7.
        int index = tip.indexOf(hr);
        ForegroundColorSpan span = null;
        // colour every occurrence of the highlighted word
        while (index >= 0) {
            span = new ForegroundColorSpan(color);
            spannableString.setSpan(span, index, index + length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            index = tip.indexOf(hr, index + length);
        }
        ImageView imageView = infoDialog.findViewById(ResourceIds3.dialogIcon);
        imageView.setImageResource(icon);
        TextView textView = infoDialog.findViewById(ResourceIds3.dialogTitle);
        textView.setText(text);
        TextView contentText = infoDialog.findViewById(ResourceIds3.dialogContent);
        contentText.setText(content);
        TextView tipText = infoDialog.findViewById(ResourceIds3.dialogTip);
        tipText.setText(spannableString);
        View button = infoDialog.findViewById(ResourceIds3.dialogClose);
        // The close button uses this fragment's onClick, whose dialogClose branch dismisses
        // whichever infoDialog is current.
        button.setOnClickListener(this);
        infoDialog.show();
    }

    /**
     * Built the same way as showInfoDialog, but the body is a format string filled with label and
     * text pairs and rendered as HTML.
     */
    public final void showTipDialog(int id) {
        infoDialog = new Dialog(requireActivity());
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(LayoutRes.tipDialog);
        infoDialog.getWindow().setBackgroundDrawableResource(ResourceIds14.dialogBackground);
        infoDialog.setCancelable(false);
        Resources resources = getResources();
        String text = null;
        String content = null;

        if (id == ResourceIds3.firstTip) {
            text = resources.getString(StringRes.firstTipTitle);
            // The first tip's second label reuses the trips title string.
            content = getString(StringRes.firstTipFormat, getString(StringRes.firstTipFirstLabel),
                    getString(StringRes.firstTipFirstText),
                    getString(StringRes.tripsTitle), getString(StringRes.tripsDescription),
                    getString(StringRes.firstTipThirdLabel), getString(StringRes.firstTipThirdText),
                    getString(StringRes.firstTipFourthLabel), getString(StringRes.firstTipFourthText));

        } else if (id == ResourceIds3.secondTip) {

            text = resources.getString(StringRes.secondTipTitle);
            content = getString(StringRes.secondTipFormat, getString(StringRes.secondTipFirstLabel),
                    getString(StringRes.secondTipFirstText),
                    getString(StringRes.secondTipSecondLabel), getString(StringRes.secondTipSecondText));

        } else if (id == ResourceIds3.thirdTip) {

            text = resources.getString(StringRes.thirdTipTitle);
            content = getString(StringRes.thirdTipFormat, getString(StringRes.thirdTipFirstLabel),
                    getString(StringRes.thirdTipFirstText),
                    getString(StringRes.thirdTipSecondLabel), getString(StringRes.thirdTipSecondText));
        }


        TextView textView = infoDialog.findViewById(ResourceIds3.dialogTitle);
        textView.setText(text);

        TextView tipText = infoDialog.findViewById(ResourceIds3.dialogTip);
        // Html.fromHtml lets the format strings carry markup around the labels.
        tipText.setText(Html.fromHtml(content));

        View button = infoDialog.findViewById(ResourceIds3.dialogClose);
        button.setOnClickListener(this);
        infoDialog.show();
    }

    public final void showDeleteDialog() {
        // The confirmation dialog is built once and reused on later taps.
        if (deleteDialog == null) {
            deleteDialog = new ConfirmDialog(getActivity());
            String confirmCancelMessage = getString(StringRes.deleteConfirmMessage);
            deleteDialog.setMessage(confirmCancelMessage);
            deleteDialog.setButtons(getResources().getString(StringRes.deleteDialogCancel),
                    getResources().getString(StringRes.deleteDialogSubmit));
            deleteDialog.setCanceledOnTouchOutside(true);
            deleteDialog.setCancelable(true);
            deleteDialog.setActionListener(new ConfirmDialog.DialogActionListener() {
                @Override
                public void onSubmit() {
                    // Deletion relies on dataModel having been set by bind; the analytics event is
                    // recorded after the dialog is dismissed.
                    dataModel.deleteSport();
                    deleteDialog.dismiss();
                    Analytics2.getInstance().module("fitness").click().page("fitness_detail")
                            .button("delete").category(CategoryMapper.getCategory(sportType)).track();
                }

                @Override
                public void onCancel() {
                    deleteDialog.dismiss();
                }
            });
        }
        // The check stops a second show while the dialog is already open.
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    public final void updateDistanceRow(SportSummary summary) {
        if (!isIndoor) {
            // The summary's primary data type decides both the number format and the unit shown.
            SportDataType type = summary.primaryDataType;
            primaryValue.setText(SportFormatter.formatValue(type, summary.primaryAmount, imperialUnits));
            primaryUnit.setText(SportFormatter.getUnit(getResources(), imperialUnits, type));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id: banners open info dialogs, tips open tip dialogs, and the
        // close button dismisses the current dialog.
        if (v.getId() == ResourceIds3.detailBanner) {
            showInfoDialog(ResourceIds3.detailBanner);
        } else if (v.getId() == ResourceIds3.secondBanner) {
            showInfoDialog(ResourceIds3.secondBanner);
        } else if (v.getId() == ResourceIds3.thirdBanner) {
            showInfoDialog(ResourceIds3.thirdBanner);
        } else if (v.getId() == ResourceIds3.firstTip) {
            showTipDialog(ResourceIds3.firstTip);
        } else if (v.getId() == ResourceIds3.secondTip) {
            showTipDialog(ResourceIds3.secondTip);
        } else if (v.getId() == ResourceIds3.thirdTip) {
            showTipDialog(ResourceIds3.thirdTip);
        } else if (v.getId() == ResourceIds3.dialogClose) {
            if (infoDialog != null && infoDialog.isShowing()) {
                infoDialog.dismiss();
            }
        } else if (v.getId() == ResourceIds3.shareButton) {
            // The share screen gets the same "sportId" and "type" keys this fragment reads from
            // its arguments.
            Intent intent = new Intent(getActivity(), HealthSportSharesActivity.class);
            intent.putExtra("sportId", sportId);
            intent.putExtra("type", sportType);
            startActivity(intent);
        } else if (v.getId() == ResourceIds3.backButton) {
            requireActivity().finish();
        } else if (v.getId() == ResourceIds3.deleteButton) {
            showDeleteDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed when the fragment is destroyed; a field is cleared only if
        // its dialog was showing.
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
            infoDialog = null;
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
