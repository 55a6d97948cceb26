/*
 * Computes one day's sunrise and sunset in epoch millis for a given latitude and longitude. The
 * results are kept with a day-or-night flag on a shared, lazily created instance. Each call
 * overwrites all three, and both times become -1 when the sun does not cross the horizon.
 */
package app.core;

/**
 * Functions for calculating sunset and sunrise millis.
 */
public class SunriseCalculator {
    private static final long OFFSET_FROM_EPOCH = 946728000000L;
    public static SunriseCalculator instance;
    public long sunriseMillis;
    public long sunsetMillis;

    // 1 while the sun is down (or never rises), 0 while it is up
    public int polarState;

    public static SunriseCalculator getInstance() {
        if (instance == null) {
            instance = new SunriseCalculator();
        }
        return instance;
    }

    public void calculateSunTimes(long dateMillis, double latitude, double longitude) {
        // 8.64E7 is the number of milliseconds in a day, so this gives a fractional day count from
        // the offset.
        float daysSince2000 = (dateMillis - OFFSET_FROM_EPOCH) / 8.64E7f;
        float meanAnomaly = (0.01720197f * daysSince2000) + 6.24006f;
        double sin = Math.sin(meanAnomaly);
        sin = (((sin * 0.03341960161924362d) + meanAnomaly) + (Math.sin(2.0f * meanAnomaly) * 3.4906598739326E-4d)) + (Math.sin(3.0f * meanAnomaly) * 5.236000106378924E-6d);
        sin = (sin + 1.796593063d) + Math.PI;
        // Longitude 90 gives d = -0.25, which takes a quarter day, six hours, off the transit.
        double d = -longitude / 360.0d;
        double solarTransit = Math.round(daysSince2000 - 9.0E-4f - d) + 9.0E-4f + d + (Math.sin(meanAnomaly) * 0.0053d) + (Math.sin(2.0d * sin) * -0.0069d);
        d = Math.asin(Math.sin(sin) * Math.sin(0.4092797040939331d));
        d = (Math.sin(-0.10471975803375244d) - (Math.sin(0.01745329238474369d * latitude) * Math.sin(d))) / (Math.cos(0.01745329238474369d * latitude) * Math.cos(d));
        // Outside the range -1 to 1 there is no hour angle. At or above 1 the sun stays down, and
        // at or below -1 it stays up.
        if (d >= 1.0d) {
            polarState = 1;
            sunsetMillis = -1;
            sunriseMillis = -1;
            return;
        } else if (d <= -1.0d) {
            polarState = 0;
            sunsetMillis = -1;
            sunriseMillis = -1;
            return;
        } else {
            // Dividing by 2π turns the angle into a fraction of a day. A value of 0.25 puts
            // sunrise and sunset six hours, 21,600,000 ms, either side of transit.
            double hourAngle = (float) (Math.acos(d) / 6.283185307179586d);
            this.sunsetMillis = OFFSET_FROM_EPOCH + Math.round(8.64E7d * (solarTransit + hourAngle));
            this.sunriseMillis = OFFSET_FROM_EPOCH + Math.round((solarTransit - hourAngle) * 8.64E7d);
            // It counts as day only when dateMillis lies strictly between sunrise and sunset.
            if (sunriseMillis < dateMillis && sunsetMillis > dateMillis) {
                polarState = 0;
                return;
            } else {
                polarState = 1;
                return;
            }
        }
    }
}
