package app.core;

import com.torsazo.companion.aw.ui.house.model.DeviceItem;

/**
 * A pushed change of a device's state ("sync_state" broadcast): the device id and its new state.
 */
public class SyncStatePush {
    public int id;
    public DeviceItem.State state;
}
