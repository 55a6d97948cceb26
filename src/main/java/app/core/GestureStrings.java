package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class GestureStrings {
    public static final int doubleClickHint = R.string.doubleClickHint;
    public static final int longClickHint = R.string.longClickHint;
    public static final int scrollHint = R.string.scrollHint;
}
