package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A session of one sport that a pedometer recorded (SportDataParser reads it): its time, steps,
 * calories, heart rate, speed and distance, and its spans between pauses. Each sport is its own
 * subclass, so the parser tells them apart by class.
 */
public class PedometerSportData {
    public String deviceId;
    public String broadcastId;
    public List<StateEntry> stateList = new ArrayList<>();
    public int sportTime;
    public int totalSteps;
    public float calories;
    public int maxHeartRate;
    public int avgHeartRate;
    public float maxSpeed;
    public float avgSpeed;
    public int distance;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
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
