package app.core;

/**
 * A run a pedometer recorded (SportDataParser reads it): its running time in seconds, steps,
 * calories, heart rate, step rate, speed and distance, and its spans between pauses (UTC seconds;
 * type 1 running, 0 paused).
 */
public class RunningStatus extends PedometerSession {
    public int runningTime;
    public int steps;
    public int maxPitch;
    public int avgPitch;

    public void setRunningTime(int runningTime) {
        this.runningTime = runningTime;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setMaxPitch(int maxPitch) {
        this.maxPitch = maxPitch;
    }

    public void setAvgPitch(int avgPitch) {
        this.avgPitch = avgPitch;
    }
}
