package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class AppLayouts {
    public static final int sportItem = R.layout.sport_item;
}
