package app.core;

import android.text.TextUtils;

/**
 * A device that a connection listener hears about, by its id. A record without an id names no
 * device and is not valid.
 */
public class DeviceRecord {
    public String deviceId;

    public String getId() {
        return deviceId;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(deviceId);
    }
}
