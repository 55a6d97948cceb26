/*
 * Holds one cycling session's summary and its list of state entries; the constructor sets the
 * sport type to CYCLING, and values are filled through the public fields or setters.
 */
package app.core;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

public class CyclingData extends SportsDataBase {
    public String deviceId;
    public String broadcastId;
    /**
     * Raw List that stays null until the first addState call, so getStateList returns null for a
     * session with no entries.
     */
    public List stateList;
    public int sportTime;
    public float totalCalories;
    public int maxHeartRate;
    public int avgHeartRate;
    public float maxSpeed;
    public float avgSpeed;
    public int distance;

    public CyclingData() {
        sportType = PedometerSportsType.CYCLING;
    }

    /**
     * Creates the list on first use; entries keep call order and duplicates are kept.
     */
    public void addState(StateEntry state) {
        if (stateList == null) {
            stateList = new ArrayList();
        }
        stateList.add(state);
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public int getDistance() {
        return distance;
    }

    public List getStateList() {
        return stateList;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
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

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public void setTotalCalories(float totalCalories) {
        this.totalCalories = totalCalories;
    }

    @Override
    public String toString() {
        // Lists every field declared here but not sportType; stateList prints through the list's
        // own toString, and shows null when no entry was added.
        return "CyclingData [deviceId=" + deviceId + ", broadcastId="
                + broadcastId + ", stateList=" + stateList + ", sportTime="
                + sportTime + ", totalCalories=" + totalCalories
                + ", maxHeartRate=" + maxHeartRate + ", avgHeartRate="
                + avgHeartRate + ", maxSpeed=" + maxSpeed + ", avgSpeed="
                + avgSpeed + ", distance=" + distance + "]";
    }
}
