package app.core;

/**
 * Hears that the list of bound kids watches changed.
 */
public interface DeviceListListener {
    void onDeviceListChanged();
}
