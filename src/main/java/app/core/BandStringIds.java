/*
 * Gives the app's string resource ids constant names the screens use; each field holds the same
 * int as its R.string entry, so nothing is looked up here.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class BandStringIds {
    public static final int default_device_name = R.string.default_device_name;
    public static final int status_checked = R.string.status_checked;
    public static final int status_connected = R.string.status_connected;
    public static final int status_connecting = R.string.status_connecting;
    public static final int status_disconnected = R.string.status_disconnected;
}
