package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of calorie samples a pedometer sent: the first sample's time (UTC), the step between
 * samples, how many batches remain, and the calories of each sample.
 */
public class CalorieData {
    public String deviceId;
    public String broadcastId;
    public long utc;
    public int deltaUtc;
    public int remainCount;
    public int currentUploadingCount;
    public List<Float> calories = new ArrayList<>();

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public void setDeltaUtc(int deltaUtc) {
        this.deltaUtc = deltaUtc;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setCurrentUploadingCount(int currentUploadingCount) {
        this.currentUploadingCount = currentUploadingCount;
    }

    public void addCalorie(float value) {
        calories.add(value);
    }
}
