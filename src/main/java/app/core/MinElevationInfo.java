/*
 * A SportRecord that carries a minimum elevation. It prints as type, timestamp and the value to
 * two decimals, for example "TYPE: {1000, MinElevation 12.35}", and the default locale may use a
 * comma as the decimal separator.
 */
package app.core;

import java.util.Locale;

public class MinElevationInfo extends SportRecord {

    public float minElevation;

    public float getMinElevation() {
        return minElevation;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%s: {%d, MinElevation %.2f}",
                type.name(), timestamp, minElevation);
    }

    protected MinElevationInfo() {
        super(null, 0L);
    }
}
