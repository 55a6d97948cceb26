package app.core;

/**
 * The priority sent with a PRIORITY frame.
 */
public class PriorityLevel {
}
