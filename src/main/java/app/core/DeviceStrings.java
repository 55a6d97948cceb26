package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class DeviceStrings {
    public static final int no_device = R.string.no_device;
}
