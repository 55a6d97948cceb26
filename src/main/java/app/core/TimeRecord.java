/*
 * Plain data holder for a timestamp and four integer fields, with no behavior.
 */
package app.core;

public class TimeRecord {
    public long timestamp;
    public int index;
    public int total;
    public int count;
    public int flags;
}
