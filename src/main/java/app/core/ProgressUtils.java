package app.core;

/**
 * Progress of a value toward its goal for the progress rings.
 */
public final class ProgressUtils {
    private ProgressUtils() {
    }

    /**
     * value / goal, e.g. 4500 of 6000 gives 0.75; a goal of 0 or less gives 0.
     */
    public static float ratio(int value, int goal) {
        if (goal <= 0) {
            return 0f;
        }
        return (float) value / goal;
    }
}
