package app.core;

/**
 * How one night of the week compares with the expected sleep and get-up times.
 */
public class SleepTipInfo {
    public long sleepTime;
    public long getUpTime;
    public boolean isSleepLate;
    public boolean isGetUpLate;
    public boolean isGetUpEarly;
    public boolean isAbnormal;
}
