package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.heartrate.data.view.HeartRateView;

/**
 * One day page of the heart rate screen: the day's chart with the average, lowest and resting
 * rate ("-" when unknown). The source "from_mcu" marks data of the lite watch, whose first figure
 * is labelled as its own average.
 */
public class HeartRatePresenter extends DayTimeRangePresenter<HeartRateViewModel> {
    /** The chart's value when the user's own heart rate settings are unknown, as in the history list. */
    private static final int DEFAULT_CHART_VALUE = 25;

    public final CompositeReleasable subscriptions = new CompositeReleasable();
    public final View rootView;
    public final HeartRateView chart;
    public final TextView averageText;
    public final TextView minimumText;
    public final TextView restingText;
    public final TextView averageLabel;
    public String source;

    public HeartRatePresenter(ViewGroup parent, int offsetFromNow) {
        super(offsetFromNow);
        rootView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_heart_rate_chart, parent, false);
        chart = rootView.findViewById(ResourceIds3.heart_rate_view);
        averageText = rootView.findViewById(ResourceIds3.average_value);
        minimumText = rootView.findViewById(ResourceIds3.minimum_value);
        restingText = rootView.findViewById(ResourceIds3.resting_value);
        averageLabel = rootView.findViewById(ResourceIds3.average_label);
        chart.setHeartTrackingBackground(true);
    }

    public void setSource(String source) {
        this.source = source;
        if ("from_mcu".equals(source)) {
            averageLabel.setText(StringRes.mcu_average);
        }
    }

    @Override
    public View createView() {
        return rootView;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void bind(HeartRateViewModel model) {
        subscriptions.clear();
        if (model != null) {
            subscriptions.add(ObservableHelper.subscribe(model.getHeartRateLive(), this::show));
        }
        super.bind(model);
    }

    /** Data of another day (the stream is shared by the pages) is not shown. */
    private void show(HeartRateData data) {
        if (data == null || data.timestamp != startMillis) {
            return;
        }
        HeartRateView.HeartSummary summary = data.summary;
        chart.setSummary(summary);
        chart.setData(data.records, DEFAULT_CHART_VALUE, data.timestamp);
        int total = 0;
        for (int rate : summary.heartRates) {
            total += rate;
        }
        averageText.setText(summary.heartRates.isEmpty() ? "-" : String.valueOf(Math.round((float) total / summary.heartRates.size())));
        minimumText.setText(summary.hasMinRate() ? String.valueOf(summary.minRate) : "-");
        restingText.setText(summary.hasRestRate() ? String.valueOf(summary.restRate) : "-");
    }
}
