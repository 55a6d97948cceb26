/*
 * Plain mutable holder of five long counters, all starting at zero.
 */
package app.core;

public final class CounterSet {
  public long startTime;

  public long endTime;

  public long count;

  public long total;

  public long duration;

  public CounterSet() {
  }
}
