package app.core;

/**
 * A record of the health screens that starts at a point in time (epoch milliseconds).
 */
public class TimedItem {
    public long time;

    public TimedItem(long time) {
        this.time = time;
    }
}
