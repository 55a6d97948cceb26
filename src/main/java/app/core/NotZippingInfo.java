package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of samples a pedometer sent uncompressed: the first sample's time (UTC), the step
 * between samples, how many batches remain, and the values.
 */
public class NotZippingInfo extends PedometerSampleBatch {
    public List<Integer> values = new ArrayList<>();

    public void addValue(int value) {
        values.add(value);
    }
}
