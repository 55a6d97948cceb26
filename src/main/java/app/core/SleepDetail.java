package app.core;

/**
 * The night's details that a sleep summary carries beside its week record: avg is the night's mean
 * heart rate, which the weekly page shows when positive.
 */
public class SleepDetail {
    public int avg;
}
