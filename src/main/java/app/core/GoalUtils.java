package app.core;

/** Goals of the lite watch's health centre. */
public final class GoalUtils {
    private GoalUtils() {
    }

    /** The goal when one is set (positive), else the default. */
    public static int orDefault(int goal, int defaultGoal) {
        return goal > 0 ? goal : defaultGoal;
    }
}
