package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class TicCareLayouts {
    public static final int itemDevice = R.layout.item_device;
}
