/*
 * Holds one yoga session's summary and its state entries; the constructor sets the sport type to
 * YOGA. The step, speed, distance and pitch fields are marked deprecated but still have setters
 * and still appear in toString.
 */
package app.core;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

public class YogaData extends SportsDataBase {
    public String deviceId;
    public String broadcastId;
    /**
     * Created eagerly, unlike in CyclingData; addState still recreates it if a caller has set the
     * public field to null.
     */
    public List stateList = new ArrayList();
    public int sportTime;
    @Deprecated
    public int totalSteps;
    /**
     * Named calories here, where CyclingData uses totalCalories, and set through setCalories.
     */
    public float calories;
    public int maxHeartRate;
    public int avgHeartRate;
    @Deprecated
    public float maxSpeed;
    @Deprecated
    public float avgSpeed;
    @Deprecated
    public int distance;
    @Deprecated
    public int maxPitch;
    @Deprecated
    public int avgPitch;

    public YogaData() {
        sportType = PedometerSportsType.YOGA;
    }

    /**
     * Appends in call order and keeps duplicates.
     */
    public void addState(StateEntry state) {
        if (stateList == null) {
            stateList = new ArrayList();
        }
        stateList.add(state);
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public void setAvgPitch(int avgPitch) {
        this.avgPitch = avgPitch;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public void setMaxPitch(int maxPitch) {
        this.maxPitch = maxPitch;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    @Override
    public String toString() {
        // Prints every field declared here but not sportType, deprecated ones included; stateList
        // uses the list's toString, so an empty list shows as [].
        return "YogaData [deviceId=" + deviceId + ", broadcastId="
                + broadcastId + ", stateList=" + stateList + ", sportTime="
                + sportTime + ", totalSteps=" + totalSteps + ", calories="
                + calories + ", maxHeartRate=" + maxHeartRate
                + ", avgHeartRate=" + avgHeartRate + ", maxSpeed=" + maxSpeed
                + ", avgSpeed=" + avgSpeed + ", distance=" + distance
                + ", maxPitch=" + maxPitch + ", avgPitch=" + avgPitch + "]";
    }
}
