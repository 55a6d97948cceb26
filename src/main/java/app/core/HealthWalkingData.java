package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A health-walk session a pedometer recorded (SportDataParser reads it): its time, steps,
 * calories, heart rate, speed and distance, and its spans between pauses.
 */
public class HealthWalkingData {
    public String deviceId;
    public String broadcastId;
    public List<StateEntry> stateList = new ArrayList<>();
    public int walkingTime;
    public int steps;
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

    public void setWalkingTime(int walkingTime) {
        this.walkingTime = walkingTime;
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
