package app.core;

/**
 * The total of a day in a high-intensity training page: the day's start (epoch milliseconds) and
 * its formatted duration.
 */
public class DaySleep {
    public long dayStart;
    public String duration;
}
