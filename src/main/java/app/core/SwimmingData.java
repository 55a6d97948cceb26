package app.core;

/**
 * A swim a pedometer recorded (SportDataParser reads it): start and end (UTC seconds), total time,
 * laps and calories.
 */
public class SwimmingData {
    public String deviceId;
    public String broadcastId;
    public int startUtc;
    public int endUtc;
    public int totalTime;
    public int laps;
    public float totalCalories;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setStartUtc(int startUtc) {
        this.startUtc = startUtc;
    }

    public void setEndUtc(int endUtc) {
        this.endUtc = endUtc;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setLaps(int laps) {
        this.laps = laps;
    }

    public void setTotalCalories(float totalCalories) {
        this.totalCalories = totalCalories;
    }
}
