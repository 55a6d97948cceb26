package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps a pedometer counted in steps of twenty seconds: the first time (UTC), the interval, the
 * battery voltage, how many batches remain, and the steps of each interval.
 */
public class TwentySecondSteps {
    public int timeInterval;
    public long utc;
    public float batteryVoltage;
    public int remainCount;
    public List<Integer> steps = new ArrayList<>();

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public void setBatteryVoltage(float batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void addSteps(int value) {
        steps.add(value);
    }
}
