package app.core;

/**
 * The watch's step goal for one day, pushed to it as JSON: the day's start time and the goal.
 */
public class GoalStepMessage {
    public long date;
    public int steps;

    public GoalStepMessage(long date, int steps) {
        this.date = date;
        this.steps = steps;
    }
}
