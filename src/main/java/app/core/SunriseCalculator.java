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
        float f = (dateMillis - OFFSET_FROM_EPOCH) / 8.64E7f;
        float f2 = (0.01720197f * f) + 6.24006f;
        double sin = Math.sin(f2);
        sin = (((sin * 0.03341960161924362d) + ((double) f2)) + (Math.sin(2.0f * f2) * 3.4906598739326E-4d)) + (Math.sin(3.0f * f2) * 5.236000106378924E-6d);
        sin = (sin + 1.796593063d) + 3.141592653589793d;
        double d = -longitude / 360.0d;
        double sin2 = Math.round(f - 9.0E-4f - d) + 9.0E-4f + d + (Math.sin(f2) * 0.0053d) + (Math.sin(2.0d * sin) * -0.0069d);
        d = Math.asin(Math.sin(sin) * Math.sin(0.4092797040939331d));
        d = (Math.sin(-0.10471975803375244d) - (Math.sin(0.01745329238474369d * latitude) * Math.sin(d))) / (Math.cos(0.01745329238474369d * latitude) * Math.cos(d));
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
            double acos = (float) (Math.acos(d) / 6.283185307179586d);
            this.sunsetMillis = OFFSET_FROM_EPOCH + Math.round(8.64E7d * (sin2 + acos));
            this.sunriseMillis = OFFSET_FROM_EPOCH + Math.round((sin2 - acos) * 8.64E7d);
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
