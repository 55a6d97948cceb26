/*
 * Shows one pressure card. It inflates the card layout and, when bound to a loader, subscribes to
 * that loader's live pressure record. Each record fills the max, min and average labels, the
 * half-hour chart, a four-level percentage bar and the matching level labels. bind clears the
 * earlier subscription before adding a new one, so a reused holder follows only the latest loader;
 * it then passes the model to the superclass. A tap on the chart opens the pressure detail screen
 * with startMillis as the date.
 */
package app.core;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.health.companion.pressure.PressureChartView;
import com.torsazo.health.companion.pressure.PressureDetailActivity;
import com.torsazo.health.companion.pressure.PressureLevelPercentBar;
import com.torsazo.health.companion.pressure.PressureRateLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PressureRateViewHolder extends DayTimeRangePresenter<PressureDataLoader> {
    /**
     * Cleared at the start of every bind, so at most one live subscription is held at a time.
     */
    public final CompositeReleasable subscriptions = new CompositeReleasable();
    public View rootView;

    public TextView maxText;
    public TextView minText;
    public TextView avgText;

    public TextView relaxText;
    public TextView lowText;
    public TextView mediumText;
    public TextView highText;

    public PressureLevelPercentBar levelBar;
    public PressureChartView chartView;

    public PressureRateViewHolder(ViewGroup root, int viewType) {
        super(viewType);

        // Inflated without attaching to root; createView returns this same view so the caller can
        // add it.
        rootView = LayoutInflater.from(root.getContext()).inflate(R.layout.pressure_rate_card, root, false);
        maxText = rootView.findViewById(R.id.pressure_max_value);
        minText = rootView.findViewById(R.id.pressure_min_value);
        avgText = rootView.findViewById(R.id.pressure_avg_value);

        levelBar = rootView.findViewById(R.id.pressure_level_bar);
        chartView = rootView.findViewById(R.id.pressure_chart);
        // A tap on the chart opens the details (day, week, month) on this page's day.
        chartView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), PressureDetailActivity.class);
            // The detail screen receives the pressure type code as data_type and startMillis as
            // date_mills.
            intent.putExtra("data_type", DataType.Pressure.typeCode);
            intent.putExtra("date_mills", startMillis);
            v.getContext().startActivity(intent);
        });

        relaxText = rootView.findViewById(R.id.pressure_relax_value);
        lowText = rootView.findViewById(R.id.pressure_low_value);
        mediumText = rootView.findViewById(R.id.pressure_medium_value);
        highText = rootView.findViewById(R.id.pressure_high_value);
    }

    @Override
    public void refresh() {

    }

    @Override
    public View createView() {
        return rootView;
    }

    @Override
    public void bind(PressureDataLoader model) {
        subscriptions.clear();
        if (model != null) {
            // The callback runs for each new record. A null record sets every text label to "-".
            subscriptions.add(ObservableHelper.subscribe(model.getPressureLive(),
                    new ObservableHelper.Callback<LocationRecord>() {
                @Override
                public void call(LocationRecord pressureData) {
                    if (pressureData != null) {
                        getMaxText().setText(String.valueOf(pressureData.max));
                        getMinText().setText(String.valueOf(pressureData.min));
                        getAvgText().setText(String.valueOf(pressureData.average));

                        List<PressureSample> data = pressureData.samples;

                        List<PressureSample> newData = new ArrayList<>();
                        if (data != null && data.size() > 0) {
                            Map<Integer, PressureSample> hashMap = new HashMap<>();
                            for (PressureSample dataItem : data) {
                                int key = dataItem.index;
                                if (hashMap.containsKey(key)) {
                                    PressureSample mapData = hashMap.get(key);
                                    float value1 = (mapData.value - dataItem.value) > 0 ?
                                            mapData.value : dataItem.value;
                                    mapData.value = value1;
                                } else {
                                    PressureSample pressureSample = new PressureSample(
                                            dataItem.time,
                                            dataItem.value,
                                            dataItem.index);
                                    hashMap.put(key, pressureSample);
                                }
                            }
                            for (Map.Entry<Integer, PressureSample> entry : hashMap.entrySet()) {
                                newData.add(entry.getValue());
                            }
                        }

                        // The chart is drawn from the half-hour samples and the min and max
                        // samples, not from the raw sample list.
                        getChart().setData(pressureData.halfHourSamples,
                                pressureData.minSample, pressureData.maxSample);

                        // Will create different type of level, and it's percent of data
                        List<PressureLevelPercent> valueSum = new ArrayList<>();
                        // When data has value
                        if (data != null && data.size() > 0) {
                            // Each raw sample is counted into one of four bands: 75 and above is
                            // high, 50 to below 75 medium, 25 to below 50 low, and anything else
                            // relax. For example, the values 80, 60, 30, 10 and 90 give high 2,
                            // medium 1, low 1 and relax 1.
                            int dataSize = data.size();
                            float percent = 0;
                            int veryLowNum = 0, lowNum = 0, highNum = 0, mediumNum = 0;
                            for (PressureSample dataItem : data) {
                                percent = dataItem.value;
                                if (percent >= 75) {
                                    highNum += 1;
                                } else if (percent >= 50 && percent < 75) {
                                    mediumNum += 1;
                                } else if (percent >= 25 && percent < 50) {
                                    lowNum += 1;
                                } else {
                                    veryLowNum += 1;
                                }
                            }
                            // The order of this array must match levelKind below, because both are
                            // read with the same index.
                            int[] types = new int[] {
                                    veryLowNum,
                                    lowNum,
                                    mediumNum,
                                    highNum
                            };
                            // Just show four kinds of data
                            PressureRateLevel[] levelKind = new PressureRateLevel[] {
                                    PressureRateLevel.RELAX,
                                    PressureRateLevel.LOW,
                                    PressureRateLevel.MEDIUM,
                                    PressureRateLevel.HIGH
                            };
                            for (int i = 0; i < types.length; i++) {
                                // Every label is set from the ArrayUtil.percentOf result, but only
                                // non-negative values are added to the bar.
                                int value = (int) ArrayUtil.percentOf(types, dataSize, i, 0);
                                if (value >= 0) {
                                    valueSum.add(new PressureLevelPercent(value, levelKind[i]));
                                }
                                setLevelValue(value, levelKind[i]);
                            }
                        }
                        // When there are no raw samples, the bar receives an empty list.
                        getLevelBar().setPercents(valueSum);

                    } else {
                        getMaxText().setText("-");
                        getMinText().setText("-");
                        getAvgText().setText("-");

                        getRelaxText().setText("-");
                        getLowText().setText("-");
                        getMediumText().setText("-");
                        getHighText().setText("-");
                    }
                }
            }));
        }

        // The superclass bind runs after the new subscription is added.
        super.bind(model);
    }

    private TextView getMaxText() {
        return maxText;
    }

    private TextView getMinText() {
        return minText;
    }

    private TextView getAvgText() {
        return avgText;
    }

    private PressureChartView getChart() {
        return chartView;
    }

    private void setLevelValue(int value, PressureRateLevel levelKind) {
        setLevelText(value, levelKind);
    }

    private PressureLevelPercentBar getLevelBar() {
        return levelBar;
    }

    private TextView getRelaxText() {
        return relaxText;
    }

    private TextView getLowText() {
        return lowText;
    }

    private TextView getMediumText() {
        return mediumText;
    }

    private TextView getHighText() {
        return highText;
    }

    /**
     * Writes the value into the label for the given level. Any other level leaves all labels
     * unchanged.
     */
    public final void setLevelText(int value, PressureRateLevel levelKind) {
        if (PressureRateLevel.RELAX == levelKind) {
            relaxText.setText(String.valueOf(value));
        } else if (PressureRateLevel.LOW == levelKind) {
            lowText.setText(String.valueOf(value));
        } else if (PressureRateLevel.MEDIUM == levelKind) {
            mediumText.setText(String.valueOf(value));
        } else if (PressureRateLevel.HIGH == levelKind) {
            highText.setText(String.valueOf(value));
        }
    }
}
