/*
 * Collects the sleep screens' string resource ids, each constant equal to the R.string id of the
 * same name, for the awake, sleep stage, in-bed and duration texts.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class SleepStrings {
    public static final int awake = R.string.awake;
    public static final int deepSleep = R.string.deepSleep;
    public static final int durationHoursMinutes = R.string.durationHoursMinutes;
    public static final int durationMinutes = R.string.durationMinutes;
    public static final int fallAsleep = R.string.fallAsleep;
    public static final int inBed = R.string.inBed;
    public static final int inSleep = R.string.inSleep;
    public static final int lightSleep = R.string.lightSleep;
    public static final int rem = R.string.rem;
}
