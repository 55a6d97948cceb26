package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of pace samples a pedometer sent during a workout: the first sample's time (UTC), the
 * step between samples, how many batches remain, and each pace.
 */
public class SportPaceData extends PedometerSampleBatch {
    public List<Integer> paces = new ArrayList<>();

    public void addPace(int value) {
        paces.add(value);
    }
}
