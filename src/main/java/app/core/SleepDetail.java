package app.core;

/**
 * The night's details that a sleep summary carries beside its week record. No screen reads any
 * member of it yet.
 */
public class SleepDetail {
}
