package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A run a pedometer recorded (SportDataParser reads it): its running time in seconds, steps,
 * calories, heart rate, step rate, speed and distance, and its spans between pauses (UTC seconds;
 * type 1 running, 0 paused).
 */
public class RunningStatus {
    public String deviceId;
    public String broadcastId;
    public List<StateEntry> stateList = new ArrayList<>();
    public int runningTime;
    public int steps;
    public float calories;
    public int maxHeartRate;
    public int avgHeartRate;
    public int maxPitch;
    public int avgPitch;
    public float maxSpeed;
    public float avgSpeed;
    public int distance;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setRunningTime(int runningTime) {
        this.runningTime = runningTime;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public void setMaxPitch(int maxPitch) {
        this.maxPitch = maxPitch;
    }

    public void setAvgPitch(int avgPitch) {
        this.avgPitch = avgPitch;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void addState(StateEntry value) {
        stateList.add(value);
    }
}
