package app.core;

import java.util.concurrent.TimeUnit;

/**
 * Represents a time-interval and a value.
 *
 * @param <T> the value type
 */
public final class Timed<T> {
  public final T value;
  public final long time;
  public final TimeUnit unit;

  /**
   * Constructs a Timed instance.
   *
   * @param value the value to hold
   * @param time  the time value
   * @param unit  the time unit, not null
   */
  public Timed(T value, long time, TimeUnit unit) {
    this.value = value;
    this.time = time;
    // The unit must be non-null because hashCode calls unit.hashCode without a check; the value
    // may be null.
    this.unit = Functions.requireNonNull(unit, "unit is null");
  }

  /**
   * Returns the time value in the {@link TimeUnit unit}.
   *
   * @return the time value
   */
  public long getTime() {
    return time;
  }

  /**
   * Returns the value.
   *
   * @return the value
   */
  public T getValue() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    // All three fields must match, so 1 SECONDS and 1000 MILLISECONDS are not equal.
    if (o instanceof Timed) {
      Timed other = (Timed)o;
      return (Functions.equalsSafe(value, other.value)) &&
        time == other.time &&
        Functions.equalsSafe(unit, other.unit);
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = value != null ? value.hashCode() : 0;
    h = h * 31 + (int)(time ^ (time >>> 31));
    h = h * 31 + unit.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "Timed[time=" + time + ", unit=" + unit + ", value=" + value + "]";
  }
}
