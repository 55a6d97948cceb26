/*
 * Reduces timestamped points to derived values: sample calls onStart once, skips points whose
 * timestamp is zero or less, and passes each remaining point to the subclass's filter together
 * with the last kept value and its time, which start as null and 0.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

abstract public class AbstractSeriesFilter<Data> implements SeriesSampler<Data> {
    public boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public List<Data> sample(Iterable<SeriesPoint> points) {
        List<Data> result = new ArrayList<>();
        Data last = null;
        long lastTime = 0L;
        onStart();
        for (SeriesPoint point : points) {
            if (point.timestamp <= 0) {
                continue;
            }
            // A null result drops the point without moving the reference value or time forward.
            Data next = filter(last, lastTime, point);
            if (next != null) {
                lastTime = point.timestamp;
                result.add(next);
                last = next;
            }
        }
        return result;
    }

    abstract public Data filter(Data latest, long lastTime, SeriesPoint point);

    public void onStart() {
    }
}
