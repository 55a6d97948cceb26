package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class ChartStrings {
    public static final int noData = R.string.noData;
}
