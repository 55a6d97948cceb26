/*
 * Parses start and end time strings into hours and minutes and flags the range as invalid if any
 * part is out of bounds.
 */
package app.core;

public class TimeRange2 {
  public int endHour;
  public int endMinute;
  public boolean invalid = false;
  public int startHour;
  public int startMinute;

  public TimeRange2(String startTime, String endTime) {
    this.startHour = ByteUtil2.parseHour(startTime);
    this.startMinute = ByteUtil2.parseMinute(startTime);
    this.endHour = ByteUtil2.parseHour(endTime);
    this.endMinute = ByteUtil2.parseMinute(endTime);
    // Only sets the flag; the parsed values stay in the fields either way.
    if (isHourOutOfRange(this.startHour) || isHourOutOfRange(this.endHour) || isMinuteOutOfRange(this.startMinute) || isMinuteOutOfRange(this.endMinute)) {
      this.invalid = true;
    }
  }

  public final boolean isHourOutOfRange(int hour) {
    // Inclusive bounds, so 0 and 24 both pass.
    return hour < 0 || hour > 24;
  }

  public final boolean isMinuteOutOfRange(int minute) {
    // Inclusive bounds, so 0 and 60 both pass.
    return minute < 0 || minute > 60;
  }

  public int getEndHour() {
    return this.endHour;
  }

  public int getEndMinute() {
    return this.endMinute;
  }

  public int getStartHour() {
    return this.startHour;
  }

  public int getStartMinute() {
    return this.startMinute;
  }
}
