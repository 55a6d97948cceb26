package app.core;

/**
 * What ChildManager tells its observers: whether the list of bound watches changed.
 */
public class DeviceListUpdate {
    public final boolean changed;

    public DeviceListUpdate(boolean changed) {
        this.changed = changed;
    }
}
