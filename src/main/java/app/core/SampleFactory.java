/*
 * Builds SampleRecord values. Raw records convert a timestamp in seconds to milliseconds, so 1.5
 * becomes 1500. Average records divide sum by count, round to getPrecision(), and return null when
 * count is zero or negative or when the average reaches SampleLimits.maxValue.
 */
package app.core;

public class SampleFactory extends AbstractSampleFactory<SampleRecord> {

    @Override
    public SampleRecord createRecord(double timestamp, double value) {
        long ts = (long) (timestamp * 1000L);
        return new SampleRecord(ts, (float) value);
    }

    @Override
    public SampleRecord createAverageRecord(long timestamp, float group,
                                            float sum, int count) {
        SampleRecord record = null;
        if (count > 0) {
            float value = sum / count;
            // averages at or above the limit are dropped
            if (!(value >= SampleLimits.maxValue)) {
                value = NumberUtils.round(value, getPrecision());
                record = new SampleRecord(timestamp, value);
            }
        }
        return record;
    }
}
