package app.core;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.health.companion.oxygen.BloodOxygenDetailActivity;
import com.torsazo.health.companion.oxygen.BloodOxygenView;

/**
 * One day page of the blood oxygen screen: the day's readings on the chart, the last reading,
 * the average and the lowest and highest value.
 */
public class BloodOxygenDayPage extends DayTimeRangePresenter<BloodOxygenDataSource> {
    public final CompositeReleasable subscriptions = new CompositeReleasable();
    public final View rootView;
    public final BloodOxygenView chart;
    public final TextView latestText;
    public final TextView averageText;
    public final TextView rangeText;

    public BloodOxygenDayPage(ViewGroup parent, int offsetFromNow) {
        super(offsetFromNow);
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.blood_oxygen_day_page, parent, false);
        chart = rootView.findViewById(R.id.oxygen_day_chart);
        latestText = rootView.findViewById(R.id.oxygen_day_latest);
        averageText = rootView.findViewById(R.id.oxygen_day_average);
        rangeText = rootView.findViewById(R.id.oxygen_day_range);
        // A tap on the chart opens the details (day, week, month) on this page's day.
        chart.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), BloodOxygenDetailActivity.class);
            intent.putExtra("data_type", DataType.BloodOxygen.typeCode);
            intent.putExtra("date_mills", startMillis);
            v.getContext().startActivity(intent);
        });
    }

    @Override
    public View createView() {
        return rootView;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void bind(BloodOxygenDataSource model) {
        subscriptions.clear();
        if (model != null) {
            subscriptions.add(ObservableHelper.subscribe(model.getBloodOxygenLive(), this::show));
        }
        super.bind(model);
    }

    /** A summary of another day (the stream is shared by the pages) is not shown. */
    private void show(OxygenSummary summary) {
        if (summary == null || summary.startTime != startMillis) {
            return;
        }
        chart.setData(summary, chart.maxHeartRate, summary.startTime);
        boolean noData = summary.samples == null || summary.samples.isEmpty();
        Context context = rootView.getContext();
        latestText.setText(noData ? "" : context.getString(R.string.health_oxygen_latest, summary.latest));
        averageText.setText(noData ? "" : context.getString(R.string.health_oxygen_average, summary.average));
        rangeText.setText(noData ? "" : context.getString(R.string.health_oxygen_range, summary.minValue, summary.maxValue));
    }
}
