package app.core;

/**
 * A health-walk session a pedometer recorded (SportDataParser reads it): its time, steps,
 * calories, heart rate, speed and distance, and its spans between pauses.
 */
public class HealthWalkingData extends PedometerSession {
    public int walkingTime;
    public int steps;

    public void setWalkingTime(int walkingTime) {
        this.walkingTime = walkingTime;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }
}
