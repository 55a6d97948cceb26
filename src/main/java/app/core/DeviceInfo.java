package app.core;

/**
 * The phone's info reported to the lite watch.
 */
public class DeviceInfo {
}
