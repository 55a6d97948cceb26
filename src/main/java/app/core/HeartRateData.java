package app.core;

import com.torsazo.heartrate.data.view.HeartRateView;

import java.util.List;

/**
 * The heart rate readings of a day page with their summary; timestamp is the page's start (epoch
 * milliseconds).
 */
public class HeartRateData {
    public final long timestamp;
    public final List<HeartRatePoint> records;
    public final HeartRateView.HeartSummary summary;

    public HeartRateData(long timestamp, List<HeartRatePoint> records, HeartRateView.HeartSummary summary) {
        this.timestamp = timestamp;
        this.records = records;
        this.summary = summary;
    }
}
