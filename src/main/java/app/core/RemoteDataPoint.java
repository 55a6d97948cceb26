package app.core;

/**
 * A health data point as the health server holds it: the time it covers, its values (comma
 * separated, as DataPoint keeps them) and whether it was deleted.
 */
public class RemoteDataPoint {
    public long time_from;
    public long time_to;
    public String values;
    public boolean deleted;
}
