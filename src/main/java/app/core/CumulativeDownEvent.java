/*
 * A sport record that holds a cumulative descent value; toString prints the record type, the
 * timestamp and the value to two decimals.
 */
package app.core;

import java.util.Locale;

public class CumulativeDownEvent extends SportRecord {
    protected CumulativeDownEvent() {
        super(null, 0L);
    }

    public float getCumulativeDown() {
        return cumulativeDown;
    }

    public float cumulativeDown;

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "%s: {%d, CumulativeDown %.2f}", type.name(), timestamp, cumulativeDown);
    }
}
