package com.torsazo.watch.timesync;

/**
 * Plain mutable holder; nothing here checks a field or sets a default.
 */
public class DateTimeData {
  /**
   * Whether to use 24 hour time format.
   */
  public boolean is24Hour;

  /**
   * The time reported by the companion device.
   */
  public long companionTime;

  /**
   * The time zone id reported by the companion device.
   */
  public String timeZone;
}
