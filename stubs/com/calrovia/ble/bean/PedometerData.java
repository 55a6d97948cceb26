// Stand-in for the vendor BLE health-device SDK (not served): one timed step record from a
// pedometer band (steps, utc seconds, energy, calories, exercise time, distance, battery).
package com.calrovia.ble.bean;

/**
 * Holds one step record as plain fields with setters. Only steps, utc, calories, distance, battery
 * voltage, battery percent and sleep status have getters; the ids, exercise amount, exercise time,
 * battery and intensity level can be set but not read back.
 */
public class PedometerData {
    private String broadcastId;
    private String deviceId;
    private String deviceSn;
    private int walkSteps;
    private long utc;
    private double examount;
    private double calories;
    private int exerciseTime;
    private int distance;
    private int battery;
    private int sleepStatus;
    private int intensityLevel;
    private float batteryVoltage;
    private int batteryPercent;

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public int getWalkSteps() {
        return walkSteps;
    }

    public void setWalkSteps(int walkSteps) {
        this.walkSteps = walkSteps;
    }

    public long getUtc() {
        return utc;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public void setExamount(double examount) {
        this.examount = examount;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public void setExerciseTime(int exerciseTime) {
        this.exerciseTime = exerciseTime;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setSleepStatus(int sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public void setIntensityLevel(int intensityLevel) {
        this.intensityLevel = intensityLevel;
    }

    public float getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(float batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public void setBatteryPercent(int batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

    public int getBatteryPercent() {
        return batteryPercent;
    }

    public int getSleepStatus() {
        return sleepStatus;
    }
}
