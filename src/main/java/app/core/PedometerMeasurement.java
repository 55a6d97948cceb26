package app.core;

/**
 * One measurement of a pedometer's per-time data: steps, time (UTC), exercise amount, calories,
 * exercise time, distance, battery, sleep state, intensity and battery voltage; flag 1 marks data
 * sent again.
 */
public class PedometerMeasurement {
    public int flag;
    public int walkSteps;
    public long utc;
    public float examount;
    public float calories;
    public int exerciseTime;
    public int distance;
    public int battery;
    public int sleepStatus;
    public int intensityLevel;
    public float batteryVoltage;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setWalkSteps(int walkSteps) {
        this.walkSteps = walkSteps;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public void setExamount(float examount) {
        this.examount = examount;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public void setExerciseTime(int exerciseTime) {
        this.exerciseTime = exerciseTime;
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

    public void setBatteryVoltage(float batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }
}
