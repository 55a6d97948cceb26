package app.core;

/**
 * A session of one sport that a pedometer recorded (SportDataParser reads it): its time and steps
 * besides what every session holds. Each sport is its own subclass, so the parser tells them apart
 * by class.
 */
public class PedometerSportData extends PedometerSession {
    public int sportTime;
    public int totalSteps;

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }
}
