package app.core;

import com.calrovia.ble.bean.LsDeviceInfo;

/**
 * Looks for the band with a MAC address among the devices in reach.
 */
public interface DeviceFinder {
    /** The band found, or null when it is not in reach. */
    LsDeviceInfo find(String macAddress);
}
