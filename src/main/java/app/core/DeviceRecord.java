package app.core;

import android.text.TextUtils;

/**
 * What is kept of a device that the phone knows: its device id and serial number. A record
 * without a device id names no device and is not valid.
 */
public class DeviceRecord {
    public String deviceId;
    public String deviceSn;

    public String getId() {
        return deviceId;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(deviceId);
    }
}
