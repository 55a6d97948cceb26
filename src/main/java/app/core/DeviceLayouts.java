package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class DeviceLayouts {
    public static final int fragment_device_list = R.layout.fragment_device_list;
}
