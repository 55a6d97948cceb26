package app.core;

import java.util.concurrent.TimeUnit;

/**
 * Bounds of a valid health data point: it ends after MIN_TIMESTAMP (2014-01-01 UTC, before any
 * device of the app) and covers less than MAX_DURATION.
 */
public final class DataLimits {
    public static final long MIN_TIMESTAMP = 1388534400000L;
    public static final long MAX_DURATION = TimeUnit.DAYS.toMillis(1);

    private DataLimits() {
    }
}
