package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class DeviceViewIds {
    public static final int device_list = R.id.device_list;
    public static final int empty_text = R.id.empty_text;
}
