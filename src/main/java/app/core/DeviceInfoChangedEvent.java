package app.core;

/**
 * What KidsDataObservable's observers are told when a watch's device info changed.
 */
public class DeviceInfoChangedEvent {
    public final boolean changed;

    public DeviceInfoChangedEvent(boolean changed) {
        this.changed = changed;
    }
}
