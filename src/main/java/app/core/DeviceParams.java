package app.core;

/**
 * The device fields that requests carry: the device id and the watch's wwid.
 */
public class DeviceParams {
    public String device_id;
    public String wwid;
}
