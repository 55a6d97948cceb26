package app.core;

/**
 * The band's stored settings (table device_info, one row per MAC address).
 */
public interface DeviceInfoStore {
}
