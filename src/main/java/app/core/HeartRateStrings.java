package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class HeartRateStrings {
    public static final int emptyText = R.string.emptyText;
}
