package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class ColorResIds {
    public static final int toolbar_background = R.color.toolbar_background;
}
