package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of calorie samples a pedometer sent: the first sample's time (UTC), the step between
 * samples, how many batches remain, and the calories of each sample.
 */
public class CalorieData extends PedometerSampleBatch {
    public List<Float> calories = new ArrayList<>();

    public void addCalorie(float value) {
        calories.add(value);
    }
}
